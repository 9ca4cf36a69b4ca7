/*
 * Shows a single image across the whole screen. The image location comes from the launching
 * intent's "image" extra; the window is set to fullscreen, the ImageView is stretched to match its
 * parent, and Glide loads the image into it.
 */
package com.garvero.main.contactus.activities;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvero.R;

import com.bumptech.glide.Glide;

public class FullScreenImageActivity extends AppCompatActivity {

    ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        // The launching intent must carry extras; a missing "image" key gives a null location for
        // Glide.
        String content_url = getIntent().getExtras().getString("image");

        imageView = (ImageView) findViewById(R.id.smile_image);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        imageView.getLayoutParams().height = WindowManager.LayoutParams.MATCH_PARENT;
        imageView.getLayoutParams().width = WindowManager.LayoutParams.MATCH_PARENT;
        imageView.setAdjustViewBounds(false);
        Glide.with(this).load(content_url).into(imageView);

    }
}
