/*
 * Shows the user's avatar and uploads a replacement picked through an image-picker library.
 * onCreate binds the views and calls checkPermissions, which runs a connection check and, when
 * connected, fetches the avatar; onAvatarLoaded draws it and hides the loading UI. Tapping the
 * picker starts a square crop whose result returns to onActivityResult, which copies the image
 * into the cache and hands its path to startUpload. startUpload shows the progress dialog and
 * posts the file as a multipart POST on a new thread. A parsed reply reloads the avatar through
 * checkPermissions, while each exception path restores the screen through its own handler on the
 * UI thread.
 */
package com.garvero.main.setting.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.api.ApiTask;
import app.api.UserApi2;
import app.model.Profile;
import app.ui.UserSession;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.components.MediaSourceFactory;
import com.garvero.components.RoundedImageView;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

import com.github.dhaval2404.imagepicker.ImagePicker;

import util.AppUtils;

public class SettingAvatar extends BaseActivity {

    /**
     * Only the 2404 request code uploads, and only when the result carries a content Uri. The
     * image is copied into the cache and posted to the upload-avatar path under the session
     * domain. Any other request code shows the ImagePicker error text when the result code is 64
     * and a cancellation toast otherwise, and this includes results for the camera and gallery
     * codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2404) {
            if (data != null && data.getData() != null) {
                MediaSourceFactory.MediaSource mediaSource = MediaSourceFactory.createSource(data.getData());
                File file = saveToCache(mediaSource);
                // The path is recorded in currentImagePath as well as passed on, so the field
                // matches the file being uploaded.
                String imagePath = currentImagePath = file.getAbsolutePath();
                String URL = UserSession.getDomain() + "/apiv2/base-user/upload-avatar";
                startUpload(progressBar, imagePath, URL);
            }
        } else if (resultCode == 64) {
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    RoundedImageView avatarView;
    ScrollView scrollView;
    ViewGroup pickerContainer;
    TextView labelText;

    TextView statusText;

    /**
     * Request codes that launchCamera and launchGallery pass to startActivityForResult.
     */
    final private int requestCameraCode = 1888;
    final private int requestGalleryCode = 1;

    /**
     * Set by launchCamera to the planned camera output file, and by onActivityResult to the cached
     * copy.
     */
    private String currentImagePath = "";

    ProgressDialog progressDialog;
    ProgressBar progressBar;

    // Set by the upload thread; startUpload returns the value it had before the upload finished.
    private int lastResponseCode = 0;

