/*
 * uploadFile checks the connection first, and each granted check starts a thread that runs
 * doUpload. doUpload copies the source stream to a cache file and sends it with a blocking OkHttp
 * call on that thread. The state field goes from 1 to 2 when an upload starts, then to 3 on
 * success or 4 on failure. Progress, response and failure callbacks are posted to the main looper.
 * cancel sets a flag checked after the copy and cancels the call if it exists.
 */
package com.garvero.components;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.ui.UserSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

/**
 * Uploads a content Uri as one multipart part. On a background thread the data is first copied to
 * a cache file, then sent.
 */
public class FileUploader {

    /**
     * Last percentage computed while writing the body; doUpload's error handling reads it to tell
     * a socket closed near the end from an ordinary failure.
     */
    public int progress;
    /**
     * 1 lets doUpload start, 2 while copying and sending, 3 after a successful response, 4 after a
     * failure. No code in this class sets it back to 1, so one instance uploads at most once.
     */
    public int state = 1;

    protected String fileName;
    private Call call;
    private OkHttpClient client;
    private File file;
    /**
     * Volatile so that a cancel made on another thread is seen by the upload thread's check after
     * the copy.
     */
    private volatile boolean cancelled;
    private Handler handler = new Handler(Looper.getMainLooper());

    private ProgressListener progressListener;
    private ResponseListener responseListener;
    private FailureListener failureListener;
    private CancelListener cancelListener;

    public FileUploader(String fileName) {
        this.fileName = fileName;
    }

    private RequestBody createRequestBody(final MediaType mediaType, final File file) {
        if (file == null) throw new NullPointerException("content == null");

        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) {
                // contentLength uses the file argument while writeTo reads the outer file field;
                // doUpload passes that same field, so both describe one file. Each writeTo call
                // reopens the file from its start, so a repeated write resends the whole body.
                long total = FileUploader.this.file.length();

                byte[] bytes = new byte[512];
                FileInputStream inputStream;
                try {
                    inputStream = new FileInputStream(FileUploader.this.file);
                    try {
                        long uploaded = 0;
                        while (true) {
                            int read = inputStream.read(bytes);
                            if (read == -1) {
                                break;
                            }

                            if (progressListener != null) {
                                // Progress includes the chunk being sent. A 1024-byte file
                                // sent in 512-byte chunks reports 50 and then 100. An
                                // empty file never reaches the division.
                                int progress = (int) (100 * (uploaded + read) / total);
                                FileUploader.this.progress = progress;

                                // The lambda captures the local progress, not the field, so each
                                // posted callback reports its own chunk's value.
                                handler.post(() -> notifyProgress(progress));
                            }

                            uploaded += read;
                            sink.write(bytes, 0, read);
                        }
                    } finally {
                        inputStream.close();
                    }
                } catch (Throwable throwable) {
                    // sneakyRethrow throws the original throwable itself and never returns; the
                    // throw keyword here only satisfies the compiler's flow check.
                    throw sneakyRethrow(throwable);
                }
            }

            private void notifyProgress(int progress) {
                progressListener.onProgress(progress);
            }

