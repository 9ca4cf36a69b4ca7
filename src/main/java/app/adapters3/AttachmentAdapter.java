/*
 * Shows each attachment of a question being composed as a square grid tile, with a PDF preview or
 * an image thumbnail, a progress bar and a remove icon. getView inflates or reuses a tile and
 * hands the Account at that position to the view holder, whose bind starts the upload for a new
 * file and then draws its preview. Upload state is read from the Account's phone and address
 * values and from the static uploadedPaths list. Removing a tile edits the shared
 * QuestionAsk.attachments list directly.
 */
package app.adapters3;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.model.Account;
import app.ui.UserSession;

import com.garvero.R;
import com.garvero.components.RoundedImageView;
import com.garvero.components.G;
import com.garvero.main.question.activities.QuestionAsk;
import com.github.barteksc.pdfviewer.PDFView;
import com.mikepenz.iconics.view.IconicsImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.AppUtils;

import com.bumptech.glide.Glide;

public class AttachmentAdapter extends ArrayAdapter<Account> {

    public List<Account> items;
    public static Activity activity;
    /**
     * Names whose upload has already been started, so rebinding a recycled or redrawn tile does
     * not send the file again; it is static, and each new adapter replaces it with an empty list.
     */
    public static ArrayList<String> uploadedPaths;

    public AttachmentAdapter(Activity act, int resource, List<Account> objects) {
        super(act, resource, objects);
        this.uploadedPaths = new ArrayList<>();
        this.items = objects;
        this.activity = act;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Account account = getItem(position);
        AttachmentViewHolder viewHolder;
        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.view_item_attachments, parent, false);
            // Tiles are square, with each side 1/4.5 of the display width; on a 1080-pixel-wide
            // screen that is 240 pixels.
            convertView.setLayoutParams(new AbsListView.LayoutParams((int) (AppUtils.getDisplayWidth(activity) / 4.5),
                    (int) (AppUtils.getDisplayWidth(activity) / 4.5)));
            viewHolder = new AttachmentViewHolder(convertView, position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AttachmentViewHolder) convertView.getTag();
        }
        viewHolder.bind(this, account, position);
        return convertView;
    }

    private class AttachmentViewHolder {
        RoundedImageView thumbnail;
        ProgressBar progressBar;
        LinearLayout container;
        IconicsImageView removeIcon;
        PDFView pdfView;

        public AttachmentViewHolder(View defaultView, int position) {
            thumbnail = (RoundedImageView) defaultView.findViewById(R.id.thumb);
            thumbnail.setBorderRadius(10);
            thumbnail.setType(2);
            progressBar = (ProgressBar) defaultView.findViewById(R.id.progress);
            container = (LinearLayout) defaultView.findViewById(R.id.layout_attachment);
            removeIcon = (IconicsImageView) defaultView.findViewById(R.id.imv_remove);
            pdfView = (PDFView) defaultView.findViewById(R.id.pdfView);
        }

        private static void removeAttachment(Account account, View view) {
            int index = 0;
            // The break right after remove ends the for-each loop, so the iterator is never
            // advanced over the changed list; only the first entry with a matching name is
            // removed.
            for (Account item : QuestionAsk.attachments) {
                if (item.getName().equals(account.getName())) {
                    QuestionAsk.attachments.remove(index);
                    break;
                }
                index++;
            }

            // The activity-level removal runs only when the adapter was created by a QuestionAsk
            // screen.
            if (activity instanceof QuestionAsk) {
                QuestionAsk.removeAttachment(account.getName(), activity);
            }
        }

        public void bind(final ArrayAdapter<Account> adapter, final Account account, final int position) {
            AppUtils appUtils = new AppUtils();
            // A file is sent only when it has neither a phone nor an address value and its name is
            // not yet recorded; recording the name first makes later binds of the same tile fall
            // to the final branch, which just keeps the spinner showing.
            if (account.getPhone() == null && !uploadedPaths.contains(account.getName()) && account.getAddress() == null) {
                uploadedPaths.add(account.getName());

                appUtils.upload(position, progressBar, activity,
                        account.getEmail(), account.getName(),
                        UserSession.getDomain() + "/apiv2/file-upload/upload", "QuestionAsk");
                progressBar.setVisibility(View.VISIBLE);
            } else if (account.getPhone() != null) {
                progressBar.setVisibility(View.GONE);
            } else if (account.getAddress() != null) {
                // A non-null address is shown as a toast, and the matching entry is dropped from
                // QuestionAsk.attachments by the same loop as removeAttachment, but the activity
                // is not told.
                AppUtils.showToast(activity, account.getAddress());
                int index = 0;
                for (Account item : QuestionAsk.attachments) {
                    if (item.getName().equals(account.getName())) {
                        QuestionAsk.attachments.remove(index);
                        break;
                    }
                    index++;
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }


            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[32 * 1024];

            // The preview is chosen from the last four characters of the path in getEmail: a path
            // ending in lowercase .pdf opens page 0 in the PDF view, and anything else loads
            // through Glide as an image. The path must be at least four characters long, or
            // substring throws.
            if (account.getEmail().substring(account.getEmail().length() - 4).equals(".pdf")) {
                thumbnail.setVisibility(View.GONE);
                pdfView.setVisibility(View.VISIBLE);
                pdfView.fromFile(new File(account.getEmail()))
                        .defaultPage(0).load();
            } else {
                pdfView.setVisibility(View.GONE);
                thumbnail.setVisibility(View.VISIBLE);
                Glide.with(activity).load(new File(account.getEmail())).into(thumbnail);
            }

            // The listener captures this bind's account, so a recycled tile removes the file it
            // currently shows.
            removeIcon.setOnClickListener((view) -> removeAttachment(account, view));
        }
    }
}
