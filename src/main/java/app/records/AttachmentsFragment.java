/*
 * Shows the attachments saved for one appointment, lets the user add one image or PDF with a note,
 * and lets them edit or delete attachments already saved. Setup reads a MessageOptions from the
 * fragment arguments and loads the list through PrescriptionApi. Adding a file goes from the add
 * dialog, through a permission request, to the picker or camera, then to onActivityResult and
 * uploadFile. The upload's server file name and the note text are later sent together by
 * saveAttachment. The flags canAddFile and uploadInProgress are shared by the upload and save
 * paths so that only one file or save is pending at a time.
 */
package app.records;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiTask;
import app.api.PrescriptionApi;
import app.appointment.list.GalleryAdapter;
import app.call.CallManager;
import app.messaging.CallMessageSender;
import app.model.ChatItem;
import app.model.PhotoSlot;
import app.parser7.UploadAttachmentParser;
import app.ui.FontApplier;
import app.ui.Permissions;
import app.ui.RoundedShapes;
import app.ui.TypingNotifier;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.BorderLinearLayout;
import com.garvero.components.FileUploader;
import com.garvero.components.G;
import com.garvero.components.MediaSourceFactory;
import com.garvero.components.ProgressFileView;
import com.garvero.components.RoundedImageView;
import com.garvero.components.online_prescription.OnlinePrescription;
import com.garvero.main.appointment.adapters.CustomLinearLayoutManager;
import com.garvero.main.setting.activities.SettingAvatar;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.flexbox.FlexboxLayout;
import com.mikepenz.iconics.IconicsColorInt;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsSizeDp;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import model.MessageOptions;