            // Rethrows checked exceptions without declaring them
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyRethrow(Throwable throwable) throws T {
                // T is inferred as RuntimeException at the call, so this unchecked cast has no
                // effect at run time and the original exception propagates unchanged, checked or
                // not.
                throw (T) throwable;
            }
        };
    }


    private File copyToTempFile(InputStream inputStream) {
        File copiedFile = null;
        try {
            // Every copy gets its own cache file name.
            // The loop stops on a zero-byte read. If copying fails, the partial file is deleted
            // and the method returns null.
            copiedFile = File.createTempFile("temp", ".tmp", G.context.getCacheDir());

            // Because the caller's stream is listed as a resource, it is closed too, whether the
            // copy succeeds or fails.
            try (InputStream input = inputStream;
                 OutputStream outputStream = new FileOutputStream(copiedFile)) {
                int read;
                byte[] bytes = new byte[1024];
                while ((read = input.read(bytes)) > 0) {
                    outputStream.write(bytes, 0, read);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (copiedFile != null) {
                copiedFile.delete();
            }
            copiedFile = null;
        }
        return copiedFile;
    }


    private void doUpload(MediaSourceFactory.MediaSource source) {
        // Only a call that finds state 1 goes on; setting 2 first makes any later doUpload on this
        // instance return at once.
        if (state == 1) {
            state = 2;
            // A failed copy is reported as a failure; a cancel during the copy ends the upload.
            file = copyToTempFile(source.inputStream);
            if (file == null || cancelled) {
                if (file == null && failureListener != null) {
                    handler.post(() -> notifyFailure());
                }
                return;
            }
            // The part's file name is "abcdef" plus the source's extension, not the original name,
            // and the body streams the temp file as application/octet-stream.
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("qqfile", "abcdef" + "." + source.extension,
                            createRequestBody(MediaType.parse("application/octet-stream"), file))
                    .build();

            Request request = new Request.Builder()
                    .addHeader("ENCTYPE", "multipart/form-data")
                    .addHeader("Content-Type", "multipart/form-data;boundary=*****")
                    .addHeader("X-API", "api")
                    .addHeader("X-API-CODE", "YOUR_API_CODE")
                    .addHeader("Accept", "application/json")
                    .url(fileName)
                    .post(requestBody)
                    .build();

            String accessToken = new UserSession().getAccessToken();
            // The access-token header is added only for a non-empty token; otherwise the request
            // is sent as built above.
            Request accessTokenReq = !accessToken.equals("") ? request.newBuilder()
                    .addHeader("access-token", accessToken).build() : request;

            // Each timeout is 10 * 60 = 600 seconds, for connecting, writing and reading alike. A
            // new client is built for every upload.
            client = new OkHttpClient.Builder()
                    .connectTimeout(10 * 60, TimeUnit.SECONDS)
                    .writeTimeout(10 * 60, TimeUnit.SECONDS)
                    .readTimeout(10 * 60, TimeUnit.SECONDS)
                    .build();

            // The call is stored before execute so that cancel, from another thread, can abort it
            // while execute blocks this one.
            call = client.newCall(accessTokenReq);
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    state = 4;
                    if (failureListener != null) {
                        handler.post(() -> notifyFailure());
                    }
                    // The failure is already posted and state is 4, so when the catch below
                    // handles this exception it posts no second failure.
                    throw new IOException("Unexpected code " + response);
                } else {
                    state = 3;
                    // The body is read on this thread before posting, because the response is
                    // closed when the try block ends.
                    String body = response.body().source().readString(Charset.forName("UTF-8"));
                    int code = response.code();
                    if (responseListener != null) {
                        handler.post(() -> notifyResponse(body, code));
                    }
                }
            } catch (IOException e) {
                Log.e("Error uploading file:", String.valueOf(e.getMessage()));

                // A "Socket closed" error after progress reached 99 calls the cancel listener
                // directly on this upload thread and leaves state at 2 with no failure. The same
                // error at progress 50 posts a failure, unless the call was cancelled.
                boolean closedNearEnd = String.valueOf(e.getMessage()).contains("Socket closed") && progress > 98;
                if (closedNearEnd) {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
                // A cancelled call ends quietly, posting no failure and leaving state at 2.
                if (call.isCanceled()) {
                    return;
                } else {
                    Log.e("Error uploading file:", String.valueOf(e.getMessage()));
                    if (state == 2 && !closedNearEnd) {
                        state = 4;
                        if (failureListener != null) {
                            handler.post(() -> notifyFailure());
                        }
                    }
                }
            }
        }
    }


    /**
     * An upload cancelled before it has created its call stops once its file is copied.
     */
    public void cancel() {
        cancelled = true;
        if (call != null) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
    }


    private void notifyResponse(String response, int code) {
        responseListener.onResponse(response, code);
    }

    private void notifyFailure() {
        failureListener.onFailure();
    }

    public void uploadFile(Uri uri) {
        MediaSourceFactory.MediaSource source = MediaSourceFactory.createSource(uri);
        // The copy runs on the upload thread, after the connection check. Without a connection,
        // the retry dialog on the activity re-runs uploadFile, which recreates the source.
        cancelled = false;
        // By the time this callback runs, cancelled has been cleared, so only a cancel made after
        // this uploadFile call stops the attempt.
        G.checkConnection(isGranted -> startUpload(source, uri, isGranted));
    }

    private void startUpload(MediaSourceFactory.MediaSource source, Uri uri, boolean isGranted) {
        if (isGranted) {
            // Each granted check starts its own thread, and doUpload's state check lets only the
            // first of them upload.
            new Thread(() -> doUpload(source)).start();
        } else {
            G.showConfirmDialog(G.activity, () -> restartUpload(uri));
        }
    }

    private void restartUpload(Uri uri) {
        uploadFile(uri);
    }


    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setFailureListener(FailureListener failureListener) {
        this.failureListener = failureListener;
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }

    public interface ResponseListener {
        void onResponse(String body, int code);
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface FailureListener {
        void onFailure();
    }

}
