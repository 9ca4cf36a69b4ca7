/*
 * Renders a consultation thread as a list with one row per Answer, and runs the uploads and
 * downloads of the files those rows carry. getView picks a row layout from who sent the answer
 * (doctor, user or neither) and what it holds: text, a special-type card, voice, picture or
 * attachment. A ViewHolder then looks up the views, and bind fills them. Rows still being sent
 * reuse or create a FileUploader from the static loaderCache, and its callbacks later swap the
 * placeholder for the server's Answer or offer a retry. The handlers share static state on
 * OneQuestion (pendingCount, pictureUris, voicePlayers) and on questionMessage, so the constructor
 * must run before any row is bound.
 */
package app.adapters3;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.api.AnswerApi;
import app.api.ApiTask;
import app.model.Answer;
import app.model.Consultation;
import app.parsers.AnswerParser;
import app.questions.QuestionFragment;
import app.questions.QuestionListFragment;
import app.ui.LogUtil;
import app.ui.RoundedShapes;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.BorderLinearLayout;
import com.garvero.components.FileDownloader;
import com.garvero.components.FileUploader;
import com.garvero.components.G;
import com.garvero.components.ProgressFileView;
import com.garvero.components.RoundedImageView;
import com.garvero.components.VoicePlayer;
import com.garvero.main.doctor.activities.DoctorProfile;
import com.garvero.main.gallery.slideview.SlideViewActivity;
import com.garvero.main.onlinechat.activities.ReserveActivity;
import com.garvero.main.question.activities.OneQuestion;
import com.github.barteksc.pdfviewer.PDFView;

import androidx.core.app.ActivityCompat;

import util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides its instance fields, the adapter keeps activity, questionMessage, loaderCache and the
 * inflater in static fields. Every instance and every ViewHolder therefore reads whatever the most
 * recently constructed adapter stored there.
 */
public class OneQuestionAdapter extends ArrayAdapter<Answer> {

    /**
     * This is the same list reference handed to ArrayAdapter, which keeps it as its backing list,
     * so the add and remove calls made by the upload callbacks also change it. bind reads
     * items.get(position - 1) from it to decide whether a date header is due.
     */
    private List<Answer> items;
    /**
     * Set by the constructor from the passed activity. getView does not use it; it takes its own
     * local inflater from the static activity instead.
     */
    private static LayoutInflater inflater;
    /**
     * Holds uploaders keyed by the local path of the file being sent: the voice path, the
     * picture's icon value or the attachment's color value. When a pending row is bound again it
     * finds its uploader here instead of creating a second one, so the upload's progress carries
     * over.
     */
    public static HashMap<String, FileUploader> loaderCache;
    /**
     * Taken from G.activity, not from the constructor argument. Inflation, intents, toasts and the
     * casts to OneQuestion and BaseActivity in the handlers all use it, so those casts need it to
     * be a OneQuestion instance.
     */
    public static Activity activity;
    /**
     * The consultation being shown. bind reads its display time, doctor id and isHidden flag, and
     * each successful upload callback writes its hidden, liked, allowed and sealed flags.
     */
    public static Consultation questionMessage;
    /**
     * Receives the text of a row that is long-pressed. It may stay null, which both long-click
     * handlers check before calling it.
     */
    private ResultCallback itemClickListener;
    /**
     * Notified after a successful upload has swapped the placeholder for the server's answer. Null
     * is allowed and is checked before each call.
     */
    private DataChangeListener dataChangeListener;

    /**
     * Stores the list and the consultation and creates an empty uploader cache, writing most of
     * this into static fields. A second adapter therefore resets the cache and replaces
     * questionMessage for rows already bound by the first one.
     */
    public OneQuestionAdapter(Activity activity, int textViewResourceId, List<Answer> _items, Consultation _questionMessage) {
        super(activity, textViewResourceId, _items);
        // A fresh map on every construction drops the uploaders cached by an earlier adapter, so a
        // later bind of a still-pending file creates a new uploader for it.
        loaderCache = new HashMap<>();
        this.items = _items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        OneQuestionAdapter.activity = G.activity;
        OneQuestionAdapter.questionMessage = _questionMessage;
    }

    // Local cache path of a file downloaded from the given URL
    private String getCachePath(String url) {
        // Maps a URL to a file under the external cache's download folder that mirrors the host
        // and path. For a URL whose text after the scheme is host/a/b/report.pdf, the directory
        // part becomes host/a/b and the result is the cache directory followed by
        // /download/host/a/b/report.pdf.
        File cacheDir = G.context.getExternalCacheDir();
        String downloadName = url;
        // Only these two scheme prefixes are removed. Any other value, such as a local absolute
        // path, passes through unchanged, and its leading slash is dropped later by
        // stripDotSegments.
        downloadName = downloadName.replace("http://", "");
        downloadName = downloadName.replace("https://", "");
        // Keeps everything before the last slash. If no slash is left once the scheme is removed,
        // lastIndexOf gives -1 and substring throws StringIndexOutOfBoundsException.
        downloadName = downloadName.substring(0, downloadName.lastIndexOf("/"));
        // Passing the directory through stripDotSegments removes empty, . and .. segments, so the
        // joined path cannot climb out of the download folder.
        String targetDir = cacheDir + "/download/" + stripDotSegments(downloadName);
        File dir = new File(targetDir);
        // mkdirs creates the folder tree as a side effect and its result is ignored. Callers that
        // only test exists() on the returned path therefore still create the directories.
        dir.mkdirs();
        // The substring starts at the last slash, so fileName begins with /, which
        // stripDotSegments removes. A URL ending in / yields an empty name, and the result is the
        // directory followed by a trailing slash.
        String fileName = url.substring(url.lastIndexOf("/"), url.length());
        return targetDir + "/" + stripDotSegments(fileName);
    }

    // Joins the non-empty path segments, leaving out "." and ".."
    private static String stripDotSegments(String path) {
        // For a//./b/../c the split gives a, empty, ., b, .., c. The empty, . and .. pieces are
        // skipped and the rest is joined to a/b/c. A .. is dropped rather than resolved, so b is
        // kept.
        StringBuilder sb = new StringBuilder();
        for (String segment : path.split("/")) {
            if (segment.isEmpty() || segment.equals(".") || segment.equals("..")) {
                continue;
            }
            // The separator goes only between kept segments. The result therefore has no leading
            // or trailing slash, and it is empty when every segment was skipped.
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(segment);
        }
        return sb.toString();
    }

    /**
     * Marks the list screen for the current role as stale: QuestionListFragment when isUser is
     * true, otherwise QuestionFragment when isAnyResident is true. A role matching neither check
     * sets nothing. onVoiceUploaded is its only caller here.
     */
    private void refreshUploadFlags() {
        if (G.prefs.isUser()) {
            QuestionListFragment.needsRefresh = true;
        } else if (G.prefs.isAnyResident()) {
            QuestionFragment.pendingRefresh = true;
        }
    }

    /**
     * Inflates a new row on every call and ignores the recycled view passed in. As a result, bind
     * always starts from the layout's default visibilities, and a View.GONE set for an earlier
     * item cannot carry over. The layout chosen here decides which ViewHolder fields are non-null,
     * so bind's branches must follow the same tests or it will dereference a view the layout
     * lacks.
     */
    @Override
    public View getView(final int position, View viewStack, final ViewGroup parent) {
        final Answer item = getItem(position);
        // This local inflater, taken from the static activity, shadows the static inflater field.
        LayoutInflater inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Stays null unless a row with empty content, no voice and no attachment carries a
        // picture.
        Consultation.Tag messageImage = null;
        // getContent() must not be null in either branch, because equals is called on it directly.
        // A row with empty content and no voice, attachment or picture gets its side's text layout.
        if (item.getDoctor() != null) {
            if (item.getContent().equals("")) {
                // For rows with empty content, a voice takes precedence over attachments and
                // attachments over pictures. A row with none of these gets the text layout.
                if (item.getVoice() != null) {
                    viewStack = inflater.inflate(R.layout.item_answer_doctor_voice, parent, false);
                } else if (item.attachments.size() > 0) {
                    viewStack = inflater.inflate(R.layout.item_answer_doctor_file, parent, false);
                } else {
                    // allPics is checked before publicPics, and only the first picture of the
                    // chosen list decides the layout. bind makes the same choice when it fills the
                    // row.
                    if (item.allPics.size() > 0) {
                        messageImage = item.allPics.get(0);
                    } else if (item.publicPics.size() > 0) {
                        messageImage = item.publicPics.get(0);
                    }
                    if (messageImage != null) {
                        // isSelected picks between the layout that shows the picture and the
                        // private-image layout, which bind fills with a colored bubble instead of
                        // the picture.
                        if (messageImage.isSelected()) {
                            // show image
                            viewStack = inflater.inflate(R.layout.item_answer_doctor_image, parent, false);
                        } else {
                            // none-presc
                            viewStack = inflater.inflate(R.layout.item_answer_doctor_private_image, parent, false);
                        }
                    } else {
                        viewStack = inflater.inflate(R.layout.item_answer_doctor_text, parent, false);
                    }
                }
            } else {
                // The literal "{{specialType}}" combined with a non-null special type marks a card
                // row. Types 2 and 3 each have their own layout and every other type uses the visit
                // layout of types 0 and 1. Any other content falls through to the plain-text layout.
                if (item.getContent().equals("{{specialType}}") && item.getSpecialType() != null) {
                    if (item.getSpecialType().getMaxLevel() == 2 || item.getSpecialType().getMaxLevel() == 3) {
                        if (item.getSpecialType().getMaxLevel() == 2) {
                            viewStack = inflater.inflate(R.layout.item_answer_doctor_evisit, parent, false);
                        } else if (item.getSpecialType().getMaxLevel() == 3) {
                            viewStack = inflater.inflate(R.layout.item_answer_doctor_location, parent, false);
                        }
                    } else {
                        viewStack = inflater.inflate(R.layout.item_answer_doctor_visit, parent, false);
                    }
                } else {
                    viewStack = inflater.inflate(R.layout.item_answer_doctor_text, parent, false);
                }
            }
        } else if (item.getUser() != null) {
            if (item.getContent().equals("")) {
                if (item.getVoice() != null) {
                    viewStack = inflater.inflate(R.layout.item_answer_user_voice, parent, false);
                } else if (item.attachments.size() > 0) {
                    viewStack = inflater.inflate(R.layout.item_answer_user_file, parent, false);
                } else {
                    if (item.allPics.size() > 0) {
                        messageImage = item.allPics.get(0);
                    } else if (item.publicPics.size() > 0) {
                        messageImage = item.publicPics.get(0);
                    }
                    if (messageImage != null) {
                        if (messageImage.isSelected()) {
                            // show image
                            viewStack = inflater.inflate(R.layout.item_answer_user_image, parent, false);
                        } else {
                            // none-presc
                            viewStack = inflater.inflate(R.layout.item_answer_user_private_image, parent, false);
                        }
                    } else {
                        viewStack = inflater.inflate(R.layout.item_answer_user_text, parent, false);
                    }
                }
            } else {
                viewStack = inflater.inflate(R.layout.item_answer_user_text, parent, false);
            }
        } else {
            // Rows with neither a doctor nor a user get the plain layout, and bind fills only its
            // plainText view.
            viewStack = inflater.inflate(R.layout.item_answer_plain, parent, false);
        }
        // A new holder is made for each row. The tag is stored on the view, but getView never
        // reads it back because it never reuses views.
        ViewHolder holder = new ViewHolder(viewStack);
        viewStack.setTag(holder);
        holder.bind(this, item, position);
        return viewStack;
    }

    /**
     * Looks up every view id that any row layout might contain, so fields belonging to other
     * layouts stay null. It binds one Answer into those views. The handler methods below are
     * reached through lambdas created in bind, and each one works on the views of the holder that
     * created the lambda.
     */
    private class ViewHolder {

