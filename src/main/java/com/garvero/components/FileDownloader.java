/*
 * Downloads one HTTPS file on a new background thread, holding a partial wake lock for the whole
 * transfer. The file goes into a folder under the external cache dir that mirrors the URL's host
 * and path. Progress and completion go to the listeners through a Handler on the main looper, so
 * both callbacks run on the UI thread. Listeners are read while the download runs, so set them
 * before calling download. A failed download posts nothing and deletes any partly written file.
 */
package com.garvero.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import app.ui.NetworkPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class FileDownloader {

    private Context context;
    private int bufferSize = 512;
    public static int defaultLimit;
    /**
     * Copied from defaultLimit when the instance is created, so a later change to defaultLimit
     * leaves existing downloaders unchanged.
     */
    private int limit = defaultLimit;
    private CompleteListener completeListener;
    private ProgressListener progressListener;
    /**
     * Shared with the posted runnables, which read it only when they run on the main thread, so a
     * listener may receive a later value than the one current at posting.
     */
    private int progress;
    private Handler handler = new Handler(Looper.getMainLooper());

    public FileDownloader(Context context) {
        this.context = context;
    }

    public void download(final String fileUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // The partial lock keeps the CPU running with the screen off. Once acquired, it is
                // released by the outer finally on both success and failure.
                PowerManager.WakeLock mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        getClass().getName());

                mWakeLock.acquire();

                try {
                    NetworkPolicy.allowAll();

                    InputStream input = null;
                    OutputStream output = null;
                    HttpsURLConnection connection = null;
                    File target = null;
                    boolean failed = false;

                    try {

                        URL url = new URL(fileUrl);
                        // A plain http URL fails this cast. Like every error here it is caught
                        // below, and no completion is posted.
                        connection = (HttpsURLConnection) url.openConnection();

                        // Requesting identity encoding turns off automatic gzip handling, so
                        // getContentLength reports the body size and the bytes the loop reads add
                        // up to it.
                        connection.setRequestProperty("Accept-Encoding", "identity");
                        connection.connect();

                        int fileLength = connection.getContentLength();

                        input = connection.getInputStream();

                        File file = context.getExternalCacheDir();
                        // For a URL whose text after the scheme is h/a/f.bin, path becomes
                        // <external cache>/download/h/a and name below is /f.bin; the name keeps
                        // its leading slash so that path + name joins them. If no slash follows
                        // the scheme, substring(0, -1) throws and the download fails through the
                        // catch.
                        String path = file + "/download/" + fileUrl.replace("http://", "").replace("https://", "").substring(0, fileUrl.replace("http://", "").replace("https://", "").lastIndexOf("/"));

                        String name = fileUrl.substring(fileUrl.lastIndexOf("/"), fileUrl.length());

                        File downloadDir = new File(file + "/download");
                        target = new File(path + name);
                        // Both paths are compared in canonical form, so ".." segments in the URL
                        // cannot put the file outside the download folder; such a URL ends in this
                        // IOException.
                        if (!isWithin(downloadDir, new File(path)) || !isWithin(downloadDir, target)) {
                            throw new IOException("Invalid download path");
                        }

                        // The mkdirs result is not checked; if the folders still do not exist,
                        // opening the FileOutputStream throws and is caught.
                        new File(path).mkdirs();

                        output = new FileOutputStream(target);

                        byte data[] = new byte[4096];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total += count;

                            // getContentLength returns -1 when the length is unknown, and then no
                            // progress is reported. For a 10240-byte file read in full 4096-byte
                            // chunks, progress goes 40, 80, 100.
                            if (fileLength > 0) {
                                progress = (int) (total * 100 / fileLength);
                                if (progressListener != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressListener.onProgress(progress);
                                        }
                                    });
                                }
                            }
                            output.write(data, 0, count);
                        }
                    } catch (Exception e) {
                        failed = true;
                        // A partial file would pass the callers' exists() check as cached.
                        if (output != null) target.delete();
                    } finally {
                        try {

                            // Posted only when the download finished without error.
                            if (completeListener != null && !failed) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        completeListener.onComplete();
                                    }
                                });
                            }
                            if (output != null)
                                output.close();
                            if (input != null)
                                input.close();
                        } catch (IOException ignored) {
                        }

                        if (connection != null)
                            connection.disconnect();
                    }
                } finally {
                    mWakeLock.release();
                }
            }
        }).start();
    }

    /**
     * A separator is appended to both canonical paths before the prefix test, so a folder named
     * download2 does not count as inside download, while download itself does.
     */
    private static boolean isWithin(File base, File candidate) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        String candidatePath = candidate.getCanonicalPath() + File.separator;
        return candidatePath.startsWith(basePath);
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface CompleteListener {
        void onComplete();
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }

}
