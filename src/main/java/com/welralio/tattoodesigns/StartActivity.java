package com.welralio.tattoodesigns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher and notification entry: opens the home screen with the intent's extras and closes.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, SplashActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
