package com.android.objects;

import android.graphics.drawable.Drawable;

/**
 * An app that can take a share: its package, label and icon.
 */
public class AppDetails {

    public String packagename;
    public String app_name;
    public Drawable drawable;
}
