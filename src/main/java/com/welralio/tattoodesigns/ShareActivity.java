/*
 * Builds its screen in code from the path in the launching intent. A preview is decoded from that
 * file, with a share button and a done button below it. The same path is shared, and returned on
 * back.
 */
package com.welralio.tattoodesigns;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.norsalix.bike.bullet.photo.frame.editor.R;

import java.io.File;

/**
 * Shows the picture the editor saved (extra image_uri, a file path) and shares it. Done returns
 * OK; back returns the path, and the editor then drops the file.
 */
public class ShareActivity extends AppCompatActivity {

    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra("image_uri");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        // Height 0 with weight 1 gives the preview all the height the two buttons leave.
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button share = new Button(this);
        share.setText(R.string.lbl_share_image_via);
        share.setOnClickListener(v -> share());
        layout.addView(share);
        Button done = new Button(this);
        done.setText(R.string.btn_ok);
        done.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        layout.addView(done);
        setContentView(layout);
    }

    private void share() {
        // getUriForFile needs an authority that matches a FileProvider the app declares, here the
        // package name plus .provider. It turns the path into a content URI that other apps can be
        // granted.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(imagePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant the receiving app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.lbl_share_image_via)));
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity, so the caller
        // receives the path.
        setResult(RESULT_CANCELED, new Intent().putExtra("image_uri", imagePath));
        super.onBackPressed();
    }
}
