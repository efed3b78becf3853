/*
 * Holds a WebView only weakly, so it can be garbage-collected. The View constructor casts its
 * argument, throwing ClassCastException for other views.
 */
package com.norsalix.bike.bullet.photo.frame.editor.webref;

import android.view.View;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * WeakReference wrapper for a WebView
 */
public class WebViewRef extends WeakReference<WebView> {
  public WebViewRef(final WebView r) {
    super(r);
  }

  public WebViewRef(final View r) {
    super((WebView) r);
  }
}
