package com.garvero.main.question.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.AppUtils;
import adapters.ContactInfoAdapter;
import app.adapters3.HistoryAdapter;
import app.adapters3.OneQuestionAdapter;
import app.adapters3.ResultCallback;
import app.adapters3.TransactionAdapter;

import app.api.AnswerApi;
import app.api.ApiTask;
import app.api.QuestionApi;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.BorderLinearLayout;
import com.garvero.components.Chronometer;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;
import app.records.FileUriUtils;
import com.garvero.components.VoicePlayer;
import com.garvero.components.online_prescription.OnlinePrescription;
import com.garvero.main.MainTabs;
import com.garvero.main.doctor.activities.DoctorProfile;
import com.garvero.main.setting.activities.SettingAvatar;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import app.ui.LogUtil;
import app.ui.Permissions;
import app.ui.RoundedShapes;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsColorInt;
import com.mikepenz.iconics.IconicsSizeDp;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.model.Answer;
import app.model.Account;
import app.model.Consultation;
import app.model.Practice;
import app.model.Badge;
import app.model.SpecialType;

import app.questions.QuestionFragment;
import app.questions.QuestionListFragment;

import util.AppUtils;

import app.form.validation.FormValidator;
import app.form.validation.InputValidator;
import app.form.validation.RequiredTextValidator;

public class OneQuestion extends BaseActivity implements ResultCallback {
    /**
     * Static, so it outlives this instance; populateViews replaces it with an adapter over the
     * current question.tags, and the send paths call notifyDataSetChanged on it after changing
     * that list.
     */
    public static OneQuestionAdapter answerAdapter;
    /**
     * Static list view that receives the header and answerAdapter in populateViews; the send paths
     * scroll it with setSelection(answerAdapter.getCount()), which lands on the last answer
     * because the header occupies position 0.
     */
    public static ListView answerList;
    /**
     * Remembers which permission request is in flight; handlePermissionGranted compares it with
     * the camera and write-storage permission names to open the camera or the file picker, and the
     * value "RECORD_AUDIO" set by onRecordTouch matches neither, so a granted microphone
     * permission opens nothing.
     */
    public static String pickSource = "";
    /**
     * Staging folder for attachments, built in loadQuestion as the external cache directory plus
     * "/askQuestionImages/"; because it ends with a slash, onActivityResult appends file names
     * directly. clearImageDir empties it on load and after a successful send.
     */
    public static String imageDir;
    /**
     * The one shared MediaPlayer for recorded-voice review; preparePlayer releases the old one
     * before creating the next, so showPlayback, startPlayback, pausePlayback and
     * onSendVoiceClicked act on the player made for the latest recording.
     */
    public static MediaPlayer player;
    /**
     * Path handed to the most recent preparePlayer call.
     */
    public static String playingPath = "";
    /**
     * Absolute path of the latest recording, the cache directory plus
     * "/<seconds>-recordedVoice.3gp", set by startRecording and read by showPlayback,
     * deleteRecording and onSendVoiceClicked.
     */
    public static String recordPath;
    /**
     * Playback state flipped by togglePlayback before it acts and flipped back by the completion
     * listener, so after a clip ends the next tap starts it again; onBackPressed may pause the
     * player while it is still true.
     */
    public static boolean isPlaying;
    public static String patientName;
    /**
     * Count of answers sent whose callback has not arrived; onSendClicked, onSendVoiceClicked and
     * onAttachClicked refuse to start while it is above zero, onBackPressed refuses to leave,
     * addAttachments adds one per new bubble and onAnswerSent subtracts one.
     */
    public static int pendingCount;
    public static boolean questionUpdated;
    public static boolean questionClosed;
    /**
     * Set by playSuccessSound and cleared in loadQuestion; onBackPressed offers showAnsweredDialog
     * to a doctor when it is true and the question is confirmed.
     */
    public static boolean answerSent;
    /**
     * Raised just before the activity finishes through one of the exit actions, and cleared in
     * init.
     */
    public static boolean isFinishing;
    /**
     * Position read from the "questionPosition" extra, -1 when the extra is absent.
     */
    public static int questionPosition;
    /**
     * Read-only viewing flag; init only ever sets it to true from the "just_for_show" extra and
     * onBackPressed returns it to false, which matters because it is static. While true,
     * showInputArea keeps the scroller and input row from being shown, the patient-questions
     * button stays hidden and onBackPressed skips the exit-options dialog.
     */
    public static boolean justForShow;
    /**
     * Picture URIs gathered from the answers in populateViews and from later answers in addAnswer;
     * the initial pass is reversed, so its order is the opposite of question.tags.
     */
    public static ArrayList<Uri> pictureUris;
    public static ArrayList<Uri> documentUris;
    /**
     * Voice players keyed by an integer, recreated empty in loadQuestion; onBackPressed stops any
     * entry still playing before leaving.
     */
    public static HashMap<Integer, VoicePlayer> voicePlayers;
    /**
     * When true the header hides the patient name; init resets it to false and then reads the
     * "fromPublic" extra.
     */
    public static boolean fromPublic;
    /**
     * Static row references that updateActionRows toggles when the adapter reports a data change;
     * bindViews reassigns them for each instance.
     */
    private static LinearLayout notInSpecialtyRow;
    private static LinearLayout notInFieldRow;
    private static LinearLayout transferRow;
    private static LinearLayout finishRow;
    private LinearLayout slideCancelLayout;
    private Button patientQuestionsButton;
    private LinearLayout hintLayout;
    private OnlinePrescription prescriptionView;
    private LinearLayout inputContainer;
    private LinearLayout playbackLayout;
    private SeekBar seekBar;
    private IconicsImageView playButton;
    private IconicsImageView deleteButton;
    private RelativeLayout attachPanel;
    private LinearLayout attachPanelContent;
    private LinearLayout attachCloseRow;
    private LinearLayout imageAttachRow;
    private TextView imageAttachText;
    private LinearLayout fileAttachRow;
    private TextView fileAttachText;
    private Chronometer recordTimer;
    /**
     * The consultation shown: question.tags is the answer list the adapter draws, question.doctors
     * the assigned doctors, and getDoctorId() is the key passed to calls such as closeQuestion,
     * blockUser and unassignQuestion and compared by addAnswer with an incoming answer's
     * getQuestionId().
     */
    public Consultation question;
    public LinearLayout answerLayout;
    private TextView durationText;
    public EditText answerInput;
    private LinearLayout recordingBar;
    public LinearLayout inputLayout;
    private LinearLayout bottomPanel;
    public IconicsImageView sendIcon;
    /**
     * Timer driving the recording dots; startBlinking cancels and replaces it, and showPlayback
     * and cancelRecording cancel it.
     */
    private Timer blinkTimer;
    public IconicsImageView sendVoiceIcon;
    private LinearLayout dotsLayout;
    public IconicsImageView attachIcon;
    private LinearLayout dot3;
    public LinearLayout attachButton;
    private LinearLayout dot2;
    private LinearLayout dot1;
    /**
     * Where openCamera asked the camera app to write the photo; the file lands in imageDir, which
     * is the folder addAttachments scans.
     */
    private String cameraImagePath;
    private HorizontalScrollView horizontalScroll;
    private RoundedImageView doctorAvatar;
    private LinearLayout tabsRow;
    private RoundedImageView avatar1;
    private TextView notInSpecialtyText;
    private RoundedImageView avatar2;
    private TextView notInFieldText;
    private RoundedImageView avatar3;
    private TextView transferText;
    private RoundedImageView avatar4;
    private TextView finishText;
    private RoundedImageView avatar5;
    private LinearLayout returnCostRow;
    private RoundedImageView patientAvatar;
    private TextView returnCostText;
    private LinearLayout patientCityLayout;
    private LinearLayout requestReturnCostRow;
    private TextView patientCityText;
    private TextView requestReturnCostText;
    private LinearLayout patientAgeLayout;
    private LinearLayout presenceRow;
    private TextView patientAgeText;
    private TextView presenceText;
    private LinearLayout patientGenderLayout;
    private LinearLayout contactRow;
    private TextView patientGenderText;
    private TextView contactText;
    private LinearLayout prescriptionRow;
    private LinearLayout videoRow;
    private TextView prescriptionText;
    private TextView videoText;
    private LinearLayout askAgainLayout;
    private LinearLayout privateRow;
    private TextView askAgainText;
    private TextView privateText;
    private LinearLayout singleDoctorLayout;
    private LinearLayout blockRow;
    private LinearLayout patientInfoLayout;
    private TextView blockText;
    private LinearLayout multiDoctorLayout;
    private LinearLayout reportRow;
    private RelativeLayout contentLayout;
    private TextView reportText;
    private RelativeLayout loadingLayout;
    private LinearLayout rateRow;
    private LinearLayout recordButton;
    private TextView rateText;
    private IconicsImageView recordIcon;
    private LinearLayout endChatRow;
    private LinearLayout recordingLayout;
    private TextView endChatText;
    /**
     * Created together with the activity, so it posts to the main thread; it reposts seekRunnable,
     * and resetInput and onDestroy remove those callbacks.
     */
    private final Handler handler = new Handler();
    /**
     * Set once the patient picks continue in the forbidden-word dialog; the patient text watcher
     * then stops checking words and onSendClicked sends it as skipThankValidator.
     */
    public boolean isSpecialMode = false;
    /**
     * Non-null only while a recording is running; stopRecording and cancelRecording release and
     * clear it, and onPause uses it to stop an active recording.
     */
    private MediaRecorder mediaRecorder = null;
    /**
     * Set when a slide cancels the recording; the following ACTION_UP reaches stopRecording, which
     * only clears it, so the cancelled clip is not turned into a playback.
     */
    private boolean recordCanceled = false;
    /**
     * True while a finished recording is shown for review; onBackPressed refuses to leave in that
     * state, and startRecordingUi and resetInput clear it.
     */
    private boolean playbackMode = false;
    /**
     * One shared instance so handler.removeCallbacks can find and cancel the pending seek update.
     */
    Runnable seekRunnable = this::startSeekUpdate;

