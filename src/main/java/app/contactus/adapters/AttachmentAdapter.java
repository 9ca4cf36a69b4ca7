/*
 * Shows each attachment picked on the contact-us screen as a square tile with an image preview, an
 * upload progress bar and a delete icon, and starts an upload the first time a not-yet-uploaded
 * item is bound. getView inflates or reuses a tile and passes it to a view holder, whose bind
 * picks one of three paths: start the upload, hide the progress bar, or show an error and drop the
 * item. The static uploadedPaths list and static activity are shared by every instance and reset
 * by each constructor. Removal edits ContactUsActivity.attachments first and then calls
 * ContactUsActivity.removeAttachment.
 */
package app.contactus.adapters;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import util.AppUtils;

import app.ui.UserSession;

import com.garvero.R;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;
import com.garvero.main.contactus.activities.ContactUsActivity;
import com.mikepenz.iconics.view.IconicsImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.model.Account;

import com.bumptech.glide.Glide;

/**
 * The type Attachment adapter.
 */
public class AttachmentAdapter extends ArrayAdapter<Account> {

    /**
     * The Uploaded paths.
     */
    public static ArrayList<String> uploadedPaths;
    /**
     * The Activity.
     */
    public static Activity activity;
    /**
     * The Items.
     */
    public List<Account> items;

    /**
     * Instantiates a new Attachment adapter.
     *
     * @param context  the context
     * @param resource the resource
     * @param products the products
     */
    public AttachmentAdapter(Activity context, int resource, List<Account> products) {
        super(context, resource, products);
        // Each new adapter starts with an empty record of started uploads, so an item bound by
        // this adapter is uploaded even if an earlier adapter already sent it.
        uploadedPaths = new ArrayList<>();
        items = products;
        // Kept static so the holder's static removeAttachment and the upload and Glide calls can
        // reach the activity without an adapter reference.
        AttachmentAdapter.activity = context;
    }


    /**
     * Caches one tile's views so that a recycled tile skips the findViewById lookups.
     */
    private class AttachmentViewHolder {
        /**
         * The Image view.
         */
        RoundedImageView imageView;

        /**
         * The Progress bar.
         */
        ProgressBar progressBar;
        LinearLayout container;
        /**
         * The Delete icon.
         */
        IconicsImageView deleteIcon;

        public AttachmentViewHolder(View v, int position){
            imageView = v.findViewById(R.id.item_image);
            imageView.setBorderRadius(10);
            imageView.setType(2);
            progressBar = v.findViewById(R.id.progressBar);
            container = v.findViewById(R.id.hcontainer);
            deleteIcon = v.findViewById(R.id.deleteIcon);
        }

        /**
         * Removes only the first entry in ContactUsActivity.attachments whose name equals the
         * item's name, found by a running index j. The break also ends the loop right after the
         * removal, so the list is never iterated again after it changes. If no name matches,
         * nothing is removed, but the activity is still told to remove the name.
         */
        private static void removeAttachment(Account item, View view){


            int j  = 0;
            for(Account attachment: ContactUsActivity.attachments){
                if(attachment.getName().equals(item.getName())){
                    ContactUsActivity.attachments.remove(j);
                    break;
                }
                j++;
            }
            ContactUsActivity.removeAttachment(item.getName(), activity);
        }


        /**
         * Three exclusive cases. If phone and address are both null and the name has not been
         * uploaded, the upload starts. If phone is set, the item counts as uploaded and its bar is
         * hidden. If address is set, it is shown as a toast and the item is dropped. When phone
         * and address are null and the name is already recorded, none of the cases run and the bar
         * is left as it was.
         */
        public void bind(ArrayAdapter<Account> adapter, Account item, int position) {
            AppUtils util = new AppUtils();

            if(item.getPhone() == null
                    && !uploadedPaths.contains(item.getName())
                    && item.getAddress() == null) {
                // Sends the local file at the path held in getEmail, under its name, to the
                // session domain's upload endpoint with the tag "ContactUs"; the position and bar
                // let the utility show progress on this tile.
                util.upload(position, progressBar,
                        activity, item.getEmail(),
                        item.getName(),
                        UserSession.getDomain() + "/apiv2/file-upload/upload", "ContactUs");
                // Recorded right after starting, so rebinding the tile while the upload runs (for
                // example when the grid scrolls) does not start a second upload.
                uploadedPaths.add(item.getName());
            }
            else if(item.getPhone() != null) {
                progressBar.setVisibility(View.GONE);
            }
            else if (item.getAddress() != null ){
                // Same removal as removeAttachment: first match by name, then the activity is
                // notified.
                AppUtils.showToast(activity, item.getAddress());
                int j  = 0;
                for(Account attachment: ContactUsActivity.attachments){
                    if(attachment.getName().equals(item.getName())){
                        ContactUsActivity.attachments.remove(j);
                        break;
                    }
                    j++;
                }
                ContactUsActivity.removeAttachment(item.getName(), activity);
            }
            // Set again on each bind because a recycled tile can show a different item.
            deleteIcon.setOnClickListener(v -> removeAttachment(item, v));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither=false;                     //Disable Dithering mode
            options.inPurgeable=true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
            options.inInputShareable=true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
            options.inTempStorage=new byte[32 * 1024];
            // The preview is loaded from the local file whose path is stored in getEmail.
            Glide.with(activity)
                    .load(new File(item.getEmail()))
                    .into(imageView);

        }
    }

    /**
     * Gets view.
     *
     * @param position    the position
     * @param convertView the convert view
     * @param parent      the parent
     * @return the view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Account item      = getItem(position);
        AttachmentViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            view = G.inflater.inflate(R.layout.attachment_item, parent, false);
            // Square tile sized from the screen width; for a 1080 px wide display each side is
            // 1080 / 4.5 = 240 px.
            view.setLayoutParams(new AbsListView.LayoutParams((int)(AppUtils.getDisplayWidth(activity) /4.5),
                    (int)(AppUtils.getDisplayWidth(activity) / 4.5)));
            holder = new AttachmentViewHolder(view, position);
            view.setTag(holder);
        } else {
            holder = (AttachmentViewHolder) view.getTag();
        }
        // Runs on every display, recycled or not, so the upload check in bind is repeated each
        // time the tile is shown.
        holder.bind(this, item, position);
        return view;
    }
}
