package com.android.objects;

/**
 * An image waiting to be shared, saved or set, with the kind of share asked for.
 */
public class MyQueue {

    public ImageData photo;
    public int share_type;
}
