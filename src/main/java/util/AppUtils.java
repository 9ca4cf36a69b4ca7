package util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import com.garvero.components.G;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's server settings and small shared helpers (sizes in pixels, Persian digits, dates,
 * toasts, images).
 */
public class AppUtils {

    /** The server's host; the build's own default. */
    public static String domain = "app.example";
    public static String host = "app.example";
    /**
     * Where the first request (version/get-domain) goes; every later request uses the domain that
     * it answers with (UserSession.getDomain()). A setting: tests and the launcher point it at the
     * backend stand-in.
     */
    public static String baseUrl = "https://" + domain;
    /** Prefix of the optional REST credential headers. */
    public static String restHeaderName = "X-REST";
    /** Payments open in the browser when on, in the app's WebView when off. */
    public static boolean enabled = true;
    public static int maxRetries = 3;
    public static int maxFileSizeMb = 10;
    public static long maxFileSizeBytes = maxFileSizeMb * 1024L * 1024L;
    public static long maxFileSize = maxFileSizeBytes;

    public static int dpToPixels(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, float dp) {
        return dpToPixels(context, dp);
    }

    public static int dpToPx(float dp) {
        return dpToPixels(G.context, dp);
    }

    public static int dp(int dp) {
        return dpToPixels(G.context, dp);
    }

    public static int dimenToPixels(int dp) {
        return dpToPixels(G.context, dp);
    }

    public static float getDensity(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }

    public static int getDensityDpi(Activity activity) {
        return activity.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getDisplayWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static float getScreenWidth(Activity activity) {
        return getDisplayWidth(activity);
    }

    public static int getVersionCode() {
        try {
            PackageInfo info = G.context.getPackageManager().getPackageInfo(G.context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when value is a JSON object. */
    public static boolean isJson(String value) {
        if (value == null || !value.trim().startsWith("{")) return false;
        try {
            new JSONObject(value);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** Western and Arabic-Indic digits become Persian ones; null stays null. */
    public static String toPersianDigits(String text) {
        if (text == null) return null;
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c >= '0' && c <= '9') out.append((char) ('\u06F0' + (c - '0')));
            else if (c >= '\u0660' && c <= '\u0669') out.append((char) ('\u06F0' + (c - '\u0660')));
            else out.append(c);
        }
        return out.toString();
    }

    /** Two decimals at most, with a dot, for amounts sent in URLs: 12.5 gives "12.5". */
    public static String formatDecimal(float value) {
        String text = String.format(Locale.US, "%.2f", value);
        return text.replaceAll("\\.?0+$", "");
    }

    public static String formatPersianNumber(float value) {
        return toPersianDigits(formatDecimal(value));
    }

    public static String formatPersianNumber(int value) {
        return toPersianDigits(String.format(Locale.US, "%,d", value));
    }

    public static String brToNewline(String html) {
        return html == null ? null : html.replaceAll("(?i)<br\\s*/?>", "\n");
    }

    /**
     * How long ago a time given in seconds since the epoch was, in Persian: "۵ دقیقه پیش".
     */
    public static String timeAgo(long seconds) {
        long diff = Math.max(0, System.currentTimeMillis() / 1000 - seconds);
        if (diff < 60) return "لحظاتی پیش";
        if (diff < 3600) return diff / 60 + " دقیقه پیش";
        if (diff < 86400) return diff / 3600 + " ساعت پیش";
        if (diff < 30 * 86400L) return diff / 86400 + " روز پیش";
        if (diff < 365 * 86400L) return diff / (30 * 86400L) + " ماه پیش";
        return diff / (365 * 86400L) + " سال پیش";
    }

    /** Stores the bitmap in the device's pictures; false when that fails. */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap, String title) {
        try {
            return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, title) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Turns the photo at path upright by its EXIF orientation and writes it back as JPEG; photos
     * that are already upright are left untouched.
     */
    public static void fixImageOrientation(String path) throws java.io.IOException {
        if (path == null) return;
        android.media.ExifInterface exif = new android.media.ExifInterface(path);
        int orientation = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
        int degrees;
        switch (orientation) {
            case android.media.ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
            case android.media.ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
            case android.media.ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            default: return;
        }
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path);
        if (bitmap == null) return;
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Scales the photo at path down to at most 1280 px on its longer side, upright, and writes it
     * back as JPEG.
     */
    public static void compressImage(String path) throws java.io.IOException {
        if (path == null) return;
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return;
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= 1280) sampleSize *= 2;
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return;
        float scale = Math.min(1f, 1280f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        int orientation = new android.media.ExifInterface(path).getAttributeInt(
                android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
        int degrees = orientation == android.media.ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == android.media.ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == android.media.ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees != 0) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    /**
     * Sends the file at filePath as the multipart part "qqfile" to url, off the main thread. The
     * attachment named fileName in the list of the screen tag names ("QuestionAsk" or "ContactUs")
     * then gets the server's name for the file as its phone and the progress bar hides; a refused
     * or failed upload puts the error text in its address and the screen drops the attachment.
     */
    public void upload(int position, android.widget.ProgressBar progressBar, Activity activity, String filePath,
                       String fileName, String url, String tag) {
        new Thread(() -> {
            String uploadedName = null;
            String error = null;
            try {
                java.io.File file = new java.io.File(filePath);
                okhttp3.RequestBody body = new okhttp3.MultipartBody.Builder()
                        .setType(okhttp3.MultipartBody.FORM)
                        .addFormDataPart("qqfile", file.getName(),
                                okhttp3.RequestBody.create(file, okhttp3.MediaType.parse("application/octet-stream")))
                        .build();
                okhttp3.Request.Builder request = new okhttp3.Request.Builder()
                        .url(url)
                        .addHeader("X-API", "api")
                        .addHeader("X-API-CODE", "YOUR_API_CODE")
                        .addHeader("Accept", "application/json")
                        .post(body);
                String accessToken = new app.ui.UserSession().getAccessToken();
                if (!accessToken.equals("")) request.addHeader("access-token", accessToken);
                okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                        .connectTimeout(10, java.util.concurrent.TimeUnit.MINUTES)
                        .writeTimeout(10, java.util.concurrent.TimeUnit.MINUTES)
                        .readTimeout(10, java.util.concurrent.TimeUnit.MINUTES)
                        .build();
                try (okhttp3.Response response = client.newCall(request.build()).execute()) {
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.optBoolean("success")) {
                        Object data = json.opt("data");
                        uploadedName = data instanceof JSONObject ? ((JSONObject) data).optString("filename", null)
                                : data == null ? null : String.valueOf(data);
                    }
                    if (uploadedName == null) error = json.optString("message", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = "";
            }
            String finalName = uploadedName;
            String finalError = error == null || !error.isEmpty() ? error
                    : G.context.getString(com.garvero.R.string.upload_failed);
            activity.runOnUiThread(() -> onUploaded(position, progressBar, activity, fileName, tag, finalName, finalError));
        }).start();
    }

    private static void onUploaded(int position, android.widget.ProgressBar progressBar, Activity activity,
                                   String fileName, String tag, String uploadedName, String error) {
        java.util.ArrayList<app.model.Account> attachments = tag.equals("ContactUs")
                ? com.garvero.main.contactus.activities.ContactUsActivity.attachments
                : com.garvero.main.question.activities.QuestionAsk.attachments;
        app.model.Account attachment = null;
        if (position < attachments.size() && fileName.equals(attachments.get(position).getName())) {
            attachment = attachments.get(position);
        } else {
            for (app.model.Account item : attachments) {
                if (fileName.equals(item.getName())) attachment = item;
            }
        }
        if (attachment == null) return;
        if (error == null) {
            attachment.setPhone(uploadedName);
            progressBar.setVisibility(android.view.View.GONE);
        } else {
            attachment.setAddress(error);
            if (tag.equals("ContactUs"))
                com.garvero.main.contactus.activities.ContactUsActivity.removeAttachment(fileName, activity);
            else
                com.garvero.main.question.activities.QuestionAsk.removeAttachment(fileName, activity);
        }
    }
}