        public LinearLayout container;
        public TextView titleText;
        public TextView sendingText;
        public TextView timeText;
        public RoundedImageView avatarImage;
        public TextView doctorNameText;
        public TextView subtitleText;
        public TextView typeText;
        public TextView captionText;
        public TextView statusLabel;
        public TextView detailText;
        public TextView progressLabel;
        ProgressBar progressBar;
        public LinearLayout actionLayout;
        public TextView actionText;
        public RoundedImageView imageView;
        public RelativeLayout openLayout;
        public BorderLinearLayout imageBorder;
        public LinearLayout progressContainer;
        public LinearLayout voiceLayout;
        public VoicePlayer voicePlayer;
        public RoundedImageView imageThumb;
        public BorderLinearLayout thumbBorder;
        public LinearLayout contentLayout;
        public RelativeLayout pdfLayout;
        public LinearLayout fileLayout;
        public LinearLayout bubbleLayout;
        public ProgressFileView fileProgressView;
        public LinearLayout bottomLayout;
        public TextView reserveText;
        public LinearLayout reserveLayout;
        public LinearLayout mapLayout;
        public LinearLayout callLayout;
        public LinearLayout directionsLayout;
        public TextView timeLabel;
        public LinearLayout wazeLayout;
        public LinearLayout navLayout;
        public TextView plainText;
        public LinearLayout longPressLayout;
        public LinearLayout textLayout;
        PDFView pdfView;
        PDFView filePdfView;

        /**
         * findViewById returns null for an id the inflated layout lacks, so which fields are
         * usable depends on the layout getView chose.
         */
        public ViewHolder(View viewStack) {
            titleText = (TextView) viewStack.findViewById(R.id.doctor_answer_content);
            sendingText = (TextView) viewStack.findViewById(R.id.doctor_answer_time);
            timeText = (TextView) viewStack.findViewById(R.id.doctor_answer_time_hour);
            avatarImage = (RoundedImageView) viewStack.findViewById(R.id.responder_image);
            doctorNameText = (TextView) viewStack.findViewById(R.id.responder_full_name);
            subtitleText = (TextView) viewStack.findViewById(R.id.responder_specialty);
            typeText = (TextView) viewStack.findViewById(R.id.user_answer_content);
            captionText = (TextView) viewStack.findViewById(R.id.user_answer_time);
            statusLabel = (TextView) viewStack.findViewById(R.id.user_answer_file_time);
            detailText = (TextView) viewStack.findViewById(R.id.user_answer_time_hour);
            progressLabel = (TextView) viewStack.findViewById(R.id.user_answer_file_time_hour);
            progressBar = (ProgressBar) viewStack.findViewById(R.id.progress_bar_file_answer);
            actionLayout = (LinearLayout) viewStack.findViewById(R.id.sending_failed);
            actionText = (TextView) viewStack.findViewById(R.id.retry_send);
            imageView = (RoundedImageView) viewStack.findViewById(R.id.user_answer_image_item);
            openLayout = (RelativeLayout) viewStack.findViewById(R.id.btn_download_pdf);
            imageBorder = (BorderLinearLayout) viewStack.findViewById(R.id.user_answer_image_item_border_linear_lyt);
            progressContainer = (LinearLayout) viewStack.findViewById(R.id.user_answer_image_item_holder_lyt);
            voiceLayout = (LinearLayout) viewStack.findViewById(R.id.user_answer_private_image_lyt);
            voicePlayer = (VoicePlayer) viewStack.findViewById(R.id.voice_player);
            imageThumb = (RoundedImageView) viewStack.findViewById(R.id.doctor_answer_image_item);
            thumbBorder = (BorderLinearLayout) viewStack.findViewById(R.id.doctor_answer_image_item_border_linear_lyt);
            contentLayout = (LinearLayout) viewStack.findViewById(R.id.doctor_answer_image_item_holder_lyt);
            pdfLayout = (RelativeLayout) viewStack.findViewById(R.id.doctor_answer_image_item_holder_relative_lyt);
            fileLayout = (LinearLayout) viewStack.findViewById(R.id.doctor_answer_file_item_holder_lyt);
            bubbleLayout = (LinearLayout) viewStack.findViewById(R.id.doctor_answer_private_image_lyt);
            // Each row gets its own 200 by 200 dp progress view, even rows that never upload. It
            // is placed in the first of the candidate holders that the layout contains.
            fileProgressView = new ProgressFileView(activity, AppUtils.dpToPixels(activity, 200.0F),
                    AppUtils.dpToPixels(activity, 200.0F));
            // The candidates are tried in order, so a layout that has the image holder never uses
            // the doctor holders. In a layout with none of them the view stays detached, but bind
            // can still call methods on it.
            if (progressContainer != null) {
                progressContainer.addView(fileProgressView);
            } else if (contentLayout != null) {
                contentLayout.addView(fileProgressView);
            } else if (container != null) {
                container.addView(fileProgressView);
            } else if (fileLayout != null) {
                fileLayout.addView(fileProgressView);
            }
            bottomLayout = (LinearLayout) viewStack.findViewById(R.id.reserve_visit_button);
            reserveText = (TextView) viewStack.findViewById(R.id.reserve_visit_button_txt);
            reserveLayout = (LinearLayout) viewStack.findViewById(R.id.reserve_evisit_button);
            mapLayout = (LinearLayout) viewStack.findViewById(R.id.admin_message_lyt);
            callLayout = (LinearLayout) viewStack.findViewById(R.id.request_check_by_admin_lyt);
            directionsLayout = (LinearLayout) viewStack.findViewById(R.id.request_return_cost_lyt);
            timeLabel = (TextView) viewStack.findViewById(R.id.admin_message_hour);
            wazeLayout = (LinearLayout) viewStack.findViewById(R.id.direction_with_google_map);
            navLayout = (LinearLayout) viewStack.findViewById(R.id.direction_with_waze);
            plainText = (TextView) viewStack.findViewById(R.id.answer_content);
            longPressLayout = (LinearLayout) viewStack.findViewById(R.id.lyt_user_answer_item);
            textLayout = (LinearLayout) viewStack.findViewById(R.id.lyt_doctor_answer_item);
            pdfView = (PDFView) viewStack.findViewById(R.id.user_answer_pdf_item);
            filePdfView = (PDFView) viewStack.findViewById(R.id.pdf_doctor_answer_file_item);
        }

