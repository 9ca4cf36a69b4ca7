/*
 * Lists file records grouped under date headers, showing each as a PDF page preview or a thumbnail
 * image, and forwards taps on its action areas to listeners set by the host. A record's note holds
 * a URL. getLocalPath maps that URL to a path under the external cache. getView loads the PDF when
 * that file exists, or starts a download whose completion rebinds the row. Selection (one position
 * plus a progress percent and a label) lives in the adapter and is drawn as a dimmed row with a
 * progress overlay; each setter calls notifyDataSetChanged. In read-only mode the edit actions and
 * footer are hidden and the three action listeners are never attached.
 */
package app.appointment.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.garvero.R;
import com.garvero.components.FileDownloader;
import com.garvero.components.RoundedImageView;
import com.garvero.components.G;
import com.github.barteksc.pdfviewer.PDFView;
import com.mikepenz.iconics.view.IconicsImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import model.CalendarEvent;
import model.CodeEntry;

public class FileAdapter extends BaseAdapter {
    /**
     * -1 means no row is selected. hasSelection and clearSelection rely on this same sentinel.
     */
    private int selectedPosition = -1;
    /**
     * Percent of the overlay width the progress bar fills on the selected row. It is not clamped
     * here.
     */
    private int progressPercent = 0;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<CalendarEvent> items;
    /**
     * Code-to-name entries used for each row's type label. The field stays null until
     * setDateHeaders is called.
     */
    private ArrayList<CodeEntry> dateHeaders;
    private OnSecondActionListener secondActionListener;
    private OnFirstActionListener firstActionListener;
    private OnRowLongClickListener rowLongClickListener;
    private OnRowClickListener rowClickListener;
    private OnThirdActionListener thirdActionListener;
    /**
     * Label shown in the selected row's progress overlay.
     */
    private String highlightText;
    /**
     * Fixed at construction and handed to every new holder, so all rows of one adapter share the
     * same mode.
     */
    private boolean readOnly;

    /**
     * Begins with an empty list, so getCount is 0 until setItems supplies records.
     */
    public FileAdapter(Context context1, boolean isReadOnly) {
        inflater = LayoutInflater.from(context1);
        items = new ArrayList<>();
        context = context1;
        readOnly = isReadOnly;
    }

    // Mirrors the URL's path under the external cache "download" folder
    private String getLocalPath(String note) {
        File cacheDir = G.context.getExternalCacheDir();
        String strippedNote = note.replace("http://", "").replace("https://", "");

        // Example: once the scheme is removed, a note ending in host/dir/report.pdf gives folder
        // host/dir and full path <cache>/download/host/dir/report.pdf. A note with no slash after
        // the scheme makes lastIndexOf return -1, and substring throws.
        String folderPath = strippedNote.substring(0, strippedNote.lastIndexOf("/"));
        File downloadDir = new File(cacheDir + "/download/");
        String path = cacheDir + "/download/" + folderPath;
        String fullPath = path + note.substring(note.lastIndexOf("/"), note.length());

        // Both the folder and the file must still fall under the download folder after any ..
        // segments are resolved. If not, no folder is created and the caller gets an
        // IllegalArgumentException.
        if (!isInsideFolder(downloadDir, new File(path)) || !isInsideFolder(downloadDir, new File(fullPath))) {
            throw new IllegalArgumentException("File URL does not map into the download folder: " + note);
        }

        (new File(path)).mkdirs();

        // Returns the file path. Its folders now exist, but the file itself may not yet.
        path = fullPath;
        return path;
    }

    /**
     * Both canonical paths get a trailing separator, so a sibling such as download-old is not
     * taken as inside download. The folder itself counts as inside. An IOException during
     * canonicalization yields false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath() + File.separator;
            String filePath = file.getCanonicalPath() + File.separator;
            return filePath.startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Download completion callback. It loads the PDF only if the row's pdfView is still tagged
     * with this same item object, compared by identity. If the row was rebound to another record
     * meanwhile, nothing is loaded into it. The list is rebound either way, and that bind finds
     * the file on disk.
     */
    private void downloadAndShow(FileViewHolder viewHolder, CalendarEvent item) {
        if (viewHolder.pdfView.getTag() == item) {
            viewHolder.pdfView.setVisibility(View.VISIBLE);
            viewHolder.thumbnailImage.setVisibility(View.GONE);

            viewHolder.pdfView.fromFile(new File(getLocalPath(item.getNote())))
                    .defaultPage(0)
                    .enableSwipe(false)
                    .load();
        }

        notifyDataSetChanged();
    }