    /**
     * Callback for the fetch by numeric id: on success the server's Consultation replaces
     * question, its subject becomes the toolbar title and populateViews fills the already bound
     * views; otherwise the not-found layout is shown and the progress layout hidden.
     */
    private void onQuestionLoaded(ApiTask.Response response) {
        if (response.success) {
            question = (Consultation) response.data;
            ((TextView) findViewById(R.id.toolbar_title)).setText(question.getSubject());
            populateViews();
        } else {
            ((RelativeLayout) findViewById(R.id.one_question_not_found)).setVisibility(View.VISIBLE);
            loadingLayout = (RelativeLayout) findViewById(R.id.one_question_progress_lyt);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The first assigned doctor's getSortOrder() is sent as "doctor_id", the same value
     * populateViews compares with the current user id, so question.doctors must hold at least one
     * doctor.
     */
    private void openDoctorProfile(View view) {
        Intent profileIntent = new Intent(this, DoctorProfile.class);
        profileIntent.putExtra("doctor_id", question.doctors.get(0).getSortOrder());
        startActivity(profileIntent);
    }

    /**
     * Hands the whole Consultation, which travels as a Serializable extra, to the rating screen.
     */
    private void openRating(View view) {
        Intent ratingIntent = new Intent(this, QuestionRatingActivity.class);
        ratingIntent.putExtra("question", question);
        startActivity(ratingIntent);
    }

    /**
     * Opposite of hideAnswerInput: the text field and attach icon return and the closed-question
     * layout goes away; patients get the send icon, while doctors and residents get the record
     * button.
     */
    private void showAnswerInput() {
        answerInput.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.GONE);
        attachIcon.setVisibility(View.VISIBLE);
        if (session.isUser()) {
            sendIcon.setVisibility(View.VISIBLE);
        } else if (session.isADoctor() || session.isAnyResident()) {
            recordButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Result of the end-chat special answer: success removes the placeholder and adds it back with
     * sending cleared and the current time in seconds, so it moves to the end of the list; failure
     * drops it and shows each field error the server returned.
     */
    private void onSpecialTypeAnswered(Answer answer, ApiTask.Response response) {
        if (response.success) {
            question.tags.remove(answer);
            answer.setSending(false);
            answer.setCreateTime((int) (System.currentTimeMillis() / 1000L));
            question.tags.add(answer);
            answerAdapter.notifyDataSetChanged();
        } else {
            question.tags.remove(answer);
            answerAdapter.notifyDataSetChanged();
            HashMap<String, ArrayList<String>> fieldErrors = response.fieldErrors;
            if (fieldErrors != null) {
                for (Map.Entry<String, ArrayList<String>> entry : fieldErrors.entrySet()) {
                    for (String err : entry.getValue()) {
                        showMessage(err);
                    }
                }
            }
        }
    }

    /**
     * Runs after the connection check. With a connection it resets the per-screen state, then
     * picks one of three sources: a Consultation in the extras, drawn at once and requested again
     * by id; a link, whose last path segment goes to viewQuestionByUniqueId; or the "questionId"
     * extra, default 0, sent to viewQuestionById. The layout is set and bindViews called before
     * any request, because the callbacks call populateViews, which needs the bound views.
     */
    private void loadQuestion(boolean connected) {
        if (connected) {
            // Statics keep their values between openings, so the counters, players, URI lists and
            // the shared attachment list are reset here before anything reads them.
            pendingCount = 0;
            answerSent = false;
            voicePlayers = new HashMap<>();
            imageDir = getExternalCacheDir() + "/askQuestionImages/";
            pictureUris = new ArrayList<>();
            documentUris = new ArrayList<>();
            // Deletes files left in the staging folder by an earlier screen, so collectAttachments
            // does not turn them into new bubbles.
            clearImageDir();
            QuestionAsk.attachments = new ArrayList<>();
            questionPosition = getIntent().getIntExtra("questionPosition", -1);
            if (getIntent().getExtras() != null) {
                question = (Consultation) getIntent().getExtras().getSerializable("question");
            }
            // No Consultation came in the extras, so the screen is built empty and filled by a
            // server callback.
            if (question == null) {
                Log.e("testAppp", "" + question);
                Uri data = getIntent().getData();
                if (data != null) {
                    String lastPathSegment = data.getLastPathSegment();
                    if (lastPathSegment.equals("mq")) {
                        lastPathSegment = data.getLastPathSegment();
                    }
                    // A segment equal to "question" triggers no layout and no request.
                    if (!lastPathSegment.equals("question")) {
                        setContentWithTitle(R.layout.activity_one_question, "...");
                        bindViews();
                        QuestionApi.viewQuestionByUniqueId(lastPathSegment, this::onQuestionLoadedBySlug);
                    }
                } else {
                    int questionId = getIntent().getIntExtra("questionId", 0);
                    setContentWithTitle(R.layout.activity_one_question, getIntent().getStringExtra("questionTitle"));
                    bindViews();
                    QuestionApi.viewQuestionById(questionId, this::onQuestionLoaded);
                }
            } else {
                Log.e("testAppp", "" + question.getDoctorId());
                // The Consultation from the extras is drawn immediately, and the request by its id
                // follows.
                setContentWithTitle(R.layout.activity_one_question, question.getSubject());
                bindViews();
                populateViews();
                QuestionApi.viewQuestionById(question.getDoctorId(), OneQuestion::onQuestionRefreshed);
            }
        } else {
            // Offline: the dialog's action is retryInit, which runs init and the connection check
            // again.
            G.showConfirmDialog(this, this::retryInit);
        }
    }

    /**
     * Sends the patient's end-chat marker: a SpecialType with maxLevel 4 and the question key in
     * minLevel is wrapped in a sending placeholder, shown at the end of the list and later
     * replaced or dropped by onSpecialTypeAnswered. The typed text is cleared as well.
     */
    private void sendEndChat(View view) {
        SpecialType specialType = new SpecialType();
        specialType.setIcon(getString(R.string.q_end_chat_message));
        specialType.setEnabled(false);
        specialType.setMaxLevel(4);
        specialType.setMinLevel(question.getDoctorId());
        Answer answer = new Answer();
        answer.setSpecialType(specialType);
        answer.setContent("{{specialType}}");
        answer.setSending(true);
        answer.setUser(new Answer.Attachment());
        question.tags.add(answer);
        answerAdapter.notifyDataSetChanged();
        answerList.setSelection(answerAdapter.getCount());
        answerInput.setText("");
        AnswerApi.createSpecialTypeAnswer(specialType, response -> onSpecialTypeAnswered(answer, response));
    }

    /**
     * Static so it can be called without an instance; it sets answerSent, which onBackPressed
     * reads, and plays the sent sound through a throwaway MediaPlayer that releases itself when
     * playback completes.
     */
    public static void playSuccessSound() {
        answerSent = true;
        MediaPlayer successPlayer = MediaPlayer.create(G.context, R.raw.q_answer_sent);
        successPlayer.setOnCompletionListener(MediaPlayer::release);
        successPlayer.start();
    }

    /**
     * Answer to the lock request that populateViews makes for an unassigned rank-2 question:
     * success reveals the content that populateViews hid; failure leaves with RESULT_OK and toasts
     * response.data as a String.
     */
    private void onLockedResult(ApiTask.Response response) {
        if (response.success) {
            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            isFinishing = true;
            setResult(Activity.RESULT_OK, new Intent());
            finish();
            showMessage((String) response.data);
        }
    }

    /**
     * Only patients may start a new question to the same doctor, and not while that first doctor
     * is unavailable. The first doctor's fields are copied into a fresh Practice passed as
     * "doctorModel"; getSortOrder() fills both patientCount and sortOrder.
     */
    private void askAgain(View view) {
        if (!session.isADoctor() && !session.isAnyResident()) {
            if (question.doctors.get(0).isUnavailable()) {
                showMessage(getResources().getString(R.string.q_doctor_unavailable));
            } else {
                Intent intent = new Intent(this, QuestionAsk.class);
                Practice doctor = new Practice();
                doctor.setPatientCount(question.doctors.get(0).getSortOrder());
                doctor.setSortOrder(question.doctors.get(0).getSortOrder());
                doctor.setName(question.doctors.get(0).getName());
                doctor.setDescription(question.doctors.get(0).getDescription());
                doctor.setClinicPhone(question.doctors.get(0).getClinicPhone());
                doctor.setCity(question.doctors.get(0).getCity());
                doctor.setUnavailable(question.doctors.get(0).isUnavailable());
                doctor.setVerified(question.doctors.get(0).isVerified());
                doctor.setRating(question.doctors.get(0).getRating());
                intent.putExtra("doctorModel", doctor);
                startActivity(intent);
            }
        } else {
            showMessage(getResources().getString(R.string.q_only_patient_can_ask));
        }
    }

    /**
     * Values 0 and 1 are what onPresenceVisitConfirmed sends and 2 is what onVideoVisitConfirmed
     * sends, so an incoming answer of one of those kinds hides the input; 3 (contact info) and 4
     * (end chat) leave it open.
     */
    private void handleSpecialType(SpecialType specialType) {
        int type = specialType.getMaxLevel();
        if (type == 0 || type == 1 || type == 2) {
            hideAnswerInput();
        }
    }

    /**
     * Swaps the text row for the recording row: record, attach and send controls and the field are
     * hidden, the slide-to-cancel strip and blinking dots appear, and the panel padding drops to
     * zero. resetInput or showPlayback undoes it; onRecordTouch calls it just before
     * startRecording.
     */
    private void startRecordingUi() {
        playbackMode = false;
        recordButton.setVisibility(View.GONE);
        dotsLayout.setVisibility(View.VISIBLE);
        startBlinking();
        recordingBar.setAlpha(1.0F);
        attachIcon.setVisibility(View.GONE);
        sendIcon.setVisibility(View.GONE);
        answerInput.setVisibility(View.GONE);
        inputContainer.setBackground(null);
        recordingLayout.setVisibility(View.VISIBLE);
        slideCancelLayout.setVisibility(View.VISIBLE);
        bottomPanel.setPadding(0, 0, 0, 0);
    }

    /**
     * Hides the private row at once, without waiting for the response.
     */
    private void makePrivate() {
        privateRow.setVisibility(View.GONE);
        QuestionApi.changeQuestionToPrivate(question.getDoctorId(), OneQuestion::onPrivateResult);
    }

    /**
     * Turns the finished recording into a review row; it needs startRecording to have set
     * recordPath and startBlinking to have created blinkTimer. The label splits the length into
     * hours, minutes and seconds: 3,725,000 ms is 3725 s, hours 1, minutes (3725 - 3600) / 60 = 2,
     * seconds 3725 - 3720 = 5, shown "01:02:05"; 75,000 ms has no hours and shows "01:15".
     */
    private void showPlayback() {
        playbackMode = true;
        dotsLayout.setVisibility(View.GONE);
        recordingBar.setAlpha(1.0F);
        blinkTimer.cancel();
        attachIcon.setVisibility(View.GONE);
        recordButton.setVisibility(View.GONE);
        recordingLayout.setVisibility(View.GONE);
        slideCancelLayout.setVisibility(View.GONE);
        playbackLayout.setVisibility(View.VISIBLE);
        preparePlayer(recordPath, playButton);
        // The seek range is the clip length in milliseconds, the same unit as the positions
        // startSeekUpdate feeds in.
        seekBar.setMax(player.getDuration());
        startSeekUpdate();
        DecimalFormat format = new DecimalFormat("00");
        int totalSeconds = player.getDuration() / 1000;
        int hours = totalSeconds / 3600;
        int hourSeconds = hours * 3600;
        int minutes = (totalSeconds - hourSeconds) / 60;
        int seconds = totalSeconds - (hourSeconds + minutes * 60);
        if (hours != 0) {
            durationText.setText(format.format(hours) + ":" + format.format(minutes) + ":" + format.format(seconds));
        } else {
            durationText.setText(format.format(minutes) + ":" + format.format(seconds));
        }
        playButton.setOnClickListener(this::togglePlayback);
        // Sets 10 dp top and bottom padding on the panel, which startRecordingUi had set to zero.
        bottomPanel.setPadding(0, AppUtils.dp(10), 0, AppUtils.dp(10));
    }

    /**
     * isPlaying is flipped first, so its new value decides: true starts the shared player, false
     * pauses it.
     */
    private void togglePlayback(View view) {
        isPlaying = !isPlaying;
        if (isPlaying) {
            startPlayback();
        } else {
            pausePlayback();
        }
    }

    /**
     * Puts the text on the clipboard as plain text under the label "label" and shows a short
     * toast.
     */
    private void copyToClipboard(String text) {
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("label", text));
        Toast.makeText(this, "\u0645\u062a\u0646 \u06a9\u067e\u06cc \u0634\u062f!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Completion listener set by preparePlayer: it flips isPlaying back so the next tap plays
     * again and returns that button to the play icon.
     */
    private static void onPlaybackComplete(IconicsImageView button, MediaPlayer mediaPlayer) {
        isPlaying = !isPlaying;
        button.setIcon(new IconicsDrawable(G.context).icon(FontAwesome.Icon.faw_play).color(new IconicsColorInt(-9546092))
                .size(new IconicsSizeDp(15)));
    }

    /**
     * Releases any earlier player before building a new one, so only the newest clip holds a
     * player. The path is stored in playingPath and prepared synchronously; an IOException is only
     * logged and the new player is still stored and returned.
     */
    public static MediaPlayer preparePlayer(String path, IconicsImageView button) {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setOnCompletionListener(mediaPlayer -> onPlaybackComplete(button, mediaPlayer));
        playingPath = path;
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            Log.e("Voice_Recording", "prepare() failed");
        }
        return player;
    }

    /**
     * Confirm handler of the block dialog: sends blockUser with the question key and the
     * return-cost checkbox state, then leaves with RESULT_OK without waiting for the response.
     */
    private void onBlockConfirmed(AlertDialog dialog, CheckBox returnCostCheckBox, View view) {
        dialog.dismiss();
        boolean returnCost = returnCostCheckBox.isChecked();
        QuestionApi.blockUser(question.getDoctorId(), returnCost, OneQuestion::onBlockResult);
        isFinishing = true;
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Doctors leave with RESULT_OK; others keep the question and mark it closable and closed. Both
     * paths finish G.activity as well as this activity.
     */
    private void closeQuestion() {
        // The close request goes out first; the activity leaves without waiting for its result.
        QuestionApi.closeQuestion(question.getDoctorId(), OneQuestion::onCloseResult);
        if (session.isADoctor()) {
            isFinishing = true;
            setResult(Activity.RESULT_OK);
        } else {
            question.setLiked(true);
            questionClosed = true;
        }
        G.activity.finish();
        finish();
    }

    /**
     * Doctor-side return-cost dialog, sharing its layout with showRequestReturnCostDialog; the
     * text goes to returnCostByDoctor without the required-text check that the patient version
     * applies.
     */
    private static void showReturnCostDialog(Activity activity, Consultation consultation) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_request_return_cost, null, false);
        ((BorderLinearLayout) view.findViewById(R.id.request_return_cost_border_linear_lyt)).setBorderRadius(AppUtils.dpToPx(activity, 3.0F));
        ((IconicsImageView) view.findViewById(R.id.request_return_cost_close_icon)).setOnClickListener(v -> closeReturnCostDialog(dialog, v));
        Button button = (Button) view.findViewById(R.id.request_return_cost_btn);
        button.setBackground(RoundedShapes.createRoundedDrawable(-4373859, AppUtils.dpToPx(activity, 3.0F)));
        EditText descriptionInput = (EditText) view.findViewById(R.id.return_cost_description);
        button.setOnClickListener(v -> submitReturnCost(activity, descriptionInput, consultation, v));
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Both answers are guarded by the question key through showConfirmDialog: yes turns auto-close
     * off and leaves, no just leaves.
     */
    private void showAnsweredDialog() {
        showConfirmDialog(getString(R.string.q_ask_answered), this::confirmAnswered, this::skipAnswered, question.getDoctorId());
    }

    /**
     * Appends the five close conditions, each after a newline, and hides the button so the list is
     * added only once.
     */
    private void showCloseConditions(TextView moreButton, TextView messageText, View view) {
        moreButton.setVisibility(View.GONE);
        messageText.setText("\n" + getString(R.string.q_close_condition_1) + "\n" + getString(R.string.q_close_condition_2) + "\n" + getString(R.string.q_close_condition_3)
                + "\n" + getString(R.string.q_close_condition_4) + "\n" + getString(R.string.q_close_condition_5));
    }

    /**
     * Offered to doctors leaving a confirmed rank-0 question with no answer sent in this session.
     * The specialty and interest options reuse the confirm flows, presence and video visit appear
     * only when TransactionAdapter.showDetails or hasDiscount allow them, and the last option just
     * finishes.
     */
    private void showExitOptionsDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit_options, null, false);
        ((BorderLinearLayout) view.findViewById(R.id.border_linear_lyt)).setBorderRadius(AppUtils.dpToPx(this, 3.0F));
        ((LinearLayout) view.findViewById(R.id.not_in_my_specialty)).setOnClickListener(this::onExitNotInSpecialty);
        ((LinearLayout) view.findViewById(R.id.not_in_my_like)).setOnClickListener(this::onExitNotInterested);
        LinearLayout presenceVisitOption = (LinearLayout) view.findViewById(R.id.need_to_visit);
        if (TransactionAdapter.showDetails) {
            presenceVisitOption.setOnClickListener(this::onExitPresenceVisit);
        } else {
            presenceVisitOption.setVisibility(View.GONE);
        }
        LinearLayout videoVisitOption = (LinearLayout) view.findViewById(R.id.need_to_evisit);
        if (TransactionAdapter.hasDiscount) {
            videoVisitOption.setOnClickListener(this::onExitVideoVisit);
        } else {
            videoVisitOption.setVisibility(View.GONE);
        }
        ((LinearLayout) view.findViewById(R.id.answer_later)).setOnClickListener(this::onExitClose);
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Runs for success and failure alike: response.data is shown as a String, the activity
     * finishes and MainTabs starts.
     */
    private static void onReturnCostResult(Activity activity, ApiTask.Response response) {
        String message = (String) response.data;
        Toast.makeText(G.context, message, Toast.LENGTH_LONG).show();
        activity.finish();
        activity.startActivity(new Intent(activity, MainTabs.class));
    }

    /**
     * A progress dialog stays up until returnCostByDoctor answers; the callback dismisses it
     * before onReturnCostResult leaves the screen.
     */
    private static void submitReturnCost(Activity activity, EditText descriptionInput, Consultation consultation,
            View view) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(G.context.getString(R.string.q_sending_please_wait));
        progressDialog.show();
        QuestionApi.returnCostByDoctor(descriptionInput.getText().toString(), consultation.getDoctorId(),
                response -> {
                    progressDialog.dismiss();
                    onReturnCostResult(activity, response);
                });
    }

    /**
     * isLiked decides the path: when set, as onAnswerSent does from the server's canClose, a
     * confirmation leads to closeQuestion; when not, a dialog explains that closing is not
     * possible yet and its more button reveals the conditions. populateViews draws the row at half
     * opacity in the second case.
     */
    private void onFinishClicked(View view) {
        if (question.isLiked()) {
            showConfirmDialog(
                    "\u0622\u06cc\u0627 \u0627\u0632 \u0627\u062a\u0645\u0627\u0645 \u0645\u0634\u0627\u0648\u0631\u0647 \u0648 \u062e\u0627\u062a\u0645\u0647 \u062f\u0627\u062f\u0646 \u0628\u0647 \u0627\u06cc\u0646 \u0645\u0634\u0627\u0648\u0631\u0647 \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f \u061f",
                    this::closeQuestion, OneQuestion::onCloseCancelled, question.getDoctorId());
        } else {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_close_conditions, null, false);
            ((BorderLinearLayout) dialogView.findViewById(R.id.border_linear_lyt)).setBorderRadius(AppUtils.dpToPx(this, 5.0F));
            TextView moreButton = (TextView) dialogView.findViewById(R.id.help_rate);
            TextView messageText = (TextView) dialogView.findViewById(R.id.text_description);
            moreButton.setVisibility(View.VISIBLE);
            messageText.setText(getString(R.string.q_cannot_close_yet));
            moreButton.setOnClickListener(v -> showCloseConditions(moreButton, messageText, v));
            dialog.setView(dialogView);
            dialog.show();
            BorderLinearLayout okLayout = (BorderLinearLayout) dialogView.findViewById(R.id.ok_button);
            okLayout.setBorderRadius(AppUtils.dpToPx(this, 5.0F));
            okLayout.setOnClickListener(v -> dismissConditionsDialog(dialog, v));
            ((IconicsImageView) dialogView.findViewById(R.id.close_alert_dialog))
                    .setOnClickListener(v -> closeConditionsDialog(dialog, v));
        }
    }

    /**
     * Yes on the answered dialog: setAutoCloseOff is sent, RESULT_OK is set and G.activity is
     * finished.
     */
    private void confirmAnswered() {
        QuestionApi.setAutoCloseOff(question.getDoctorId(), OneQuestion::onAnsweredResult);
        isFinishing = true;
        setResult(Activity.RESULT_OK);
        G.activity.finish();
    }