        /**
         * Fills the views using the same tests getView used to pick the layout: sender first, then
         * card, text, voice, picture or attachment. Each branch sets the date header and the time
         * text. For rows still being sent, it also attaches the upload callbacks and starts the
         * upload if it has not begun.
         */
        public void bind(final ArrayAdapter<Answer> adapter, final Answer item, final int position) {
            if (item.getDoctor() != null) {
                sendingText.setTypeface(G.fontSansMedium);
                // The doctor's getDescription value is passed as the avatar image source. The
                // border gets a fixed color and a 1 dp width.
                avatarImage.loadImage(activity, item.doctor.getDescription());
                avatarImage.setBorderColor(-4738124);
                avatarImage.setBorderWidth(AppUtils.dpToPixels(activity, 1.0F));
                // Only a doctor whose getReviewCount is exactly 1 gets a tappable avatar, and
                // tapping it opens the profile through openDoctorProfile.
                if (item.getDoctor().getReviewCount() == 1) {
                    avatarImage.setOnClickListener(view -> openDoctorProfile(item, view));
                }
                doctorNameText.setText(item.doctor.getName());
                doctorNameText.setTypeface(G.fontFaNumMedium);
                // Each newline in the clinic phone text becomes a fixed separator literal, and the
                // whole text is wrapped in parentheses. A two-line value A and B shows as A, the
                // separator, then B, inside parentheses.
                subtitleText.setText("(" + item.doctor.getClinicPhone().replace("\n", " \u0648 ") + ")");
                subtitleText.setTypeface(G.fontFaNum);

                // A non-null special type makes this a card row, which getView laid out as a
                // visit, e-visit or location card according to getMaxLevel.
                if (item.getSpecialType() != null) {
                    Answer previous = position - 1 >= 0 ? items.get(position - 1) : null;
                    // Shows the date header only when OneQuestion.fromPublic is false and one of
                    // two cases holds. In the first, this is row 0, its date text differs from
                    // OneQuestion.patientName, and it is not older than the question's display
                    // time. In the second, its date text differs from the previous row's and it is
                    // strictly newer. Example: a previous row with text A at time 100 and this row
                    // with text B at time 200 shows B. Same text A, or equal time 100, hides the
                    // header with View.GONE. The same test recurs below.
                    if (!OneQuestion.fromPublic && ((position == 0 && !item.getDateText().equals(OneQuestion.patientName) &&
                            item.getCreateTime() >= questionMessage.getDisplayTime()) ||
                            (previous != null && !item.getDateText().equals(previous.getDateText()) &&
                                    item.getCreateTime() > previous.getCreateTime()))) {
                        sendingText.setText(AppUtils.toPersianDigits(item.getDateText()));
                    } else {
                        sendingText.setVisibility(View.GONE);
                    }
                    // The clock text is set whether or not the date header is shown.
                    timeText.setText(AppUtils.toPersianDigits(item.getTimeText()));

                    // Every level except 3 has the message box. Doctors get it hidden. Others get
                    // the call button and, when questionMessage.isHidden() is true, the directions
                    // button. The success callbacks store the server's canReturnCost value through
                    // setHidden, so that value decides whether the directions button appears.
                    if (item.getSpecialType().getMaxLevel() != 3) {
                        timeLabel.setText(AppUtils.toPersianDigits(item.getTimeText()));
                        mapLayout.setBackground(RoundedShapes.createRoundedDrawable(-67112,
                                AppUtils.dpToPixels(activity, 5.0F)));
                        if (G.prefs.isADoctor()) {
                            mapLayout.setVisibility(View.GONE);
                        } else {
                            callLayout.setBackground(RoundedShapes.createRoundedDrawable(-4373859,
                                    AppUtils.dpToPixels(activity, 3.0F)));
                            directionsLayout.setBackground(RoundedShapes.createRoundedDrawable(-13063112,
                                    AppUtils.dpToPixels(activity, 3.0F)));

                            // The call button opens OneQuestion.showDescriptionDialog for the
                            // shown consultation.
                            callLayout.setOnClickListener(view -> onCallClick(view));

                            if (questionMessage.isHidden()) {
                                directionsLayout.setOnClickListener(view -> onDirectionsClick(view));
                            } else {
                                directionsLayout.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Level 0 shows only the bottom button. Level 1 shows both the bottom and the
                    // reserve buttons. Level 2 only restyles the reserve button its layout already
                    // has. Level 3 wires the two map buttons.
                    if (item.getSpecialType().getMaxLevel() == 0) {
                        bottomLayout.setBackground(RoundedShapes.createRoundedDrawable(-2062768,
                                AppUtils.dpToPixels(activity, 5.0F)));
                        bottomLayout.setVisibility(View.VISIBLE);
                        reserveLayout.setVisibility(View.GONE);
                    } else if (item.getSpecialType().getMaxLevel() == 1) {
                        bottomLayout.setBackground(RoundedShapes.createRoundedDrawable(-2062768,
                                AppUtils.dpToPixels(activity, 5.0F)));
                        bottomLayout.setVisibility(View.VISIBLE);
                        reserveLayout.setVisibility(View.VISIBLE);
                        reserveLayout.setBackground(RoundedShapes.createRoundedDrawable(-9546092,
                                AppUtils.dpToPixels(activity, 5.0F)));
                    } else if (item.getSpecialType().getMaxLevel() == 2) {
                        reserveLayout.setBackground(RoundedShapes.createRoundedDrawable(-9546092,
                                AppUtils.dpToPixels(activity, 5.0F)));
                    } else if (item.getSpecialType().getMaxLevel() == 3) {
                        wazeLayout.setBackground(RoundedShapes.createRoundedDrawable(-9546092,
                                AppUtils.dpToPixels(activity, 5.0F)));
                        // wazeLayout opens the Google Maps directions URL built by openGoogleMaps.
                        wazeLayout.setOnClickListener(view -> openGoogleMaps(item, view));

                        // navLayout is shown only when the com.waze package is installed, and then
                        // opens the link built by openWaze; otherwise it is hidden.
                        if (AppUtils.isPackageInstalled("com.waze", activity.getPackageManager())) {
                            navLayout.setBackground(RoundedShapes.createRoundedDrawable(-2062767,
                                    AppUtils.dpToPixels(activity, 5.0F)));
                            navLayout.setOnClickListener(view -> openWaze(item, view));
                        } else {
                            navLayout.setVisibility(View.GONE);
                        }
                    }
                    // For doctors both reserve buttons end up hidden at every level, overriding
                    // the visibility set above. The null checks let this run on layouts that lack
                    // these views.
                    if (G.prefs.isADoctor()) {
                        if (reserveLayout != null) {
                            reserveLayout.setVisibility(View.GONE);
                        }
                        if (bottomLayout != null) {
                            bottomLayout.setVisibility(View.GONE);
                        }
                    }
                    titleText.setText(item.getSpecialType().getTitle());
                    // Levels 1 and 2 wire the reserve button to openPresenceReserve, which starts
                    // a type 1 reservation.
                    if (item.getSpecialType().getMaxLevel() == 2 || item.getSpecialType().getMaxLevel() == 1) {
                        reserveLayout.setOnClickListener(view -> openPresenceReserve(item, view));
                    }
                    // Levels 0 and 1 label the bottom button using the same tests onReserveClick
                    // applies. An on-site doctor, or one whose specialty is the text false, gets
                    // the first literal, and any other doctor gets the second. This keeps the
                    // label and the destination matched.
                    if (item.getSpecialType().getMaxLevel() == 0 || item.getSpecialType().getMaxLevel() == 1) {
                        if (item.getDoctor().isOnSite()) {
                            reserveText.setText("\u0631\u0632\u0648\u0631 \u0646\u0648\u0628\u062a \u062d\u0636\u0648\u0631\u06cc");
                        } else {
                            // getSpecialty is compared with the text false, not with a boolean,
                            // and equals is called on it directly, so a null specialty throws
                            // NullPointerException here.
                            if (item.getDoctor().getSpecialty().equals("false")) {
                                reserveText.setText("\u0631\u0632\u0648\u0631 \u0646\u0648\u0628\u062a \u062d\u0636\u0648\u0631\u06cc");
                            } else {
                                reserveText.setText("\u0645\u0634\u0627\u0647\u062f\u0647 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062a\u0645\u0627\u0633");
                            }
                        }
                        bottomLayout.setOnClickListener(view -> onReserveClick(item, view));
                    }
                } else {
                    // Doctor rows without a card fall into two groups. Non-empty content is a text
                    // message, and empty content continues to the voice, picture or attachment
                    // checks.
                    if (!item.getContent().equals("")) {
                        // Long-pressing the text forwards its content to itemClickListener through
                        // onDoctorTextLongClick.
                        textLayout.setOnLongClickListener(view -> onDoctorTextLongClick(item, view));
                        titleText.setText(item.getContent());
                        titleText.setTypeface(G.fontSans);
                        Answer previous = position - 1 >= 0 ? items.get(position - 1) : null;
                        if (!OneQuestion.fromPublic && ((position == 0 && !item.getDateText().equals(OneQuestion.patientName) &&
                                item.getCreateTime() >= questionMessage.getDisplayTime()) ||
                                (previous != null && !item.getDateText().equals(previous.getDateText()) &&
                                        item.getCreateTime() > previous.getCreateTime()))) {
                            sendingText.setText(AppUtils.toPersianDigits(item.getDateText()));
                        } else {
                            sendingText.setVisibility(View.GONE);
                        }
                        timeText.setText(AppUtils.toPersianDigits(item.getTimeText()));
                        // A row still being sent forces the header view visible and replaces the
                        // date with a fixed literal, even when the header test just hid it.
                        if (item.isSending()) {
                            sendingText.setVisibility(View.VISIBLE);
                            sendingText.setText("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 ...");
                        }
                        // A failed send shows the retry area. Tapping it hands the text to
                        // resendDoctorText, which sends it again as a new message.
                        if (item.isSendingFailed()) {
                            actionLayout.setVisibility(View.VISIBLE);
                            actionText.setOnClickListener(view -> resendDoctorText(item, view));
                        }
                    } else {
                        if (item.getVoice() != null) {
                            // question is set first because the sending branch reads the duration
                            // back through voicePlayer.question.
                            voicePlayer.question = item;
                            Answer previous = position - 1 >= 0 ? items.get(position - 1) : null;
                            if (!OneQuestion.fromPublic && ((position == 0 && !item.getDateText().equals(OneQuestion.patientName) &&
                                    item.getCreateTime() >= questionMessage.getDisplayTime()) ||
                                    (previous != null && !item.getDateText().equals(previous.getDateText()) &&
                                            item.getCreateTime() > previous.getCreateTime()))) {
                                sendingText.setText(AppUtils.toPersianDigits(item.getDateText()));
                            } else {
                                sendingText.setVisibility(View.GONE);
                            }
                            // A voice still being sent shows the clock text, hides the play icon
                            // and shows the progress spinner over the local recording while the
                            // cached uploader runs.
                            if (item.isSending()) {
                                sendingText.setText("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 ...");
                                voicePlayer.labelText.setText(AppUtils.toPersianDigits(item.getTimeText()));
                                voicePlayer.setDuration(voicePlayer.question.getVoiceDuration());
                                voicePlayer.iconView.setVisibility(View.GONE);
                                // While the voice is sending, its value is a local file path. That
                                // path is both the file to upload and the loaderCache key below.
                                final Uri uri = Uri.fromFile(new File(item.getVoice()));
                                FileUploader loader;
                                // The first bind for this path creates a voice uploader for the
                                // consultation's doctor id and caches it. Later binds of the same
                                // row reuse that uploader.
                                if (loaderCache.get(item.getVoice()) == null) {
                                    loader = AnswerApi.buildAnswerUpload(questionMessage.getDoctorId(), "voice");
                                    loaderCache.put(item.getVoice(), loader);
                                } else {
                                    loader = loaderCache.get(item.getVoice());
                                }
                                final FileUploader finalLoader = loader;
                                // Listeners are re-attached on every bind, so callbacks update the
                                // holder that is currently on screen rather than the one from the
                                // first bind. uploadFile runs only while the uploader has not
                                // started, so a rebind does not copy the file again.
                                loader.setResponseListener((response, status) -> onVoiceUploaded(item, response, status));
                                loader.setFailureListener(() -> showVoiceUploadFailed(finalLoader, uri));
                                voicePlayer.progressView.setOnLoadingClickListener(() -> cancelVoiceUpload(item, finalLoader));
                                loader.setCancelListener(() -> scheduleVoiceAdd(item));
                                loader.setProgressListener(progress -> updateVoiceProgress(progress));
                                voicePlayer.progressView.setVisibility(View.VISIBLE);
                                // The spinner is given the same local file URI that the uploader
                                // sends.
                                voicePlayer.progressView.setFileUri(uri);
                                voicePlayer.progressView.startSpinner();
                                if (loader.state == 1) loader.uploadFile(uri);
                            } else {
                                // A voice that has been sent shows a gray play icon and its time,
                                // and is attached to a playback source.
                                voicePlayer.progressView.setVisibility(View.GONE);
                                voicePlayer.iconView.setVisibility(View.VISIBLE);
                                voicePlayer.iconView.setIcon(VoicePlayer.playIconGray);

                                voicePlayer.labelText.setText(AppUtils.toPersianDigits(item.getTimeText()));
                                // OneQuestion.voicePlayers maps answer ids to the first
                                // VoicePlayer bound for them and is not updated afterwards. On
                                // later binds, if that first player holds a media player, the new
                                // view takes it over along with its seek bar range, progress
                                // updates and playing state, so playback continues across the row
                                // being rebuilt.
                                if (OneQuestion.voicePlayers.get(item.getAnswerId()) == null) {
                                    OneQuestion.voicePlayers.put(item.getAnswerId(), voicePlayer);
                                    voicePlayer.setSource(item.getVoice());
                                } else {
                                    if (OneQuestion.voicePlayers.get(item.getAnswerId()).mediaPlayer != null) {
                                        voicePlayer.mediaPlayer = OneQuestion.voicePlayers.get(item.getAnswerId()).mediaPlayer;
                                        // The shared media player is sought to its own current
                                        // position, and the seek bar maximum is set to its
                                        // duration before progress updates start.
                                        voicePlayer.mediaPlayer.seekTo(OneQuestion.voicePlayers.get(item.getAnswerId()).mediaPlayer.getCurrentPosition());
                                        voicePlayer.seekBar.setMax(OneQuestion.voicePlayers.get(item.getAnswerId()).mediaPlayer.getDuration());
                                        voicePlayer.startProgressUpdates();
                                        voicePlayer.isPlaying = OneQuestion.voicePlayers.get(item.getAnswerId()).isPlaying;
                                        if (OneQuestion.voicePlayers.get(item.getAnswerId()).isPlaying) {
                                            voicePlayer.iconView.setIcon(VoicePlayer.pauseIconGray);
                                        } else {
                                            voicePlayer.iconView.setIcon(VoicePlayer.playIconGray);
                                        }
                                    }
                                    // setSource is called on both paths, after any handover of the
                                    // media player.
                                    voicePlayer.setSource(item.getVoice());
                                }
                            }
                        } else {
                            // For pictures, the first picture of allPics is shown, or failing that
                            // the first of publicPics, which matches getView's choice.
                            if (item.publicPics.size() > 0 || item.allPics.size() > 0) {
                                final Consultation.Tag image;
                                if (item.allPics.size() > 0) {
                                    image = item.allPics.get(0);
                                } else {
                                    image = item.publicPics.get(0);
                                }
                                // A selected picture is drawn as a rounded thumbnail inside a 4 dp
                                // border of a fixed color.
                                if (image.isSelected()) {
                                    imageThumb.setType(2);
                                    imageThumb.setBorderRadius(AppUtils.dpToPixels(activity, 4.0F));
                                    thumbBorder.setBorderRadius(AppUtils.dpToPixels(activity, 4.0F));
                                    thumbBorder.setBorderWidth(AppUtils.dpToPixels(activity, 4.0F));
                                    thumbBorder.setBorderColor(-855567);
                                    if (!item.isSending()) {
                                        // loadImageWithThumbnail is given 0.1 as its third
                                        // argument. A tap opens the slide view at this picture
                                        // through openImageSlide.
                                        imageThumb.loadImageWithThumbnail(activity, image.getUrl(), 0.1F);
                                        imageThumb.setOnClickListener(view -> openImageSlide(image, view));
                                        fileProgressView.setVisibility(View.GONE);
                                        Answer previous = position - 1 >= 0 ? items.get(position - 1) : null;
                                        if (!OneQuestion.fromPublic && ((position == 0 && !item.getDateText().equals(OneQuestion.patientName) &&
                                                item.getCreateTime() >= questionMessage.getDisplayTime()) ||
                                                (previous != null && !item.getDateText().equals(previous.getDateText()) &&
                                                        item.getCreateTime() > previous.getCreateTime()))) {
                                            sendingText.setText(AppUtils.toPersianDigits(item.getDateText()));
                                        } else {
                                            sendingText.setVisibility(View.GONE);
                                        }
                                        timeText.setVisibility(View.VISIBLE);
                                        timeText.setText(AppUtils.toPersianDigits(item.getTimeText()));
                                    } else {
                                        // A picture still being sent hides the thumbnail and the
                                        // PDF holder, shows a fixed label and shows the progress
                                        // view in theme 1.
                                        fileProgressView.setTheme(1);
                                        imageThumb.setVisibility(View.GONE);
                                        pdfLayout.setVisibility(View.GONE);
                                        sendingText.setText("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 ...");
                                        timeText.setVisibility(View.GONE);
                                        FileUploader loader;
                                        // Every bind attaches the tap-to-cancel hook below. A
                                        // reused uploader also shows its saved progress, so the
                                        // spinner does not restart from zero after a rebind.
                                        if (loaderCache.get(image.getIcon()) == null) {
                                            loader = AnswerApi.buildAnswerUpload(questionMessage.getDoctorId(), "image");
                                            loaderCache.put(image.getIcon(), loader);
                                            final FileUploader newImageLoader = loader;
                                            fileProgressView.setOnLoadingClickListener(() -> cancelImageUpload(item, newImageLoader));
                                        } else {
                                            loader = loaderCache.get(image.getIcon());
                                            fileProgressView.setProgress(loader.progress);
                                        }
                                        // While the picture is sending, its icon value holds the
                                        // local image path, which is both the cache key above and
                                        // the file being uploaded.
                                        final Uri uri = Uri.fromFile(new File(image.getIcon()));
                                        final FileUploader finalDlImageLoader = loader;
                                        loader.setFailureListener(() -> showImageUploadFailed(finalDlImageLoader, uri));
                                        fileProgressView.setOnLoadingClickListener(() -> cancelImageUpload(item, finalDlImageLoader));
                                        loader.setResponseListener((response, status) -> onImageUploaded(item, response, status));
                                        loader.setProgressListener(progress -> updateImageProgress(progress));
                                        fileProgressView.setVisibility(View.VISIBLE);
                                        fileProgressView.setFileUri(uri);
                                        fileProgressView.startSpinner();
                                        if (loader.state == 1) loader.uploadFile(uri);
                                        // The cancel listener is attached after the upload starts.
                                        // When it fires, scheduleImageAdd adds the item back as
                                        // sent through addUploadedImage on the UI thread.
                                        loader.setCancelListener(() -> scheduleImageAdd(item));
                                    }
                                } else {
                                    // A picture that is not selected gets a rounded bubble of a
                                    // fixed color and light text instead of the picture itself.
                                    bubbleLayout.setBackground(RoundedShapes.createRoundedDrawable(
                                            -9546092, AppUtils.dpToPixels(activity, 4.0F)));
                                    titleText.setTypeface(G.fontSansLight);
                                    Answer previous = position - 1 >= 0 ? items.get(position - 1) : null;
                                    if (!OneQuestion.fromPublic && ((position == 0 && !item.getDateText().equals(OneQuestion.patientName) &&
                                            item.getCreateTime() >= questionMessage.getDisplayTime()) ||
                                            (previous != null && !item.getDateText().equals(previous.getDateText()) &&
                                                    item.getCreateTime() > previous.getCreateTime()))) {
                                        sendingText.setText(AppUtils.toPersianDigits(item.getDateText()));
                                    } else {
                                        sendingText.setVisibility(View.GONE);
                                    }
                                    timeText.setText(AppUtils.toPersianDigits(item.getTimeText()));
                                    timeText.setVisibility(View.VISIBLE);
                                }
                            } else if (item.attachments.size() > 0) {
                                // Only the first attachment is shown. Its name is the value that
                                // getCachePath turns into a local cache file.
                                final Consultation.Label file = item.attachments.get(0);
                                filePdfView.setVisibility(View.GONE);
                                // An attachment that has been sent previews its cached copy if one
                                // exists. Otherwise it starts a download whose completion loads
                                // the preview.
                                if (!item.isSending()) {
                                    fileProgressView.setVisibility(View.GONE);
                                    timeText.setText(AppUtils.toPersianDigits(item.getTimeText()));
                                    timeText.setVisibility(View.VISIBLE);
                                    Answer previous = position - 1 >= 0 ? items.get(position - 1) : null;
                                    if (new File(getCachePath(file.getName())).exists()) {
                                        // The open button copies the cached file to the public
                                        // Downloads folder through onCachedPdfClick.
                                        openLayout.setOnClickListener(view -> onCachedPdfClick(file, view));
                                        filePdfView.setVisibility(View.VISIBLE);
                                        // The lambda passed to onTap opens the cached file in an
                                        // external viewer when the preview is tapped.
                                        filePdfView.fromFile(new File(getCachePath(file.getName())))
                                                .defaultPage(0)
                                                .onTap(event -> openPdfFromPreview(file, event))
                                                .load();
                                    } else {
                                        // A new FileDownloader is created on each bind that finds
                                        // no cached copy. Its progress listener keeps the preview
                                        // hidden until progress reaches 100, and its complete
                                        // listener loads the preview.
                                        FileDownloader dlPdfFile = new FileDownloader(activity);
                                        dlPdfFile.download(file.getName());
                                        dlPdfFile.setProgressListener(progress -> updatePdfPreviewVisibility(progress));
                                        dlPdfFile.setCompleteListener(() -> loadPdfPreview(file));
                                    }
                                    if (!OneQuestion.fromPublic && ((position == 0 && !item.getDateText().equals(OneQuestion.patientName) &&
                                            item.getCreateTime() >= questionMessage.getDisplayTime()) ||
                                            (previous != null && !item.getDateText().equals(previous.getDateText()) &&
                                                    item.getCreateTime() > previous.getCreateTime()))) {
                                        sendingText.setText(AppUtils.toPersianDigits(item.getDateText()));
                                    } else {
                                        sendingText.setVisibility(View.GONE);
                                    }
                                    timeText.setVisibility(View.VISIBLE);
                                    timeText.setText(AppUtils.toPersianDigits(item.getTimeText()));
                                } else {
                                    // A sending attachment hides both preview areas and runs a pdf
                                    // uploader keyed by the attachment's color value, which holds
                                    // the local file path. Apart from that, the flow matches the
                                    // picture upload above.
                                    fileProgressView.setTheme(1);
                                    filePdfView.setVisibility(View.GONE);
                                    pdfLayout.setVisibility(View.GONE);
                                    sendingText.setText("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 ...");
                                    timeText.setVisibility(View.GONE);
                                    FileUploader loader;
                                    if (loaderCache.get(file.getColor()) == null) {
                                        loader = AnswerApi.buildAnswerUpload(questionMessage.getDoctorId(), "pdf");
                                        loaderCache.put(file.getColor(), loader);
                                        final FileUploader newPdfLoader = loader;
                                        fileProgressView.setOnLoadingClickListener(() -> cancelPdfUpload(item, newPdfLoader));
                                    } else {
                                        loader = loaderCache.get(file.getColor());
                                    }
                                    final Uri uri = Uri.fromFile(new File(file.getColor()));
                                    final FileUploader finalDlPdfLoader = loader;
                                    loader.setFailureListener(() -> showPdfUploadFailed(finalDlPdfLoader, uri));
                                    fileProgressView.setOnLoadingClickListener(() -> cancelPdfUpload(item, finalDlPdfLoader));
                                    loader.setResponseListener((response, status) -> onPdfUploaded(item, file, response, status));
                                    loader.setProgressListener(progress -> updatePdfProgress(progress));
                                    fileProgressView.setVisibility(View.VISIBLE);
                                    fileProgressView.setFileUri(uri);
                                    fileProgressView.startSpinner();
                                    if (loader.state == 1) loader.uploadFile(uri);
                                    // As with pictures, the cancel listener is attached after the
                                    // start, and it adds the item back as sent through
                                    // addUploadedPdf.
                                    loader.setCancelListener(() -> schedulePdfAdd(item));
                                }
                            }
                        }
                    }
                }
            } else {
                // User rows cover the same kinds as doctor rows, written into the user views
                // (typeText, captionText, detailText) and using theme 2 for the progress view.
                if (item.getUser() != null) {
                    if (longPressLayout != null) {
                        // The null check covers user layouts without the long-press container.
                        longPressLayout.setOnLongClickListener(view -> onUserTextLongClick(item, view));
                    }
                    // Unlike getView, this test guards against null content. A card sent by the
                    // user shows only the card title and its times.
                    if (item.getSpecialType() != null && item.getContent() != null && item.getContent().equals("{{specialType}}")) {
                        typeText.setText(item.getSpecialType().getTitle());
                        typeText.setTypeface(G.fontSans);
                        Answer previous = position - 1 >= 0 ? items.get(position - 1) : null;
                        if (!OneQuestion.fromPublic && ((position == 0 && !item.getDateText().equals(OneQuestion.patientName) &&
                                item.getCreateTime() >= questionMessage.getDisplayTime()) ||
                                (previous != null && !item.getDateText().equals(previous.getDateText()) &&
                                        item.getCreateTime() > previous.getCreateTime()))) {
                            captionText.setText(AppUtils.toPersianDigits(item.getDateText()));
                        } else {
                            captionText.setVisibility(View.GONE);
                        }
                        detailText.setText(AppUtils.toPersianDigits(item.getTimeText()));
                        // Unlike the text branch below, this does not force captionText visible.
                        // The fixed sending literal therefore appears only if the header test left
                        // the caption shown.
                        if (item.isSending()) {
                            captionText.setText("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 ...");
                        }
                    } else {
                        if (item.getContent() != null && !item.getContent().equals("")) {
                            Log.e("testApp", "000");
                            typeText.setText(item.getContent());
                            typeText.setTypeface(G.fontSans);
                            Answer previous = position - 1 >= 0 ? items.get(position - 1) : null;
                            if (!OneQuestion.fromPublic && ((position == 0 && !item.getDateText().equals(OneQuestion.patientName) &&
                                    item.getCreateTime() >= questionMessage.getDisplayTime()) ||
                                    (previous != null && !item.getDateText().equals(previous.getDateText()) &&
                                            item.getCreateTime() > previous.getCreateTime()))) {
                                captionText.setText(AppUtils.toPersianDigits(item.getDateText()));
                            } else {
                                captionText.setVisibility(View.GONE);
                            }
                            detailText.setText(AppUtils.toPersianDigits(item.getTimeText()));
                            if (item.isSending()) {
                                captionText.setVisibility(View.VISIBLE);
                                captionText.setText("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 ...");
                            }
                            // Retrying a failed user text goes through resendUserText, which
                            // refills the input and triggers the send icon again.
                            if (item.isSendingFailed()) {
                                actionLayout.setVisibility(View.VISIBLE);
                                actionText.setOnClickListener(view -> resendUserText(item, view));
                            }
                        } else {
                            // Voice handling mirrors the doctor side, but with user-side upload
                            // callbacks and a white play icon.
                            if (item.getVoice() != null) {
                                voicePlayer.question = item;
                                Answer previous = position - 1 >= 0 ? items.get(position - 1) : null;
                                if (!OneQuestion.fromPublic && ((position == 0 && !item.getDateText().equals(OneQuestion.patientName) &&
                                        item.getCreateTime() >= questionMessage.getDisplayTime()) ||
                                        (previous != null && !item.getDateText().equals(previous.getDateText()) &&
                                                item.getCreateTime() > previous.getCreateTime()))) {
                                    captionText.setText(AppUtils.toPersianDigits(item.getDateText()));
                                } else {
                                    captionText.setVisibility(View.GONE);
                                }
                                if (item.isSending()) {
                                    captionText.setText("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 ...");
                                    voicePlayer.labelText.setText(AppUtils.toPersianDigits(item.getTimeText()));
                                    voicePlayer.setDuration(voicePlayer.question.getVoiceDuration());
                                    voicePlayer.iconView.setVisibility(View.GONE);
                                    final Uri uri = Uri.fromFile(new File(item.getVoice()));
                                    FileUploader loader;
                                    if (loaderCache.get(item.getVoice()) == null) {
                                        loader = AnswerApi.buildAnswerUpload(questionMessage.getDoctorId(), "voice");
                                        loaderCache.put(item.getVoice(), loader);
                                    } else {
                                        loader = loaderCache.get(item.getVoice());
                                    }
                                    final FileUploader finalLoader = loader;
                                    // The user-side callbacks do the same work as the doctor-side
                                    // ones, except that the success path does not call
                                    // refreshUploadFlags.
                                    loader.setResponseListener((response, status) -> onUserVoiceUploaded(item, response, status));
                                    loader.setFailureListener(() -> showUserVoiceUploadFailed(finalLoader, uri));
                                    voicePlayer.progressView.setOnLoadingClickListener(() -> cancelUserVoiceUpload(item, finalLoader));
                                    loader.setCancelListener(() -> scheduleUserVoiceAdd(item));
                                    loader.setProgressListener(progress -> updateUserVoiceProgress(progress));
                                    voicePlayer.progressView.setVisibility(View.VISIBLE);
                                    voicePlayer.progressView.setFileUri(uri);
                                    voicePlayer.progressView.startSpinner();
                                    if (loader.state == 1) loader.uploadFile(uri);
                                } else {
                                    voicePlayer.progressView.setVisibility(View.GONE);
                                    voicePlayer.iconView.setVisibility(View.VISIBLE);
                                    voicePlayer.iconView.setIcon(VoicePlayer.playIconWhite);
                                    voicePlayer.labelText.setText(AppUtils.toPersianDigits(item.getTimeText()));
                                    if (OneQuestion.voicePlayers.get(item.getAnswerId()) == null) {
                                        OneQuestion.voicePlayers.put(item.getAnswerId(), voicePlayer);
                                        voicePlayer.setSource(item.getVoice());
                                    } else {
                                        if (OneQuestion.voicePlayers.get(item.getAnswerId()).mediaPlayer != null) {
                                            voicePlayer.mediaPlayer = OneQuestion.voicePlayers.get(item.getAnswerId()).mediaPlayer;
                                            voicePlayer.mediaPlayer.seekTo(OneQuestion.voicePlayers.get(item.getAnswerId()).mediaPlayer.getCurrentPosition());
                                            voicePlayer.seekBar.setMax(OneQuestion.voicePlayers.get(item.getAnswerId()).mediaPlayer.getDuration());
                                            voicePlayer.startProgressUpdates();
                                            voicePlayer.isPlaying = OneQuestion.voicePlayers.get(item.getAnswerId()).isPlaying;
                                            if (OneQuestion.voicePlayers.get(item.getAnswerId()).isPlaying) {
                                                // In this user branch, a playing voice shows the
                                                // gray pause icon and a paused one shows the white
                                                // play icon.
                                                voicePlayer.iconView.setIcon(VoicePlayer.pauseIconGray);
                                            } else {
                                                voicePlayer.iconView.setIcon(VoicePlayer.playIconWhite);
                                            }
                                        }
                                        voicePlayer.setSource(item.getVoice());
                                    }
                                }
                            } else {
                                if (item.publicPics.size() > 0 || item.allPics.size() > 0) {
                                    final Consultation.Tag image;
                                    if (item.allPics.size() > 0) {
                                        image = item.allPics.get(0);
                                    } else {
                                        image = item.publicPics.get(0);
                                    }
                                    // For user pictures the pending test is image.isHidden()
                                    // rather than item.isSending(). addUserUploadedImage clears
                                    // that flag when it adds the item back as sent.
                                    if (image.isSelected()) {
                                        imageView.setType(2);
                                        imageView.setBorderRadius(AppUtils.dpToPixels(activity, 4.0F));
                                        imageBorder.setBorderRadius(AppUtils.dpToPixels(activity, 4.0F));
                                        imageBorder.setBorderWidth(AppUtils.dpToPixels(activity, 4.0F));
                                        imageBorder.setBorderColor(-9350766);
                                        if (!image.isHidden()) {
                                            imageView.loadImageWithThumbnail(activity, image.getUrl(), 0.1F);
                                            imageView.setOnClickListener(view -> openUserImageSlide(image, view));
                                            fileProgressView.setVisibility(View.GONE);
                                            Answer previous = position - 1 >= 0 ? items.get(position - 1) : null;
                                            if (!OneQuestion.fromPublic && ((position == 0 && !item.getDateText().equals(OneQuestion.patientName) &&
                                                    item.getCreateTime() >= questionMessage.getDisplayTime()) ||
                                                    (previous != null && !item.getDateText().equals(previous.getDateText()) &&
                                                            item.getCreateTime() > previous.getCreateTime()))) {
                                                captionText.setText(AppUtils.toPersianDigits(item.getDateText()));
                                            } else {
                                                captionText.setVisibility(View.GONE);
                                            }
                                            detailText.setText(AppUtils.toPersianDigits(item.getTimeText()));
                                            detailText.setVisibility(View.VISIBLE);
                                        } else {
                                            // Theme 2 marks the user side. The uploader is keyed
                                            // by the icon path, just as in the doctor flow.
                                            fileProgressView.setTheme(2);
                                            imageView.setVisibility(View.GONE);
                                            captionText.setText("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 ...");
                                            detailText.setVisibility(View.GONE);
                                            FileUploader loader;
                                            if (loaderCache.get(image.getIcon()) == null) {
                                                loader = AnswerApi.buildAnswerUpload(questionMessage.getDoctorId(), "image");
                                                loaderCache.put(image.getIcon(), loader);
                                                final FileUploader dlImageLoader = loader;
                                                fileProgressView.setOnLoadingClickListener(() -> cancelUserImageUpload(item, dlImageLoader));
                                            } else {
                                                loader = loaderCache.get(image.getIcon());
                                            }
                                            final Uri uri = Uri.fromFile(new File(image.getIcon()));
                                            final FileUploader finalDlImageLoader = loader;
                                            loader.setFailureListener(() -> showUserImageUploadFailed(finalDlImageLoader, uri));
                                            fileProgressView.setOnLoadingClickListener(() -> cancelUserImageUpload(item, finalDlImageLoader));
                                            loader.setResponseListener((response, status) -> onUserImageUploaded(item, response, status));
                                            loader.setProgressListener(progress -> updateUserImageProgress(progress));
                                            // Here the upload starts before the cancel listener is
                                            // set and before the progress view is made visible.
                                            if (loader.state == 1) loader.uploadFile(uri);
                                            loader.setCancelListener(() -> scheduleUserImageAdd(item));
                                            fileProgressView.setVisibility(View.VISIBLE);
                                            fileProgressView.setFileUri(uri);
                                            fileProgressView.startSpinner();
                                        }
                                    } else {
                                        // A private user picture gets a rounded bubble of a fixed
                                        // color instead of the picture.
                                        voiceLayout.setBackground(RoundedShapes.createRoundedDrawable(
                                                -855567, AppUtils.dpToPixels(activity, 4.0F)));
                                        typeText.setTypeface(G.fontSansLight);
                                        Answer previous = position - 1 >= 0 ? items.get(position - 1) : null;
                                        if (!OneQuestion.fromPublic && ((position == 0 && !item.getDateText().equals(OneQuestion.patientName) &&
                                                item.getCreateTime() >= questionMessage.getDisplayTime()) ||
                                                (previous != null && !item.getDateText().equals(previous.getDateText()) &&
                                                        item.getCreateTime() > previous.getCreateTime()))) {
                                            captionText.setText(AppUtils.toPersianDigits(item.getDateText()));
                                        } else {
                                            captionText.setVisibility(View.GONE);
                                        }
                                        detailText.setText(AppUtils.toPersianDigits(item.getTimeText()));
                                        detailText.setVisibility(View.VISIBLE);
                                    }
                                } else if (item.attachments.size() > 0) {
                                    final Consultation.Label file = item.attachments.get(0);
                                    pdfView.setVisibility(View.GONE);
                                    // isFlagged marks an attachment still being sent.
                                    // addUserUploadedPdf clears the flag and copies the color
                                    // value, the local path, into the name.
                                    if (file.isFlagged()) {
                                        fileProgressView.setTheme(2);
                                        statusLabel.setText("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 ...");
                                        progressLabel.setVisibility(View.GONE);
                                        FileUploader loader;
                                        if (loaderCache.get(file.getColor()) == null) {
                                            loader = AnswerApi.buildAnswerUpload(questionMessage.getDoctorId(), "pdf");
                                            loaderCache.put(file.getColor(), loader);
                                            final FileUploader newFileLoader = loader;
                                            fileProgressView.setOnLoadingClickListener(() -> cancelUserPdfUpload(item, newFileLoader));
                                        } else {
                                            loader = loaderCache.get(file.getColor());
                                        }
                                        final Uri uri = Uri.fromFile(new File(file.getColor()));
                                        final FileUploader finalDlFileLoader = loader;
                                        loader.setFailureListener(() -> showUserPdfUploadFailed(finalDlFileLoader, uri));
                                        fileProgressView.setOnLoadingClickListener(() -> cancelUserPdfUpload(item, finalDlFileLoader));
                                        loader.setResponseListener((response, status) -> onUserPdfUploaded(item, file, response, status));
                                        loader.setProgressListener(progress -> updateUserPdfProgress(progress));
                                        if (loader.state == 1) loader.uploadFile(uri);
                                        loader.setCancelListener(() -> scheduleUserPdfAdd(item));
                                        fileProgressView.setVisibility(View.VISIBLE);
                                        fileProgressView.setFileUri(uri);
                                        fileProgressView.startSpinner();
                                    } else {
                                        // A user attachment that has been sent starts with the
                                        // progress bar showing and the preview hidden. The two
                                        // swap when a cached copy exists or the download reaches
                                        // 100.
                                        fileProgressView.setVisibility(View.GONE);
                                        Log.e("testApp", item.getTimeText() + "\n");
                                        progressLabel.setText(AppUtils.toPersianDigits(item.getTimeText()));
                                        progressLabel.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.VISIBLE);
                                        pdfView.setVisibility(View.GONE);
                                        if (new File(getCachePath(file.getName())).exists()) {
                                            progressBar.setVisibility(View.GONE);
                                            pdfView.setVisibility(View.VISIBLE);
                                            openLayout.setVisibility(View.VISIBLE);
                                            // The open button and a tap on the preview both act on
                                            // the cached copy: the button saves it to Downloads,
                                            // and the tap opens it in another app.
                                            openLayout.setOnClickListener(view -> onUserCachedPdfClick(file, view));
                                            pdfView.fromFile(new File(getCachePath(file.getName())))
                                                    .defaultPage(0)
                                                    .onTap(event -> openUserPdfFromPreview(file, event))
                                                    .load();

                                        } else {
                                            // Each bind without a cached copy starts its own
                                            // download, and loadUserPdfPreview fills the preview
                                            // when it completes.
                                            FileDownloader dlFile = new FileDownloader(activity);
                                            dlFile.download(file.getName());
                                            dlFile.setProgressListener(progress -> updateUserPdfPreviewVisibility(progress));
                                            dlFile.setCompleteListener(() -> loadUserPdfPreview(file));
                                        }

                                        // Unlike the other header tests, this one does not check
                                        // OneQuestion.fromPublic, and its result goes to
                                        // statusLabel.
                                        Answer previous = position - 1 >= 0 ? items.get(position - 1) : null;
                                        if ((position == 0 && !item.getDateText().equals(OneQuestion.patientName) &&
                                                item.getCreateTime() >= questionMessage.getDisplayTime()) ||
                                                (previous != null && !item.getDateText().equals(previous.getDateText()) &&
                                                        item.getCreateTime() > previous.getCreateTime())) {
                                            statusLabel.setText(AppUtils.toPersianDigits(item.getDateText()));
                                        } else {
                                            statusLabel.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Rows with neither a doctor nor a user show only their content text.
                    plainText.setText(item.getContent());
                }
            }
        }

        /**
         * Cancelling a pending picture lowers the pending counter, removes the placeholder row and
         * refreshes the list, and only then cancels the uploader.
         */
        private void cancelImageUpload(Answer item, FileUploader mImageLoader) {
            OneQuestion.pendingCount--;
            OneQuestionAdapter.this.remove(item);
            OneQuestionAdapter.this.notifyDataSetChanged();
            mImageLoader.cancel();
        }

        /**
         * From API 24 the cached file is shared through a FileProvider content URI with read
         * permission granted, because handing a file URI to another app throws
         * FileUriExposedException for apps targeting that level. The authority is the package name
         * plus .provider and must match the manifest. Earlier versions pass the raw path with the
         * PDF MIME type through a chooser in a new task. Returning false reports the tap as not
         * consumed.
         */
        private boolean openUserPdfFromPreview(final Consultation.Label file, MotionEvent e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File newFile = new File(getCachePath(file.getName()));
                Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", newFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(contentUri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(getCachePath(file.getName())), "application/pdf");
                Intent intent1 = Intent.createChooser(intent, "Open File");
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent1);
            }
            return false;
        }

        /**
         * Raises the pending counter again after the failure lowered it, shows the sending label
         * and hides the retry area. It then cancels whatever the uploader is doing, resets state
         * to 1 so bind's start guard also sees it as not started, and uploads the same URI again.
         */
        private void retryImageUpload(final FileUploader mImageLoader, final Uri uri, View v) {
            OneQuestion.pendingCount++;
            sendingText.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);
            mImageLoader.cancel();
            mImageLoader.state = 1;
            mImageLoader.uploadFile(uri);
        }

        /**
         * Only exactly 100 counts as done. Any other value keeps the progress bar visible and the
         * preview hidden.
         */
        private void updateUserPdfPreviewVisibility(int progress) {
            if (progress != 100) {
                progressBar.setVisibility(View.VISIBLE);
                pdfView.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                pdfView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * On failure the sending label is hidden, the retry area is shown, the list is scrolled
         * toward its end and the pending counter is lowered. Tapping retry goes to
         * retryImageUpload, which raises the counter again.
         */
        private void showImageUploadFailed(final FileUploader mImageLoader, final Uri uri) {
            sendingText.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
            ((OneQuestion) activity).answerList.setSelection(getCount());
            OneQuestion.pendingCount--;
            actionText.setOnClickListener(view -> retryImageUpload(mImageLoader, uri, view));
        }

        /**
         * Does the same as openUserPdfFromPreview, for the preview that is loaded after a download
         * completes.
         */
        private boolean openUserPdfFromLoadedPreview(final Consultation.Label file, MotionEvent e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File newFile = new File(getCachePath(file.getName()));
                Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", newFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(contentUri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(getCachePath(file.getName())), "application/pdf");
                Intent intent1 = Intent.createChooser(intent, "Open File");
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent1);
            }
            return false;
        }

        /**
         * Called when the download completes, and reads the file from the same cache path the
         * download wrote.
         */
        private void loadUserPdfPreview(final Consultation.Label file) {
            pdfView.fromFile(new File(getCachePath(file.getName())))
                    .defaultPage(0)
                    .onTap(event -> openUserPdfFromLoadedPreview(file, event))
                    .load();
        }

        /**
         * A successful response carries the server's answer and two flags. canReturnCost is stored
         * through setHidden and canClose through setLiked, and the consultation is marked not
         * allowed and sealed. The placeholder is swapped for the server answer, and that answer's
         * first picture URL joins pictureUris for the slide view. On failure the placeholder is
         * removed and every field error is shown. Both paths end with the progress view at 100 and
         * stopped.
         */
        private void onImageUploaded(final Answer item, String response, int status) {
            OneQuestion.pendingCount--;
            ApiTask.Response ar = new AnswerParser().parse(response);
            if (ar.success) {
                HashMap<String, Object> data = (HashMap<String, Object>) ar.data;
                questionMessage.setHidden((Boolean) data.get("canReturnCost"));
                questionMessage.setLiked((Boolean) data.get("canClose"));
                questionMessage.setAllowed(false);
                questionMessage.setSealed(true);
                OneQuestion.playSuccessSound();
                final Answer answer = (Answer) data.get("answer");
                OneQuestionAdapter.this.remove(item);
                OneQuestionAdapter.this.add(answer);
                OneQuestionAdapter.this.notifyDataSetChanged();
                // Only the first picture of the server answer is registered, and this assumes the
                // answer has at least one picture.
                Uri uri = Uri.parse(answer.allPics.get(0).getUrl());
                OneQuestion.pictureUris.add(uri);
                if (dataChangeListener != null) {
                    dataChangeListener.onDataChanged();
                }
            } else {
                OneQuestionAdapter.this.remove(item);
                OneQuestionAdapter.this.notifyDataSetChanged();
                HashMap<String, ArrayList<String>> errors = ar.fieldErrors;
                if (errors != null) {
                    for (Map.Entry<String, ArrayList<String>> entry : errors.entrySet()) {
                        for (String error : entry.getValue()) {
                            ((BaseActivity) activity).showMessage(error);
                        }
                    }
                }
            }
            // The progress view is finished after either outcome, so the spinner stops even when
            // the row was removed.
            fileProgressView.setProgress(100);
            fileProgressView.stopLoading();
        }

        /**
         * Returning false leaves the long press unconsumed.
         */
        private boolean onDoctorTextLongClick(Answer item, View view) {
            if (itemClickListener != null) {
                itemClickListener.onSelected(item.getContent());
            }
            return false;
        }

        /**
         * Resending does not retry in place. The text goes back into the input, the failed item is
         * removed from question.tags and the adapter is refreshed. The send icon's click handler
         * then sends the text as a new message.
         */
        private void resendDoctorText(Answer item, View v) {
            ((OneQuestion) activity).answerInput.setText(item.getContent());
            ((OneQuestion) activity).question.tags.remove(item);
            ((OneQuestion) activity).answerAdapter.notifyDataSetChanged();
            ((OneQuestion) activity).answerList.setSelection(getCount());
            ((OneQuestion) activity).sendIcon.callOnClick();
        }

        /**
         * Adds the item itself as a sent picture without any server answer. The pending flags are
         * cleared, the local icon path becomes its URL, and the path joins pictureUris so the
         * slide view can show it.
         */
        private void addUploadedImage(Answer item) {
            OneQuestion.playSuccessSound();
            item.setSending(false);
            item.allPics.get(0).setHidden(false);
            item.allPics.get(0).setUrl(item.allPics.get(0).getIcon());
            // Create times are kept in seconds, so for example 123456789 ms becomes 123456.
            item.setCreateTime(System.currentTimeMillis() / 1000L);
            questionMessage.setAllowed(false);
            questionMessage.setSealed(true);
            OneQuestionAdapter.this.add(item);
            OneQuestionAdapter.this.notifyDataSetChanged();
            Uri uri = Uri.parse(item.allPics.get(0).getIcon());
            OneQuestion.pictureUris.add(uri);
            OneQuestion.answerList.setSelection(OneQuestionAdapter.this.getCount());
        }

        /**
         * Works like onImageUploaded, with extra steps for the voice file. The server's voice is
         * put into the voice cache from the local recording, the recording is then deleted and the
         * known duration is copied onto the server answer. refreshUploadFlags runs after the list
         * update.
         */
        private void onVoiceUploaded(final Answer item, String response, int status) {
            OneQuestion.pendingCount--;
            ApiTask.Response ar = new AnswerParser().parse(response);
            if (ar.success) {
                OneQuestion.playSuccessSound();
                HashMap<String, Object> data = (HashMap<String, Object>) ar.data;
                questionMessage.setHidden((Boolean) data.get("canReturnCost"));
                questionMessage.setLiked((Boolean) data.get("canClose"));
                questionMessage.setAllowed(false);
                questionMessage.setSealed(true);
                final Answer answer = (Answer) data.get("answer");
                // moveToCache is given the local recording, so it has to run before that file is
                // deleted below.
                VoicePlayer.moveToCache(answer.getVoice(), new File(item.getVoice()));
                File oldFile = new File(item.getVoice());
                if (oldFile.exists()) {
                    oldFile.delete();
                }
                // The duration is copied from the placeholder because this is the only place the
                // server answer is given one.
                answer.setVoiceDuration(item.getVoiceDuration());
                OneQuestionAdapter.this.remove(item);
                OneQuestionAdapter.this.add(answer);
                OneQuestionAdapter.this.notifyDataSetChanged();
                if (dataChangeListener != null) {
                    dataChangeListener.onDataChanged();
                }
                refreshUploadFlags();
            } else {
                OneQuestionAdapter.this.remove(item);
                OneQuestionAdapter.this.notifyDataSetChanged();
                HashMap<String, ArrayList<String>> errors = ar.fieldErrors;
                if (errors != null) {
                    for (Map.Entry<String, ArrayList<String>> entry : errors.entrySet()) {
                        for (String error : entry.getValue()) {
                            ((BaseActivity) activity).showMessage(error);
                        }
                    }
                }
            }
        }

        /**
         * Copies the cached copy of a downloaded file into the public Downloads folder under the
         * same file name, replacing any file with that name. requestPermissions only shows the
         * prompt and returns, so the copy runs straight away. If the permission is not yet
         * granted, opening the streams can throw, and the failure toast appears instead.
         */
        private void saveFileToDownloads(String pdfUrl) {
            boolean saveToDownloads = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!saveToDownloads) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
            // The cache path is rebuilt from the same URL that was used when the file was
            // downloaded, so the source is the copy the preview showed.
            File fileCache = new File(getCachePath(pdfUrl));
            File documentDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File destFile = new File(documentDir, fileCache.getName());
            try (FileInputStream in = new FileInputStream(fileCache);
                 FileOutputStream out = new FileOutputStream(destFile)) {
                // Uses a 1 KB buffer. read returns -1 at the end of the file, which the
                // greater-than-zero test stops on.
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                // try-with-resources closes both streams again after these explicit closes, and
                // the second close has no effect on these stream types.
                in.close();
                out.close();
                Toast.makeText(activity, activity.getString(R.string.q_file_saved), Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, activity.getString(R.string.q_file_save_failed), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Opens the cached file from the doctor-side preview in another app, in the same way as
         * openUserPdfFromPreview.
         */
        private boolean openPdfFromPreview(final Consultation.Label file, MotionEvent e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File newFile = new File(getCachePath(file.getName()));
                Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", newFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(contentUri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(getCachePath(file.getName())), "application/pdf");
                Intent intent1 = Intent.createChooser(intent, "Open File");
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent1);
            }
            return false;
        }

        /**
         * The doctor-side preview has no progress bar, so only the preview's visibility follows
         * the download, and it appears at exactly 100.
         */
        private void updatePdfPreviewVisibility(int progress) {
            if (progress != 100) {
                filePdfView.setVisibility(View.GONE);
            } else {
                filePdfView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Does the same for the doctor-side preview that is loaded after a download completes.
         */
        private boolean openPdfFromLoadedPreview(final Consultation.Label file, MotionEvent e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File newFile = new File(getCachePath(file.getName()));
                Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", newFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(contentUri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(getCachePath(file.getName())), "application/pdf");
                Intent intent1 = Intent.createChooser(intent, "Open File");
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent1);
            }
            return false;
        }

        /**
         * Fills the doctor-side preview from the cache once the download completes, starting at
         * page 0.
         */
        private void loadPdfPreview(final Consultation.Label file) {
            filePdfView.fromFile(new File(getCachePath(file.getName())))
                    .defaultPage(0)
                    .onTap(event -> openPdfFromLoadedPreview(file, event))
                    .load();
        }

        /**
         * Lowers the pending counter, removes and refreshes the row, then cancels the pdf
         * uploader.
         */
        private void cancelPdfUpload(Answer item, FileUploader mFileLoader) {
            OneQuestion.pendingCount--;
            OneQuestionAdapter.this.remove(item);
            OneQuestionAdapter.this.notifyDataSetChanged();
            mFileLoader.cancel();
        }

        /**
         * The card's title and subtitle are joined with a comma, without encoding, as the
         * destination, and the start is set to the current location. A title of 1.5 and a subtitle
         * of 2.5 give daddr=1.5,2.5.
         */
        private void openGoogleMaps(Answer item, View view) {
            Intent openUrl = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.google.com/maps?saddr=Current+Location&daddr=" + item.getSpecialType().getTitle() + ","
                            + item.getSpecialType().getSubtitle()));
            activity.startActivity(openUrl);
        }

        /**
         * Uses the same retry pattern as for pictures: raise the counter, show the sending label,
         * hide the retry area, cancel, reset state to 1 and upload again.
         */
        private void retryPdfUpload(final FileUploader mFileLoader, final Uri uri, View v) {
            OneQuestion.pendingCount++;
            sendingText.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);
            mFileLoader.cancel();
            mFileLoader.state = 1;
            mFileLoader.uploadFile(uri);
        }

        /**
         * Shows the retry area, scrolls the list toward its end and lowers the pending counter.
         * retryPdfUpload raises the counter back.
         */
        private void showPdfUploadFailed(final FileUploader mFileLoader, final Uri uri) {
            sendingText.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
            ((OneQuestion) activity).answerList.setSelection(getCount());
            OneQuestion.pendingCount--;
            actionText.setOnClickListener(view -> retryPdfUpload(mFileLoader, uri, view));
        }

        /**
         * Works like onImageUploaded, but the server attachment's name is added to pictureUris,
         * and this holder's open button is made visible with a save-to-Downloads click.
         */
        private void onPdfUploaded(final Answer item, final Consultation.Label file,
                                   String response, int status) {
            OneQuestion.pendingCount--;
            ApiTask.Response ar = new AnswerParser().parse(response);
            if (ar.success) {
                HashMap<String, Object> data = (HashMap<String, Object>) ar.data;
                questionMessage.setHidden((Boolean) data.get("canReturnCost"));
                questionMessage.setLiked((Boolean) data.get("canClose"));
                questionMessage.setAllowed(false);
                questionMessage.setSealed(true);
                OneQuestion.playSuccessSound();
                final Answer answer = (Answer) data.get("answer");
                OneQuestionAdapter.this.remove(item);
                OneQuestionAdapter.this.add(answer);
                OneQuestionAdapter.this.notifyDataSetChanged();
                // Assumes the server answer has at least one attachment.
                Uri uri = Uri.parse(answer.attachments.get(0).getName());
                OneQuestion.pictureUris.add(uri);
                openLayout.setVisibility(View.VISIBLE);
                openLayout.setOnClickListener(view -> onUploadedPdfClick(file, view));
                if (dataChangeListener != null) {
                    dataChangeListener.onDataChanged();
                }
            } else {
                OneQuestionAdapter.this.remove(item);
                OneQuestionAdapter.this.notifyDataSetChanged();
                HashMap<String, ArrayList<String>> errors = ar.fieldErrors;
                if (errors != null) {
                    for (Map.Entry<String, ArrayList<String>> entry : errors.entrySet()) {
                        for (String error : entry.getValue()) {
                            ((BaseActivity) activity).showMessage(error);
                        }
                    }
                }
            }
            fileProgressView.setProgress(100);
            fileProgressView.stopLoading();
        }

        /**
         * Adds the item as a sent attachment without a server answer. The flag is cleared and the
         * color value, the local path, becomes the name, so later binds look the file up through
         * getCachePath of that path. The URI goes to pictureUris.
         */
        private void addUploadedPdf(Answer item) {
            OneQuestion.playSuccessSound();
            item.setSending(false);
            item.attachments.get(0).setFlagged(false);
            item.attachments.get(0).setName(item.attachments.get(0).getColor());
            item.setCreateTime(System.currentTimeMillis() / 1000L);
            questionMessage.setAllowed(false);
            questionMessage.setSealed(true);
            OneQuestionAdapter.this.add(item);
            OneQuestionAdapter.this.notifyDataSetChanged();
            Uri uri = Uri.parse(item.attachments.get(0).getColor());
            OneQuestion.pictureUris.add(uri);
            OneQuestion.answerList.setSelection(OneQuestionAdapter.this.getCount());
        }

        /**
         * Forwards the user text to itemClickListener when one is set, and returns false so the
         * long press is not consumed.
         */
        private boolean onUserTextLongClick(Answer item, View view) {
            if (itemClickListener != null) {
                itemClickListener.onSelected(item.getContent());
            }
            return false;
        }

        /**
         * Same as resendDoctorText. The text goes back into the input, the item is removed from
         * question.tags, and the send icon sends it as a new message.
         */
        private void resendUserText(Answer item, View v) {
            ((OneQuestion) activity).answerInput.setText(item.getContent());
            ((OneQuestion) activity).question.tags.remove(item);
            ((OneQuestion) activity).answerAdapter.notifyDataSetChanged();
            ((OneQuestion) activity).answerList.setSelection(getCount());
            ((OneQuestion) activity).sendIcon.callOnClick();
        }

        /**
         * Same as onVoiceUploaded for the user side, except that refreshUploadFlags is not called.
         */
        private void onUserVoiceUploaded(final Answer item, String response, int status) {
            OneQuestion.pendingCount--;
            ApiTask.Response ar = new AnswerParser().parse(response);
            if (ar.success) {
                OneQuestion.playSuccessSound();
                HashMap<String, Object> data = (HashMap<String, Object>) ar.data;
                questionMessage.setHidden((Boolean) data.get("canReturnCost"));
                questionMessage.setLiked((Boolean) data.get("canClose"));
                questionMessage.setAllowed(false);
                questionMessage.setSealed(true);
                final Answer answer = (Answer) data.get("answer");
                VoicePlayer.moveToCache(answer.getVoice(), new File(item.getVoice()));
                File oldFile = new File(item.getVoice());
                if (oldFile.exists()) {
                    oldFile.delete();
                }
                answer.setVoiceDuration(item.getVoiceDuration());
                OneQuestionAdapter.this.remove(item);
                OneQuestionAdapter.this.add(answer);
                OneQuestionAdapter.this.notifyDataSetChanged();
                if (dataChangeListener != null) {
                    dataChangeListener.onDataChanged();
                }
            } else {
                OneQuestionAdapter.this.remove(item);
                OneQuestionAdapter.this.notifyDataSetChanged();
                HashMap<String, ArrayList<String>> errors = ar.fieldErrors;
                if (errors != null) {
                    for (Map.Entry<String, ArrayList<String>> entry : errors.entrySet()) {
                        for (String error : entry.getValue()) {
                            ((BaseActivity) activity).showMessage(error);
                        }
                    }
                }
            }
        }

        /**
         * Title and subtitle form the ll value, with navigation turned on and zoom 17. A title of
         * 1.5 and a subtitle of 2.5 give ll=1.5,2.5.
         */
        private void openWaze(Answer item, View view) {
            Intent openUrl = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.waze.com/ul?ll=" + item.getSpecialType().getTitle() + "," + item.getSpecialType().getSubtitle() + "&navigate=yes&zoom=17"));
            activity.startActivity(openUrl);
        }

        /**
         * Uses the same retry pattern: raise the counter, show sendingText, hide the retry area,
         * cancel, reset state to 1 and upload again.
         */
        private void retryUserVoiceUpload(final FileUploader mLoader, final Uri uri, View v) {
            OneQuestion.pendingCount++;
            sendingText.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);
            mLoader.cancel();
            mLoader.state = 1;
            mLoader.uploadFile(uri);
        }

        /**
         * Shows the retry area, scrolls the list toward its end and lowers the pending counter,
         * which retryUserVoiceUpload raises again.
         */
        private void showUserVoiceUploadFailed(final FileUploader mLoader, final Uri uri) {
            sendingText.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
            ((OneQuestion) activity).answerList.setSelection(getCount());
            OneQuestion.pendingCount--;
            actionText.setOnClickListener(view -> retryUserVoiceUpload(mLoader, uri, view));
        }

        /**
         * Lowers the pending counter, removes and refreshes the row, then cancels the voice
         * uploader.
         */
        private void cancelUserVoiceUpload(Answer item, FileUploader mLoader) {
            OneQuestion.pendingCount--;
            OneQuestionAdapter.this.remove(item);
            OneQuestionAdapter.this.notifyDataSetChanged();
            mLoader.cancel();
        }

        /**
         * Adds the item as a sent voice without a server answer, stamped with the current time in
         * seconds, and scrolls the list to the end.
         */
        private void addUserUploadedVoice(Answer item) {
            OneQuestion.playSuccessSound();
            item.setSending(false);
            item.setCreateTime(System.currentTimeMillis() / 1000L);
            questionMessage.setAllowed(false);
            questionMessage.setSealed(true);
            OneQuestionAdapter.this.add(item);
            OneQuestionAdapter.this.notifyDataSetChanged();
            OneQuestion.answerList.setSelection(OneQuestionAdapter.this.getCount());
        }

        /**
         * The slide view receives the whole pictureUris list and a reversed index. With 4 URIs and
         * this picture at index 1, selectedIndex is 4 - 1 - 1 = 2. A URL that is not in the list
         * gives indexOf -1, and so an index equal to the list size.
         */
        private void openUserImageSlide(final Consultation.Tag tag, View v) {
            LogUtil.logInfo("OneQuestionAdapter", "imagesUriList: " + (OneQuestion.pictureUris == null));
            Intent intent = new Intent(activity, SlideViewActivity.class);
            intent.putParcelableArrayListExtra("fileUriList", OneQuestion.pictureUris);
            final Uri file = Uri.parse(tag.getUrl());
            int index = OneQuestion.pictureUris.size() - 1 - OneQuestion.pictureUris.indexOf(file);
            intent.putExtra("selectedIndex", index);
            activity.startActivity(intent);
        }

        /**
         * Lowers the pending counter, removes and refreshes the row, then cancels the picture
         * uploader.
         */
        private void cancelUserImageUpload(Answer item, FileUploader mImageLoader) {
            OneQuestion.pendingCount--;
            OneQuestionAdapter.this.remove(item);
            OneQuestionAdapter.this.notifyDataSetChanged();
            mImageLoader.cancel();
        }

        /**
         * Shows captionText, the user-side label, before cancelling, resetting state to 1 and
         * uploading again.
         */
        private void retryUserImageUpload(final FileUploader mImageLoader, final Uri uri, View v) {
            OneQuestion.pendingCount++;
            captionText.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);
            mImageLoader.cancel();
            mImageLoader.state = 1;
            mImageLoader.uploadFile(uri);
        }