import util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AttachmentsFragment extends Fragment {

    /**
     * Read once in initViews; timeId scopes every load and save, and the name and previousVersion
     * fields choose the header text.
     */
    private MessageOptions params;
    private LinearLayout addFileButton;
    private LinearLayout saveButton;
    private LinearLayout savingLayout;
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    /**
     * Name returned by the upload parser for the pending file. It stays null until an upload
     * succeeds and is cleared by resetPendingFile, so saveAttachment treats null as "no file
     * attached".
     */
    private String serverFileName;
    private RecyclerView attachmentList;
    private EditText noteInput;
    /**
     * Replaced by the server list on each successful load, and shared with the adapter, so
     * removals and text edits on it show after notifyDataSetChanged.
     */
    private ArrayList<ChatItem> attachments = new ArrayList<>();
    private LinearLayout previousVersionLayout;
    private TextView doctorText;
    private CardView saveCard;
    private CardView uploadCard;
    private CardView onlinePrescriptionCard;
    private GalleryAdapter adapter;
    private TypingNotifier notifier;
    /**
     * False while an upload or a save is running. saveAttachment refuses to start while it is
     * false.
     */
    private boolean canAddFile = true;
    private FlexboxLayout filesContainer;
    /**
     * Content URI handed to the camera app. onActivityResult uses it for request code 2, and
     * uploadFile compares against it to find the camera file.
     */
    private Uri cameraImageUri;
    /**
     * File behind cameraImageUri. It gives the real path for the orientation fix, because the
     * content URI's path is not a file-system path.
     */
    private File cameraImageFile;
    private PhotoSlot currentFile;
    private Uri selectedUri;
    private ArrayList<PhotoSlot> files;
    private OnlinePrescription onlinePrescriptionView;
    /**
     * Set when an upload starts and cleared when its response is handled. It only decides whether
     * a refused save shows the wait message.
     */
    private boolean uploadInProgress = false;


    /**
     * Needs arguments holding the MessageOptions under this key, since params is read without a
     * null check before any other step. The method ends by starting the first list load, so every
     * view it uses must be bound before that call.
     */
    private void initViews(View v) {

        params = (MessageOptions) getArguments().getSerializable("EXTRA_FEATURES_FRAGMENT_PARAMS");

        attachmentList = v.findViewById(R.id.list);
        noteInput = v.findViewById(R.id.input);
        saveButton = v.findViewById(R.id.save);
        addFileButton = v.findViewById(R.id.select);
        saveCard = v.findViewById(R.id.save_card);
        uploadCard = v.findViewById(R.id.card);
        onlinePrescriptionCard = v.findViewById(R.id.online_prescription_card);
        onlinePrescriptionCard.setOnClickListener(onlinePrescriptionClick());
        onlinePrescriptionCard.setVisibility(View.GONE);
        savingLayout = v.findViewById(R.id.saving_layout);
        doctorText = v.findViewById(R.id.doctor_text);
        previousVersionLayout = v.findViewById(R.id.previous_version_layout);
        emptyLayout = v.findViewById(R.id.empty_layout);
        emptyText = v.findViewById(R.id.empty_text);
        loadingLayout = v.findViewById(R.id.loading_layout);
        filesContainer = v.findViewById(R.id.flexboxLayout);
        onlinePrescriptionView = v.findViewById(R.id.online_prescription_view);

        applyTextStyle(noteInput);
        applyTextStyle(doctorText);
        applyTextStyle(emptyText);
        files = new ArrayList<>();

        // Typing notices are only wired up during an active call. Outside a call notifier stays
        // null, which onDestroyView checks for.
        if (CallManager.isActive()) {
            notifier = new TypingNotifier();
            notifier.setTotalDuration(5000);
            notifier.setListener(CallMessageSender::notifyTypingPrescriptions);

            noteInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke is reported to the notifier, which passes it on to
                    // CallMessageSender through the listener set above.
                    notifier.notifyTyping();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        saveButton.setOnClickListener(this::saveAttachment);
        // For previous versions the header names the patient. Otherwise it names the doctor, with
        // a fixed fallback word when doctorFullName is null.
        if (params.previousVersion) {
            previousVersionLayout.setVisibility(View.VISIBLE);
            doctorText.setText("نسخه های قبلی شما برای " + params.patientFullName);
        } else {
            previousVersionLayout.setVisibility(View.GONE);
            String _text = params.doctorFullName == null ?
                    getString(R.string.in_doctor) + " دکتر" :
                    getString(R.string.in_doctor) + " " + params.doctorFullName;
            doctorText.setText(_text);
        }
        // Tapping add only opens the dialog while no preview is shown, so at most one pending file
        // exists at a time.
        addFileButton.setOnClickListener(this::showAddDialogIfEmpty);

        loadAttachments();
    }

    private void applyTextStyle(TextView view) {
        view.setTypeface(G.fontFaNum);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    }

    /**
     * Child count of filesContainer is the test, so a preview left after a failed upload still
     * blocks adding until it is removed.
     */
    private void showAddDialogIfEmpty(View unused) {
        if (filesContainer.getChildCount() == 0) showAddFileDialog();
    }

    private View.OnClickListener onlinePrescriptionClick() {
        return this::onOnlinePrescriptionClicked;
    }

    /**
     * Hides the list and shows the spinner before the request. The response decides which view
     * comes back.
     */
    private void loadAttachments() {
        attachmentList.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        PrescriptionApi.getAllPrescriptions(params.timeId, response -> {
            onAttachmentsLoaded(response);
        });
    }

    /**
     * The national code is set before loadPrescription so the view loads that patient's data.
     */
    void showOnlinePrescription() {
        onlinePrescriptionView.setPatientNationalCode(params.patientNationalCode);
        onlinePrescriptionView.setVisibility(View.VISIBLE);
        onlinePrescriptionView.loadPrescription();
    }

    /**
     * The spinner is hidden on every response. On failure neither the list nor the empty view is
     * shown again. An empty list shows the empty layout; otherwise a new adapter is built over the
     * fresh data.
     */
    private void onAttachmentsLoaded(ApiTask.Response response) {
        loadingLayout.setVisibility(View.GONE);
        if (response.success) {
            attachments = (ArrayList<ChatItem>) response.data;
            if (attachments != null && attachments.size() == 0) {
                attachmentList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                attachmentList.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                setupAttachmentList();
            }
        }
    }

    /**
     * Builds a new adapter on each successful load rather than updating the old one. The
     * professional flag from prefs is passed into it. Row taps open the description editor, and
     * the adapter's action opens the delete confirmation.
     */
    private void setupAttachmentList() {
        adapter = new GalleryAdapter(getContext(), attachments, G.prefs.isProfessional());
        adapter.setRowClickListener(this::onAttachmentEditClicked);
        adapter.setActionListener(this::onAttachmentClicked);
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(getContext());
        attachmentList.setLayoutManager(manager);
        attachmentList.setAdapter(adapter);
    }

    private void onAttachmentClicked(View view, ChatItem item, int i) {
        showAttachmentMenu(item, i);
    }

    private void onAttachmentEditClicked(View view, ChatItem item, int i) {
        showEditDescriptionDialog(item, i);
    }

    /**
     * Confirmation dialog that cannot be dismissed by back or outside taps, so the user has to
     * choose yes or no. The font is applied after show() because the dialog's panel view is only
     * looked up once the dialog is shown.
     */
    private void showAttachmentMenu(ChatItem item, int i) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(G.context);
        alertDialogBuilder.setTitle(getString(R.string.delete_attachment))
                .setCancelable(false)
                .setPositiveButton("بله", (dialog, which) -> removeAttachment(i, item, dialog, which))
                .setNegativeButton("خیر", AttachmentsFragment::cancelDialog);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        AlertDialogLayout dialogTitle = alertDialog.findViewById(R.id.parentPanel);
        new FontApplier(getContext(), G.fontSansBold, 18).applyFont(dialogTitle);
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Removes the item from the local list before the server answers, and shows the empty layout
     * when the last one goes. item.getKind() is the id sent for deletion. If the server refuses,
     * onAttachmentDeleted retries.
     */
    private void removeAttachment(int i, ChatItem item, DialogInterface dialog, int which) {
        attachments.remove(i);
        adapter.notifyDataSetChanged();
        if (attachments.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        PrescriptionApi.deletePrescription(item.getKind(), result -> onAttachmentDeleted(item, result));
    }

    private void onAttachmentDeleted(ChatItem item, ApiTask.Response result) {
        // A failed delete is sent once more. Only when that retry also fails does onDeleteRetried
        // reload.
        if (!result.success) {
            // retry the delete once before reloading the list
            PrescriptionApi.deletePrescription(item.getKind(), this::onDeleteRetried);
        }
    }

    /**
     * After two failed deletes, reloading from the server brings the removed row back, and the
     * toast tells the user why.
     */
    private void onDeleteRetried(ApiTask.Response result) {
        if (!result.success) {
            loadAttachments();
            Toast.makeText(getContext(), getString(R.string.error_deleting_attachment), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dialog prefilled with the item's current text. The window background is made transparent so
     * only the inflated layout's own background shows.
     */
    private void showEditDescriptionDialog(ChatItem item, int i) {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        final View newAttachmentLayout = LayoutInflater.from(getContext()).inflate(R.layout.save_attachment_with_image_dialog_2, null, false);
        final EditText descriptionInput = newAttachmentLayout.findViewById(R.id.input);
        TextView saveDescButton = newAttachmentLayout.findViewById(R.id.save_desc);
        applyTextStyle(saveDescButton);
        descriptionInput.setText(item.getText());
        saveDescButton.setOnClickListener(view -> submitDescriptionEdit(descriptionInput, alertDialog, item, view));
        alertDialog.setView(newAttachmentLayout);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Text that is empty after trimming is rejected and the dialog stays open. Accepted text is
     * sent untrimmed, and the dialog closes before the request returns.
     */
    private void submitDescriptionEdit(EditText descriptionInput, AlertDialog alertDialog, ChatItem item, View unused) {
        if (descriptionInput.getText().toString().trim().equals("")) {
            Toast.makeText(getContext(), getString(R.string.no_attachment_description), Toast.LENGTH_SHORT).show();
            return;
        }
        final String newDesc = descriptionInput.getText().toString();
        alertDialog.dismiss();
        PrescriptionApi.updatePrescription(item.getKind(), newDesc, result -> onDescriptionUpdated(item, newDesc, result));
    }

    /**
     * The local item and list change only after the server accepts the edit. On failure the old
     * text stays with no message.
     */
    private void onDescriptionUpdated(ChatItem item, String newDesc, ApiTask.Response result) {
        if (result.success) {
            item.setText(newDesc);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the add-file dialog in code. The outer row has a weight sum of 1 and the card a
     * weight of .9, so the card takes 90% of the dialog width. The camera and gallery buttons take
     * .5 each of their row, split by a 12dp margin on each side.
     */
    private void showAddFileDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();

        LinearLayout layout = new LinearLayout(getContext());

        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setWeightSum(1f);
        layout.setBackgroundColor(0x00FFFFFF);
        layout.setGravity(Gravity.CENTER);

        BorderLinearLayout fileSelectionLayout = new BorderLinearLayout(getContext());
        fileSelectionLayout.setBorderRadius(AppUtils.dimenToPixels(8));
        LinearLayout.LayoutParams fileSelectionParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        fileSelectionParams.weight = .9f;
        fileSelectionLayout.setLayoutParams(fileSelectionParams);
        fileSelectionLayout.setOrientation(LinearLayout.VERTICAL);
        fileSelectionLayout.setGravity(Gravity.RIGHT);
        fileSelectionLayout.setBackgroundColor(Color.WHITE);

        TextView newFilesMainText = new TextView(getContext());
        newFilesMainText.setText("ضمیمه تصویر");
        newFilesMainText.setTypeface(G.fontFaNum);
        newFilesMainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        newFilesMainText.setGravity(Gravity.CENTER);
        newFilesMainText.setPadding(0, AppUtils.dpToPixels(getContext(), 10), 0, AppUtils.dpToPixels(getContext(), 10));
        newFilesMainText.setTextColor(-10329502);

        fileSelectionLayout.addView(newFilesMainText);

        View v2 = new View(getContext());
        v2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPixels(getContext(), 1)));
        v2.setBackgroundColor(-4373859);

        fileSelectionLayout.addView(v2);

        LinearLayout dialogDataLayout = new LinearLayout(getContext());

        LinearLayout.LayoutParams dialoLayDataParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialogDataLayout.setOrientation(LinearLayout.VERTICAL);
        dialogDataLayout.setLayoutParams(dialoLayDataParams);
        dialogDataLayout.setPadding(AppUtils.dpToPixels(getContext(), 15), AppUtils.dpToPixels(getContext(), 15), AppUtils.dpToPixels(getContext(), 15), AppUtils.dpToPixels(getContext(), 20));

        TextView txt = new TextView(getContext());
        txt.setText(getString(R.string.max) + " " + getString(R.string.file_desc));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txt.setTextColor(-10329502);
        txt.setTypeface(G.fontFaNumLight);

        dialogDataLayout.addView(txt);

        LinearLayout btnsLayout = new LinearLayout(getContext());

        LinearLayout.LayoutParams btnsLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnsLayout.setWeightSum(1f);
        btnsLayout.setGravity(Gravity.RIGHT);
        btnsLayoutParams.setMargins(0, AppUtils.dpToPixels(getContext(), 20), 0, 0);
        btnsLayout.setLayoutParams(btnsLayoutParams);
        btnsLayout.setOrientation(LinearLayout.HORIZONTAL);

        final LinearLayout cameraBtn = new LinearLayout(getContext());
        cameraBtn.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams cameraBtnParams = new LinearLayout.LayoutParams(0, AppUtils.dpToPixels(getContext(), 38));
        cameraBtnParams.weight = .5f;
        cameraBtnParams.setMargins(0, 0, AppUtils.dpToPixels(getContext(), 12), 0);
        cameraBtn.setLayoutParams(cameraBtnParams);
        cameraBtn.setBackground(RoundedShapes.createRoundedDrawable(-9546092, AppUtils.dpToPixels(getContext(), 4)));

        IconicsImageView cameraBtnIcon = new IconicsImageView(getContext());
        cameraBtnIcon.setIcon(new IconicsDrawable(getContext()).size(new IconicsSizeDp(16)).color(new IconicsColorInt(Color.WHITE)).icon(FontAwesome.Icon.faw_camera));

        TextView cameraBtnText = new TextView(getContext());
        cameraBtnText.setText(getString(R.string.use_camera));
        cameraBtnText.setPadding(0, 0, AppUtils.dpToPixels(getContext(), 7), 0);
        cameraBtnText.setTypeface(G.fontFaNum);
        cameraBtnText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cameraBtnText.setTextColor(Color.WHITE);
        cameraBtn.addView(cameraBtnText);
        cameraBtn.addView(cameraBtnIcon);
        cameraBtn.setOnClickListener(v -> onCameraOptionClicked(alertDialog, v));
        btnsLayout.addView(cameraBtn);

        LinearLayout galleryBtn = new LinearLayout(getContext());
        galleryBtn.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams galleryBtnParams = new LinearLayout.LayoutParams(0, AppUtils.dpToPixels(getContext(), 38));
        galleryBtnParams.weight = .5f;
        galleryBtnParams.setMargins(AppUtils.dpToPixels(getContext(), 12), 0, 0, 0);
        galleryBtn.setLayoutParams(galleryBtnParams);
        galleryBtn.setBackground(RoundedShapes.createRoundedDrawable(-4373859, AppUtils.dpToPixels(getContext(), 4)));

        IconicsImageView galleryBtnIcon = new IconicsImageView(getContext());
        galleryBtnIcon.setIcon(new IconicsDrawable(getContext()).size(new IconicsSizeDp(16)).color(new IconicsColorInt(Color.WHITE)).icon(FontAwesome.Icon.faw_images1));

        TextView galleryBtnText = new TextView(getContext());
        galleryBtnText.setText(getString(R.string.from_gallery));
        galleryBtnText.setPadding(0, 0, AppUtils.dpToPixels(getContext(), 7), 0);
        galleryBtnText.setTypeface(G.fontFaNum);
        galleryBtnText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        galleryBtnText.setTextColor(Color.WHITE);
        galleryBtn.addView(galleryBtnText);
        galleryBtn.addView(galleryBtnIcon);
        galleryBtn.setOnClickListener(v -> onGalleryOptionClicked(alertDialog, v));
        btnsLayout.addView(galleryBtn);

        dialogDataLayout.addView(btnsLayout);

        fileSelectionLayout.addView(dialogDataLayout);

        layout.addView(fileSelectionLayout);

        alertDialog.setView(layout);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The dialog closes first. launchFilePicker is stored in the activity's
     * permissionGrantedAction before the read-media permission request, so the action is set by
     * the time the request is made; whether and when it runs is left to the activity.
     */
    private void onGalleryOptionClicked(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        BaseActivity activity = (BaseActivity) getActivity();
        activity.permissionGrantedAction = this::launchFilePicker;
        activity.requestAppPermissions(new String[]{Permissions.readMediaPermission()}, new String[]{getString(R.string.add_image_file)});
    }

    /**
     * Same pattern as the gallery option, with the camera permission and launchCamera as the
     * stored action.
     */
    private void onCameraOptionClicked(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        BaseActivity activity = (BaseActivity) getActivity();
        activity.permissionGrantedAction = this::launchCamera;
        activity.requestAppPermissions(new String[]{Permissions.cameraPermission()}, new String[]{getString(R.string.add_attachment_file), getString(R.string.add_image_file)});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_attachments, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The notifier made with this view quits its thread with it.
        if (notifier != null) notifier.quit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        BaseActivity activity = (BaseActivity) getActivity();

        // 1: file picker, 2: camera
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        boolean _continue = true;
                        // The picked content is copied to the cache only to learn a file name. The
                        // upload below still uses the original data.getData() URI.
                        String filePath = SettingAvatar.saveToCache(MediaSourceFactory.createSource(data.getData())).getAbsolutePath();
                        File file = new File(filePath);
                        // Extension is the text after the last dot. For example "scan.final.pdf"
                        // splits into three parts and gives "pdf". A name with no dot yields the
                        // whole name, and the check is case-sensitive, so "PNG" is rejected.
                        String[] segments = file.getName().split("\\.");
                        String fileExt = segments[segments.length - 1];
                        switch (fileExt) {
                            case "pdf":
                            case "png":
                            case "jpg":
                            case "jpeg":
                                break;
                            default:
                                BaseActivity.showMessage(getString(R.string.file_formats) + " 'jpeg', 'jpg','png','pdf' مجاز می باشند.");
                                _continue = false;
                                break;
                        }
                        if (_continue) {
                            uploadFile(data.getData(), fileExt);
                        }
                    } else {
                        Toast.makeText(getContext(), getString(R.string.selected_file_error), Toast.LENGTH_SHORT).show();
                    }
                } else if (resultCode == 0) {
                    Toast.makeText(getContext(), getString(R.string.selected_file_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // "cam" is not "pdf", so uploadFile treats a camera shot as an image and runs
                    // the orientation fix on cameraImageFile.
                    uploadFile(cameraImageUri, "cam");
                }
                break;
            default:
                break;
        }
    }

    /**
     * s is the extension or "cam"; only "pdf" skips the orientation fix and gets index 1, and
     * anything else gets index 0. A failed orientation fix is only logged, and the upload still
     * goes ahead. lockSave runs before the request so no second file or save can start meanwhile.
     */
    public void uploadFile(Uri uri, String s) {
        if (!s.equals("pdf")) {
            try {
                AppUtils.fixImageOrientation(uri.equals(cameraImageUri) && cameraImageFile != null ? cameraImageFile.getPath() : uri.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        lockSave();
        selectedUri = uri;
        currentFile = new PhotoSlot();
        currentFile.setUri(uri);
        if (s.equals("pdf")) {
            currentFile.setIndex(1);
        } else {
            currentFile.setIndex(0);
        }

        // The preview's own tap does nothing; only its remove button acts.
        final LinearLayout layout = createUploadItemView(uri, AttachmentsFragment::noOpClick);
        filesContainer.addView(layout);
        ProgressFileView progressFileView = layout.findViewById(R.id.progress_view);
        progressFileView.spinnerSize = AppUtils.dpToPixels(getContext(), 35);
        progressFileView.setVisibility(View.VISIBLE);
        progressFileView.startSpinner();

        FileUploader fileUploader = PrescriptionApi.createAttachmentUploadRequest(currentFile);
        fileUploader.uploadFile(uri);
        uploadInProgress = true;

        // Progress updates go straight to the spinner in this file's preview.
        fileUploader.setProgressListener(progress -> updateProgress(progressFileView, progress));
        fileUploader.setResponseListener((response, code) -> {
            // A response is applied only while this preview is still in filesContainer. If the
            // user removed it, a late response cannot set serverFileName for the discarded file.
            if (layout.getParent() == filesContainer) {
                onUploadFinished(progressFileView, response, code);
            }
        });
    }

    private static void noOpClick(View view) {

    }

    /**
     * Builds a 60dp square preview with 10dp right and bottom margins. The MIME type from the
     * content resolver picks the view: image types go to the rounded image view, PDFs render page
     * 0 in the PDF view, and any other or unknown type gets no preview, only a console line. The
     * remove button drops the preview and clears the pending file.
     */
    private LinearLayout createUploadItemView(Uri uri, View.OnClickListener onClickListener) {
        final LinearLayout itemContainer = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.image_preview_row, null, false);
        LinearLayout.LayoutParams itemContainerParams = new LinearLayout.LayoutParams(AppUtils.dpToPixels(getContext(), 60), AppUtils.dpToPixels(getContext(), 60));
        itemContainerParams.setMargins(0, 0, AppUtils.dpToPixels(getContext(), 10), AppUtils.dpToPixels(getContext(), 10));
        itemContainer.setLayoutParams(itemContainerParams);
        itemContainer.setOnClickListener(onClickListener);
        final RoundedImageView imageView = itemContainer.findViewById(R.id.image_preview);
        final PDFView pdfView = itemContainer.findViewById(R.id.pdf_view);
        String mimeType = G.activity.getContentResolver().getType(uri);
        if (mimeType != null) {
            System.out.println("MIME Type: " + mimeType);
            if (mimeType.startsWith("image/")) {
                imageView.setType(2);
                imageView.setImageURI(uri);
            } else if (mimeType.startsWith("application/pdf")) {
                pdfView.setVisibility(View.VISIBLE);
                pdfView.fromUri(uri).defaultPage(0).load();
            } else {
                System.out.println("Unknown file type.");
            }
        } else {
            System.out.println("Could not determine MIME type.");
        }
        final LinearLayout removeButton = itemContainer.findViewById(R.id.btn_remove);
        removeButton.setOnClickListener(view -> removeUploadItem(itemContainer, view));
        return itemContainer;
    }

    private void removeUploadItem(LinearLayout itemContainer, View view) {
        filesContainer.removeView(itemContainer);
        resetPendingFile();
    }

    /**
     * Clears the pending URI and server name, re-enables adding and restores the upload card's
     * color. It is called both when a preview is removed and after a successful save.
     */
    private void resetPendingFile() {
        selectedUri = null;
        serverFileName = null;
        canAddFile = true;
        uploadCard.setCardBackgroundColor(-9480290);
    }

    /**
     * Accepts any openable content. The allowed formats are checked afterwards in
     * onActivityResult.
     */
    private void launchFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, 1);
    }

    /**
     * The photo path is a millisecond timestamp under an external-cache subfolder, which is
     * created if missing. The FileProvider authority is the package name plus ".provider", so it
     * must match the provider the app declares. EXTRA_OUTPUT makes the camera write the full image
     * to that file, and cameraImageUri and cameraImageFile keep it for the result.
     */
    private void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String tempPath = getContext().getExternalCacheDir() + "/appointmentFileImages";
        //noinspection ResultOfMethodCallIgnored
        new File(tempPath).mkdirs();
        String fileName = System.currentTimeMillis() + ".jpg";
        File photo = new File(tempPath + "/" + fileName);
        cameraImageFile = photo;
        cameraImageUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", photo);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(cameraIntent, 2);
    }

    /**
     * Re-enables adding and hides the spinner on any response code. serverFileName is set only for
     * HTTP 200 with a successful parse, so a failed upload leaves it null and a save can then only
     * go through with a note.
     */
    private void onUploadFinished(ProgressFileView progressFileView, String response, int code) {
        uploadInProgress = false;
        canAddFile = true;
        progressFileView.setVisibility(View.GONE);
        if (code == 200) {
            ApiTask.Response result = new UploadAttachmentParser().parse(response);
            if (result.success) {
                serverFileName = (String) result.data;
            }
        }
    }

    private static void updateProgress(ProgressFileView progressFileView, int progress) {
        progressFileView.setProgress(progress);
    }

    /**
     * Greys out the upload card and blocks saving until onUploadFinished or resetPendingFile
     * re-enables it.
     */
    private void lockSave() {
        canAddFile = false;
        uploadCard.setCardBackgroundColor(Color.LTGRAY);
    }

    private void saveAttachment(View v) {
        // Blocked while an upload or a save is running. Only the upload case explains itself with
        // a toast; a click during a save is ignored silently.
        if (!canAddFile) {
            if (uploadInProgress) {
                Toast.makeText(getContext(), getString(R.string.wait_for_current_one), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        ((BaseActivity) requireActivity()).hideKeyboard();

        ChatItem item = new ChatItem();
        boolean hasAttachedFile = serverFileName != null;
        boolean hasNote = !noteInput.getText().toString().trim().equals("");
        // A save needs at least a non-blank note or an uploaded file. For example, a file with a
        // blank note is saved with empty text, while neither shows a toast and sends nothing.
        if (!hasNote && !hasAttachedFile) {
            Toast.makeText(getContext(), getString(R.string.no_attachment_description_add_attachment), Toast.LENGTH_SHORT).show();
            return;
        }

        // The title carries the server file name, which is null for a note-only save. The index is
        // the appointment's timeId, and the timestamp is in seconds.
        item.setAvatarUri(selectedUri);
        item.setTitle(serverFileName);
        item.setIndex(params.timeId);
        item.setText(noteInput.getText().toString().trim());
        item.setTimestamp((int) (System.currentTimeMillis() / 1000));

        savingLayout.setVisibility(View.VISIBLE);
        noteInput.setVisibility(View.GONE);
        // The save lock is released in onSaveResult.
        canAddFile = false;
        saveCard.setCardBackgroundColor(Color.LTGRAY);

        PrescriptionApi.createPrescription(item, this::onSaveResult);
    }

    /**
     * On success the note, previews and pending file are cleared and the list is reloaded from the
     * server. On failure the input comes back and adding is re-enabled, but the uploaded file name
     * is kept so the user can retry without uploading again.
     */
    private void onSaveResult(ApiTask.Response response) {
        if (response.success) {
            saveCard.setCardBackgroundColor(-4373859);
            savingLayout.setVisibility(View.GONE);
            noteInput.setText("");
            filesContainer.removeAllViews();
            resetPendingFile();
            noteInput.setVisibility(View.VISIBLE);
            loadAttachments();
        } else {
            saveCard.setCardBackgroundColor(-4373859);
            savingLayout.setVisibility(View.GONE);
            noteInput.setVisibility(View.VISIBLE);
            canAddFile = true;
            Toast.makeText(getContext(), getString(R.string.error_accured), Toast.LENGTH_SHORT).show();
        }
    }

    private void onOnlinePrescriptionClicked(View view) {
        showOnlinePrescription();
    }

    /**
     * Entry point for callers outside this fragment; it runs the same reload as the initial load.
     */
    public void refreshAttachments() {
        loadAttachments();
    }
}