    /**
     * Sends moveQuestionToArchive and leaves with RESULT_OK without waiting for the result.
     */
    private void archiveQuestion() {
        QuestionApi.moveQuestionToArchive(question.getDoctorId(), OneQuestion::onArchiveResult);
        isFinishing = true;
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * No on the answered dialog: sets RESULT_OK and finishes G.activity without any request.
     */
    private void skipAnswered() {
        isFinishing = true;
        setResult(Activity.RESULT_OK);
        G.activity.finish();
    }

    /**
     * Public and static, so the activity is passed in; it reports the question with the typed
     * description through submitDescription, which sends the text without checking it.
     */
    public static void showDescriptionDialog(Activity activity, Consultation consultation) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_question_report, null, false);
        ((BorderLinearLayout) view.findViewById(R.id.question_report_border_linear_lyt)).setBorderRadius(AppUtils.dpToPx(activity, 3.0F));
        ((IconicsImageView) view.findViewById(R.id.close_icon)).setOnClickListener(v -> closeDescriptionDialog(dialog, v));
        Button button = (Button) view.findViewById(R.id.report_btn);
        button.setBackground(RoundedShapes.createRoundedDrawable(-4373859, AppUtils.dpToPx(activity, 3.0F)));
        EditText descriptionInput = (EditText) view.findViewById(R.id.report_description);
        button.setOnClickListener(v -> submitDescription(activity, consultation, descriptionInput, v));
        dialog.setView(view);
        dialog.show();
    }

    /**
     * User-report dialog: focus goes to the text field and the window asks for a visible keyboard;
     * send trims the text and calls reportUser, and the dialog only closes when that request
     * succeeds.
     */
    private void showReportDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_report_user, null, false);
        EditText reportInput = (EditText) view.findViewById(R.id.edt_description_report_user);
        ImageView closeButton = (IconicsImageView) view.findViewById(R.id.close_icon);
        Button sendButton = (Button) view.findViewById(R.id.yes);
        Button cancelButton = (Button) view.findViewById(R.id.no);
        closeButton.setOnClickListener(v -> closeReportDialog(dialog, v));
        cancelButton.setOnClickListener(v -> cancelReportDialog(dialog, v));
        reportInput.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        sendButton.setOnClickListener(v -> sendReport(reportInput, dialog, v));
        sendButton.setBackground(RoundedShapes.createRoundedDrawable(-13194696, AppUtils.dpToPx(this, 3.0F)));
        cancelButton.setBackground(RoundedShapes.createRoundedDrawable(-1553347, AppUtils.dpToPx(this, 3.0F)));
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Confirmation guarded by the question key; yes runs archiveQuestion, no does nothing.
     */
    private void onArchiveClicked(View view) {
        showConfirmDialog(
                "\u0622\u06cc\u0627 \u0627\u0632 \u0627\u0646\u062a\u0642\u0627\u0644 \u0627\u06cc\u0646 \u0645\u0634\u0627\u0648\u0631\u0647 \u0628\u0647 \u0622\u0631\u0634\u06cc\u0648 \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f \u061f",
                this::archiveQuestion, OneQuestion::onArchiveCancelled, question.getDoctorId());
    }

    /**
     * Patient-side return-cost dialog; submitReturnCostRequest sends only after its required-text
     * check passes.
     */
    public static void showRequestReturnCostDialog(Activity activity, Consultation consultation) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_request_return_cost, null, false);
        ((BorderLinearLayout) view.findViewById(R.id.request_return_cost_border_linear_lyt)).setBorderRadius(AppUtils.dpToPx(activity, 3.0F));
        ((IconicsImageView) view.findViewById(R.id.request_return_cost_close_icon))
                .setOnClickListener(v -> closeRequestReturnCostDialog(dialog, v));
        Button button = (Button) view.findViewById(R.id.request_return_cost_btn);
        button.setBackground(RoundedShapes.createRoundedDrawable(-4373859, AppUtils.dpToPx(activity, 3.0F)));
        EditText descriptionInput = (EditText) view.findViewById(R.id.return_cost_description);
        button.setOnClickListener(v -> submitReturnCostRequest(descriptionInput, activity, consultation, v));
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Starts the shared player and switches the button to the pause icon; togglePlayback has
     * already set isPlaying.
     */
    private void startPlayback() {
        player.start();
        playButton.setIcon(new IconicsDrawable(G.context).icon(FontAwesome.Icon.faw_pause).color(new IconicsColorInt(-9546092))
                .size(new IconicsSizeDp(15)));
    }

    /**
     * Records from the microphone into a new file named after the current time in seconds. A
     * failed prepare() is logged and start() is still called. The chronometer is stopped, rebased
     * to elapsedRealtime and started, so getTimeElapsed measures only this recording, which
     * stopRecording and onRecordTouch rely on.
     */
    private void startRecording() {
        long timestamp = System.currentTimeMillis() / 1000L;
        recordPath = getExternalCacheDir().getAbsolutePath();
        recordPath = recordPath + "/" + timestamp + "-recordedVoice.3gp";
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(recordPath);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            Log.e("Voice_Recording", "prepare() failed");
            LogUtil.logInfo("startRecording", e.toString());
        }
        mediaRecorder.start();
        recordTimer.stopTimer();
        recordTimer.setBase(SystemClock.elapsedRealtime());
        recordTimer.startTimer();
    }

    /**
     * Patient close from the finish row: the same closeQuestion request as the doctor path, always
     * leaving with RESULT_OK.
     */
    private void finishQuestion() {
        QuestionApi.closeQuestion(question.getDoctorId(), OneQuestion::onFinishResult);
        isFinishing = true;
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Pauses the shared player, keeping its position, and shows the play icon.
     */
    private void pausePlayback() {
        player.pause();
        playButton.setIcon(new IconicsDrawable(G.context).icon(FontAwesome.Icon.faw_play).color(new IconicsColorInt(-9546092))
                .size(new IconicsSizeDp(15)));
    }

    /**
     * Release of the record button. A recording already cancelled by a slide only clears the flag.
     * Otherwise the timer stops and a short clip is discarded through cancelRecording: a 500 ms
     * tap is dropped, a 2 s press reaches showPlayback. The recorder is released and nulled first,
     * so a later onPause does not stop it again.
     */
    private void stopRecording() {
        if (!recordCanceled) {
            recordTimer.stopTimer();
            // recordings shorter than this are treated as accidental taps
            if (recordTimer.getTimeElapsed() < 800L) {
                cancelRecording();
                return;
            }
            MediaRecorder recorder = mediaRecorder;
            if (recorder != null) {
                recorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
            showPlayback();
        } else {
            recordCanceled = false;
        }
    }

    /**
     * Adds staged files to QuestionAsk.attachments: subfolders and names already listed are
     * skipped, each new file is wrapped in an Account with its name and, in setEmail, its path,
     * and a file larger than AppUtils.maxFileSizeBytes is deleted with a message quoting
     * AppUtils.maxFileSizeMb instead of being added.
     */
    private static void collectAttachments() {
        File dir = new File(imageDir);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (!file.isDirectory() && !QuestionAsk.containsAttachment(QuestionAsk.attachments, file.getName())) {
                        Account attachment = new Account();
                        attachment.setName(file.getName());
                        attachment.setEmail(file.getPath());
                        if (file.length() > AppUtils.maxFileSizeBytes) {
                            file.delete();
                            showMessage(G.context.getString(R.string.q_file_too_large) + AppUtils.maxFileSizeMb
                                    + " \u0645\u06af\u0627\u0628\u0627\u06cc\u062a \u0645\u06cc \u0628\u0627\u0634\u062f.");
                        } else {
                            QuestionAsk.attachments.add(attachment);
                        }
                    }
                }
            }
        }
    }

    /**
     * Patient-side confirmation guarded by the question key; yes runs finishQuestion.
     */
    private void onPatientFinishClicked(View view) {
        showConfirmDialog(
                "\u0622\u06cc\u0627 \u0627\u0632 \u0627\u062a\u0645\u0627\u0645 \u0645\u0634\u0627\u0648\u0631\u0647 \u0648 \u062e\u0627\u062a\u0645\u0647 \u062f\u0627\u062f\u0646 \u0628\u0647 \u0627\u06cc\u0646 \u0645\u0634\u0627\u0648\u0631\u0647 \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f \u061f",
                this::finishQuestion, OneQuestion::onFinishCancelled, question.getDoctorId());
    }

    /**
     * Marks the list screen of the current role for reload: QuestionFragment for patients,
     * QuestionListFragment for professionals.
     */
    private void markListsForRefresh() {
        if (G.prefs.isUser()) {
            QuestionFragment.pendingRefresh = true;
        } else if (G.prefs.isProfessional()) {
            QuestionListFragment.needsRefresh = true;
        }
    }

    /**
     * Turns newly staged files into sending bubbles. The extension of this pick applies to the
     * whole batch: anything but "pdf", such as the "cam" passed after a photo, is compressed and
     * shown as a picture whose path sits in setIcon, while "pdf" becomes a Label whose path is in
     * setColor. Each new bubble adds one to pendingCount and gets the session doctor or a new
     * Answer.Attachment user, as onSendClicked does.
     */
    private void addAttachments(Context context, String extension) {
        attachPanel.setVisibility(View.GONE);
        collectAttachments();
        ArrayList<Account> attachments = QuestionAsk.attachments;
        if (attachments != null && attachments.size() > 0) {
            for (Account attachment : QuestionAsk.attachments) {
                try {
                    if (!extension.equals("pdf")) {
                        AppUtils.compressImage(attachment.getEmail());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // isVerified keeps attachments that are already shown from getting a second bubble
                // when this runs again after another pick.
                if (!attachment.isVerified()) {
                    pendingCount++;
                    Answer answer = new Answer();
                    answer.setSending(true);
                    answer.setContent("");
                    if (!extension.equals("pdf")) {
                        Consultation.Tag picture = new Consultation.Tag();
                        picture.setHidden(true);
                        picture.setIcon(attachment.getEmail());
                        picture.setSelected(true);
                        answer.allPics.add(picture);
                    } else {
                        Consultation.Label document = new Consultation.Label();
                        document.setFlagged(true);
                        document.setColor(attachment.getEmail());
                        answer.attachments.add(document);
                    }
                    if (!session.isADoctor() && !session.isAnyResident()) {
                        answer.setUser(new Answer.Attachment());
                    } else {
                        Practice doctor = new Practice();
                        doctor.setName(session.getFullName());
                        doctor.setDescription(session.getAvatar());
                        doctor.setClinicPhone(session.getSpecialty());
                        answer.setDoctor(doctor);
                    }
                    question.tags.add(answer);
                    attachment.setVerified(true);
                }
            }
            // The adapter is notified once after the loop, then the list scrolls to the last
            // answer.
            answerAdapter.notifyDataSetChanged();
            answerList.setSelection(answerAdapter.getCount());
        }
    }

    /**
     * pickSource becomes the camera permission name and permissionGrantedAction points at
     * handlePermissionGranted, which then opens the camera.
     */
    private void onImageAttachClicked(View view) {
        permissionGrantedAction = this::handlePermissionGranted;
        pickSource = Permissions.cameraPermission();
        requestAppPermissions(new String[]{Permissions.cameraPermission(), Permissions.cameraPermission()},
                new String[]{getString(R.string.q_camera_access), getString(R.string.q_storage_access)});
    }

    /**
     * Sends the video-visit special answer, maxLevel 2, which handleSpecialType treats as closing
     * the input. The return-cost flag is copied only under the same isHidden and getPageSize() !=
     * 0 condition that showed its checkbox; the screen then leaves with RESULT_OK without waiting.
     */
    private void onVideoVisitConfirmed(AlertDialog dialog, CheckBox returnCostCheckBox, View view) {
        dialog.dismiss();
        SpecialType specialType = new SpecialType();
        specialType.setMinLevel(question.getDoctorId());
        specialType.setMaxLevel(2);
        if (question.isHidden() && question.getPageSize() != 0) {
            specialType.setEnabled(returnCostCheckBox.isChecked());
        }
        AnswerApi.createSpecialTypeAnswer(specialType, OneQuestion::onVideoVisitResult);
        isFinishing = true;
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 100 ms buzz after text is copied: API 26 and later use VibrationEffect with the default
     * amplitude, older versions the plain duration call; nothing happens when the service is
     * missing.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(100L, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(100L);
            }
        }
    }

    /**
     * pickSource becomes the write-storage permission name, which handlePermissionGranted maps to
     * the file picker.
     */
    private void onFileAttachClicked(View view) {
        permissionGrantedAction = this::handlePermissionGranted;
        pickSource = Permissions.writeStoragePermission();
        requestAppPermissions(new String[]{Permissions.writeStoragePermission()}, new String[]{getString(R.string.q_storage_access)});
    }

    /**
     * The panel slides out and is hidden only when the animation ends, while resetInput restores
     * the input row immediately.
     */
    private void onAttachCloseClicked(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.q_attach_panel_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                attachPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        attachPanelContent.startAnimation(animation);
        resetInput();
    }

    /**
     * Presence-visit confirm: maxLevel 1 when the video box is also ticked, 0 otherwise, and the
     * return-cost flag copied under the same condition as the video path. Leaves with RESULT_OK
     * without waiting.
     */
    private void onPresenceVisitConfirmed(AlertDialog dialog, CheckBox alsoVideoCheckBox,
            CheckBox returnCostCheckBox, View view) {
        dialog.dismiss();
        SpecialType specialType = new SpecialType();
        specialType.setMinLevel(question.getDoctorId());
        if (alsoVideoCheckBox.isChecked()) {
            specialType.setMaxLevel(1);
        } else {
            specialType.setMaxLevel(0);
        }
        if (question.isHidden() && question.getPageSize() != 0) {
            specialType.setEnabled(returnCostCheckBox.isChecked());
        }
        AnswerApi.createSpecialTypeAnswer(specialType, OneQuestion::onPresenceVisitResult);
        isFinishing = true;
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Tapping the dimmed area around the panel behaves like the close row.
     */
    private void onAttachPanelClicked(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.q_attach_panel_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                attachPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        attachPanelContent.startAnimation(animation);
        resetInput();
    }

    /**
     * Deletes the reviewed recording and returns to the text row; recordPath keeps naming the
     * deleted file until the next recording.
     */
    private void deleteRecording(View view) {
        new File(recordPath).delete();
        resetInput();
    }

    /**
     * Unassigns the question with the value 6, where the specialty variant sends 3, then leaves
     * without waiting for the result.
     */
    private void rejectNotInterested() {
        QuestionApi.unassignQuestion(question.getDoctorId(), 6, OneQuestion::onNotInterestedResult);
        isFinishing = true;
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Success: the server's saved answer arrives under the "answer" key of a map, receives the
     * placeholder's doctor and replaces the placeholder at the end of the list, and the sent sound
     * plays. Failure shows a message and leaves the placeholder in place, still marked sending.
     */
    private void onContactInfoSent(Answer answer, ApiTask.Response response) {
        if (response.success) {
            Answer sentAnswer = (Answer) ((HashMap) response.data).get("answer");
            sentAnswer.setDoctor(answer.getDoctor());
            question.tags.remove(answer);
            question.tags.add(sentAnswer);
            answerAdapter.notifyDataSetChanged();
            playSuccessSound();
        } else {
            showMessage(getString(R.string.q_send_failed));
        }
    }

    private void rejectNotInSpecialty() {
        QuestionApi.unassignQuestion(question.getDoctorId(), 3, OneQuestion::onNotInSpecialtyResult);
        isFinishing = true;
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Parses each document's getName() into documentUris; a value that fails to parse is reported
     * to LogUtil and skipped.
     */
    private void collectDocumentUris(Answer answer) {
        for (Consultation.Label document : answer.attachments) {
            try {
                Uri uri = Uri.parse(document.getName());
                documentUris.add(uri);
            } catch (Exception e) {
                LogUtil.logCrash(e);
            }
        }
    }

    /**
     * Reached only when TransactionAdapter.pendingItems holds exactly one entry; its
     * getPageCount() becomes the contact code, the placeholder shows a fixed sending text and
     * carries the doctor from buildDoctor, and onContactInfoSent settles it.
     */
    private void sendFirstContactInfo() {
        SpecialType specialType = new SpecialType();
        specialType.setMaxLevel(3);
        specialType.setMinLevel(question.getDoctorId());
        specialType.setCode(TransactionAdapter.pendingItems.get(0).getPageCount());
        specialType.setIcon("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062a\u0645\u0627\u0633 ...");
        Answer answer = new Answer();
        answer.setDoctor(buildDoctor());
        answer.setSpecialType(specialType);
        answer.setContent("{{specialType}}");
        answer.setSending(true);
        question.tags.add(answer);
        answerAdapter.notifyDataSetChanged();
        answerList.setSelection(answerAdapter.getCount());
        AnswerApi.createSpecialTypeAnswer(specialType, response -> onContactInfoSent(answer, response));
    }

    /**
     * Used by populateViews and addAnswer; a parse failure logs the question, answer and picture
     * fields before the crash report, so the bad value can be traced.
     */
    private void collectPictureUris(Answer answer) {
        for (Consultation.Tag picture : answer.allPics) {
            try {
                Uri uri = Uri.parse(picture.getUrl());
                pictureUris.add(uri);
            } catch (Exception e) {
                LogUtil.logInfo("OnQuestion", "questionId: " + question.getDoctorId());
                LogUtil.logInfo("OnQuestion", "answerId: " + answer.getAnswerId());
                LogUtil.logInfo("OnQuestion", "answerContent: " + answer.getContent());
                LogUtil.logInfo("OnQuestion", "answer.allPics count: " + answer.allPics.size());
                LogUtil.logInfo("OnQuestion", "picture thumb: " + picture.getText());
                LogUtil.logInfo("OnQuestion", "picture display: " + picture.getIcon());
                LogUtil.logCrash(e);
            }
        }
    }

    /**
     * Same handling as onContactInfoSent, with its own failure message.
     */
    private void onSelectedContactInfoSent(Answer answer, ApiTask.Response response) {
        if (response.success) {
            Answer sentAnswer = (Answer) ((HashMap) response.data).get("answer");
            sentAnswer.setDoctor(answer.getDoctor());
            question.tags.remove(answer);
            question.tags.add(sentAnswer);
            answerAdapter.notifyDataSetChanged();
            playSuccessSound();
        } else {
            showMessage(getString(R.string.q_contact_send_failed));
        }
    }

    /**
     * Like onReturnCostResult: the server text is toasted, the activity finishes and MainTabs
     * opens, whatever the outcome.
     */
    private static void onDescriptionResult(Activity activity, ApiTask.Response response) {
        String message = (String) response.data;
        Toast.makeText(G.context, message, Toast.LENGTH_LONG).show();
        activity.finish();
        activity.startActivity(new Intent(activity, MainTabs.class));
    }

    /**
     * Picker variant of sendFirstContactInfo: the contactId chosen in the list becomes the code,
     * and the picker closes right after the request is queued.
     */
    private void sendContactInfo(AlertDialog dialog, int contactId) {
        SpecialType specialType = new SpecialType();
        specialType.setMaxLevel(3);
        specialType.setMinLevel(question.getDoctorId());
        specialType.setCode(contactId);
        specialType.setIcon("\u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062a\u0645\u0627\u0633 ...");
        Answer answer = new Answer();
        answer.setDoctor(buildDoctor());
        answer.setSpecialType(specialType);
        answer.setContent("{{specialType}}");
        answer.setSending(true);
        question.tags.add(answer);
        answerAdapter.notifyDataSetChanged();
        answerList.setSelection(answerAdapter.getCount());
        AnswerApi.createSpecialTypeAnswer(specialType, response -> onSelectedContactInfoSent(answer, response));
        dialog.dismiss();
    }

    /**
     * Progress dialog around reportQuestion; the typed description is sent without a check.
     */
    private static void submitDescription(Activity activity, Consultation consultation, EditText descriptionInput,
            View view) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(G.activity.getString(R.string.q_sending_please_wait));
        progressDialog.show();
        QuestionApi.reportQuestion(consultation.getDoctorId(), descriptionInput.getText().toString(),
                response -> {
                    progressDialog.dismiss();
                    onDescriptionResult(activity, response);
                });
    }

    // Lights the three recording dots one after another, then clears them and starts over.
    private void startBlinking() {
        // The counter is a one-element array because the TimerTask needs a value it can change.
        // With a 700 ms period the first dot lights at 0.7 s, the second at 1.4 s, the third at
        // 2.1 s, all clear at 2.8 s and the cycle repeats.
        int[] step = {0};
        Timer timer = blinkTimer;
        // An earlier timer is cancelled first so two cycles never run at once.
        if (timer != null) {
            timer.cancel();
        }
        blinkTimer = new Timer();
        dot1.setBackground(null);
        dot2.setBackground(null);
        dot3.setBackground(null);
        blinkTimer.scheduleAtFixedRate(new TimerTask() {
            private void showNextDot(int[] counter) {
                counter[0]++;
                if (counter[0] == 1) {
                    dot1.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.q_record_dot_on_1));
                } else if (counter[0] == 2) {
                    dot2.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.q_record_dot_on_2));
                } else if (counter[0] == 3) {
                    dot3.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.q_record_dot_on_3));
                } else if (counter[0] == 4) {
                    dot1.setBackground(null);
                    dot2.setBackground(null);
                    dot3.setBackground(null);
                    counter[0] = 0;
                }
            }

            @Override
            public void run() {
                // The Timer runs on its own thread, so each step is posted to the UI thread before
                // any view changes.
                runOnUiThread(() -> showNextDot(step));
            }
        }, 700L, 700L);
    }

    /**
     * Shows the reply area unless the screen is read-only, hides the ask-again row and lets
     * isConfirmed choose between the open input and the closed layout.
     */
    private void showInputArea() {
        if (!justForShow) {
            horizontalScroll.setVisibility(View.VISIBLE);
        }
        answerLayout = (LinearLayout) findViewById(R.id.linear_answer_user);
        if (!justForShow) {
            answerLayout.setVisibility(View.VISIBLE);
        }
        askAgainLayout.setVisibility(View.GONE);
        if (question.isConfirmed()) {
            showAnswerInput();
        } else {
            hideAnswerInput();
        }
    }

    private void onContactClicked(View view) {
        // With exactly one contact the picker is skipped, and pendingItems.get(0) is sent after
        // confirmation.
        if (TransactionAdapter.pendingItems.size() == 1) {
            showConfirm(
                    "\u0622\u06cc\u0627 \u0627\u0632 \u0627\u0631\u0633\u0627\u0644 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062a\u0645\u0627\u0633 \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f",
                    this::sendFirstContactInfo);
        } else {
            // The adapter reads the question from a static field, so it is set before the adapter
            // is built.
            ContactInfoAdapter.question = question;
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_location, null, false);
            ListView contactList = (ListView) dialogView.findViewById(R.id.locations_list);
            ContactInfoAdapter contactAdapter = new ContactInfoAdapter(this, R.layout.item_contact_location, TransactionAdapter.pendingItems);
            contactList.setAdapter(contactAdapter);
            contactAdapter.setOnContactSelected(contactId -> sendContactInfo(dialog, contactId));
            ((BorderLinearLayout) dialogView.findViewById(R.id.choice_location_border_linear_lyt)).setBorderRadius(AppUtils.dpToPx(this, 3.0F));
            ((IconicsImageView) dialogView.findViewById(R.id.close_icon))
                    .setOnClickListener(v -> closeContactDialog(dialog, v));
            dialog.setView(dialogView);
            dialog.show();
        }
    }

    /**
     * Returns the bottom bar to text entry after recording, review, cancel, send or closing the
     * attach panel: the seek loop stops, the recording and review rows hide and the field returns.
     * The record button stays only when the field is empty and the user is a doctor or resident or
     * the question is archived, so a patient with an open question sees the send icon without it.
     */
    private void resetInput() {
        playbackMode = false;
        handler.removeCallbacks(seekRunnable);
        dotsLayout.setVisibility(View.GONE);
        playbackLayout.setVisibility(View.GONE);
        attachIcon.setVisibility(View.VISIBLE);
        sendIcon.setVisibility(View.VISIBLE);
        answerInput.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.VISIBLE);
        inputContainer.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.q_answer_input_background));
        recordingLayout.setVisibility(View.GONE);
        slideCancelLayout.setVisibility(View.GONE);
        recordButton.setBackground(null);
        recordingBar.setAlpha(1.0F);
        if (answerInput.getText().toString().equals("")
                && (session.isADoctor() || session.isAnyResident() || question.isArchived())) {
            recordButton.setVisibility(View.VISIBLE);
        } else {
            recordButton.setVisibility(View.GONE);
        }
        bottomPanel.setPadding(0, AppUtils.dp(10), AppUtils.dp(10), AppUtils.dp(10));
    }

    /**
     * A failed report leaves the dialog open and shows nothing.
     */
    private static void onReportResult(AlertDialog dialog, ApiTask.Response response) {
        if (response.success) {
            dialog.dismiss();
            showMessage("\u06af\u0632\u0627\u0631\u0634 \u0634\u0645\u0627 \u062b\u0628\u062a \u0634\u062f");
        }
    }

    /**
     * Creates the staging folder, names the photo after the current milliseconds, passes a
     * FileProvider URI under the package name plus ".provider" as the "output" extra and waits for
     * request code 2, which onActivityResult handles.
     */
    private void openCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        new File(imageDir).mkdirs();
        String fileName = System.currentTimeMillis() + ".jpg";
        cameraImagePath = imageDir + "/" + fileName;
        intent.putExtra("output", FileProvider.getUriForFile(this,
                getApplicationContext().getPackageName() + ".provider", new File(cameraImagePath)));
        startActivityForResult(intent, 2);
    }

    /**
     * Shows the author's report history in a dialog sized to the display's full width and height,
     * only when the list is not empty; failures and empty lists show nothing.
     */
    private void onHistoryLoaded(ApiTask.Response response) {
        if (response.success) {
            ArrayList history = (ArrayList) response.data;
            if (!history.isEmpty()) {
                Dialog dialog = new Dialog(this);
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_user_reports, null);
                RecyclerView historyList = (RecyclerView) view.findViewById(R.id.recycler_user_reports);
                Button closeButton = (Button) view.findViewById(R.id.btn_accept_report);
                HistoryAdapter historyAdapter = new HistoryAdapter(history, G.context);
                LinearLayoutManager manager = new LinearLayoutManager(this);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                historyList.setLayoutManager(manager);
                historyList.setAdapter(historyAdapter);
                closeButton.setTypeface(G.fontSans);
                closeButton.setOnClickListener(v -> dismissHistoryDialog(dialog, v));
                dialog.setContentView(view);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int widthPixels = metrics.widthPixels;
                int heightPixels = metrics.heightPixels;
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(dialog.getWindow().getAttributes());
                params.width = widthPixels;
                params.height = heightPixels;
                dialog.getWindow().setAttributes(params);
                dialog.show();
            }
        }
    }

    /**
     * Continue in the forbidden-word dialog: later text is no longer checked and later answers are
     * sent with skipThankValidator.
     */
    private void onContinueChatting(AlertDialog dialog, View view) {
        isSpecialMode = true;
        dialog.dismiss();
    }

    /**
     * Opens the system picker for any MIME type under request code 1; onActivityResult then
     * filters by extension.
     */
    private void openFilePicker() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
        intent.setType("*/*");
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 1);
    }

    /**
     * Refuses while an answer is sending. A patient whose question is in the queue sees the draft
     * notice once, since isDraftWarned is set before the dialog; the panel then slides in.
     */
    private void onAttachClicked(View view) {
        if (pendingCount > 0) {
            showMessage(getString(R.string.q_wait_for_sending));
        } else {
            if (session.isUser() && question.isInQueue() && !question.isDraftWarned()) {
                question.setDraftWarned(true);
                showInfoDialog("\u0645\u0634\u0627\u0648\u0631\u0647 \u0645\u062a\u0646\u06cc \u0634\u0645\u0627 \u062f\u0631 \u062d\u0627\u0644\u062a \u067e\u06cc\u0634 \u0646\u0648\u06cc\u0633 \u0648 \u0645\u0646\u062a\u0638\u0631 \u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0631\u0627\u0631 \u062f\u0627\u0631\u062f \u0648 \u0628\u0647 \u0645\u0634\u0627\u0648\u0631\u0627\u0646 \u0632\u0648\u067e \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0646\u0645\u06cc \u0634\u0648\u062f.");
            }
            attachPanel.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.q_attach_panel_in);
            attachPanelContent.startAnimation(animation);
        }
    }

    /**
     * Same settling as onSpecialTypeAnswered, for the end-chat answer sent from the forbidden-word
     * dialog.
     */
    private void onEndChatDialogResult(Answer answer, ApiTask.Response response) {
        if (response.success) {
            question.tags.remove(answer);
            answer.setSending(false);
            answer.setCreateTime((int) (System.currentTimeMillis() / 1000L));
            question.tags.add(answer);
            answerAdapter.notifyDataSetChanged();
        } else {
            question.tags.remove(answer);
            answerAdapter.notifyDataSetChanged();
            HashMap<String, ArrayList<String>> fieldErrors = response.fieldErrors;
            if (fieldErrors != null) {
                for (Map.Entry<String, ArrayList<String>> entry : fieldErrors.entrySet()) {
                    for (String err : entry.getValue()) {
                        showMessage(err);
                    }
                }
            }
        }
    }

    /**
     * Stops and releases a running recorder; stop() throws a RuntimeException when too little was
     * recorded, and that is ignored so the release still happens. The blink timer is cancelled and
     * the bar reset, while the partial file stays in the cache folder.
     */
    private void cancelRecording() {
        MediaRecorder recorder = mediaRecorder;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {}
            recorder.release();
            mediaRecorder = null;
        }
        if (blinkTimer != null) {
            blinkTimer.cancel();
        }
        resetInput();
    }

    /**
     * Touch handler of the record button, returning true so the button keeps receiving move and up
     * events. Down starts recording when the microphone permission is granted and asks for it
     * otherwise; up stops; move fades the bar and can stop or cancel.
     */
    private boolean onRecordTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                startRecordingUi();
                startRecording();
            } else {
                pickSource = "RECORD_AUDIO";
                requestAppPermissions(new String[]{"android.permission.RECORD_AUDIO"},
                        new String[]{"\u0636\u0628\u0637 \u0635\u062f\u0627"});
            }
        } else if (action == MotionEvent.ACTION_UP) {
            if (checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                stopRecording();
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            float rawX = event.getRawX();
            // sliding past the first third of the screen cancels the recording
            float cancelThreshold = AppUtils.getScreenWidth(this) / 3.0F;
            // Fades with the finger's position: on a 1080-pixel-wide screen the threshold is 360,
            // so rawX 720 gives 1 - 360 / 720 = 0.5 and rawX 360 gives 0.
            recordingBar.setAlpha(1.0F - cancelThreshold / rawX);
            // A recording longer than 600 seconds of elapsed time is stopped on the next move
            // event; stopRecording nulls mediaRecorder, so this happens once.
            if (mediaRecorder != null && recordTimer.getTimeElapsed() / 1000L > 600L
                    && checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                stopRecording();
            }
            // recordCanceled makes the cancel happen once per press and tells the later up event
            // to skip stopRecording.
            if (!recordCanceled && rawX <= cancelThreshold) {
                recordCanceled = true;
                cancelRecording();
            }
        }
        return true;
    }

    /**
     * End chat from the forbidden-word dialog: the same maxLevel-4 placeholder as sendEndChat,
     * settled by onEndChatDialogResult, and when the question is locked and not yet rated the
     * rating screen opens as well.
     */
    private void onEndChatConfirmed(AlertDialog dialog, View view) {
        SpecialType specialType = new SpecialType();
        specialType.setIcon(getString(R.string.q_end_chat_message));
        specialType.setMaxLevel(4);
        specialType.setMinLevel(question.getDoctorId());
        specialType.setEnabled(false);
        Answer answer = new Answer();
        answer.setSpecialType(specialType);
        answer.setContent("{{specialType}}");
        answer.setSending(true);
        answer.setUser(new Answer.Attachment());
        question.tags.add(answer);
        answerAdapter.notifyDataSetChanged();
        answerList.setSelection(answerAdapter.getCount());
        answerInput.setText("");
        AnswerApi.createSpecialTypeAnswer(specialType, response -> onEndChatDialogResult(answer, response));
        if (question.isLocked() && !question.isRated()) {
            Intent intent = new Intent(this, QuestionRatingActivity.class);
            intent.putExtra("question", question);
            startActivity(intent);
        }
        dialog.dismiss();
    }

    /**
     * Closes the reply controls: the field, attach and send icons go and the closed layout
     * appears; patients also lose the end-chat row, doctors and residents the record button.
     */
    private void hideAnswerInput() {
        answerInput.setVisibility(View.GONE);
        inputLayout.setVisibility(View.VISIBLE);
        attachIcon.setVisibility(View.GONE);
        sendIcon.setVisibility(View.GONE);
        if (session.isUser()) {
            sendIcon.setVisibility(View.GONE);
            endChatRow.setVisibility(View.GONE);
        } else if (session.isADoctor() || session.isAnyResident()) {
            recordButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sends typed text. It refuses while another answer is pending and rejects blank or
     * whitespace-only text. Otherwise pendingCount goes up, a sending bubble with the untrimmed
     * text and its author is added, the field is cleared, and createAnswer gets the answer with
     * QuestionAsk.attachments; onAnswerSent settles it.
     */
    private void onSendClicked(View view) {
        if (pendingCount > 0) {
            showMessage(getString(R.string.q_wait_for_sending));
        } else if (!answerInput.getText().toString().trim().equals("")) {
            pendingCount++;
            hideKeyboard();
            Answer answer = new Answer();
            answer.setQuestionId(question.getDoctorId());
            answer.setContent(answerInput.getText().toString());
            answer.setSending(true);
            if (!session.isADoctor() && !session.isAnyResident()) {
                answer.setUser(new Answer.Attachment());
            } else {
                Practice doctor = new Practice();
                doctor.setName(session.getFullName());
                doctor.setDescription(session.getAvatar());
                doctor.setClinicPhone(session.getSpecialty());
                answer.setDoctor(doctor);
            }
            question.tags.add(answer);
            // Carries the choice made in the forbidden-word dialog.
            answer.setSkipThankValidator(isSpecialMode);
            answerAdapter.notifyDataSetChanged();
            answerList.setSelection(answerAdapter.getCount());
            answerInput.setText("");
            AnswerApi.createAnswer(answer, QuestionAsk.attachments, response -> onAnswerResult(answer, response));
        } else {
            showMessage("\u0647\u06cc\u0686 \u0645\u062a\u0646\u06cc \u0628\u0631\u0627\u06cc \u0627\u0631\u0633\u0627\u0644 \u062a\u0627\u06cc\u067e \u0646\u0634\u062f\u0647.");
        }
    }

    /**
     * Deletes the files directly inside the staging folder; subfolders are not descended into, and
     * a missing folder is left alone.
     */
    private static void clearImageDir() {
        File dir = new File(imageDir);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Same pattern as onReturnCostResult, for the patient's request.
     */
    private static void onReturnCostRequested(Activity activity, ApiTask.Response response) {
        String message = (String) response.data;
        Toast.makeText(G.context, message, Toast.LENGTH_LONG).show();
        activity.finish();
        activity.startActivity(new Intent(activity, MainTabs.class));
    }

    /**
     * Adds a sending voice bubble for the reviewed recording, with its path, the shared player's
     * duration and the current time in seconds, increments pendingCount, and resets the bottom bar
     * 100 ms later.
     */
    private void onSendVoiceClicked(View view) {
        int pending = pendingCount;
        if (pending > 0) {
            showMessage(getString(R.string.q_wait_for_sending));
        } else {
            pendingCount = pending + 1;
            Answer answer = new Answer();
            answer.setQuestionId(question.getDoctorId());
            answer.setContent("");
            answer.setSending(true);
            answer.setVoice(recordPath);
            answer.setCreateTime(System.currentTimeMillis() / 1000L);
            answer.setVoiceDuration(player.getDuration());
            if (!session.isADoctor() && !session.isAnyResident()) {
                answer.setUser(new Answer.Attachment());
            } else {
                Practice doctor = new Practice();
                doctor.setName(session.getFullName());
                doctor.setDescription(session.getAvatar());
                doctor.setClinicPhone(session.getSpecialty());
                answer.setDoctor(doctor);
            }
            question.tags.add(answer);
            answerAdapter.notifyDataSetChanged();
            answerList.setSelection(answerAdapter.getCount());
            new Handler().postDelayed(this::resetInputAfterVoice, 100L);
        }
    }

    /**
     * The required-text validator blocks an empty description; only after it passes does a
     * progress dialog appear and returnCostByUser go out.
     */
    private static void submitReturnCostRequest(EditText descriptionInput, Activity activity,
            Consultation consultation, View view) {
        ArrayList<InputValidator> validators = new ArrayList<>();
        validators.add(new RequiredTextValidator("returnCostDescription",
                "\u062a\u0648\u0636\u06cc\u062d\u0627\u062a \u0646\u0645\u06cc\u062a\u0648\u0627\u0646\u062f \u062e\u0627\u0644\u06cc \u0628\u0627\u0634\u062f.",
                descriptionInput));
        if (new FormValidator(activity, validators).validate()) {
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(G.activity.getString(R.string.q_sending_please_wait));
            progressDialog.show();
            QuestionApi.returnCostByUser(descriptionInput.getText().toString(), consultation.getDoctorId(),
                    response -> {
                        progressDialog.dismiss();
                        onReturnCostRequested(activity, response);
                    });
        }
    }

    /**
     * Copy of the first assigned doctor for contact-info placeholders; getSortOrder() fills both
     * sortOrder and patientCount. It needs a non-empty doctor list, which populateViews checks
     * before wiring the contact row.
     */
    private Practice buildDoctor() {
        Practice doctor = new Practice();
        doctor.setSortOrder(question.doctors.get(0).getSortOrder());
        doctor.setPatientCount(question.doctors.get(0).getSortOrder());
        doctor.setName(question.doctors.get(0).getName());
        doctor.setDescription(question.doctors.get(0).getDescription());
        doctor.setClinicPhone(question.doctors.get(0).getClinicPhone());
        doctor.setCity(question.doctors.get(0).getCity());
        doctor.setVerified(question.doctors.get(0).isVerified());
        doctor.setRating(question.doctors.get(0).getRating());
        doctor.setMedicalCode(question.doctors.get(0).getMedicalCode());
        return doctor;
    }

    /**
     * Entry point from onCreate and retryInit. isFinishing and fromPublic are reset because they
     * are static, justForShow is only ever raised here, and the connection check then calls
     * loadQuestion with its result.
     */
    private void init() {
        isFinishing = false;
        fromPublic = false;
        if (getIntent().hasExtra("fromPublic")) {
            fromPublic = getIntent().getExtras().getBoolean("fromPublic");
        }
        if (getIntent().getBooleanExtra("just_for_show", false)) {
            justForShow = true;
        }
        G.checkConnection(this::loadQuestion);
    }

    /**
     * Callback for the fetch by link segment, handled like onQuestionLoaded.
     */
    private void onQuestionLoadedBySlug(ApiTask.Response response) {
        if (response.success) {
            question = (Consultation) response.data;
            ((TextView) findViewById(R.id.toolbar_title)).setText(question.getSubject());
            populateViews();
        } else {
            ((RelativeLayout) findViewById(R.id.one_question_not_found)).setVisibility(View.VISIBLE);
            loadingLayout = (RelativeLayout) findViewById(R.id.one_question_progress_lyt);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the author's question list in read-only mode; getCount() is the author id, the same
     * value passed to getUserReports.
     */
    private void openUserQuestions(View view) {
        Intent intent = new Intent(this, ListQuestionsUserActivity.class);
        intent.putExtra("create_user_id", question.getCount());
        intent.putExtra("full_user_name", question.getPatientName());
        intent.putExtra("just_for_show", true);
        startActivity(intent);
    }

    /**
     * Passes getRemark() as the patient's national code, shows the prescription component and asks
     * it to load; onBackPressed resets and hides it.
     */
    void showOnlinePrescription() {
        prescriptionView.setPatientNationalCode(question.getRemark());
        prescriptionView.setVisibility(View.VISIBLE);
        prescriptionView.loadPrescription();
    }

    /**
     * Keeps the seek bar following playback: it sets the current position, removes any pending
     * update and posts itself again after 10 ms, so only one chain runs until resetInput or
     * onDestroy removes it. A fresh listener is attached on each pass.
     */
    public void startSeekUpdate() {
        seekBar.setProgress(player.getCurrentPosition());
        handler.removeCallbacks(seekRunnable);
        handler.postDelayed(seekRunnable, 10L);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only a drag moves the player; programmatic updates just refresh the label.
                if (fromUser) {
                    player.seekTo(progress);
                    bar.setProgress(progress);
                }
                // Same formatting as showPlayback: progress 65,400 ms is 65 s, shown "01:05".
                DecimalFormat format = new DecimalFormat("00");
                int totalSeconds = progress / 1000;
                int hours = totalSeconds / 3600;
                int hourSeconds = hours * 3600;
                int minutes = (totalSeconds - hourSeconds) / 60;
                int seconds = totalSeconds - (hourSeconds + minutes * 60);
                if (hours != 0) {
                    durationText.setText(format.format(hours) + ":" + format.format(minutes) + ":" + format.format(seconds));
                } else {
                    durationText.setText(format.format(minutes) + ":" + format.format(seconds));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}

            @Override
            public void onStopTrackingTouch(SeekBar bar) {}
        });
    }

    /**
     * Block confirmation: the shared confirm layout's video row is hidden and the return-cost row
     * appears only when isHidden and getPageSize() != 0; confirm runs onBlockConfirmed.
     */
    public void showBlockDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_question, null, false);
        ((TextView) view.findViewById(R.id.confirm_question_text))
                .setText("\u0622\u06cc\u0627 \u0627\u0632 \u0628\u0644\u0627\u06a9 \u06a9\u0631\u062f\u0646 \u06a9\u0627\u0631\u0628\u0631 \u0645\u0637\u0631\u062d \u06a9\u0646\u0646\u062f\u0647 \u0627\u06cc\u0646 \u0633\u0648\u0627\u0644 \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f (\u062f\u0631 \u0627\u06cc\u0646 \u0635\u0648\u0631\u062a \u06a9\u0627\u0631\u0628\u0631 \u062f\u06cc\u06af\u0631 \u0646\u0645\u06cc\u062a\u0648\u0627\u0646\u062f \u0628\u0647 \u0635\u0648\u0631\u062a \u0645\u0633\u062a\u0642\u06cc\u0645 \u0627\u0632 \u0634\u0645\u0627 \u0633\u0648\u0627\u0644 \u0628\u067e\u0631\u0633\u062f.)");
        Button confirmButton = (Button) view.findViewById(R.id.yes);
        Button cancelButton = (Button) view.findViewById(R.id.no);
        LinearLayout returnCostLayout = (LinearLayout) view.findViewById(R.id.return_cost_to_user_lyt);
        CheckBox returnCostCheckBox = (CheckBox) view.findViewById(R.id.return_cost_to_user_check_box);
        ((LinearLayout) view.findViewById(R.id.with_video_reserve_lyt)).setVisibility(View.GONE);
        if (question.isHidden() && question.getPageSize() != 0) {
            returnCostLayout.setVisibility(View.VISIBLE);
        } else {
            returnCostLayout.setVisibility(View.GONE);
        }
        confirmButton.setOnClickListener(v -> onBlockConfirmed(dialog, returnCostCheckBox, v));
        cancelButton.setOnClickListener(v -> dismissBlockDialog(dialog, v));
        confirmButton.setBackground(RoundedShapes.createRoundedDrawable(-13194696, AppUtils.dpToPx(this, 3.0F)));
        cancelButton.setBackground(RoundedShapes.createRoundedDrawable(-1553347, AppUtils.dpToPx(this, 3.0F)));
        ((BorderLinearLayout) view.findViewById(R.id.confirm_border_linear_lyt)).setBorderRadius(AppUtils.dpToPx(this, 3.0F));
        ((IconicsImageView) view.findViewById(R.id.close_icon)).setOnClickListener(v -> closeBlockDialog(dialog, v));
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Video-visit confirmation built like showBlockDialog; confirm runs onVideoVisitConfirmed.
     */
    public void showVideoVisitDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_question, null, false);
        ((TextView) view.findViewById(R.id.confirm_question_text))
                .setText("\u0622\u06cc\u0627 \u0627\u0632 \u0627\u06cc\u0646\u06a9\u0647 \u0627\u06cc\u0646 \u0645\u0634\u0627\u0648\u0631\u0647 \u0646\u06cc\u0627\u0632 \u0628\u0647 \u0648\u06cc\u0632\u06cc\u062a \u0648\u06cc\u062f\u0626\u0648\u06cc\u06cc \u062f\u0627\u0631\u062f \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f \u061f");
        Button confirmButton = (Button) view.findViewById(R.id.yes);
        Button cancelButton = (Button) view.findViewById(R.id.no);
        LinearLayout returnCostLayout = (LinearLayout) view.findViewById(R.id.return_cost_to_user_lyt);
        CheckBox returnCostCheckBox = (CheckBox) view.findViewById(R.id.return_cost_to_user_check_box);
        ((LinearLayout) view.findViewById(R.id.with_video_reserve_lyt)).setVisibility(View.GONE);
        if (question.isHidden() && question.getPageSize() != 0) {
            returnCostLayout.setVisibility(View.VISIBLE);
        } else {
            returnCostLayout.setVisibility(View.GONE);
        }
        confirmButton.setOnClickListener(v -> onVideoVisitConfirmed(dialog, returnCostCheckBox, v));
        cancelButton.setOnClickListener(v -> dismissVideoVisitDialog(dialog, v));
        confirmButton.setBackground(RoundedShapes.createRoundedDrawable(-13194696, AppUtils.dpToPx(this, 3.0F)));
        cancelButton.setBackground(RoundedShapes.createRoundedDrawable(-1553347, AppUtils.dpToPx(this, 3.0F)));
        ((BorderLinearLayout) view.findViewById(R.id.confirm_border_linear_lyt)).setBorderRadius(AppUtils.dpToPx(this, 3.0F));
        ((IconicsImageView) view.findViewById(R.id.close_icon)).setOnClickListener(v -> closeVideoVisitDialog(dialog, v));
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Presence-visit confirmation; the extra video-visit box shows only when
     * TransactionAdapter.hasDiscount is set, and confirm passes both boxes to
     * onPresenceVisitConfirmed.
     */
    public void showPresenceVisitDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_question, null, false);
        ((TextView) view.findViewById(R.id.confirm_question_text))
                .setText("\u0622\u06cc\u0627 \u0627\u0632 \u0627\u06cc\u0646\u06a9\u0647 \u0627\u06cc\u0646 \u0645\u0634\u0627\u0648\u0631\u0647 \u0646\u06cc\u0627\u0632 \u0628\u0647 \u0648\u06cc\u0632\u06cc\u062a \u062d\u0636\u0648\u0631\u06cc \u062f\u0627\u0631\u062f \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f \u061f");
        Button confirmButton = (Button) view.findViewById(R.id.yes);
        Button cancelButton = (Button) view.findViewById(R.id.no);
        LinearLayout returnCostLayout = (LinearLayout) view.findViewById(R.id.return_cost_to_user_lyt);
        CheckBox returnCostCheckBox = (CheckBox) view.findViewById(R.id.return_cost_to_user_check_box);
        CheckBox alsoVideoCheckBox = (CheckBox) view.findViewById(R.id.with_video_reserve_check_box);
        LinearLayout alsoVideoLayout = (LinearLayout) view.findViewById(R.id.with_video_reserve_lyt);
        if (!TransactionAdapter.hasDiscount) {
            alsoVideoLayout.setVisibility(View.GONE);
        }
        if (question.isHidden() && question.getPageSize() != 0) {
            returnCostLayout.setVisibility(View.VISIBLE);
        } else {
            returnCostLayout.setVisibility(View.GONE);
        }
        confirmButton.setOnClickListener(v -> onPresenceVisitConfirmed(dialog, alsoVideoCheckBox, returnCostCheckBox, v));
        cancelButton.setOnClickListener(v -> dismissPresenceVisitDialog(dialog, v));
        confirmButton.setBackground(RoundedShapes.createRoundedDrawable(-13194696, AppUtils.dpToPx(this, 3.0F)));
        cancelButton.setBackground(RoundedShapes.createRoundedDrawable(-1553347, AppUtils.dpToPx(this, 3.0F)));
        ((BorderLinearLayout) view.findViewById(R.id.confirm_border_linear_lyt)).setBorderRadius(AppUtils.dpToPx(this, 3.0F));
        ((IconicsImageView) view.findViewById(R.id.close_icon))
                .setOnClickListener(v -> closePresenceVisitDialog(dialog, v));
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Raised by the patient text watcher when a listed word appears; outside touches are ignored,
     * so the patient must choose continue, end chat or the close icon.
     */
    public void showForbiddenWordDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_thank_doctor, null, false);
        Button continueButton = (Button) view.findViewById(R.id.thank_doctor_continue_typing);
        Button endChatButton = (Button) view.findViewById(R.id.thank_doctor_btn);
        continueButton.setOnClickListener(v -> onContinueChatting(dialog, v));
        endChatButton.setOnClickListener(v -> onEndChatConfirmed(dialog, v));
        continueButton.setBackground(RoundedShapes.createRoundedDrawable(-4373859, AppUtils.dpToPx(this, 3.0F)));
        endChatButton.setBackground(RoundedShapes.createRoundedDrawable(-10599546, AppUtils.dpToPx(this, 3.0F)));
        ((BorderLinearLayout) view.findViewById(R.id.border_linear_lyt)).setBorderRadius(AppUtils.dpToPx(this, 3.0F));
        ((IconicsImageView) view.findViewById(R.id.close_icon))
                .setOnClickListener(v -> closeForbiddenWordDialog(dialog, v));
        dialog.setView(view);
        dialog.show();
    }

    /**
     * ResultCallback hook, also reached through the header's long click: copies the text and gives
     * haptic feedback.
     */
    @Override
    public void onSelected(String text) {
        copyToClipboard(text);
        vibrate();
    }

    /**
     * Entry point for answers delivered from outside this screen. An answer for another question
     * is ignored and a visit-type special answer closes the input first. The answer is appended
     * and scrolled to, and its pictures join pictureUris when getTotal() is 1; any exception is
     * logged and swallowed.
     */
    public void addAnswer(Answer answer) {
        try {
            if (question.getDoctorId() != answer.getQuestionId()) {
                return;
            }
            if (answer.getSpecialType() != null) {
                handleSpecialType(answer.getSpecialType());
            }
            question.tags.add(answer);
            answerAdapter.notifyDataSetChanged();
            answerList.smoothScrollToPosition(answerAdapter.getCount());
            if (answer.allPics != null && question.getTotal() == 1) {
                collectPictureUris(answer);
            }
        } catch (Exception e) {
            Log.i("cantAttached", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Data-change listener of the adapter, also run after a successful send: for non-patients on a
     * question whose rank is not 2 it hides the two reject rows and shows finish and transfer.
     */
    public void updateActionRows() {
        if (!session.isUser()) {
            Consultation consultation = question;
            if (consultation != null && consultation.getRank() != 2) {
                notInFieldRow.setVisibility(View.GONE);
                notInSpecialtyRow.setVisibility(View.GONE);
                finishRow.setVisibility(View.VISIBLE);
                transferRow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Request 1 is the file picker and 2 the camera. For a picked file the extension is the text
     * after the last dot and must match a case exactly: "scan.final.pdf" gives "pdf" and passes,
     * "photo.JPG" gives "JPG" and is refused. An allowed file is copied into the staging folder
     * with a millisecond prefix, and addAttachments runs in both cases. A photo is already at
     * cameraImagePath, so only addAttachments runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1) {
            if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
                addAttachments(this, "cam");
            }
        } else if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // FileUriUtils resolves the content URI to a file path before the copy.
                String absolutePath = new File(FileUriUtils.getPathFromUri(this, data.getData())).getAbsolutePath();
                File file = new File(absolutePath);
                new File(imageDir).mkdirs();
                String[] nameParts = file.getName().split("\\.");
                String extension = nameParts[nameParts.length - 1];
                boolean allowed = true;
                switch (extension) {
                    case "jpg":
                    case "pdf":
                    case "png":
                    case "jpeg":
                        break;
                    default:
                        showMessage(getString(R.string.q_bad_file_type)
                                + " 'jpeg', 'jpg','png','pdf' \u0645\u062c\u0627\u0632 \u0645\u06cc \u0628\u0627\u0634\u0646\u062f.");
                        allowed = false;
                        break;
                }
                if (allowed) {
                    File copy = new File(imageDir + System.currentTimeMillis() + "-" + file.getName());
                    try {
                        copyFile(file, copy);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                addAttachments(this, extension);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.q_no_file_selected), Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(), getString(R.string.q_no_file_selected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back walks through states in order: the attach panel closes, then the prescription view,
     * then leaving is refused while an answer is sending, a recording is under review or text is
     * typed. Otherwise playing voices stop, and doctors or residents may release a rank-2 lock or
     * get the answered or exit-options dialog instead of leaving. justForShow is cleared on the
     * paths that reach the end, not after the two dialog returns.
     */
    @Override
    public void onBackPressed() {
        RelativeLayout panel = attachPanel;
        if (panel != null && panel.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.q_attach_panel_out);
            attachPanel.startAnimation(animation);
            attachPanel.setVisibility(View.GONE);
            resetInput();
        } else if (prescriptionView.getVisibility() == View.VISIBLE) {
            prescriptionView.reset();
            prescriptionView.setVisibility(View.GONE);
        } else if (pendingCount > 0) {
            showMessage(getString(R.string.q_leave_while_sending));
        } else if (playbackMode) {
            showMessage(getString(R.string.q_leave_with_recording));
        } else if (!answerInput.getText().toString().equals("")) {
            showMessage(getString(R.string.q_leave_with_text));
        } else {
            for (Map.Entry<Integer, VoicePlayer> entry : voicePlayers.entrySet()) {
                if (voicePlayers.get(entry.getKey()).isPlaying) {
                    voicePlayers.get(entry.getKey()).stop();
                }
                if (isPlaying) {
                    pausePlayback();
                }
            }
            if (session.isADoctor() || session.isAnyResident()) {
                if (question == null) {
                    LogUtil.logCrash(new Throwable("question object is null"));
                }
                Consultation consultation = question;
                // A rank-2 question locked on opening is unlocked before leaving.
                if (consultation != null && consultation.getRank() == 2) {
                    QuestionApi.unlockDistributiveQuestion(question.getDoctorId(), OneQuestion::onReleaseResult);
                }
                // An answer was sent in this session on a confirmed question, so the doctor is
                // asked about auto-close instead of leaving.
                if (question != null && question.isConfirmed() && answerSent) {
                    showAnsweredDialog();
                    return;
                }
                // A confirmed rank-0 question with getPageSize() 0 and no answer sent gets the
                // exit options, unless the screen is read-only.
                if (question != null && question.isConfirmed() && question.getPageSize() == 0 && !answerSent && question.getRank() == 0
                        && !justForShow) {
                    showExitOptionsDialog();
                    return;
                }
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
            super.onBackPressed();
        }
        justForShow = false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        init();
    }

    @Override
    protected void onDestroy() {
        // Stops the 10 ms seek loop so it does not outlive the views.
        handler.removeCallbacks(seekRunnable);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // A recording still running when the screen pauses is stopped, which keeps it for review
        // when it is long enough and discards it otherwise.
        if (mediaRecorder != null) {
            stopRecording();
        }
        super.onPause();
    }

    /**
     * Permission callback installed by the attach rows; pickSource selects the camera or the file
     * picker.
     */
    public void handlePermissionGranted() {
        if (pickSource.equals(Permissions.cameraPermission())) {
            openCamera();
        } else if (pickSource.equals(Permissions.writeStoragePermission())) {
            openFilePicker();
        }
    }

    /**
     * Called from outside when a question is closed; only the question on screen hides its input,
     * and exceptions are logged and swallowed.
     */
    public void onQuestionClosed(int questionId) {
        try {
            if (question.getDoctorId() != questionId) {
                return;
            }
            hideAnswerInput();
        } catch (Exception e) {
            Log.i("cantAttached", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views the other methods use; it must run after setContentWithTitle and before
     * populateViews. It also shows the content layout and hides the progress layout.
     */
    public void bindViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.one_question_main_lyt);
        loadingLayout = (RelativeLayout) findViewById(R.id.one_question_progress_lyt);
        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        answerList = (ListView) findViewById(R.id.list_question_message);
        recordIcon = (IconicsImageView) findViewById(R.id.record_icon);
        recordButton = (LinearLayout) findViewById(R.id.record_icon_holder);
        recordingLayout = (LinearLayout) findViewById(R.id.recording_lyt);
        slideCancelLayout = (LinearLayout) findViewById(R.id.recording_lyt_holder);
        playbackLayout = (LinearLayout) findViewById(R.id.voice_player_layout);
        seekBar = (SeekBar) findViewById(R.id.seek_bar_one_question);
        playButton = (IconicsImageView) findViewById(R.id.play_button);
        deleteButton = (IconicsImageView) findViewById(R.id.delete_recorded_voice);
        inputContainer = (LinearLayout) findViewById(R.id.answer_default_layout);
        hintLayout = (LinearLayout) findViewById(R.id.answer_right_buttons_lyt);
        attachPanel = (RelativeLayout) findViewById(R.id.attach_image_lyt);
        attachPanelContent = (LinearLayout) findViewById(R.id.attach_image_holder_lyt);
        attachCloseRow = (LinearLayout) findViewById(R.id.cancel_attach);
        imageAttachRow = (LinearLayout) findViewById(R.id.attach_image_camera);
        imageAttachText = (TextView) findViewById(R.id.attach_image_camera_txt);
        imageAttachText.setTypeface(G.fontSans);
        fileAttachRow = (LinearLayout) findViewById(R.id.attach_image_storage);
        fileAttachText = (TextView) findViewById(R.id.attach_image_storage_txt);
        fileAttachText.setTypeface(G.fontSans);
        recordTimer = (Chronometer) findViewById(R.id.chronometer);
        durationText = (TextView) findViewById(R.id.player_timer);
        privateText = (TextView) findViewById(R.id.private_question);
        recordingBar = (LinearLayout) findViewById(R.id.pull_and_cancel_lyt);
        bottomPanel = (LinearLayout) findViewById(R.id.linear_answer_user_holder);
        dotsLayout = (LinearLayout) findViewById(R.id.voice_recording_shape);
        dot3 = (LinearLayout) findViewById(R.id.voice_recorder_circle_parent_parent_parent);
        dot2 = (LinearLayout) findViewById(R.id.voice_recorder_circle_parent_parent);
        dot1 = (LinearLayout) findViewById(R.id.voice_recorder_circle_parent);
        sendIcon = (IconicsImageView) findViewById(R.id.send_answer);
        sendVoiceIcon = (IconicsImageView) findViewById(R.id.send_voice_answer);
        answerInput = (EditText) findViewById(R.id.text_answer_user);
        inputLayout = (LinearLayout) findViewById(R.id.close_question_answer);
        attachIcon = (IconicsImageView) findViewById(R.id.attach_answer_file);
        attachButton = (LinearLayout) findViewById(R.id.attach_answer_file_lyt);
        askAgainLayout = (LinearLayout) findViewById(R.id.ask_from_this_doctor);
        askAgainText = (TextView) findViewById(R.id.ask_from_this_doctor_text);
        horizontalScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        tabsRow = (LinearLayout) findViewById(R.id.one_question_menu_lyt);
        notInSpecialtyRow = (LinearLayout) findViewById(R.id.not_in_my_specialty_lyt);
        notInSpecialtyText = (TextView) findViewById(R.id.not_in_my_specialty);
        notInSpecialtyText.setTypeface(G.fontSansMedium);
        notInFieldRow = (LinearLayout) findViewById(R.id.not_in_my_like_lyt);
        notInFieldText = (TextView) findViewById(R.id.not_in_my_like);
        notInFieldText.setTypeface(G.fontSansMedium);
        transferText = (TextView) findViewById(R.id.move_to_archive);
        transferRow = (LinearLayout) findViewById(R.id.move_to_archive_lyt);
        transferText.setTypeface(G.fontSansMedium);
        finishRow = (LinearLayout) findViewById(R.id.close_move_to_archive_lyt);
        finishText = (TextView) findViewById(R.id.close_move_to_archive);
        finishText.setTypeface(G.fontSansMedium);
        returnCostRow = (LinearLayout) findViewById(R.id.return_cost_to_user_lyt);
        returnCostText = (TextView) findViewById(R.id.return_cost_to_user);
        returnCostText.setTypeface(G.fontSansMedium);
        presenceRow = (LinearLayout) findViewById(R.id.need_to_visit_lyt);
        presenceText = (TextView) findViewById(R.id.need_to_visit);
        presenceText.setTypeface(G.fontSansMedium);
        contactRow = (LinearLayout) findViewById(R.id.send_contact_info_lyt);
        contactText = (TextView) findViewById(R.id.send_contact_info);
        contactText.setTypeface(G.fontSansMedium);
        videoRow = (LinearLayout) findViewById(R.id.need_to_evisit_lyt);
        videoText = (TextView) findViewById(R.id.need_to_evisit);
        videoText.setTypeface(G.fontSansMedium);
        privateRow = (LinearLayout) findViewById(R.id.private_question_lyt);
        privateText = (TextView) findViewById(R.id.private_question);
        privateText.setTypeface(G.fontSansMedium);
        blockRow = (LinearLayout) findViewById(R.id.block_user_lyt);
        blockText = (TextView) findViewById(R.id.block_user);
        blockText.setTypeface(G.fontSansMedium);
        reportRow = (LinearLayout) findViewById(R.id.report_user_lyt);
        reportText = (TextView) findViewById(R.id.report_user);
        reportText.setTypeface(G.fontSansMedium);
        requestReturnCostRow = (LinearLayout) findViewById(R.id.request_return_cost_lyt);
        requestReturnCostText = (TextView) findViewById(R.id.request_return_cost);
        requestReturnCostText.setTypeface(G.fontSansMedium);
        rateRow = (LinearLayout) findViewById(R.id.rate_to_doctor_answer_lyt);
        rateText = (TextView) findViewById(R.id.rate_to_doctor_answer);
        rateText.setTypeface(G.fontSansMedium);
        endChatRow = (LinearLayout) findViewById(R.id.thank_doctor_lyt);
        endChatText = (TextView) findViewById(R.id.thank_doctor);
        endChatText.setTypeface(G.fontSansMedium);
        prescriptionView = (OnlinePrescription) findViewById(R.id.component_online_prescription);
    }

    /**
     * Fills the bound views for the loaded question and the session role, then attaches the header
     * and adapter. The suppression covers the record button's touch listener. Its branches read
     * question, session and the TransactionAdapter statics to decide which action rows are visible
     * and clickable.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void populateViews() {
        // A doctor opening a rank-2 question with no assigned doctor has to lock it first: the
        // content stays hidden behind the progress layout until onLockedResult.
        if (question.doctors.size() == 0 && (session.isADoctor() || session.isAnyResident())
                && question.getRank() == 2) {
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            QuestionApi.lockDistributiveQuestion(question.getDoctorId(), this::onLockedResult);
        }
        // Paid questions collect through the helpers, unpaid ones inline; both read allPics.
        if (question.getTotal() == 1) {
            for (Answer answer : question.tags) {
                collectPictureUris(answer);
                collectDocumentUris(answer);
            }
        } else {
            for (Answer answer : question.tags) {
                for (Consultation.Tag picture : answer.allPics) {
                    try {
                        Uri uri = Uri.parse(picture.getUrl());
                        pictureUris.add(uri);
                    } catch (Exception e) {
                        LogUtil.logInfo("OnQuestion", "questionId: " + question.getDoctorId());
                        LogUtil.logInfo("OnQuestion", "answerId: " + answer.getAnswerId());
                        LogUtil.logInfo("OnQuestion", "answerContent: " + answer.getContent());
                        LogUtil.logInfo("OnQuestion", "answer.allPics count: " + answer.allPics.size());
                        LogUtil.logInfo("OnQuestion", "picture thumb: " + picture.getText());
                        LogUtil.logInfo("OnQuestion", "picture display: " + picture.getIcon());
                        LogUtil.logCrash(e);
                    }
                }
                for (Consultation.Label document : answer.attachments) {
                    try {
                        Uri uri = Uri.parse(document.getName());
                        documentUris.add(uri);
                    } catch (Exception e) {
                        LogUtil.logCrash(e);
                    }
                }
            }
        }
        // Both lists end in the reverse of question.tags order.
        Collections.reverse(pictureUris);
        Collections.reverse(documentUris);
        // isLoaded hides the private row; otherwise it asks for confirmation before makePrivate.
        if (question.isLoaded()) {
            privateRow.setVisibility(View.GONE);
        } else {
            privateRow.setOnClickListener(this::onPrivateClicked);
        }
        // A non-zero getPageSize() hides the two reject rows regardless of role.
        if (question.getPageSize() != 0) {
            notInSpecialtyRow.setVisibility(View.GONE);
            notInFieldRow.setVisibility(View.GONE);
        }
        // Patient branch: the return-cost request row stays only when isHidden, and the finish row
        // only when isAllowed.
        if (!session.isADoctor() && !session.isAnyResident()) {
            if (!question.isHidden()) {
                requestReturnCostRow.setVisibility(View.GONE);
            }
            requestReturnCostRow.setOnClickListener(this::onRequestReturnCostClicked);
            if (question.isAllowed()) {
                finishText.setText("\u0627\u062a\u0645\u0627\u0645 \u0645\u0634\u0627\u0648\u0631\u0647");
                finishRow.setVisibility(View.VISIBLE);
                finishRow.setOnClickListener(this::onPatientFinishClicked);
            } else {
                finishRow.setVisibility(View.GONE);
            }
        } else {
            // Doctor branch: the current user counts as assigned when any doctor's getSortOrder()
            // equals the session user id.
            boolean isAssigned = false;
            for (Practice doctor : question.doctors) {
                if (doctor.getSortOrder() == session.getCurrentUserId()) {
                    isAssigned = true;
                }
            }
            // Rows are configured and listeners set only when the rank is not 1 or the user is
            // assigned; otherwise the rows keep their layout state without listeners. Rank 1 hides
            // the reject and finish rows, rank -1 hides the reject rows, and any other rank with
            // isAllowed sets the finish label by rank and hides the reject rows.
            if (question.getRank() != 1 || isAssigned) {
                if (question.getRank() == 1) {
                    notInSpecialtyRow.setVisibility(View.GONE);
                    notInFieldRow.setVisibility(View.GONE);
                    finishRow.setVisibility(View.GONE);
                } else {
                    if (question.getRank() == -1) {
                        notInSpecialtyRow.setVisibility(View.GONE);
                        notInFieldRow.setVisibility(View.GONE);
                    } else if (question.isAllowed()) {
                        if (question.getRank() == 2) {
                            finishText.setText("\u0627\u062a\u0645\u0627\u0645 \u0645\u0634\u0627\u0648\u0631\u0647");
                        } else {
                            finishText.setText("\u0627\u062a\u0645\u0627\u0645 \u0645\u0634\u0627\u0648\u0631\u0647 \u0648 \u0627\u0646\u062a\u0642\u0627\u0644 \u0628\u0647 \u0622\u0631\u0634\u06cc\u0648");
                        }
                        notInSpecialtyRow.setVisibility(View.GONE);
                        notInFieldRow.setVisibility(View.GONE);
                    }
                    // With isAllowed the finish row shows fully when isLiked and at half opacity
                    // otherwise, where onFinishClicked explains the conditions instead of closing.
                    if (!question.isAllowed()) {
                        finishRow.setVisibility(View.GONE);
                    } else if (question.isLiked()) {
                        finishRow.setVisibility(View.VISIBLE);
                        finishRow.setAlpha(1.0F);
                    } else {
                        finishRow.setVisibility(View.VISIBLE);
                        finishRow.setAlpha(0.5F);
                    }
                    // The doctor's return-cost row needs isHidden, the flag onAnswerSent sets from
                    // the server's canReturnCost.
                    if (!question.isHidden()) {
                        returnCostRow.setVisibility(View.GONE);
                    }
                }
                notInFieldRow.setOnClickListener(this::onNotInterestedClicked);
                notInSpecialtyRow.setOnClickListener(this::onNotInSpecialtyClicked);
                finishRow.setOnClickListener(this::onFinishClicked);
                transferRow.setOnClickListener(this::onArchiveClicked);
                returnCostRow.setOnClickListener(this::onReturnCostClicked);
            }
        }
        imageAttachRow.setOnClickListener(this::onImageAttachClicked);
        fileAttachRow.setOnClickListener(this::onFileAttachClicked);
        attachCloseRow.setOnClickListener(this::onAttachCloseClicked);
        attachPanel.setOnClickListener(this::onAttachPanelClicked);
        deleteButton.setOnClickListener(this::deleteRecording);
        answerInput.setTypeface(G.fontSans);
        // Patient text watcher: checks the thank-you word list after each space, shows the draft
        // notice once, and adjusts hint and padding as text appears or a newline is typed.
        if (!session.isADoctor() && !session.isAnyResident()) {
            if (session.isUser()) {
                blockRow.setVisibility(View.GONE);
                answerInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                        // The check runs only after a space is typed, outside special mode and
                        // once the word list has loaded.
                        if (!isSpecialMode && QuestionListFragment.thankDoctorWords != null && sequence.toString().length() > 0
                                && sequence.charAt(sequence.toString().length() - 1) == ' ') {
                            String text = answerInput.getText().toString();
                            // repeated letters are collapsed so stretched words still match the list
                            String collapsed = "" + text.charAt(0);
                            for (int i = 0; i < text.length(); i++) {
                                if (i != 0) {
                                    int previous = i - 1;
                                    if (previous < text.length() && text.charAt(i) != text.charAt(previous)) {
                                        collapsed = collapsed + text.charAt(i);
                                    }
                                }
                            }
                            for (Badge word : QuestionListFragment.thankDoctorWords) {
                                if (collapsed.contains(word.getLabel())) {
                                    showForbiddenWordDialog();
                                }
                            }
                        }
                        if (session.isUser() && question.isInQueue() && !question.isDraftWarned()) {
                            question.setDraftWarned(true);
                            showInfoDialog("\u0645\u0634\u0627\u0648\u0631\u0647 \u0645\u062a\u0646\u06cc \u0634\u0645\u0627 \u062f\u0631 \u062d\u0627\u0644\u062a \u067e\u06cc\u0634 \u0646\u0648\u06cc\u0633 \u0648 \u0645\u0646\u062a\u0638\u0631 \u067e\u0631\u062f\u0627\u062e\u062a \u0642\u0631\u0627\u0631 \u062f\u0627\u0631\u062f \u0648 \u0628\u0647 \u0645\u0634\u0627\u0648\u0631\u0627\u0646 \u0632\u0648\u067e \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0646\u0645\u06cc \u0634\u0648\u062f.");
                        }
                        // Empty text shows the hint buttons and removes vertical padding; typed
                        // text hides them and adds 6 dp at the top and 10 dp at the bottom.
                        if (sequence.toString().equals("")) {
                            hintLayout.setVisibility(View.VISIBLE);
                            answerInput.setPadding(0, 0, AppUtils.dpToPx(OneQuestion.this, 17.0F), 0);
                        } else {
                            hintLayout.setVisibility(View.GONE);
                            answerInput.setPadding(0, AppUtils.dpToPx(OneQuestion.this, 6.0F),
                                    AppUtils.dpToPx(OneQuestion.this, 17.0F), AppUtils.dpToPx(OneQuestion.this, 10.0F));
                        }
                        // A newline raises the send icon's bottom padding from 7 dp to 10 dp.
                        if (sequence.toString().contains("\n")) {
                            sendIcon.setPadding(0, 0, AppUtils.dpToPx(OneQuestion.this, 5.0F),
                                    AppUtils.dpToPx(OneQuestion.this, 10.0F));
                        } else {
                            sendIcon.setPadding(0, 0, AppUtils.dpToPx(OneQuestion.this, 5.0F),
                                    AppUtils.dpToPx(OneQuestion.this, 7.0F));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {}

                    @Override
                    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
                });
                notInSpecialtyRow.setVisibility(View.GONE);
                notInFieldRow.setVisibility(View.GONE);
                transferRow.setVisibility(View.GONE);
                returnCostRow.setVisibility(View.GONE);
                presenceRow.setVisibility(View.GONE);
                videoText.setVisibility(View.GONE);
                contactRow.setVisibility(View.GONE);
                reportRow.setVisibility(View.GONE);
            }
        } else {
            // Doctor and resident watcher: the record button shows only while the field is empty,
            // and hint and padding follow the same rules as the patient watcher.
            answerInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    if (sequence.toString().equals("")) {
                        recordButton.setVisibility(View.VISIBLE);
                        hintLayout.setVisibility(View.VISIBLE);
                        answerInput.setPadding(0, 0, AppUtils.dpToPx(OneQuestion.this, 17.0F), 0);
                    } else {
                        recordButton.setVisibility(View.GONE);
                        hintLayout.setVisibility(View.GONE);
                        answerInput.setPadding(0, AppUtils.dpToPx(OneQuestion.this, 6.0F),
                                AppUtils.dpToPx(OneQuestion.this, 17.0F), AppUtils.dpToPx(OneQuestion.this, 10.0F));
                    }
                    if (sequence.toString().contains("\n")) {
                        sendIcon.setPadding(0, 0, AppUtils.dpToPx(OneQuestion.this, 5.0F),
                                AppUtils.dpToPx(OneQuestion.this, 10.0F));
                    } else {
                        sendIcon.setPadding(0, 0, AppUtils.dpToPx(OneQuestion.this, 5.0F),
                                AppUtils.dpToPx(OneQuestion.this, 7.0F));
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {}

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
            });
            answerInput.setHint("\u0627\u0631\u0633\u0627\u0644 \u067e\u0627\u0633\u062e ...");
            rateRow.setVisibility(View.GONE);
            requestReturnCostRow.setVisibility(View.GONE);
            // Visit rows need a confirmed question, and the video row also needs
            // TransactionAdapter.hasDiscount.
            if (question.isConfirmed()) {
                presenceRow.setVisibility(View.VISIBLE);
                presenceRow.setOnClickListener(this::onPresenceVisitClicked);
            } else {
                presenceRow.setVisibility(View.GONE);
            }
            if (TransactionAdapter.hasDiscount && question.isConfirmed()) {
                videoRow.setVisibility(View.VISIBLE);
                videoRow.setOnClickListener(this::onVideoVisitClicked);
            } else {
                videoRow.setVisibility(View.GONE);
            }
            // Block is hidden when the rank is not 0 and getPageSize() is 0.
            if (question.getRank() != 0 && question.getPageSize() == 0) {
                blockRow.setVisibility(View.GONE);
            } else {
                blockRow.setVisibility(View.VISIBLE);
                blockRow.setOnClickListener(this::onBlockClicked);
            }
            // Contact info needs a confirmed question, at least one pending contact item and an
            // assigned doctor, since buildDoctor reads the first one.
            if (question.isConfirmed() && TransactionAdapter.pendingItems.size() > 0 && question.doctors.size() > 0) {
                contactRow.setOnClickListener(this::onContactClicked);
            } else {
                contactRow.setVisibility(View.GONE);
            }
            // Fetches the author's report history, which onHistoryLoaded shows only when
            // non-empty.
            QuestionApi.getUserReports(question.getCount(), this::onHistoryLoaded);
            reportRow.setOnClickListener(this::onReportClicked);
        }
        attachButton.setOnClickListener(this::onAttachClicked);
        askAgainText.setTypeface(G.fontSans);
        recordButton.setOnTouchListener(this::onRecordTouch);
        sendIcon.setOnClickListener(this::onSendClicked);
        sendVoiceIcon.setOnClickListener(this::onSendVoiceClicked);
        // The adapter wraps question.tags itself, so the send paths change that list and then call
        // notifyDataSetChanged.
        answerAdapter = new OneQuestionAdapter(this, R.layout.item_answer_doctor_text, question.tags, question);
        // Each data change re-runs updateActionRows.
        answerAdapter.setDataChangeListener(this::updateActionRows);
        answerAdapter.setItemClickListener(this);
        View header = G.inflater.inflate(R.layout.one_question_header, null, false);
        TextView contentText = (TextView) header.findViewById(R.id.one_question_content);
        LinearLayout contentRow = (LinearLayout) header.findViewById(R.id.linear_one_question_content);
        contentText.setText(question.getSummary());
        contentText.setTypeface(G.fontSans);
        // Long-pressing the question text copies it through onSelected.
        contentRow.setOnLongClickListener(this::onContentLongClick);
        TextView patientNameText = (TextView) header.findViewById(R.id.one_question_time);
        patientNameText.setTypeface(G.fontSans);
        TextView dateText = (TextView) header.findViewById(R.id.one_question_hour_time);
        dateText.setTypeface(G.fontSans);
        dateText.setText(AppUtils.toPersianDigits(question.getDateText()));
        doctorAvatar = (RoundedImageView) header.findViewById(R.id.doctor_avatar_image);
        doctorAvatar.setBorderColor(-6250336);
        doctorAvatar.setBorderWidth(AppUtils.dpToPx(this, 1.0F));
        avatar1 = (RoundedImageView) header.findViewById(R.id.doctor_avatar_image_1);
        avatar1.setBorderColor(-6250336);
        avatar1.setBorderWidth(AppUtils.dpToPx(this, 1.0F));
        avatar2 = (RoundedImageView) header.findViewById(R.id.doctor_avatar_image_2);
        avatar2.setBorderColor(-6250336);
        avatar2.setBorderWidth(AppUtils.dpToPx(this, 1.0F));
        avatar3 = (RoundedImageView) header.findViewById(R.id.doctor_avatar_image_3);
        avatar3.setBorderColor(-6250336);
        avatar3.setBorderWidth(AppUtils.dpToPx(this, 1.0F));
        avatar4 = (RoundedImageView) header.findViewById(R.id.doctor_avatar_image_4);
        avatar4.setBorderColor(-6250336);
        avatar4.setBorderWidth(AppUtils.dpToPx(this, 1.0F));
        avatar5 = (RoundedImageView) header.findViewById(R.id.doctor_avatar_image_5);
        avatar5.setBorderColor(-6250336);
        avatar5.setBorderWidth(AppUtils.dpToPx(this, 1.0F));
        if (question.doctors.size() != 0) {
            doctorAvatar.loadImage(this, question.doctors.get(0).getDescription());
        }
        if (!fromPublic) {
            patientNameText.setText(AppUtils.toPersianDigits(question.getPatientName()));
            patientName = question.getPatientName();
        } else {
            patientNameText.setVisibility(View.GONE);
        }
        singleDoctorLayout = (LinearLayout) header.findViewById(R.id.header_for_user);
        patientInfoLayout = (LinearLayout) header.findViewById(R.id.header_for_doctor);
        patientQuestionsButton = (Button) header.findViewById(R.id.show_list_questions_user);
        prescriptionRow = (LinearLayout) findViewById(R.id.online_prescription_lyt);
        prescriptionText = (TextView) findViewById(R.id.txt_online_prescription);
        prescriptionText.setTypeface(G.fontSansMedium);
        prescriptionRow.setOnClickListener(prescriptionClickListener());
        prescriptionRow.setVisibility(View.GONE);
        if (!justForShow) {
            patientQuestionsButton.setVisibility(View.VISIBLE);
        }
        patientQuestionsButton.setTypeface(G.fontSans);
        patientQuestionsButton.setOnClickListener(this::openUserQuestions);
        multiDoctorLayout = (LinearLayout) header.findViewById(R.id.header_for_user_multi_doctor);
        ((LinearLayout) header.findViewById(R.id.health_info_lyt)).setVisibility(View.GONE);
        // A non-null getNote() selects the patient header, loading getNote() as the avatar and
        // showing the city, age and gender chips only when their values are present; otherwise the
        // header shows one doctor, up to five avatars or nothing.
        if (question.getNote() != null) {
            singleDoctorLayout.setVisibility(View.GONE);
            multiDoctorLayout.setVisibility(View.GONE);
            patientInfoLayout.setVisibility(View.VISIBLE);
            patientAvatar = (RoundedImageView) header.findViewById(R.id.user_avatar_image);
            patientAvatar.setBorderColor(-6250336);
            patientAvatar.setBorderWidth(AppUtils.dpToPx(this, 1.0F));
            patientAvatar.loadImage(this, question.getNote());
            TextView userNameText = (TextView) header.findViewById(R.id.one_question_user_name);
            userNameText.setTypeface(G.fontSans);
            userNameText.setText(question.getPatientName());
            patientCityLayout = (LinearLayout) header.findViewById(R.id.user_gender_lyt);
            patientCityLayout.setBackground(RoundedShapes.createRoundedDrawable(-921103, AppUtils.dpToPx(getApplicationContext(), 8.0F)));
            patientCityText = (TextView) header.findViewById(R.id.user_gender);
            if (question.getReason() != null) {
                patientCityLayout.setVisibility(View.VISIBLE);
                patientCityText.setText(question.getReason());
                patientCityText.setTypeface(G.fontSansMedium);
            }
            patientAgeLayout = (LinearLayout) header.findViewById(R.id.user_age_lyt);
            patientAgeLayout.setBackground(RoundedShapes.createRoundedDrawable(-921103, AppUtils.dpToPx(getApplicationContext(), 8.0F)));
            patientAgeText = (TextView) header.findViewById(R.id.user_age);
            if (question.getVersion() != 0) {
                patientAgeLayout.setVisibility(View.VISIBLE);
                patientAgeText.setText(question.getVersion() + " \u0633\u0627\u0644");
                patientAgeText.setTypeface(G.fontSansMedium);
            }
            patientGenderLayout = (LinearLayout) header.findViewById(R.id.user_state_lyt);
            patientGenderLayout.setBackground(RoundedShapes.createRoundedDrawable(-921103, AppUtils.dpToPx(getApplicationContext(), 8.0F)));
            patientGenderText = (TextView) header.findViewById(R.id.user_state);
            if (question.getQuestionerGender() != null && !question.getQuestionerGender().equals("")) {
                patientGenderLayout.setVisibility(View.VISIBLE);
                patientGenderText.setText(question.getQuestionerGender());
                patientGenderText.setTypeface(G.fontSansMedium);
            }
        } else {
            patientInfoLayout.setVisibility(View.GONE);
            if (question.doctors.size() == 1) {
                singleDoctorLayout.setVisibility(View.VISIBLE);
                multiDoctorLayout.setVisibility(View.GONE);
                TextView expertiseText = (TextView) header.findViewById(R.id.one_question_doctor_specialty);
                // Line breaks in getClinicPhone() are joined with a fixed separator and text
                // longer than 42 characters is cut: a 50-character value shows its first 42
                // followed by " ... ".
                String expertise = question.doctors.get(0).getClinicPhone().replace("\n", " \u0648 ");
                expertiseText.setText(expertise.length() > 42 ? expertise.substring(0, 42) + " ... " : expertise);
                expertiseText.setTypeface(G.fontSans);
                TextView doctorNameText = (TextView) header.findViewById(R.id.one_question_doctor_name);
                if (question.doctors.size() > 0) {
                    doctorNameText.setText(question.doctors.get(0).getName());
                }
                doctorNameText.setTypeface(G.fontSansBold);
                View.OnClickListener profileListener = this::openDoctorProfile;
                TextView verifiedText = (TextView) header.findViewById(R.id.doctor_main_page_link);
                // The profile link shows only for a verified doctor; the link and the avatar both
                // open the profile.
                if (!question.doctors.get(0).isVerified()) {
                    verifiedText.setVisibility(View.GONE);
                } else {
                    verifiedText.setVisibility(View.VISIBLE);
                }
                verifiedText.setTypeface(G.fontSans);
                verifiedText.setOnClickListener(profileListener);
                doctorAvatar.setOnClickListener(profileListener);
            } else if (question.doctors.size() > 1) {
                singleDoctorLayout.setVisibility(View.GONE);
                multiDoctorLayout.setVisibility(View.VISIBLE);
                // Two to five doctors fill that many avatar slots; a sixth or later doctor is not
                // shown.
                avatar1.loadImage(this, question.doctors.get(0).getDescription());
                avatar1.setVisibility(View.VISIBLE);
                avatar2.loadImage(this, question.doctors.get(1).getDescription());
                avatar2.setVisibility(View.VISIBLE);
                if (question.doctors.size() >= 3) {
                    avatar3.loadImage(this, question.doctors.get(2).getDescription());
                    avatar3.setVisibility(View.VISIBLE);
                }
                if (question.doctors.size() >= 4) {
                    avatar4.loadImage(this, question.doctors.get(3).getDescription());
                    avatar4.setVisibility(View.VISIBLE);
                }
                if (question.doctors.size() >= 5) {
                    avatar5.loadImage(this, question.doctors.get(4).getDescription());
                    avatar5.setVisibility(View.VISIBLE);
                }
            } else if (question.doctors.size() == 0) {
                singleDoctorLayout.setVisibility(View.GONE);
                multiDoctorLayout.setVisibility(View.GONE);
                patientInfoLayout.setVisibility(View.GONE);
            }
        }
        // The header is added before setAdapter, which older ListView versions require; it takes
        // position 0, so setSelection(answerAdapter.getCount()) lands on the last answer.
        answerList.addHeaderView(header);
        answerList.setAdapter(answerAdapter);
        // Rating needs a locked question.
        if (question.isLocked()) {
            rateRow.setOnClickListener(this::openRating);
        } else {
            rateRow.setVisibility(View.GONE);
        }
        // End chat is offered to patients on a confirmed question with non-zero getPageSize().
        if (question.getPageSize() != 0 && session.isUser() && question.isConfirmed()) {
            endChatRow.setVisibility(View.VISIBLE);
            endChatRow.setOnClickListener(this::sendEndChat);
        } else {
            endChatRow.setVisibility(View.GONE);
        }
        View.OnClickListener askAgainListener = this::askAgain;
        // Patients see the record button only on an archived question; the send icon is made
        // visible here.
        if (session.isUser()) {
            if (question.isArchived()) {
                recordButton.setVisibility(View.VISIBLE);
            } else {
                recordButton.setVisibility(View.GONE);
            }
            sendIcon.setVisibility(View.VISIBLE);
        }
        Consultation consultation = question;
        // getTotal() equal to 1 opens the reply area and scrolls to the end; any other value shows
        // the ask-again row instead.
        if (consultation != null && consultation.getTotal() == 1) {
            showInputArea();
            answerList.setSelection(question.tags.size());
        } else {
            askAgainLayout.setOnClickListener(askAgainListener);
            askAgainLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Settles a text answer sent by onSendClicked; pendingCount drops first. On failure each field
     * error is shown and the last entry of question.tags, not necessarily this answer, is marked
     * as not sending and failed before a log report is built. On success the placeholder is
     * replaced by the server's answer, and the canReturnCost and canClose flags go into setHidden
     * and setLiked, which the return-cost and finish rows read.
     */
    public void onAnswerSent(ApiTask.Response response, Answer answer) {
        pendingCount--;
        if (!response.success) {
            HashMap<String, ArrayList<String>> fieldErrors = response.fieldErrors;
            if (fieldErrors != null) {
                for (Map.Entry<String, ArrayList<String>> entry : fieldErrors.entrySet()) {
                    for (String err : entry.getValue()) {
                        showMessage(err);
                    }
                }
            }
            ArrayList<Answer> answers = question.tags;
            answers.get(answers.size() - 1).setSending(false);
            ArrayList<Answer> currentAnswers = question.tags;
            currentAnswers.get(currentAnswers.size() - 1).setSendingFailed(true);
            answerAdapter.notifyDataSetChanged();
            answerList.setSelection(answerAdapter.getCount());
            // The report holds the question key and, when present, the response data, field errors
            // and message.
            String report = "question id:" + question.getDoctorId() + "\n";
            if (response.data != null) {
                report = report + "response_data\n" + response.data.toString();
            }
            if (response.fieldErrors != null) {
                report = report + "response_data\n" + response.fieldErrors;
            }
            LogUtil.logInfo("Question data ",
                    (response.message != null ? report + "response_data\n" + response.message : report) + "\n");
        } else {
            // List screens are flagged to reload because the question changed.
            markListsForRefresh();
            question.tags.remove(answer);
            HashMap result = (HashMap) response.data;
            question.setHidden((Boolean) result.get("canReturnCost"));
            question.setLiked((Boolean) result.get("canClose"));
            question.setAllowed(false);
            question.setSealed(true);
            playSuccessSound();
            // The attachment list and staging folder are cleared because their files went with
            // this answer.
            QuestionAsk.attachments = new ArrayList<>();
            question.tags.add((Answer) result.get("answer"));
            // The send time in seconds is stored through setVoteCount.
            int now = (int) (new Date().getTime() / 1000L);
            question.setVoteCount(now);
            answerAdapter.notifyDataSetChanged();
            answerList.setSelection(answerAdapter.getCount());
            answerInput.setText("");
            clearImageDir();
            // Re-evaluates the action rows with the new flags.
            updateActionRows();
        }
    }

    private static void onQuestionRefreshed(ApiTask.Response response) {
        boolean success = response.success;
    }

    /**
     * Action of the offline dialog; starts over from init.
     */
    private void retryInit() {
        init();
    }

    private static void onPrivateResult(ApiTask.Response response) {}

    private static void onReleaseResult(ApiTask.Response response) {}

    private void onPrescriptionClicked(View view) {
        showOnlinePrescription();
    }

    /**
     * Confirmation before makePrivate, wired only when the question is not isLoaded.
     */
    private void onPrivateClicked(View view) {
        showConfirm(
                "\u0622\u06cc\u0627 \u0628\u0627 \u0648\u062c\u0648\u062f \u0627\u06cc\u0646\u06a9\u0647 \u0646\u0627\u0645 \u0648 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0634\u062e\u0635\u06cc \u0645\u0637\u0631\u062d \u06a9\u0646\u0646\u062f\u0647 \u0633\u0648\u0627\u0644 \u0628\u0647 \u0628\u0627\u0632\u062f\u06cc\u062f \u06a9\u0646\u0646\u062f\u06af\u0627\u0646 \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0646\u0645\u06cc \u0634\u0648\u062f \u0627\u0632 \u062e\u0635\u0648\u0635\u06cc \u06a9\u0631\u062f\u0646 \u0633\u0648\u0627\u0644 \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f\u061f",
                this::makePrivate);
    }

    /**
     * The reject rows and the matching exit options share these confirm methods.
     */
    private void onNotInterestedClicked(View view) {
        confirmNotInterested();
    }

    private void onNotInSpecialtyClicked(View view) {
        confirmNotInSpecialty();
    }

    private static void onBlockResult(ApiTask.Response response) {}

    private static void onCloseResult(ApiTask.Response response) {}

    private static void dismissBlockDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void onCloseCancelled() {}

    private static void closeBlockDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void closeReturnCostDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void dismissConditionsDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void closeConditionsDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void onAnsweredResult(ApiTask.Response response) {}

    private static void onArchiveResult(ApiTask.Response response) {}

    private static void onArchiveCancelled() {}

    private void onExitNotInSpecialty(View view) {
        confirmNotInSpecialty();
    }

    private void onExitNotInterested(View view) {
        confirmNotInterested();
    }

    private void onReturnCostClicked(View view) {
        showReturnCostDialog(this, question);
    }

    private void onExitPresenceVisit(View view) {
        showPresenceVisitDialog();
    }

    private void onRequestReturnCostClicked(View view) {
        showRequestReturnCostDialog(this, question);
    }

    private void onExitVideoVisit(View view) {
        showVideoVisitDialog();
    }

    private static void onFinishResult(ApiTask.Response response) {}

    /**
     * Answer-later option of the exit dialog: finishes without setting a result.
     */
    private void onExitClose(View view) {
        finish();
    }

    private static void dismissVideoVisitDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void onFinishCancelled() {}

    private static void closeVideoVisitDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void onVideoVisitResult(ApiTask.Response response) {}

    private static void onPresenceVisitResult(ApiTask.Response response) {}

    private static void dismissPresenceVisitDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void closePresenceVisitDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onPresenceVisitClicked(View view) {
        showPresenceVisitDialog();
    }

    private static void onNotInterestedResult(ApiTask.Response response) {}

    private void onVideoVisitClicked(View view) {
        showVideoVisitDialog();
    }

    private void onBlockClicked(View view) {
        showBlockDialog();
    }

    private static void onNotInSpecialtyResult(ApiTask.Response response) {}

    private static void closeDescriptionDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void closeContactDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void closeReportDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void cancelReportDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void dismissHistoryDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Trims the text and reports the user; onReportResult closes the dialog only on success.
     */
    private void sendReport(EditText reportInput, AlertDialog dialog, View view) {
        QuestionApi.reportUser(reportInput.getText().toString().trim(), question.getDoctorId(),
                response -> onReportResult(dialog, response));
    }

    private void onReportClicked(View view) {
        showReportDialog();
    }

    /**
     * Adapts the callback to onAnswerSent's parameter order.
     */
    private void onAnswerResult(Answer answer, ApiTask.Response response) {
        onAnswerSent(response, answer);
    }

    private static void closeForbiddenWordDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void closeRequestReturnCostDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Posted 100 ms after a voice bubble is added.
     */
    private void resetInputAfterVoice() {
        resetInput();
    }

    /**
     * Returns false so the long click is not marked as consumed.
     */
    private boolean onContentLongClick(View view) {
        onSelected(question.getSummary());
        return false;
    }

    /**
     * Listener factory for the prescription row, which populateViews hides right after wiring it.
     */
    public View.OnClickListener prescriptionClickListener() {
        return this::onPrescriptionClicked;
    }

    /**
     * Yes runs rejectNotInterested, which unassigns the question and leaves.
     */
    public void confirmNotInterested() {
        showConfirm(
                "\u0622\u06cc\u0627 \u0627\u0632 \u0627\u06cc\u0646\u06a9\u0647 \u0627\u06cc\u0646 \u0645\u0634\u0627\u0648\u0631\u0647 \u062f\u0631 \u0639\u0644\u0627\u06cc\u0642 \u0634\u0645\u0627 \u0646\u06cc\u0633\u062a \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f \u061f",
                this::rejectNotInterested);
    }

    /**
     * Yes runs rejectNotInSpecialty, which unassigns the question and leaves.
     */
    public void confirmNotInSpecialty() {
        showConfirm(
                "\u0622\u06cc\u0627 \u0627\u0632 \u0627\u06cc\u0646\u06a9\u0647 \u0627\u06cc\u0646 \u0645\u0634\u0627\u0648\u0631\u0647 \u062f\u0631 \u062a\u062e\u0635\u0635 \u0634\u0645\u0627 \u0646\u06cc\u0633\u062a \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f \u061f",
                this::rejectNotInSpecialty);
    }

    /**
     * Like showConfirm, with an action for no as well. The answer applies only while the screen
     * still shows the question with questionId.
     */
    private void showConfirmDialog(String message, Runnable onConfirm, Runnable onCancel, int questionId) {
        // Not cancelable, so the dialog closes only through one of its buttons, and each button
        // re-checks question against the key given when it opened.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.q_yes), (dialog, which) -> {
                    if (question != null && question.getDoctorId() == questionId) onConfirm.run();
                })
                .setNegativeButton(getString(R.string.q_no), (dialog, which) -> {
                    if (question != null && question.getDoctorId() == questionId) onCancel.run();
                })
                .show();
    }

    /**
     * Shows the message with a single button that closes it.
     */
    private void showInfoDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.q_ok), null)
                .show();
    }
}