        /**
         * Hides the user-side label, shows the retry area, lowers the pending counter and scrolls
         * the list before wiring retryUserImageUpload.
         */
        private void showUserImageUploadFailed(final FileUploader mImageLoader, final Uri uri) {
            captionText.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
            OneQuestion.pendingCount--;
            ((OneQuestion) activity).answerList.setSelection(getCount());
            actionText.setOnClickListener(view -> retryUserImageUpload(mImageLoader, uri, view));
        }

        /**
         * Doctors get a fixed message instead. Everyone else opens ReserveActivity with
         * reserveType 1 and the doctor attached as doctorModel.
         */
        private void openPresenceReserve(Answer item, View v) {
            if (G.prefs.isADoctor()) {
                BaseActivity.showMessage("\u0627\u06cc\u0646 \u062f\u06a9\u0645\u0647 \u0645\u062e\u062a\u0635 \u0628\u06cc\u0645\u0627\u0631\u0627\u0646 \u0627\u0633\u062a.");
            } else {
                Intent myIntent = new Intent(activity, ReserveActivity.class);
                myIntent.putExtra("reserveType", 1);
                myIntent.putExtra("doctorModel", item.getDoctor());
                activity.startActivity(myIntent);
            }
        }

        /**
         * Same flow as onImageUploaded for the user side: the flags, the placeholder swap, the
         * first picture URL added to pictureUris and the progress view finished after either
         * outcome.
         */
        private void onUserImageUploaded(final Answer item, String response, int status) {
            OneQuestion.pendingCount--;
            ApiTask.Response ar = new AnswerParser().parse(response);
            if (ar.success) {
                OneQuestion.playSuccessSound();
                HashMap<String, Object> data = (HashMap<String, Object>) ar.data;
                final Answer answer = (Answer) data.get("answer");
                questionMessage.setHidden((Boolean) data.get("canReturnCost"));
                questionMessage.setLiked((Boolean) data.get("canClose"));
                questionMessage.setAllowed(false);
                questionMessage.setSealed(true);
                OneQuestionAdapter.this.remove(item);
                OneQuestionAdapter.this.add(answer);
                OneQuestionAdapter.this.notifyDataSetChanged();
                Uri uri = Uri.parse(answer.allPics.get(0).getUrl());
                OneQuestion.pictureUris.add(uri);
                if (dataChangeListener != null) {
                    dataChangeListener.onDataChanged();
                }
            } else {
                OneQuestionAdapter.this.remove(item);
                OneQuestionAdapter.this.notifyDataSetChanged();
                HashMap<String, ArrayList<String>> errors = ar.fieldErrors;
                if (errors != null) {
                    for (Map.Entry<String, ArrayList<String>> entry : errors.entrySet()) {
                        for (String error : entry.getValue()) {
                            ((BaseActivity) activity).showMessage(error);
                        }
                    }
                }
            }
            fileProgressView.setProgress(100);
            fileProgressView.stopLoading();
        }

