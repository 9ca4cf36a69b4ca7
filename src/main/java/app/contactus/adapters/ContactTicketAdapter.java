/*
 * Draws a support ticket's chat messages as list rows and drives the upload of picture messages. A
 * row's layout depends on whether getDuration equals 1, whether getNotes is non-empty and whether
 * there is a first provider. A provider marked active is a pending upload: bind creates one
 * FileUploader per local file path (provider.getRole) and keeps it in the static pendingUploads
 * map, so rebinding the row reuses that uploader and does not upload again. Uploader callbacks
 * update the provider, the message timestamp, the row's progress view, the ChatTicketActivity list
 * position and its attachmentUris list. bind also saves the ticket id into the "ticket" shared
 * preferences, which is where a new uploader takes its id from.
 */
package app.contactus.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.AppUtils;

import com.garvero.R;
import com.garvero.components.G;
import com.garvero.components.ProgressFileView;
import com.garvero.components.RoundedImageView;
import com.garvero.components.FileUploader;
import com.garvero.main.contactus.activities.ChatTicketActivity;
import com.garvero.main.contactus.activities.FullScreenImageActivity;

import app.parser3.PictureParser;

import app.api.ApiTask;
import app.api.ContactUsChatApi;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import app.model.Appointment;

/**
 * Contact ticket adapter
 */
public class ContactTicketAdapter extends ArrayAdapter<Appointment> {
    private List<Appointment> items;
    public static Activity activity;
    /**
     * Keyed by the attachment's local file path, so each file has at most one uploader at a time.
     */
    public static HashMap<String, FileUploader> pendingUploads;

