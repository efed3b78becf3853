/*
 * Shows the page named by the "web_url" extra in a WebView, with a progress bar visible from page
 * start until page finish. Back steps through the WebView history before leaving the screen. A
 * result for request code 212 schedules a reload of the same URL one second later through the
 * handler, and onDestroy cancels that pending reload before destroying the WebView.
 */
package com.welralio.tattoodesigns;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.norsalix.bike.bullet.photo.frame.editor.R;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.AppUtils;
import com.norsalix.bike.bullet.photo.frame.editor.ads2.Logger;
import com.norsalix.bike.bullet.photo.frame.editor.dialog.AppUpdateDialog;

public class WebViewActivity extends AppCompatActivity {

    public Handler handler = new Handler();
    /**
     * Removes any other queued copies of itself before reloading webUrl, so each run performs one
     * reload.
     */
    Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(reloadTask);
            webView.loadUrl(webUrl);
        }
    };
    private String TAG = WebViewActivity.class.getSimpleName();
    private WebView webView;
    private String webUrl;
    private ProgressBar progressBar;

    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 212:
                // Any earlier pending reload is removed first, so several results within the
                // second still lead to one reload.
                handler.removeCallbacks(reloadTask);
                handler.postDelayed(reloadTask, 1000);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_url);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Finishes when the intent or its "web_url" extra is missing.
        if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey("web_url")) {
            finish();
        } else {
            webUrl = getIntent().getExtras().getString("web_url");
        }
        ((ImageView) findViewById(R.id.img_cancel)).setOnClickListener(v -> {
            // The cancel icon goes through onBackPressed, so it also steps back in the page
            // history before closing.
            onBackPressed();
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ProgressWebViewClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        Logger.debug(TAG, "web_url:" + webUrl);
        // When offline the page is not loaded; instead showSettingsDialog is called with the
        // connection title and message.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            webView.loadUrl(webUrl);
        } else {
            new AppUpdateDialog().showSettingsDialog(getActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), true);
        }
    }

    @Override
    public void onDestroy() {
        // Dropping the pending reload keeps reloadTask from calling loadUrl on a destroyed
        // WebView.
        handler.removeCallbacks(reloadTask);
        if (webView != null) {
            try {
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Returns this activity for helpers that take one.
     */
    public AppCompatActivity getActivity() {
        return this;
    }

    /**
     * Shows the progress bar when a page starts loading and hides it when the page finishes.
     */
    private class ProgressWebViewClient extends WebViewClient {
        private ProgressWebViewClient() {
        }

        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
            Logger.debug(TAG, "onPageFinished url:" + url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }
    }
}