        /**
         * Clearing hidden is what makes the next bind treat the picture as sent, because the user
         * branch tests image.isHidden().
         */
        private void addUserUploadedImage(Answer item) {
            OneQuestion.playSuccessSound();
            item.setSending(false);
            item.allPics.get(0).setHidden(false);
            item.allPics.get(0).setUrl(item.allPics.get(0).getIcon());
            item.setCreateTime(System.currentTimeMillis() / 1000L);
            questionMessage.setAllowed(false);
            questionMessage.setSealed(true);
            OneQuestionAdapter.this.add(item);
            OneQuestionAdapter.this.notifyDataSetChanged();
            Uri uri = Uri.parse(item.allPics.get(0).getIcon());
            OneQuestion.pictureUris.add(uri);
            OneQuestion.answerList.setSelection(OneQuestionAdapter.this.getCount());
        }

        /**
         * Lowers the pending counter, removes and refreshes the row, then cancels the user pdf
         * uploader.
         */
        private void cancelUserPdfUpload(Answer item, FileUploader mFileLoader) {
            OneQuestion.pendingCount--;
            OneQuestionAdapter.this.remove(item);
            OneQuestionAdapter.this.notifyDataSetChanged();
            mFileLoader.cancel();
        }

        /**
         * Shows statusLabel, the user attachment label, before cancelling, resetting state to 1
         * and uploading again.
         */
        private void retryUserPdfUpload(final FileUploader mFileLoader, final Uri uri, View v) {
            OneQuestion.pendingCount++;
            statusLabel.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);
            mFileLoader.cancel();
            mFileLoader.state = 1;
            mFileLoader.uploadFile(uri);
        }

