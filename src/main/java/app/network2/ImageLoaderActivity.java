package app.network2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoaderActivity extends Activity {
    public interface ImageCallback{
        void onBitmapLoaded(Bitmap bitmap);
    }
    /**
     * One static worker is shared by every instance; a new one is created once it has been shut down.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    // Decode Image method to decode URL into image using 'decodeStream' method
    private void downloadBitmap(String url, ImageCallback callback) {
        try (InputStream in = new URL(url).openStream()) {
            // decodeStream returns null for data it cannot decode. In that case, and on any
            // exception, the callback is never called.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                // The callback always runs on the UI thread.
                runOnUiThread(() -> deliverBitmap(callback, bitmap));
            }
        } catch (Exception e) {
            Log.i("download image error:", e.toString());
        }
    }

    // Runs the download on the shared executor, which is shut down afterwards
    public void loadImage(String url, ImageCallback callback) {
        try {
            if (executor.isShutdown()) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.execute(()->this.downloadBitmap(url, callback));
        } catch (Exception e) {
            Log.i("download image error popup:", e.toString());
            e.printStackTrace();
        }
        executor.shutdown();
    }

    private static void deliverBitmap(ImageCallback callback, Bitmap bitmap) {
        callback.onBitmapLoaded(bitmap);
    }

}