    /**
     * Static, so it is shared by every instance. onPermissionsGranted launches the camera for
     * "CAMERA" and the gallery for "STORAGE"; any other value launches nothing.
     */
    public static String pendingSource = "";
    public static String avatarDirectory;

    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.activity_setting_avatar, getString(R.string.user_avatar));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        avatarDirectory = getExternalCacheDir() + "/avatarImage/";
        avatarView = findViewById(R.id.avatarView);
        avatarView.setType(1);
        statusText = findViewById(R.id.spec_label);
        statusText.setTypeface(G.fontSansBold);
        // The listener stays registered on every layout pass, but adjustImageHeight writes only
        // while the height is still 0, so the square sizing happens once.
        avatarView.getViewTreeObserver().addOnGlobalLayoutListener(this::adjustImageHeight);
        scrollView = findViewById(R.id.scrollview);

        pickerContainer = findViewById(R.id.pick_btns);
        labelText = findViewById(R.id.select_img_lbl);
        labelText.setTypeface(G.fontSans);

        progressBar = findViewById(R.id.progressBar);

        checkPermissions();

        pickerContainer.setOnClickListener(this::onPickerClicked);
    }

    @Override
    public void onPermissionsGranted() {
        if (pendingSource.equals("CAMERA")) {
            launchCamera();
        } else if (pendingSource.equals("STORAGE")) {
            launchGallery();
        }
    }

    public void checkPermissions() {
        G.checkConnection(this::onPermissionChecked);
    }

    /**
     * Makes the view square by copying its measured width into a zero height. A 540-pixel-wide
     * view gets height 540 and then a new layout pass.
     */
    private void adjustImageHeight() {
        if (avatarView.getLayoutParams().height == 0) {
            avatarView.getLayoutParams().height = avatarView.getWidth();
            avatarView.requestLayout();
        }
    }

    /**
     * For doctors, the status label follows profile.getAge(): 2 shows the confirmed text, 1 or 0
     * the accepted text, and -1 the submitted text, each also loading the image from
     * profile.getName(). Non-doctors only get the image. The content is then revealed and both the
     * bar and the dialog are hidden, which also ends the loading state after an upload reloads the
     * avatar.
     */
    private void onAvatarLoaded(ApiTask.Response response) {
        avatarView.setBorderRadius(50);
        Profile profile = (Profile) response.data;
        if (session.isADoctor()) {
            statusText.setVisibility(View.VISIBLE);
            if (profile.getAge() == 2) {
                statusText.setText(getString(R.string.confirmed_text));
                avatarView.loadImage(this, profile.getName());
            } else if (profile.getAge() == 1 || profile.getAge() == 0) {
                statusText.setText(getString(R.string.accepted_text));
                avatarView.loadImage(this, profile.getName());
            } else if(profile.getAge() == -1) {
                statusText.setText(getString(R.string.submitted_text));
                avatarView.loadImage(this, profile.getName());
            }
        } else {
            avatarView.loadImage(this, profile.getName());
        }
        scrollView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressDialog.dismiss();
    }

    /**
     * The three failure handlers run the same steps: they hide the bar and the dialog and show the
     * content again, undoing what startUpload hid.
     */
    private void onMissingFile(ProgressBar progressBar) {
        progressBar.setVisibility(View.GONE);
        progressDialog.dismiss();
        scrollView.setVisibility(View.VISIBLE);
    }

    private void onMalformedUrl(ProgressBar progressBar) {
        progressBar.setVisibility(View.GONE);
        progressDialog.dismiss();
        scrollView.setVisibility(View.VISIBLE);
    }

    private void onUploadError(ProgressBar progressBar) {
        progressBar.setVisibility(View.GONE);
        progressDialog.dismiss();
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Offline shows a confirm dialog whose dismiss callback calls checkPermissions, so the
     * connection check repeats until a fetch can start.
     */
    private void onPermissionChecked(boolean connected) {
        if (connected) {
            UserApi2.getAvatar(response -> onAvatarLoaded(response));
        } else {
            G.showConfirmDialog(this, new G.DismissCallback() {
                @Override
                public void onDismiss() {
                    checkPermissions();
                }
            });
        }
    }

    private void onPickerClicked(View v) {
        openCropper();
    }

    /**
     * Creates the avatarImage folder in external cache and names the file by the current
     * milliseconds. A FileProvider Uri for that file goes in EXTRA_OUTPUT so the camera writes the
     * full image there. The authority is the package name plus ".provider", which must match a
     * provider declared in the manifest or getUriForFile throws.
     */
    private void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String path = getExternalCacheDir() + "/avatarImage";
        File avatarImageDir = new File(path);
        avatarImageDir.mkdirs();
        String name = System.currentTimeMillis() + ".jpg";
        path += "/" + name;
        Uri photoURI = FileProvider.getUriForFile(this,
                getApplicationContext().getPackageName() + ".provider",
                new File(path));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(cameraIntent, requestCameraCode);
        // The path is stored after the intent is sent; the file only has content once the camera
        // app writes it.
        currentImagePath = path;
    }

    private void launchGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_GET_CONTENT, null);
        pickPhoto.setType("*/*");
        pickPhoto.putExtra("return-data", true);
        startActivityForResult(pickPhoto, requestGalleryCode);
    }

    private void openCropper() {
        // Asks the picker library for a 1:1 square crop, compression setting 720 and a result
        // capped at 720 by 720 pixels. start() launches it for a result that arrives in
        // onActivityResult.
        ImagePicker.with(this).crop(1.0F, 1.0F).compress(720).maxResultSize(720, 720).cropSquare().start();
    }

    /**
     * Upper bound for one chunk: 1024 * 1024 = 1,048,576 bytes.
     */
    private static final int MAX_BUFFER_SIZE = 1024 * 1024;
    private static final String LINE_FEED = "\r\n";
    private static final String TWO_HYPHENS = "--";
    /**
     * The same boundary string must appear in the Content-Type header and in the body separators,
     * or the parts cannot be split.
     */
    private static final String boundary = "*****";

    /**
     * Runs on the worker thread started by startUpload, and the failure handlers are posted back
     * with runOnUiThread. A path that is not a regular file ends early through onMissingFile,
     * before any connection is opened.
     */
    private void uploadFile(final String filePath, final ProgressBar progressBar, final String end) {
        File sourceFile = new File(filePath);
        if (!sourceFile.isFile()) {
            runOnUiThread(() -> onMissingFile(progressBar));
            return;
        }

        FileInputStream fileInputStream = null;
        HttpURLConnection connection = null;
        DataOutputStream request = null;
        try {
            fileInputStream = new FileInputStream(sourceFile);

            connection = (HttpURLConnection) new URL(end).openConnection();

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("ENCTYPE", "multipart/form-data");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            connection.setRequestProperty("X-API-CODE", "YOUR_API_CODE");
            connection.setRequestProperty("Accept", "appliction/json");
            // When getAccessToken returns a non-empty token, it is sent in the access-token
            // header.
            UserSession session = new UserSession();
            String token = session.getAccessToken();

            if (!token.equals("")) { //for loged in users
                connection.setRequestProperty("access-token", token);
            }
            connection.setRequestProperty("file", filePath);

            request = new DataOutputStream(connection.getOutputStream());

            // The body is a single part: a boundary line, a disposition header naming the field
            // qqfile with the path as filename, a blank line, the raw bytes, and a closing
            // boundary ending in "--".
            request.writeBytes(TWO_HYPHENS + boundary + LINE_FEED);
            request.writeBytes("Content-Disposition: form-data; name='qqfile';filename='" + filePath + "'" + LINE_FEED);
            request.writeBytes(LINE_FEED);

            // The chunk size is the stream's available() count capped at MAX_BUFFER_SIZE, and the
            // buffer is sized once from the first value. For a 300,000-byte file, one read fills
            // 300,000 bytes; available() then gives 0, a zero-length read returns 0, and the loop
            // stops. An empty file skips the loop and sends only headers and boundaries.
            int bytesAvailable = Math.min(fileInputStream.available(), MAX_BUFFER_SIZE);
            byte[] buffer = new byte[bytesAvailable];

            int bytesRead = fileInputStream.read(buffer, 0, bytesAvailable);

            while (bytesRead > 0) {
                request.write(buffer, 0, bytesAvailable);

                bytesAvailable = Math.min(fileInputStream.available(), MAX_BUFFER_SIZE);
                bytesRead = fileInputStream.read(buffer, 0, bytesAvailable);
            }

            request.writeBytes(LINE_FEED);
            request.writeBytes(TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_FEED);

            // A 4xx or 5xx status makes getInputStream throw IOException, which lands in the
            // generic catch and onUploadError. A body that is not JSON, or lacks success or
            // message, makes JSONObject throw into the same catch.
            lastResponseCode = connection.getResponseCode();

            String response = String.valueOf(readStream(connection.getInputStream()));

            JSONObject jsonObject = new JSONObject(response);
            final boolean success = jsonObject.getBoolean("success");
            final String message = jsonObject.getString("message");


            // Status 200 with success true calls checkPermissions to reload the avatar. A reply
            // with success false first toasts its message and then reloads too. The reload is what
            // later closes the progress dialog through onAvatarLoaded.
            if (lastResponseCode == 200 && success) {
                checkPermissions();
            } else {
                if (!success) {
                    runOnUiThread(() -> showToast(message));
                    checkPermissions();
                }
            }

            fileInputStream.close();
            request.flush();
            request.close();

        } catch (MalformedURLException e) {
            runOnUiThread(() -> onMalformedUrl(progressBar));
            e.printStackTrace();
        } catch (Exception e) {
            runOnUiThread(() -> onUploadError(progressBar));
            e.printStackTrace();
        } finally {
            closeQuietly(fileInputStream);
            closeQuietly(request);
            // The connection is disconnected on every path, including exceptions thrown before the
            // explicit close calls above.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The null check lets the finally block run when a stream was never opened. Close failures are
     * swallowed so cleanup never masks the original outcome.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Static pass-through to showMessage, posted by uploadFile through runOnUiThread.
     */
    private static void showToast(String message) {
        showMessage(message);
    }

    /**
     * Reads the whole body as UTF-8 line by line and appends "\n" after each line, so "a\r\nb"
     * becomes "a\nb\n". A null stream yields "", and the stream is closed in finally even when
     * reading fails.
     */
    private String readStream(InputStream is) throws IOException {
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            try {

                String line;
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } finally {
                is.close();
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Runs on the UI thread. It shows the dialog, hides the content and passes the file to
     * AppUtils.fixImageOrientation. An IOException there is only logged, and the upload still
     * starts on a new thread.
     */
    private int startUpload(final ProgressBar progressBar, final String filePath, final String end) {
        progressDialog.show();
        scrollView.setVisibility(View.GONE);
        try {
            AppUtils.fixImageOrientation(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        new Thread(() -> uploadFile(filePath, progressBar, end)).start();
        return lastResponseCode;
    }

    /**
     * Copies the source stream into "temp.<extension>" in the app cache in 1024-byte chunks, so
     * each new pick with the same extension overwrites the last copy. On an exception the error is
     * logged and the File is still returned, possibly partly written.
     */
    public static File saveToCache(MediaSourceFactory.MediaSource source) {
        InputStream input = source.inputStream;
        File outFile = null;

        try {
            outFile = new File(G.context.getCacheDir(), "temp." + source.extension);
            OutputStream output = new FileOutputStream(outFile);

            byte[] buffer = new byte[1024];
            int size = 0;

            while ((size = input.read(buffer)) > 0) {
                output.write(buffer, 0, size);
            }

            output.close();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outFile;
    }
}
