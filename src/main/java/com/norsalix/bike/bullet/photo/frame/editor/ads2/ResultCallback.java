/*
 * Single-method callback interface that reports an outcome as one boolean flag.
 */
package com.norsalix.bike.bullet.photo.frame.editor.ads2;

/**
 * Result Callback.
 */

public interface ResultCallback {
    void onResult(boolean isSuccess);
}
