/*
 * Binds prescription rows in a RecyclerView, showing each as an image from a media URL, an
 * in-memory bitmap, a PDF from a content URL, or text only, checked in that order. Row buttons
 * pass the item's position to helpers that open a slide view or PDF viewer, share through the
 * system chooser, or save to the gallery, Downloads or the clipboard. PDFs are cached under a
 * download folder of the external cache, at a path that cachePath derives from the URL; binding,
 * loadPdf and openPdf each recompute it. startedDownloads stops one adapter from downloading a URL
 * twice. Share and save fetch bitmaps through one lazily built Volley queue.
 */
package app.appointment.list;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ChatItem;
import app.ui.Permissions;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.FileDownloader;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;
import com.garvero.main.gallery.slideview.SlideViewActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.mikepenz.iconics.view.IconicsImageView;

import app.api.ApiTask;
import app.api.PrescriptionApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;


import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import util.AppUtils;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    /**
     * Kept by reference from the constructor, not copied, so the caller must notify the adapter
     * after changing it. Every helper indexes it by the position captured at bind time.
     */
    private ArrayList<ChatItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * When true, rows show the action layout, and the description gets a coloured suffix and a
     * click handler.
     */
    private boolean editable;
    /**
     * Cast to Activity for thumbnail loading and permission requests, so it must be an Activity
     * whenever those paths run.
     */
    private Context context;
    private PositionClickListener clickListener;
    private RowClickListener rowClickListener;
    private ActionListener actionListener;
    /**
     * Request code for the storage permission prompts raised by saveItem.
     */
    private final int requestCode = 5221;
    private RequestQueue requestQueue;
    /**
     * Content URLs whose download this adapter has started, so that binding the row again does
     * not start another.
     */
    private final HashSet<String> startedDownloads = new HashSet<>();

    /**
     * Created on the first share or save, then reused for every later image request.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        return requestQueue;
    }


    /**
     * The list is stored as given; editable fixes the row mode, since nothing else in the adapter
     * assigns it.
     */
    public GalleryAdapter(Context context, ArrayList<ChatItem> items,boolean editable) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.editable = editable;
    }

    /**
     * Maps a URL to its cache file by dropping the http or https scheme and keeping host and path.
     * For example, the text h/a/f.pdf left after the scheme becomes <external
     * cache>/download/h/a/f.pdf. A URL with no slash makes substring throw. A resolved path
     * outside the download folder throws IllegalArgumentException. Directories are created only
     * after both checks pass.
     */
    private String cachePath(String url) {
        File cacheDir = G.context.getExternalCacheDir();
        // local path is derived from the URL.
        String fileName = url.replace("http://", "").replace("https://", "");
        String dirPath = fileName.substring(0, fileName.lastIndexOf("/"));// strip file name
        // create dirs
        dirPath = cacheDir + "/download/" + dirPath;
        File dirIO = new File(dirPath);
        // create path
        String path = dirPath + url.substring(url.lastIndexOf("/"), url.length());
        File downloadDir = new File(cacheDir + "/download");
        // Canonical paths resolve dot-dot segments, so a URL path that climbs above the download
        // folder is rejected here, before any directory is made.
        if (!isInside(downloadDir, dirIO) || !isInside(downloadDir, new File(path))) {
            throw new IllegalArgumentException("Invalid download path");
        }
        dirIO.mkdirs();
        return path;
    }

    /**
     * True when file, after canonical resolution, is base itself or lies under it.
     */
    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The added separator keeps a sibling such as /x/download2 from matching a base of
            // /x/download.
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so callers refuse it.
            return false;
        }
    }

    @Override
    public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.prescription_item, parent, false);
        return new GalleryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Each bind sets every view property because holders are recycled between rows; a branch
        // that skipped one would show the previous row's state.
        if (editable)
            holder.actionLayout.setVisibility(View.VISIBLE);
        else holder.actionLayout.setVisibility(View.GONE);

        holder.dateView.setText(items.get(position).getDateText());
        holder.timeView.setText(items.get(position).getTimeText());

        // Empty text hides the description; in editable mode a fixed suffix is appended to
        // non-empty text.
        if (!items.get(position).getText().equals("")) {
            holder.descriptionView.setVisibility(View.VISIBLE);
            if(editable){
                Spannable span = new SpannableString(items.get(position).getText() + " (\u0648\u06cc\u0631\u0627\u06cc\u0634)");
                // The span runs from the original text's length to the end, so only the appended
                // suffix is coloured.
                span.setSpan(new ForegroundColorSpan(0xFFBD429D), items.get(position).getText().length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.descriptionView.setText(span,TextView.BufferType.SPANNABLE);
            }else {
                holder.descriptionView.setText(items.get(position).getText());
            }
        } else {

            holder.descriptionView.setVisibility(View.GONE);
        }


        // Unseen items are reported only when an access token exists. onSeenResponse flips the
        // flag so later binds skip the call.
        if (!items.get(position).isVisible() && G.prefs.hasAccessToken()) {
            PrescriptionApi.setPrescriptionSeen(items.get(position).getKind(), response -> onSeenResponse(position, response));
        }



        // download prescription image.
        if (items.get(position).getMediaUrl() != null) {
            // A media URL wins over an avatar bitmap, which wins over content, so an item that has
            // several gets only the first layout.
            holder.imageCard.setVisibility(View.VISIBLE);
            holder.pdfCard.setVisibility(View.GONE);
            // The thumbnail is loaded from the item's sender name, not from the media URL, and the
            // cast needs an Activity context.
            holder.thumbnail.loadImage((Activity) context, items.get(position).getSenderName());

            holder.statusText.setText(R.string.visible);
            holder.openText.setEnabled(true);
            holder.statusIcon.setColorFilter(context.getResources().getColor(R.color.gray_eye));
            holder.openLayout.setEnabled(true);

            // Tapping the thumbnail opens the slide view with id, date caption and description,
            // while the open button passes only the URL.
            holder.thumbnail.setOnClickListener(v -> openSlideView(position, v));

            holder.openLayout.setOnClickListener(v -> openImage(position, v));


        } else if (items.get(position).getAvatar() != null) {
            holder.imageCard.setVisibility(View.VISIBLE);
            holder.pdfCard.setVisibility(View.GONE);
            holder.thumbnail.setImageBitmap(items.get(position).getAvatar());


            holder.statusText.setText(R.string.visible);
            holder.openText.setEnabled(true);
            holder.statusIcon.setColorFilter(context.getResources().getColor(R.color.gray_eye));
            holder.openLayout.setEnabled(true);

            // Both the thumbnail and the open button show the bitmap through its avatar URI.
            holder.thumbnail.setOnClickListener(v -> openBitmap(position, v));
            holder.openLayout.setOnClickListener(v -> openBitmap(position, v));

        } else if (items.get(position).getContent() != null && !items.get(position).getContent().equals("null")) {

            Log.i("testAPP","010101");

            // Content branch: the text "null" counts as no content. The PDF is drawn from cache if
            // present, otherwise after the one download this adapter starts for it completes.
            holder.imageCard.setVisibility(View.GONE);
            holder.pdfCard.setVisibility(View.VISIBLE);


            // cachePath can throw here for a URL that resolves outside the cache, and that
            // exception propagates out of onBindViewHolder.
            if (new File(cachePath(items.get(position).getContent())).exists()) {
                holder.pdfView.fromFile(new File(cachePath(items.get(position).getContent())))
                        .defaultPage(0)
                        .onTap(event -> openPdfOnTouch(position, event))
                        .onError(GalleryAdapter::logPdfError)
                        .load();
                holder.progressLayout.setVisibility(View.GONE);
            } else if (startedDownloads.add(items.get(position).getContent())) {
                // progressLayout is hidden when progress reaches exactly 100, when loadPdf runs or
                // when the row is drawn from the cache.
                FileDownloader downloader = new FileDownloader(context);
                // HashSet.add returns true only the first time a URL is seen. A rebind during the
                // download therefore starts nothing, and the row waits for loadPdf to draw it or
                // rebind it.
                downloader.download(items.get(position).getContent());
                downloader.setProgressListener(progress -> onDownloadProgress(holder, progress));
                // Both callbacks capture this holder and this position, which loadPdf compares
                // before drawing.
                downloader.setCompleteListener(() -> loadPdf(holder, position));
            }


            // For a PDF row the open button hands the cached file to an external viewer through
            // openPdf.
            holder.statusText.setText(R.string.diagnostic);
            holder.openText.setEnabled(true);
            holder.openText.setText(R.string.show_prescription);
            holder.statusIcon.setColorFilter(context.getResources().getColor(R.color.gray_eye));
            holder.openLayout.setEnabled(true);

            holder.openLayout.setOnClickListener(v -> openPdfOnClick(position, v));

        } else {
            // With no media, bitmap or usable content, both cards are hidden and the open button
            // is disabled.
            holder.imageCard.setVisibility(View.GONE);
            holder.pdfCard.setVisibility(View.GONE);

            holder.statusText.setText(R.string.invisible);
            holder.openText.setEnabled(false);
            holder.statusIcon.setColorFilter(context.getResources().getColor(R.color.gray_eye_off));
            holder.openLayout.setEnabled(false);
        }


        // Share, action and save handlers are set for every row, whichever branch ran.
        holder.shareLayout.setOnClickListener(v -> shareItem(position, v));


        // Only editable rows get a description click handler; it reports to rowClickListener when
        // one is set.
        if(editable)
            holder.descriptionView.setOnClickListener(v -> onRowTextClick(holder, position, v));


        holder.actionLayout.setOnClickListener(v -> onActionClick(position, v));


        holder.saveLayout.setOnClickListener(v -> saveItem(position, holder, v));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns false so that PDFView treats the tap as not consumed.
     */
    private boolean openPdfOnTouch(int position, MotionEvent event) {
        openPdf(position);
        return false;
    }

    private static void logPdfError(Throwable error) {

    }

    private void openPdfOnClick(int position, View v) {
        openPdf(position);
    }

    /**
     * Only a value of exactly 100 hides the progress bar; other values change nothing.
     */
    private static void onDownloadProgress(ViewHolder holder, int progress) {
        if (progress == 100) {
            holder.progressLayout.setVisibility(View.GONE);
        }
    }

    private void onSeenResponse(int position, ApiTask.Response response) {
        // Only this exact response text marks the item seen. Any other reply leaves it unseen, so
        // the next bind reports it again.
        if ("seen successfully".equals(response.data))
            items.get(position).setVisible(true);

    }

    private void openSlideView(int position, View v) {
        // The caption places the item's date and time between fixed text; position is the index
        // captured at bind time.
        String photoDate = "\u062a\u062c\u0648\u06cc\u0632 \u0634\u062f\u0647 \u062f\u0631 " + items.get(position).getDateText() + " \u0633\u0627\u0639\u062a " + items.get(position).getTimeText() + " ";
        Uri path = Uri.parse(items.get(position).getMediaUrl());
        ArrayList<Uri> paths = new ArrayList<>();
        paths.add(path);

        Intent intent = new Intent(context, SlideViewActivity.class);
        intent.putParcelableArrayListExtra("fileUriList", paths);
        intent.putExtra("selectedIndex", 0);
        intent.putExtra("id", items.get(position).getKind());
        intent.putExtra("date", photoDate);
        intent.putExtra("description", items.get(position).getText());
        context.startActivity(intent);
    }

    /**
     * Download completion callback. Renders from the same cache path that the download target is
     * expected to use. A holder recycled for another row meanwhile is left alone, and the row is
     * bound again, which draws it from the cache.
     */
    private void loadPdf(ViewHolder holder, int position) {
        // A holder that is detached or rebound to another row reports a different adapter
        // position. In that case the row is rebound instead, and binding draws it from the cache.
        if (holder.getAdapterPosition() != position) {
            notifyItemChanged(position);
            return;
        }
        holder.progressLayout.setVisibility(View.GONE);
        holder.pdfView.fromFile(new File(cachePath(items.get(position).getContent())))
                .defaultPage(0)
                .onTap(event -> {
                    openPdf(position);
                    return false;
                })
                .onError(GalleryAdapter::logLoadError)
                .load();
    }

    private static void logLoadError(Throwable t) {

    }

    private void openPdf(int position) {
        // From API 24 a file URI shared with another app throws. The file therefore goes through
        // FileProvider, under the package name plus .provider, with read access granted to the
        // viewer.
        if (Build.VERSION.SDK_INT >= 24) {
            File file = new File(cachePath(items.get(position).getContent()));
            Uri uri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".provider",
                    file
            );

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Before API 24 the raw cache path is parsed as the URI and given the PDF MIME type in
            // a chooser. NEW_TASK lets the start succeed from a non-Activity context.
            intent.setDataAndType(Uri.parse(cachePath(items.get(position).getContent())), "application/pdf");
            Intent intent1 = Intent.createChooser(intent, "Open File");
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
    }

    private void shareItem(int position, View v) {

        // Checked even for text-only items; without the permission the user only sees a message.
        if (!hasStoragePermission()) {
            BaseActivity.showMessage(context.getString(R.string.permission_required));
            return;
        }
        if (items.get(position).getMediaUrl() != null) {
            // The media bitmap is fetched at no more than 1024 by 1024 with no error listener, so
            // only a successful fetch opens the share sheet.
            getRequestQueue().add(new ImageRequest(items.get(position).getMediaUrl(), new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    shareText(response, items.get(position).getText());
                }
            }, 1024, 1024, null, null));

        } else if (items.get(position).getAvatar() != null) {
            shareText(items.get(position).getAvatar(), items.get(position).getText());
        } else {
            shareText(null, items.get(position).getText());
        }
    }

    private void downloadFile(String url) {

        // Requests write permission when it is not yet granted.
        boolean permission = androidx.core.content.ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (!permission)
            androidx.core.app.ActivityCompat.requestPermissions((Activity) this.context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);

        File cacheDir = G.context.getExternalCacheDir();
        // local path is derived from the URL.
        String fileName = url.replace("http://", "").replace("https://", "");
        // Repeats cachePath's derivation without creating directories or throwing, so a file found
        // here is the one the PDF download cached.
        String dirPath = fileName.substring(0, fileName.lastIndexOf("/"));// strip file name
        dirPath = cacheDir + "/download/" + dirPath;
        String file = url.substring(url.lastIndexOf("/"), url.length());
        File inputFile = new File(dirPath, file);
        File outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The copy in Downloads is named by the last URL segment only.
        File outputFile = new File(outputPath, file);

        // A source outside the download cache, or a target outside Downloads, shows the failure
        // toast and copies nothing.
        if (!isInside(new File(cacheDir + "/download"), inputFile) || !isInside(outputPath, outputFile)) {
            Toast.makeText(context, context.getString(R.string.prescription_download), Toast.LENGTH_SHORT).show();
            return;
        }

        try (FileInputStream fis = new FileInputStream(inputFile);
             FileOutputStream fos = new FileOutputStream(outputFile)) {
            byte[] b = new byte[1024];
            int i = 0;
            // Copies in 1024-byte chunks until read returns -1 at the end of the file.
            while ((i = fis.read(b)) > 0) {
                fos.write(b, 0, i);
            }
            fis.close();
            fos.close();
            Toast.makeText(context, context.getString(R.string.prescription_downloaded), Toast.LENGTH_SHORT).show();

        } catch (IOException e1) {
            e1.printStackTrace();
            Toast.makeText(context, context.getString(R.string.prescription_download), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sends the description as plain text. With a bitmap, the type widens to any type, the image
     * is inserted into MediaStore, and the returned URI string becomes the stream extra. The
     * description also titles the chooser.
     */
    private void shareText(Bitmap bitmap, String description) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, description);

        if (bitmap != null) {
            intent.setType("*/*");

            intent.putExtra(
                    Intent.EXTRA_STREAM,
                    Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "title", description))
            );
        }


        context.startActivity(Intent.createChooser(intent, description));
    }

    public boolean hasStoragePermission() {
        // Checks the permission name supplied by Permissions and logs only when it is granted.
        if (context.checkSelfPermission(Permissions.writeStoragePermission())
                == PackageManager.PERMISSION_GRANTED) {
            Log.v("StoragePermission", "Permission is granted");
            return true;
        } else {
            return false;
        }
    }

    private void onRowTextClick(ViewHolder holder, int position, View v) {
        if (rowClickListener != null)
            rowClickListener.onRowClick(holder.descriptionView, items.get(position), position);
    }

    private void onActionClick(int position, View v) {
        if (actionListener != null)
            actionListener.onActionClick(v, items.get(position), position);
    }

    /**
     * Saves by item kind. A media URL is fetched and then written to the gallery, an avatar is
     * written directly, content copies the cached PDF to Downloads, and anything else copies the
     * text to the clipboard.
     */
    private void saveItem(int position, ViewHolder holder, View v) {
        // Permission is requested through G.activity, not context. The save stops here, so the
        // user must tap again after granting.
        if (items.get(position).getMediaUrl() != null) {
            if (!hasStoragePermission()) {
                BaseActivity.showMessage(context.getString(R.string.permission_required_to_save));
                G.activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                return;
            }
            // Disabled while the image loads to block repeated saves. Re-enabled in the success
            // and error callbacks.
            holder.saveLayout.setEnabled(false);
            getRequestQueue().add(new ImageRequest(items.get(position).getMediaUrl(), new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    // save photo on user phone
                    if (AppUtils.saveImageToGallery(context, response, items.get(position).getText())) {
                        Toast.makeText(context, context.getString(R.string.photo_saved), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.failed_to_save_photo), Toast.LENGTH_SHORT).show();
                    }
                    holder.saveLayout.setEnabled(true);
                }
            }, 1024, 1024, null, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, context.getString(R.string.failed_to_save_photo), Toast.LENGTH_SHORT).show();
                    holder.saveLayout.setEnabled(true);
                }
            }));

        } else if (items.get(position).getAvatar() != null) {
            if (!hasStoragePermission()) {
                BaseActivity.showMessage(context.getString(R.string.permission_required_to_save));
                G.activity.requestPermissions(new String[]{Permissions.writeStoragePermission()}, requestCode);
                return;
            }
            // Saving an in-memory bitmap is synchronous, so the button stays disabled only for
            // this call.
            holder.saveLayout.setEnabled(false);
            // save photo on user phone
            if (AppUtils.saveImageToGallery(context, items.get(position).getAvatar(), items.get(position).getText())) {
                Toast.makeText(context, context.getString(R.string.photo_saved), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getString(R.string.failed_to_save_photo), Toast.LENGTH_SHORT).show();
            }
            holder.saveLayout.setEnabled(true);
        } else if (items.get(position).getContent() != null) {

            // A content save depends on the PDF already being cached, because downloadFile copies
            // and does not fetch.
            downloadFile(items.get(position).getContent());

        } else {
            // Text-only items copy their text under the clip label prescription_text.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("prescription_text", items.get(position).getText());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, context.getString(R.string.recommendation_saved), Toast.LENGTH_SHORT).show();
        }
    }

    private void openImage(int position, View v) {
        // Without a media URL a toast reports it and nothing opens.
        if (items.get(position).getMediaUrl() == null) {
            Toast.makeText(context, context.getString(R.string.image_was_not_found), Toast.LENGTH_SHORT).show();
            return;
        }
        Uri path = Uri.parse(items.get(position).getMediaUrl());
        ArrayList<Uri> paths = new ArrayList<>();
        paths.add(path);

        Intent intent = new Intent(context, SlideViewActivity.class);
        intent.putParcelableArrayListExtra("fileUriList", paths);
        intent.putExtra("selectedIndex", 0);
        context.startActivity(intent);
    }

    private void openBitmap(int position, View v) {
        // The slide view receives the avatar's URI, not the bitmap itself.
        Uri path = items.get(position).getAvatarUri();
        ArrayList<Uri> paths = new ArrayList<>();
        paths.add(path);

        Intent intent = new Intent(context, SlideViewActivity.class);
        intent.putParcelableArrayListExtra("fileUriList", paths);
        intent.putExtra("selectedIndex", 0);
        context.startActivity(intent);
    }

    public void setRowClickListener(RowClickListener listener) {
        this.rowClickListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public interface RowClickListener {
        void onRowClick(View v, ChatItem item, int position);
    }

    public interface ActionListener {
        void onActionClick(View v, ChatItem item, int position);
    }

    public interface PositionClickListener {
        void onPositionClick(View v, int position);
    }

    /**
     * Looks up each row view once and sets its typeface, so binding only changes content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public TextView labelView;
        public TextView titleView;

        public TextView dateView;
        public TextView timeView;
        public TextView descriptionView;
        public RoundedImageView thumbnail;
        public LinearLayout shareLayout;
        public LinearLayout saveLayout;
        public LinearLayout openLayout;
        public LinearLayout actionLayout;
        public TextView openText;
        public IconicsImageView iconView;
        public IconicsImageView secondIconView;
        public IconicsImageView statusIcon;
        public TextView statusText;
        public TextView infoText;
        public CardView imageCard;


        public PDFView pdfView;
        public CardView pdfCard;
        public LinearLayout progressLayout;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.titleView);
            titleView.setTypeface(G.fontFaNum);
            dateView = itemView.findViewById(R.id.dateView);
            dateView.setTypeface(G.fontFaNum);
            labelView = itemView.findViewById(R.id.labelView);
            labelView.setTypeface(G.fontFaNum);
            timeView = itemView.findViewById(R.id.timeView);
            timeView.setTypeface(G.fontFaNum);
            descriptionView = itemView.findViewById(R.id.descriptionView);
            descriptionView.setTypeface(G.fontFaNum);
            statusIcon = itemView.findViewById(R.id.statusIcon);
            openText = itemView.findViewById(R.id.openText);
            openText.setTypeface(G.fontSans);
            iconView = itemView.findViewById(R.id.iconView);
            statusText = itemView.findViewById(R.id.statusText);
            statusText.setTypeface(G.fontSans);
            secondIconView = itemView.findViewById(R.id.secondIconView);
            infoText = itemView.findViewById(R.id.infoText);
            infoText.setTypeface(G.fontSans);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            imageCard = itemView.findViewById(R.id.imageCard);
            pdfCard = itemView.findViewById(R.id.pdfCard);
            shareLayout = itemView.findViewById(R.id.shareLayout);
            actionLayout = itemView.findViewById(R.id.actionLayout);
            openLayout = itemView.findViewById(R.id.openLayout);
            saveLayout = itemView.findViewById(R.id.saveLayout);

            thumbnail.setType(2);

            pdfView = itemView.findViewById(R.id.pdfView);
            progressLayout = itemView.findViewById(R.id.progressLayout);
        }

        /**
         * Forwards item clicks to the position listener.
         */
        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the current index, which is NO_POSITION when the holder is
            // detached.
            if (clickListener != null) {
                clickListener.onPositionClick(v, getAdapterPosition());
            }
        }

    }
}