    /**
     * Instantiates a new Contact ticket adapter.
     *
     * @param context  the context
     * @param products the products
     */
    public ContactTicketAdapter(Activity context, List<Appointment> products) {
        super(context, R.layout.text_message_layout, products);
        // Replaced by each constructor, so uploaders registered by an earlier adapter are no
        // longer found.
        pendingUploads = new HashMap<>();
        items = products;
        this.activity = context;

    }
    /**
     * Adds to the backing list without notifying the view; the caller must refresh the list for
     * the new row to appear.
     */
    public void appendItem(Appointment item){
        if (items != null) {
            items.add(item);
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Appointment item = items.get(position);
        View row = convertView;
        LayoutInflater vi =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Layout choice, for example: duration 1 with text gives a text row; duration 1 with no
        // text and a non-null first provider gives a caption row; any other duration with no text
        // and a provider gives a picture row; any other duration with text gives a
        // text-and-picture row.
        if (item.getDuration() == 1) {
            if (!item.getNotes().equals("")) {
                row = vi.inflate(R.layout.text_message_layout, parent, false);

            } else if (item.providers.size() > 0 && item.providers.get(0) != null) {
                row = vi.inflate(R.layout.caption_message_layout, parent, false);
            }
        } else {
            if (item.getNotes().equals("")) {
                if (item.providers.size() > 0 && item.providers.get(0) != null) {
                    row = vi.inflate(R.layout.picture_message_layout, parent, false);

                }
            }
            else {
                row = vi.inflate(R.layout.text_picture_message_layout, parent, false);
            }
        }
        // Fallback when no case matched and there is no recycled row, for example an empty message
        // with no providers.
        if (row == null) {
            row = vi.inflate(R.layout.text_message_layout, parent, false);
        }
        // A new holder is built on every call, even on a recycled row, and its constructor adds
        // another progress view to the row's container.
        ViewHolder holder = new ViewHolder(row);
        row.setTag(holder);
        holder.bind(item, position);
        return row;
    }

    /**
     * Holds the views of all four layouts; those missing from the inflated layout are null. bind
     * only touches the views that belong to the layout getView picked under the same conditions.
     */
    class ViewHolder {
        TextView titleView, subjectView, messageView, dateView, timeView, attachmentLabel, statusView, loadingLabel, hintView, footerView;
        public RoundedImageView thumbnailLarge, thumbnailMedium, thumbnailSmall;
        TextView captionView;
        LinearLayout attachmentContainer;
        ProgressFileView progressView;
        public ViewHolder(View v){
            titleView = v.findViewById(R.id.typeTitle);
            subjectView = v.findViewById(R.id.messageTextView);
            dateView = v.findViewById(R.id.displayTV);
            messageView = v.findViewById(R.id.messageTV);
            timeView = v.findViewById(R.id.timeTV);
            statusView = v.findViewById(R.id.statusView);
            hintView = v.findViewById(R.id.statusView2);
            attachmentLabel = v.findViewById(R.id.attachmentCaption);
            thumbnailLarge = v.findViewById(R.id.attachment);
            thumbnailMedium = v.findViewById(R.id.attachmentThumbnailMedium);
            thumbnailSmall = v.findViewById(R.id.attachmentThumbnailSmall);
            loadingLabel = v.findViewById(R.id.statusView);
            footerView = v.findViewById(R.id.timeView);
            captionView = v.findViewById(R.id.attachmentTime);
            attachmentContainer = v.findViewById(R.id.dcontainer);
            // A 200 dp square progress view, added only when the layout has the attachment
            // container.
            progressView = new ProgressFileView(activity,
                    AppUtils.dpToPixels(activity, 200F),
                    AppUtils.dpToPixels(activity, 200F));
            if(attachmentContainer != null) {
                attachmentContainer.addView(progressView);
            }
        }
        /**
         * Opens the full-screen viewer, passing the provider's name (the image location) as the
         * "image" extra.
         */
        private static void openImage(Appointment.Provider provider,View view){
            Intent intent = new Intent(activity, FullScreenImageActivity.class);
            intent.putExtra("image",provider.getName());
            activity.startActivity(intent);
        }

        /**
         * Same as openImage; used by the picture-row thumbnail.
         */
        private static void openImageAlt(Appointment.Provider provider,View view){
            Intent intent = new Intent(activity, FullScreenImageActivity.class);
            intent.putExtra("image",provider.getName());
            activity.startActivity(intent);
        }
        /**
         * Hooked to a click on the progress view. It decrements the activity's pending counter,
         * removes the message row, refreshes the list and cancels the upload.
         */
        private void removeFailedTicket(Appointment item, FileUploader uploader){
            ChatTicketActivity.pendingCount--;
            remove(item);
            notifyDataSetChanged();
            uploader.cancel();
        }
        /**
         * On a successful parse, the provider's name becomes the server-returned title (the
         * uploaded image location). The provider is marked inactive so the next bind takes the
         * thumbnail branch. The message is stamped with the current Unix time in seconds, the list
         * scrolls to its end and the URI is recorded. The progress view is set to 100 and stopped
         * whether or not the parse succeeded.
         */
        private void onUploadSuccess(Appointment.Provider provider,
                                     Appointment item,
                                     String responseData,
                                     int responseCode){
            ApiTask.Response response = new PictureParser().parse(responseData);
            if(response.success) {
                Appointment result = (Appointment) response.data;
                provider.setName(result.getTitle());
                provider.setActive(false);
                item.setTimestamp(System.currentTimeMillis() / 1000);
                notifyDataSetChanged();
                // Selecting index getCount(), one past the last row, scrolls the chat to its end.
                ChatTicketActivity.chatList.setSelection(getCount());
                Uri finalUri1 = Uri.parse(result.getTitle());

                ChatTicketActivity.attachmentUris.add(finalUri1);
            }
            progressView.setProgress(100);
            progressView.stopLoading();
        }
        /**
         * Run on the UI thread through postSent. It marks the message unconfirmed with an inactive
         * provider, stamps it with the time in seconds and adds it to the adapter.
         */
        private void onItemSent(Appointment item){
            item.setConfirmed(false);
            item.providers.get(0).setActive(false);
            item.setTimestamp(System.currentTimeMillis() / 1000);
            add(item);
            notifyDataSetChanged();
            ChatTicketActivity.chatList.setSelection(getCount());
        }
        /**
         * Run on the UI thread through postQueued. It sets the provider's name to its local path,
         * so the thumbnail loads from the device file, then adds the message and records that
         * file's URI.
         */
        private void onItemQueued(Appointment item){
            item.setConfirmed(false);
            item.providers.get(0).setActive(false);
            item.providers.get(0).setName(item.providers.get(0).getRole());
            add(item);
            Uri finalUri = Uri.parse(item.providers.get(0).getName());
            ChatTicketActivity.attachmentUris.add(finalUri);
            ChatTicketActivity.chatList.setSelection(getCount());
        }
        public void bind(Appointment item, int position) {


            SharedPreferences sharedPreferencesTicket = activity.getSharedPreferences("ticket",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferencesTicket.edit();
            // A position of 0 is not saved. The last non-zero ticket id stays in preferences and
            // is read (with -1 as the default) when a new uploader is created.
            if(item.getPosition() != 0) {
                editor.putInt("contactUsId", item.getPosition());
                editor.apply();
            }
            if(item.getDuration() == 1){
                if(!item.getNotes().equals("")) {
                    subjectView.setText(item.getNotes());
                    timeView.setText(item.formatTime());
                    timeView.setTypeface(G.fontSans);
                    // Only the first row shows the date header; later rows hide it.
                    if(position == 0){
                        messageView.setText(item.formatDate());
                        messageView.setTypeface(G.fontSans);
                    }
                    else{
                        messageView.setVisibility(View.GONE);
                    }

                }
                else if(item.providers.size() > 0) {
                    if(position == 0){
                        attachmentLabel.setText(item.formatDate());
                        attachmentLabel.setTypeface(G.fontSans);
                    }
                    else{
                        attachmentLabel.setVisibility(View.GONE);
                    }
                    Appointment.Provider provider = item.providers.get(0);
                    captionView.setText(item.formatTime());
                    thumbnailLarge.setType(2);
                    thumbnailLarge.setBorderRadius(AppUtils.dpToPixels(activity,4F));
                    thumbnailLarge.setBorderRadius(AppUtils.dpToPixels(activity,4F));
                    thumbnailLarge.setBorderWidth(AppUtils.dpToPixels(activity,4F));
                    thumbnailLarge.setBorderColor(-855567);
                    thumbnailLarge.loadImageWithThumbnail(activity,provider.getName(), 0.1F);
                    thumbnailLarge.setOnClickListener(v -> openImage(provider,v));
                    Uri finalUri3 = Uri.parse(provider.getName());
                    ChatTicketActivity.attachmentUris.add(finalUri3);
                }
            }
            else{
                if(item.getNotes().equals("")) {
                    if(item.providers.size() > 0) {
                        Appointment.Provider provider = item.providers.get(0);
                        thumbnailMedium.setType(2);
                        thumbnailMedium.setBorderRadius(AppUtils.dpToPixels(activity,4F));
                        thumbnailMedium.setBorderRadius(AppUtils.dpToPixels(activity,4F));
                        thumbnailMedium.setBorderWidth(AppUtils.dpToPixels(activity,4F));
                        thumbnailMedium.setBorderColor(-855567);
                        // Inactive means the file is already on the server, so the thumbnail is
                        // shown; active means an upload is still pending.
                        if(!provider.isActive()){
                            thumbnailMedium.loadImageWithThumbnail(activity,provider.getName(), 0.1F);
                            thumbnailMedium.setOnClickListener(v -> openImageAlt(provider,v));
                            progressView.setVisibility(View.GONE);
                            if(position == 0){
                                loadingLabel.setText(item.formatDate());
                            }
                            else{
                                loadingLabel.setVisibility(View.GONE);
                            }
                            hintView.setVisibility(View.VISIBLE);
                            hintView.setText(AppUtils.toPersianDigits(item.formatTime()));
                        }
                        else{
                            progressView.setTheme(2);
                            thumbnailMedium.setVisibility(View.GONE);
                            // Persian text meaning "sending ...".
                            loadingLabel.setText("درحال ارسال ...");
                            hintView.setVisibility(View.GONE);
                            // reuse the pending uploader for this file, or create and register a new one
                            FileUploader uploader;
                            // True only the first time a given local path is bound during this
                            // adapter's life.
                            boolean startUpload = pendingUploads.get(provider.getRole()) == null;
                            if(startUpload) {
                                uploader = ContactUsChatApi.createUploadRequest(sharedPreferencesTicket.getInt("contactUsId", -1));
                                pendingUploads.put(provider.getRole(), uploader);
                                // The cancel-on-click hook is attached only when the uploader is
                                // created here, not when an existing one is reused.
                                progressView.setOnLoadingClickListener(() -> removeFailedTicket(item,uploader));
                            }
                            else{
                                uploader = pendingUploads.get(provider.getRole());
                            }
                            Uri finalUri2 = Uri.fromFile(new File(provider.getRole()));
                            // The listeners are set on every bind so that the callbacks update the
                            // progress view of the holder now showing this message.
                            uploader.setFailureListener(this::hideLoading);
                            uploader.setResponseListener((response, code) ->
                                onUploadSuccess(provider, item, response, code));
                            uploader.setCancelListener(() ->
                                    postSent(item)
                            );
                            uploader.setProgressListener(this::updateProgress);
                            // Starts the transfer only for a newly created uploader; a reused one
                            // keeps its running upload.
                            if(startUpload) {
                                uploader.uploadFile(finalUri2);
                            }
                            uploader.setCancelListener(() ->
                                    postQueued(item)
                            );
                            progressView.setVisibility(View.VISIBLE);
                            // Shows the local file being sent inside the spinner.
                            progressView.setFileUri(finalUri2);
                            progressView.startSpinner();

                        }
                    }
                }
                else{
                    titleView.setText(item.getNotes());
                    titleView.setTypeface(G.fontSans);
                    footerView.setText(AppUtils.toPersianDigits(item.formatTime()));
                    dateView.setTypeface(G.fontSans);
                    if(position == 0){
                        dateView.setText(item.formatDate());
                    }
                    else{
                        dateView.setVisibility(View.GONE);
                    }
                    // A confirmed text message shows the Persian "sending ..." label in place of
                    // the date; on rows after the first that view is already hidden.
                    if(item.isConfirmed()){
                        dateView.setText("در حال ارسال ...");
                    }
                }

            }

        }
        /**
         * On failure only the status label is hidden; the progress view stays as it is.
         */
        private void hideLoading(){
            loadingLabel.setVisibility(View.GONE);
        }
        /**
         * Posts to the UI thread because onItemSent changes the adapter and the list view.
         */
        private void postSent(Appointment item){
            activity.runOnUiThread(() -> onItemSent(item));
        }
        private void updateProgress(int progress){
            progressView.setProgress(progress);
        }
        /**
         * Same UI-thread hand-off for onItemQueued.
         */
        private void postQueued(Appointment item){
            activity.runOnUiThread(() -> onItemQueued(item));
        }
    }
}
