package app.network2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoaderActivity extends Activity {
    public interface ImageCallback{
        void onBitmapLoaded(Bitmap bitmap);
    }
    /**
     * One static worker is shared by every instance, so downloads run one at a time.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    // Decode Image method to decode URL into image using 'decodeStream' method
    private void downloadBitmap(String url, ImageCallback callback) {
        try {
            // decodeStream returns null for data it cannot decode. In that case, and on any
            // exception, the callback is never called.
            Bitmap bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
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
