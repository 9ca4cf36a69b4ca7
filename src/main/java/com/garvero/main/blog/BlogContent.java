/*
 * Shows one blog post built from the launching intent's extras: a title in the screen header, a
 * date, an optional image and HTML body text.
 */
package com.garvero.main.blog;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import app.ui.UserSession;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;

public class BlogContent extends BaseActivity {
    //Labels
    TextView dateView;
    TextView contentView;
    RoundedImageView imageView;

    /**
     * Expects non-null extras carrying title, date and content strings; img may be absent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Get extras
        Bundle bundle = getIntent().getExtras();

        // Set content layout and title
        setContentWithTitle(R.layout.app_bar_medical_content,bundle.getString("title"));

        //Bind UI views
        dateView = (TextView) findViewById(R.id.dateView);
        imageView=(RoundedImageView) findViewById(R.id.ivRound);
        contentView=(TextView) findViewById(R.id.contentView);

        //Set Typeface
        dateView.setTypeface(G.fontFaNum);
        //Set text to views
        dateView.setText(bundle.getString("date"));

        //Load image into roundedImageView
        imageView.setType(2);
        // img holds a path that is appended to UserSession.getDomain(); with no img extra, no
        // image is loaded.
        if (bundle.getString("img") != null) {
            imageView.loadImage(BlogContent.this, UserSession.getDomain() + bundle.getString("img"));
        }

        //Display HTML content in TextView
        Spanned content=Html.fromHtml(bundle.getString("content"));
        // content was parsed from HTML into styled text first, so markup renders rather than
        // showing as tags.
        contentView.setText(content);
        //Set Typeface
        contentView.setTypeface(G.fontFaNum);
    }
}