    /**
     * From Android N on, file Uris can't be passed to other apps. The file is instead exposed
     * through FileProvider under the package name plus .provider, which must match a provider
     * declared in the manifest, and the receiving app is granted read access.
     */
    private void openFile(CalendarEvent item, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File newFile = new File(getLocalPath(item.getNote()));
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", newFile);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(contentUri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else {
            // Older versions take a plain file Uri with the PDF type set. The chooser is started
            // with NEW_TASK so a context that is not an activity can start it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(getLocalPath(item.getNote()))), "application/pdf");
            Intent chooser = Intent.createChooser(intent, "Open File");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        }
    }

    /**
     * Reports the holder's share container instead of the tapped view, and does nothing when no
     * listener is set. The second and third dispatchers do the same with the open and print
     * containers.
     */
    private void dispatchFirstAction(FileViewHolder holder, CalendarEvent event, int position, View ignored) {
        if (firstActionListener != null)
            firstActionListener.onAction(holder.shareLayout, event, position);
    }

    private void dispatchSecondAction(FileViewHolder holder, CalendarEvent event, int position, View ignored) {
        if (secondActionListener != null)
            secondActionListener.onAction(holder.openLayout, event, position);
    }

    private void dispatchThirdAction(FileViewHolder holder, CalendarEvent event, int position, View ignored) {
        if (thirdActionListener != null)
            thirdActionListener.onAction(holder.printLayout, event, position);
    }

    /**
     * Row clicks pass the tapped card itself, unlike the action dispatchers.
     */
    private void dispatchRowClick(CalendarEvent event, int position, View row) {
        if (rowClickListener != null)
            rowClickListener.onAction(row, event, position);
    }

    /**
     * Wired to a plain tap on the footer in getView, so that tap reaches the long-click listener.
     */
    private void dispatchRowLongClick(CalendarEvent event, int position, View row) {
        if (rowLongClickListener != null)
            rowLongClickListener.onAction(row, event, position);
    }

    /**
     * A holder is built with the adapter's readOnly flag when a row is first inflated and is
     * reused from the tag afterwards. Tagging pdfView with the current item comes first, so a
     * pending download for a previous item sees a different tag and skips loading.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        FileViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_file, viewGroup, false);
            viewHolder = new FileViewHolder(convertView, readOnly);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FileViewHolder) convertView.getTag();
        }

        CalendarEvent item = items.get(position);
        viewHolder.pdfView.setTag(item);
        CalendarEvent previousItem = null;

        // Only the previous item is compared, so grouping follows list order. For example, dates
        // A, A, B, A show headers on rows 0, 2 and 3.
        if (position - 1 >= 0) {
            previousItem = items.get(position - 1);
        }

        // The date header is shown only on the first item of each date group
        if (position == 0 || (previousItem != null && !item.getDateText().equals(previousItem.getDateText()))) {
            viewHolder.dateHeaderLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dateHeaderLayout.setVisibility(View.GONE);
        }

        // The title shows the same date text that decides grouping.
        viewHolder.titleView.setText(item.getDateText());

        // A record without a note has no file to fetch. It shows a thumbnail loaded from a
        // non-empty location string, or else the avatar bitmap if one is present.
        if (item.getNote() == null) {
            viewHolder.pdfView.setVisibility(View.GONE);
            viewHolder.thumbnailImage.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getLocation())){
                // The cast requires the adapter to have been built with an Activity context.
                viewHolder.thumbnailImage.loadImage((Activity)context, item.getLocation());
            } else if (item.getAvatar() != null) {
                viewHolder.thumbnailImage.setImageBitmap(item.getAvatar());
            }
        } else {
            // getLocalPath throws for a note that doesn't map under the download folder, which
            // ends this bind.
            String path = getLocalPath(item.getNote());

            if (new File(path).exists()) {
                viewHolder.pdfView.setVisibility(View.VISIBLE);
                viewHolder.thumbnailImage.setVisibility(View.GONE);

                viewHolder.pdfView.fromFile(new File(getLocalPath(item.getNote())))
                        .defaultPage(0)
                        .load();

            } else {
                // Each bind of a row whose file is not yet on disk creates a new downloader. Its
                // completion callback passes this holder and item to downloadAndShow.
                FileDownloader downloader = new FileDownloader(context);
                downloader.download(item.getNote());

                // viewHolder is assigned in two branches above, so the lambdas need these
                // effectively final copies.
                FileViewHolder finalViewHolder1 = viewHolder;
                downloader.setCompleteListener(() -> downloadAndShow(finalViewHolder1, item));
            }
        }

        FileViewHolder finalViewHolder = viewHolder;
        // Tapping the preview hands the local copy to an external viewer through openFile.
        viewHolder.pdfView.setOnClickListener(v -> openFile(item, v));
        viewHolder.linkedToView.setText("مربوط به " + item.getDisplayDate());
        viewHolder.dateView.setText(CodeEntry.findNameByCode(item.getSortOrder(), dateHeaders));

        // A null or empty title falls back to the no_title string.
        if (TextUtils.isEmpty(item.getTitle())) {
            viewHolder.descriptionView.setText(context.getString(R.string.no_title));
        } else {
            viewHolder.descriptionView.setText(item.getTitle());
        }

        // In read-only mode these three containers get no listeners at all.
        if (!readOnly) {
            viewHolder.shareLayout.setOnClickListener(v -> dispatchFirstAction(finalViewHolder, item, position, v));
            viewHolder.openLayout.setOnClickListener(v -> dispatchSecondAction(finalViewHolder, item, position, v));
            viewHolder.printLayout.setOnClickListener(v -> dispatchThirdAction(finalViewHolder, item, position, v));
        }

        // Card taps go to the row-click listener and footer taps to the long-click listener, both
        // with the tapped view.
        viewHolder.cardView.setOnClickListener(v -> dispatchRowClick(item, position, v));
        viewHolder.footerLayout.setOnClickListener(v -> dispatchRowLongClick(item, position, v));

        // The selected row is dimmed to 20% opacity and its overlay shown. Every other row resets
        // alpha and hides the overlay, because recycled views may carry the selected styling.
        if (position == selectedPosition) {
            viewHolder.contentLayout.setAlpha(0.2f);
            viewHolder.thumbnailContainer.setVisibility(View.VISIBLE);

            // Example: 40 percent of a 300px container gives 40 * 300 / 100 = 120px. Dividing
            // first would truncate 40 / 100 to 0 in integer math.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.progressBar.getLayoutParams();
            // The percent is multiplied by the container width before dividing by 100. Before
            // the first layout the width is 0, so the bar has no width.
            params.width = progressPercent * viewHolder.thumbnailContainer.getWidth() / 100;
            // Setting the params back is what makes the new width take effect in the next layout.
            viewHolder.progressBar.setLayoutParams(params);

            viewHolder.progressText.setText(highlightText);
        } else {
            viewHolder.contentLayout.setAlpha(1.0f);
            viewHolder.thumbnailContainer.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * -1 matches no position, so the rebind restores every row's normal look.
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, so later edits to it show after the next notify.
     */
    public void setItems(ArrayList<CalendarEvent> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Rebinds the whole list on each call, though only the selected row reads the value.
     */
    public void setProgress(int progress) {
        progressPercent = progress;
        notifyDataSetChanged();
    }

    /**
     * Position and overlay label change together with a single rebind.
     */
    public void setSelection(int selection, String text) {
        selectedPosition = selection;
        highlightText = text;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean hasSelection() {
        return selectedPosition != -1;
    }

    /**
     * Does not notify, so rows pick up the new names on their next bind.
     */
    public void setDateHeaders(ArrayList<CodeEntry> dateHeaders) {
        this.dateHeaders = dateHeaders;
    }

    /**
     * Each setter replaces any earlier listener. Passing null makes that action a no-op again.
     */
    public void setOnRowLongClickListener(FileAdapter.OnRowLongClickListener listener) {
        rowLongClickListener = listener;
    }

    public void setFirstActionListener(FileAdapter.OnFirstActionListener listener) {
        firstActionListener = listener;
    }

    public void setThirdActionListener(FileAdapter.OnThirdActionListener listener) {
        thirdActionListener = listener;
    }

    public void setSecondActionListener(FileAdapter.OnSecondActionListener listener) {
        secondActionListener = listener;
    }

    public void setRowClickListener(FileAdapter.OnRowClickListener listener) {
        rowClickListener = listener;
    }

    /**
     * All five listener interfaces share one signature: the reported view, the record and its
     * position.
     */
    public interface OnRowLongClickListener {
        void onAction(View holder, CalendarEvent event, int position);
    }

    public interface OnFirstActionListener {
        void onAction(View holder, CalendarEvent event, int position);
    }

    public interface OnThirdActionListener {
        void onAction(View holder, CalendarEvent event, int position);
    }

    public interface OnSecondActionListener {
        void onAction(View holder, CalendarEvent event, int position);
    }

    public interface OnRowClickListener {
        void onAction(View holder, CalendarEvent event, int position);
    }

    /**
     * Finds a row's views once per inflation, styles the four text views at 13sp and sets the edit
     * controls' visibility from readOnly.
     */
    public static class FileViewHolder {

        public LinearLayout dateHeaderLayout;
        public LinearLayout contentLayout;
        public RelativeLayout thumbnailContainer;
        public TextView dateView;
        public TextView descriptionView;
        public TextView linkedToView;
        public TextView titleView;
        public LinearLayout shareLayout;
        public LinearLayout openLayout;
        public LinearLayout printLayout;
        public LinearLayout renameLayout;
        public LinearLayout moveLayout;
        public LinearLayout removeLayout;
        public CardView cardView;
        public RoundedImageView thumbnailImage;
        public PDFView pdfView;
        public IconicsImageView placeholderIcon;
        public LinearLayout overlayLayout;
        public LinearLayout footerLayout;
        public LinearLayout progressBar;
        public TextView progressText;

        public FileViewHolder(View rootView, boolean readOnly) {
            dateHeaderLayout = rootView.findViewById(R.id.header);
            contentLayout = rootView.findViewById(R.id.body);
            thumbnailContainer = rootView.findViewById(R.id.vg_thumb);
            dateView = rootView.findViewById(R.id.type);
            descriptionView = rootView.findViewById(R.id.description);
            linkedToView = rootView.findViewById(R.id.linked_to);
            titleView = rootView.findViewById(R.id.title);
            shareLayout = rootView.findViewById(R.id.vg_share);
            openLayout = rootView.findViewById(R.id.vg_open);
            printLayout = rootView.findViewById(R.id.vg_print);
            renameLayout = rootView.findViewById(R.id.vg_rename);
            moveLayout = rootView.findViewById(R.id.vg_move);
            removeLayout = rootView.findViewById(R.id.vg_remove);
            cardView = rootView.findViewById(R.id.card_view);
            thumbnailImage = rootView.findViewById(R.id.thumb);
            pdfView = rootView.findViewById(R.id.pdf_view);
            placeholderIcon = rootView.findViewById(R.id.icon);
            overlayLayout = rootView.findViewById(R.id.vg_overlay);
            footerLayout = rootView.findViewById(R.id.footer);
            progressBar = rootView.findViewById(R.id.progress_bar);
            progressText = rootView.findViewById(R.id.progress_text);

            styleSmallText(dateView);
            styleSmallText(descriptionView);
            styleSmallText(linkedToView);
            styleSmallText(titleView);

            thumbnailImage.setType(2);
            // Keep the overlay container as tall as the content it covers
            contentLayout.addOnLayoutChangeListener((View view, int left, int top, int right, int bottom,
                                                     int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
                onContentLayoutChange(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            });

            // Read-only rows hide rename, move, remove and the footer, so the footer's tap path
            // can't be reached there.
            if (readOnly) {
                renameLayout.setVisibility(View.GONE);
                moveLayout.setVisibility(View.GONE);
                removeLayout.setVisibility(View.GONE);
                footerLayout.setVisibility(View.GONE);
            } else {
                renameLayout.setVisibility(View.VISIBLE);
                moveLayout.setVisibility(View.VISIBLE);
                removeLayout.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Runs after every layout of the content. Params are written only when the height differs,
         * since setLayoutParams requests another layout.
         */
        private void onContentLayoutChange(View view, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
            ViewGroup.LayoutParams params = thumbnailContainer.getLayoutParams();
            if (params.height != contentLayout.getHeight()) {
                params.height = contentLayout.getHeight();
                thumbnailContainer.setLayoutParams(params);
            }
        }

        /**
         * Shared by the four text views styled in the constructor: regular face at 13sp.
         */
        private void styleSmallText(TextView textView) {
            textView.setTypeface(G.fontFaNum);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
    }
}