        /**
         * Passes the doctor's getSortOrder value as the doctor_id extra.
         */
        private void openDoctorProfile(Answer item, View view) {
            Intent myIntent = new Intent(activity, DoctorProfile.class);
            myIntent.putExtra("doctor_id", item.getDoctor().getSortOrder());
            activity.startActivity(myIntent);
        }

        /**
         * Hides the label, shows the retry area, lowers the pending counter and scrolls the list
         * before wiring retryUserPdfUpload.
         */
        private void showUserPdfUploadFailed(final FileUploader mFileLoader, final Uri uri) {
            statusLabel.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
            OneQuestion.pendingCount--;
            ((OneQuestion) activity).answerList.setSelection(getCount());
            actionText.setOnClickListener(view -> retryUserPdfUpload(mFileLoader, uri, view));
        }

        /**
         * Uses the same retry pattern for the doctor-side voice: raise the counter, show the
         * label, cancel, reset state to 1 and upload again.
         */
        private void retryVoiceUpload(final FileUploader mLoader, final Uri uri, View v) {
            OneQuestion.pendingCount++;
            sendingText.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);
            mLoader.cancel();
            mLoader.state = 1;
            mLoader.uploadFile(uri);
        }

        /**
         * Shows the retry area, scrolls the list and lowers the pending counter, which
         * retryVoiceUpload raises again.
         */
        private void showVoiceUploadFailed(final FileUploader mLoader, final Uri uri) {
            sendingText.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
            ((OneQuestion) activity).answerList.setSelection(getCount());
            OneQuestion.pendingCount--;
            actionText.setOnClickListener(view -> retryVoiceUpload(mLoader, uri, view));
        }

        /**
         * Handles success and failure like onUserImageUploaded. After either outcome, the open
         * button is shown with onUserPdfLayoutClick, which replaces the listener set on success,
         * and the list is notified a second time.
         */
        private void onUserPdfUploaded(final Answer item, final Consultation.Label file,
                                       String response, int status) {
            OneQuestion.pendingCount--;
            ApiTask.Response ar = new AnswerParser().parse(response);
            if (ar.success) {
                OneQuestion.playSuccessSound();
                HashMap<String, Object> data = (HashMap<String, Object>) ar.data;
                final Answer answer = (Answer) data.get("answer");
                questionMessage.setHidden((Boolean) data.get("canReturnCost"));
                questionMessage.setLiked((Boolean) data.get("canClose"));
                questionMessage.setAllowed(false);
                questionMessage.setSealed(true);
                OneQuestionAdapter.this.remove(item);
                OneQuestionAdapter.this.add(answer);
                OneQuestionAdapter.this.notifyDataSetChanged();
                Uri uri = Uri.parse(answer.attachments.get(0).getName());
                openLayout.setVisibility(View.VISIBLE);
                openLayout.setOnClickListener(view -> onUserUploadedPdfClick(file, view));
                OneQuestion.pictureUris.add(uri);
                if (dataChangeListener != null) {
                    dataChangeListener.onDataChanged();
                }
            } else {
                OneQuestionAdapter.this.remove(item);
                OneQuestionAdapter.this.notifyDataSetChanged();
                HashMap<String, ArrayList<String>> errors = ar.fieldErrors;
                if (errors != null) {
                    for (Map.Entry<String, ArrayList<String>> entry : errors.entrySet()) {
                        for (String error : entry.getValue()) {
                            ((BaseActivity) activity).showMessage(error);
                        }
                    }
                }
            }
            openLayout.setVisibility(View.VISIBLE);
            OneQuestionAdapter.this.notifyDataSetChanged();
            openLayout.setOnClickListener(view -> onUserPdfLayoutClick(file, view));
            fileProgressView.setProgress(100);
            fileProgressView.stopLoading();
        }

        /**
         * Lowers the pending counter, removes and refreshes the row, then cancels the voice
         * uploader.
         */
        private void cancelVoiceUpload(Answer item, FileUploader mLoader) {
            OneQuestion.pendingCount--;
            OneQuestionAdapter.this.remove(item);
            OneQuestionAdapter.this.notifyDataSetChanged();
            mLoader.cancel();
        }

        /**
         * Has three outcomes, matching the labels bind chose. For an on-site doctor, doctors get a
         * fixed message and others get ReserveActivity type 2 with the doctor. A specialty equal
         * to false opens ReserveActivity type 2 with no doctor extra. Otherwise the doctor's
         * profile opens.
         */
        private void onReserveClick(Answer item, View view) {
            if (item.getDoctor().isOnSite()) {
                if (G.prefs.isADoctor()) {
                    BaseActivity.showMessage("\u0627\u06cc\u0646 \u062f\u06a9\u0645\u0647 \u0645\u062e\u062a\u0635 \u0628\u06cc\u0645\u0627\u0631\u0627\u0646 \u0627\u0633\u062a.");
                } else {
                    Intent myIntent = new Intent(activity, ReserveActivity.class);
                    myIntent.putExtra("reserveType", 2);
                    myIntent.putExtra("doctorModel", item.getDoctor());
                    activity.startActivity(myIntent);
                }
            } else if (item.getDoctor().getSpecialty().equals("false")) {
                Intent myIntent = new Intent(activity, ReserveActivity.class);
                myIntent.putExtra("reserveType", 2);
                activity.startActivity(myIntent);
            } else {
                Intent myIntent = new Intent(activity, DoctorProfile.class);
                myIntent.putExtra("doctor_id", item.getDoctor().getSortOrder());
                activity.startActivity(myIntent);
            }
        }

        /**
         * Adds the item as a sent voice without a server answer, stamped with the current time in
         * seconds.
         */
        private void addUploadedVoice(Answer item) {
            OneQuestion.playSuccessSound();
            item.setSending(false);
            item.setCreateTime(System.currentTimeMillis() / 1000L);
            questionMessage.setAllowed(false);
            questionMessage.setSealed(true);
            OneQuestionAdapter.this.add(item);
            OneQuestionAdapter.this.notifyDataSetChanged();
            OneQuestion.answerList.setSelection(OneQuestionAdapter.this.getCount());
        }

        /**
         * Unlike addUploadedPdf, this adds the URI to documentUris rather than pictureUris.
         */
        private void addUserUploadedPdf(Answer item) {
            OneQuestion.playSuccessSound();
            item.setSending(false);
            item.attachments.get(0).setFlagged(false);
            item.attachments.get(0).setName(item.attachments.get(0).getColor());
            item.setCreateTime(System.currentTimeMillis() / 1000L);
            questionMessage.setAllowed(false);
            questionMessage.setSealed(true);
            OneQuestionAdapter.this.add(item);
            OneQuestionAdapter.this.notifyDataSetChanged();
            Uri uri = Uri.parse(item.attachments.get(0).getColor());
            OneQuestion.documentUris.add(uri);
            OneQuestion.answerList.setSelection(OneQuestionAdapter.this.getCount());
        }

        /**
         * Uses the same reversed-index lookup as openUserImageSlide, without the log line.
         */
        private void openImageSlide(final Consultation.Tag tag, View v) {
            Intent intent = new Intent(activity, SlideViewActivity.class);
            intent.putParcelableArrayListExtra("fileUriList", OneQuestion.pictureUris);
            final Uri file = Uri.parse(tag.getUrl());
            int index = OneQuestion.pictureUris.size() - 1 - OneQuestion.pictureUris.indexOf(file);
            intent.putExtra("selectedIndex", index);
            activity.startActivity(intent);
        }

        /**
         * Opens OneQuestion.showRequestReturnCostDialog. bind wires this button only when
         * questionMessage.isHidden() is true.
         */
        private void onDirectionsClick(View view) {
            OneQuestion.showRequestReturnCostDialog(activity, questionMessage);
        }

        /**
         * Forwards uploader progress to this holder's progress view.
         */
        private void updateImageProgress(int progress) {
            fileProgressView.setProgress(progress);
        }

        /**
         * runOnUiThread runs the add immediately when called on the UI thread and posts it there
         * otherwise, so the list is changed on the UI thread whichever thread the uploader calls
         * back on.
         */
        private void scheduleImageAdd(final Answer item) {
            activity.runOnUiThread(() -> addUploadedImage(item));
        }

        /**
         * Saves the cached attachment to Downloads.
         */
        private void onCachedPdfClick(Consultation.Label file, View view) {
            saveFileToDownloads(file.getName());
        }

        /**
         * Saves the attachment to Downloads using the name from the placeholder's attachment.
         */
        private void onUploadedPdfClick(Consultation.Label file, View view) {
            saveFileToDownloads(file.getName());
        }

        private void updatePdfProgress(int progress) {
            fileProgressView.setProgress(progress);
        }

        /**
         * Posts addUploadedPdf to the UI thread, as scheduleImageAdd does for pictures.
         */
        private void schedulePdfAdd(final Answer item) {
            activity.runOnUiThread(() -> addUploadedPdf(item));
        }

        /**
         * Posts addUserUploadedVoice to the UI thread.
         */
        private void scheduleUserVoiceAdd(final Answer item) {
            activity.runOnUiThread(() -> addUserUploadedVoice(item));
        }

        /**
         * Forwards progress to the spinner inside the voice player rather than to the row's
         * progress view.
         */
        private void updateUserVoiceProgress(int progress) {
            voicePlayer.progressView.setProgress(progress);
        }

        private void updateUserImageProgress(int progress) {
            fileProgressView.setProgress(progress);
        }

        /**
         * Posts addUserUploadedImage to the UI thread.
         */
        private void scheduleUserImageAdd(final Answer item) {
            activity.runOnUiThread(() -> addUserUploadedImage(item));
        }

        /**
         * Opens OneQuestion.showDescriptionDialog for the shown consultation.
         */
        private void onCallClick(View view) {
            OneQuestion.showDescriptionDialog(activity, questionMessage);
        }

        private void onUserUploadedPdfClick(Consultation.Label file, View view) {
            saveFileToDownloads(file.getName());
        }

        private void onUserPdfLayoutClick(Consultation.Label file, View view) {
            saveFileToDownloads(file.getName());
        }

        private void updateUserPdfProgress(int progress) {
            fileProgressView.setProgress(progress);
        }

        /**
         * Posts addUploadedVoice to the UI thread.
         */
        private void scheduleVoiceAdd(final Answer item) {
            activity.runOnUiThread(() -> addUploadedVoice(item));
        }

        private void updateVoiceProgress(int progress) {
            voicePlayer.progressView.setProgress(progress);
        }

        /**
         * Posts addUserUploadedPdf to the UI thread.
         */
        private void scheduleUserPdfAdd(final Answer item) {
            activity.runOnUiThread(() -> addUserUploadedPdf(item));
        }

        private void onUserCachedPdfClick(Consultation.Label file, View view) {
            saveFileToDownloads(file.getName());
        }
    }

    /**
     * Callback the owning screen registers to learn that an upload has replaced a placeholder with
     * the server's answer.
     */
    public interface DataChangeListener {

        void onDataChanged();

    }

    /**
     * May be called at any time. Callbacks check the field when they fire, so a listener set after
     * an upload starts still receives that upload's success.
     */
    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    /**
     * The listener set here receives the content of any text row that is long-pressed, from either
     * side.
     */
    public void setItemClickListener(ResultCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


}
