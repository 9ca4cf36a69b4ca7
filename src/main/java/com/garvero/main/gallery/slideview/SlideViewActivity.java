/*
 * Shows a full-screen slideshow of image URIs with a header date, a footer text, a save button and
 * a close button. onCreate reads the extras, wires the buttons, and passes the URIs, start index
 * and per-slide PersonName list to a SlideViewFragment. The fragment's page-change callbacks keep
 * selectedIndex current. Saving downloads the image at selectedIndex through a lazily created
 * Volley queue and writes it to the gallery, and onDestroy stops that queue.
 */
package com.garvero.main.gallery.slideview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.AppUtils;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;

import java.util.ArrayList;

import app.model.PersonName;

import org.jivesoftware.smack.util.StringUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

public class SlideViewActivity extends BaseActivity {
    private final String TAG = SlideViewActivity.class.getSimpleName();

    /**
     * Starts as the "selectedIndex" extra and is then overwritten with each page index the
     * fragment reports. downloadFullImage reads it to choose which URI to fetch.
     */
    private int selectedIndex;

    /**
     * Created only on the first save request and stopped and cleared in onDestroy, so it stays
     * null until a save is tapped.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_slide_view);

        RelativeLayout parentLayout = findViewById(R.id.activity_gallery);
        TextView prescriptionDate = findViewById(R.id.txt_header_title);
        prescriptionDate.setTypeface(G.fontFaNum);
        LinearLayout imagesLayout = findViewById(R.id.lyt_header_save);
        TextView slideInfo = findViewById(R.id.txt_save);
        slideInfo.setTypeface(G.fontFaNum);
        LinearLayout detailsLayout = findViewById(R.id.lyt_btn_close);
        LinearLayout textLayout = findViewById(R.id.lyt_footer);
        TextView prescriptionText = findViewById(R.id.txt_footer);
        prescriptionText.setTypeface(G.fontFaNum);

        Bundle extras = getIntent().getExtras();
        selectedIndex = extras.getInt("selectedIndex");
        extras.getInt("id");
        String date = extras.getString("date");
        // Defaults to an empty string, which hides the footer below and makes a copy put empty
        // text on the clipboard.
        String prescription = extras.getString("description", "");
        ArrayList<Uri> fileUriList = extras.getParcelableArrayList("fileUriList");
        ArrayList<PersonName> slideInfoList = extras.getParcelableArrayList("slideInfoList");

        prescriptionDate.setText(date);
        imagesLayout.setOnClickListener((v) -> downloadFullImage(fileUriList, prescription, v));
        detailsLayout.setOnClickListener((v) -> onBackClicked(v));
        // One listener serves both the footer layout and its text view, so a long press on either
        // copies the same text.
        View.OnLongClickListener copyListener = (v) -> copyText(prescription, v);
        textLayout.setOnLongClickListener(copyListener);

        prescriptionText.setText(prescription);
        prescriptionText.setMovementMethod(new ScrollingMovementMethod());
        prescriptionText.setOnLongClickListener(copyListener);
        if (StringUtils.isEmpty(prescription)) {
            textLayout.setVisibility(View.GONE);
        }

        // The fragment reads slideInfoList at the same positions as the URI list, so unequal sizes
        // are rejected here before any page is built.
        if (slideInfoList != null && slideInfoList.size() != fileUriList.size()) {
            throw new RuntimeException("slideInfoList size must be equal to fileUriList size");
        }

        SlideViewFragment slideViewFragment = new SlideViewFragment();
        // The fragment takes its data through public fields, so they must be set before the
        // transaction below creates its view.
        slideViewFragment.imageUris = fileUriList;
        slideViewFragment.startIndex = selectedIndex;
        slideViewFragment.setPageChangeListener((currentIndex) -> onPageChanged(currentIndex));
        slideViewFragment.slideInfos = slideInfoList;

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_gallery_view, slideViewFragment).commit();
    }

    private void downloadFullImage(ArrayList<Uri> fileUris, String prescription, View v) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(
                new ImageRequest(fileUris.get(selectedIndex).toString(), (bitmap) -> saveImage(prescription, bitmap), 1024, 1024, null, null, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, error.toString());
                        BaseActivity.showMessage(getString(R.string.image_save_failed));
                    }
                }));
    }

    private void saveImage(String prescription, Bitmap bitmap) {
        if (AppUtils.saveImageToGallery(getApplicationContext(), bitmap, prescription))
            BaseActivity.showMessage(getString(R.string.image_saved_to_gallery));
        else
            BaseActivity.showMessage(getString(R.string.image_save_failed));
    }

    /**
     * Returns true so the long press counts as handled.
     */
    private boolean copyText(String text, View v) {
        ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("prescription_text", text);
        clipboard.setPrimaryClip(clip);
        BaseActivity.showMessage(getString(R.string.text_copied));
        return true;
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onPageChanged(int index) {
        selectedIndex = index;
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

}
