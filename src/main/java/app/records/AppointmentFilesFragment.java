/*
 * Lists an appointment's attachments and lets the user add one from the camera or a file picker
 * with a date and title, or change an existing one's date, title or type, or delete it, sending
 * each change to the server through AppointmentFileApi. bindViews sets up views and adapter
 * listeners and loads the list; onFilesLoaded fills the adapter, builds the slide-viewer lists
 * and, unless a fixed type is set, adds a chip per attachment type. Adding runs chip, date dialog,
 * source dialog, permission request, camera or picker, onActivityResult, then onFileSelected,
 * which inserts the entry newest-first, marks its row busy and uploads it, with onUploadResponse
 * finishing the job. The entry being added lives in the appointmentFile field across those steps.
 * files, fileUris and slideInfos must stay aligned, with row i of files matching slide index
 * files.size() - 1 - i.
 */
package app.records;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AlertDialogLayout;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.api.ApiTask;
import app.api.AppointmentFileApi;
import app.appointment.list.FileAdapter;
import app.model.PersonName;
import app.parser.UploadAndCreateParser;
import app.ui.DebugLog;
import app.ui.FontApplier;
import app.ui.Permissions;
import app.ui.RoundedShapes;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsColorInt;
import com.mikepenz.iconics.IconicsSizeDp;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.BorderLinearLayout;
import com.garvero.components.FileUploader;
import com.garvero.components.G;
import com.garvero.components.MediaSourceFactory;
import com.garvero.main.gallery.slideview.SlideViewActivity;
import com.garvero.main.setting.activities.SettingAvatar;
import com.google.android.flexbox.FlexboxLayout;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import model.CalendarEvent;
import model.CodeEntry;
import model.MessageOptions;

import util.AppUtils;

/**
 * Manages the attached images of an appointment.
 * Attachment types are loaded from the server.
 */
public class AppointmentFilesFragment extends Fragment {
    /**
     * Shown only while loadFiles waits for the server; showLoading hides the list and empty view
     * at the same time.
     */
    private LinearLayout loadingView; // full area loading
    private LinearLayout emptyView;
    private TextView emptyText;
    private ListView listView;
    private FlexboxLayout attachmentsLayout;
    private LinearLayout addFileLayout;
    /**
     * Fragment arguments read in bindViews; readOnly, timeId and fileType drive what is shown and
     * loaded.
     */
    private MessageOptions params;
    /**
     * Row adapter for files; its selection marks one row as busy with a message while a server
     * call for that row is pending.
     */
    private FileAdapter adapter;

    /**
     * Attachment types from the server, used for the chips, the type popup menu and code/name
     * lookups.
     */
    private ArrayList<CodeEntry> fileTypes;
    /**
     * Attachments ordered newest timestamp first; onFileSelected and onDateSaved keep that order
     * when inserting or moving entries.
     */
    private ArrayList<CalendarEvent> files;
    /**
     * Slide captions in the reverse order of files, so files index i maps to index files.size() -
     * 1 - i here.
     */
    private ArrayList<PersonName> slideInfos;
    /**
     * Slide image URIs, kept index-aligned with slideInfos and mirrored against files the same
     * way.
     */
    private ArrayList<Uri> fileUris;

    private View rootView;
    /**
     * The date dialog of the add flow; it stays open through source selection and is dismissed in
     * onFileSelected.
     */
    private AlertDialog dialog;
    /**
     * Set by launchCamera before the camera starts and read back when the camera result (request
     * code 2) arrives.
     */
    private Uri cameraImageUri;
    private File cameraImageFile;
    /**
     * Built up across the add flow (appointment id, type code, date, title, URI) and read again by
     * onUploadResponse when the upload answers.
     */
    private CalendarEvent appointmentFile; // for upload image
    /**
     * Row to scroll to after the next layout pass; -1 means nothing is pending.
     */
    private int pendingSelectIndex = -1;

    /**
     * Inflates the layout and binds it, which also starts loading the attachment list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_appointment_files, container, false);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Handles both pickers: request code 1 comes from pickFile, request code 2 from launchCamera.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cast assumes the host activity is a BaseActivity.
        BaseActivity baseActivity = (BaseActivity) getActivity();

        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The picked content is copied to a cache file; only that file's name is
                        // used here, to find the extension, while the original URI is what gets
                        // uploaded.
                        String avatarPath = SettingAvatar.saveToCache(MediaSourceFactory.createSource(data.getData())).getAbsolutePath();
                        File file = new File(avatarPath);
                        // The type is the text after the last dot: "scan.page.png" gives "png"; a
                        // name with no dot yields the whole name, which then fails the check.
                        String[] fileArray = file.getName().split("\\.");
                        String type = fileArray[fileArray.length - 1];
                        boolean valid = true;
                        // Matched exactly as written, so only these four lowercase extensions
                        // pass.
                        switch (type) {
                            case "jpg":
                            case "pdf":
                            case "png":
                            case "jpeg":
                                break;
                            default:
                                valid = false;
                                baseActivity.showMessage(getString(R.string.invalid_file) + " 'jpeg', 'jpg','png','pdf' مجاز می باشند.");
                        }
                        if (valid)
                            onFileSelected(data.getData(), type);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.error_accured), Toast.LENGTH_SHORT).show();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(getContext(), getString(R.string.error_accured), Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if ((resultCode == Activity.RESULT_OK)) {
                    // The camera writes into the file behind cameraImageUri, so no intent data is
                    // needed; "cam" is not "pdf", so the upload gets color index 0.
                    onFileSelected(cameraImageUri, "cam");
                }
                break;
        }
    }

    // fetch attachments and their types for this appointment
    public void loadFiles(int appointmentId) {
        showLoading();
        AppointmentFileApi.getAllAppointmentFiles(appointmentId, res -> onFilesLoaded(appointmentId, res));
    }

    // initialize views and set click listeners
    private void bindViews(View v) {
        // Precondition: the fragment must be created with arguments holding a MessageOptions under
        // this key, since params is used right after.
        params = (MessageOptions) getArguments().getSerializable("EXTRA_FEATURES_FRAGMENT_PARAMS");
        addFileLayout = v.findViewById(R.id.addFileLayout);
        listView = v.findViewById(R.id.listView);
        emptyView = v.findViewById(R.id.emtpyLayout);
        emptyText = v.findViewById(R.id.emptyText);
        attachmentsLayout = v.findViewById(R.id.attachmentsLayout);
        loadingView = v.findViewById(R.id.loadingView);

        applyFont(emptyText);

        // Read-only mode hides the add controls and is also passed to the adapter below.
        if (params.readOnly) {
            addFileLayout.setVisibility(View.GONE);
            emptyText.setText("هیچ تصویری ضمیمه نشده");
        } else {
            addFileLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.no_image_has_uploaded_yet) + "\n" + getString(R.string.press_add_to_add_one));
        }

        fileTypes = new ArrayList<>();
        files = new ArrayList<>();
        slideInfos = new ArrayList<>();
        fileUris = new ArrayList<>();

        adapter = new FileAdapter(getContext(), params.readOnly);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);

        // Row actions map to: first action edits the date, second opens the type menu, third edits
        // the title, a tap opens the slide viewer and a long press asks to delete.
        adapter.setFirstActionListener(this::onEditClick);
        adapter.setSecondActionListener(this::showFileMenu);
        adapter.setThirdActionListener(this::onDescriptionClick);
        adapter.setRowClickListener(this::openSlideView);
        adapter.setOnRowLongClickListener(this::onOptionsClick);

        // After each layout pass of the list, the row saved in pendingSelectIndex is scrolled into
        // view once.
        listView.addOnLayoutChangeListener((final View v1, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
            restoreScrollPosition(v1, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });

        // Loading starts right away with the appointment id from the arguments.
        loadFiles(params.timeId);
    }

    // if is specific file type (not global)
    private boolean isFixedFileType() {
        // True only when params.fileType contains the treat_image string; a null fileType counts
        // as not fixed.
        if (params.fileType != null)
            return params.fileType.contains(getString(R.string.treat_image));
        else
            return false;
    }

    /**
     * Server answer for loadFiles; replaces the list and rebuilds the slide lists and type chips.
     */
    private void onFilesLoaded(int appointmentId, ApiTask.Response res) {
        // On failure the loading view is hidden and an error toast is shown; the list and the
        // empty view stay gone as showLoading left them.
        loadingView.setVisibility(View.GONE);
        if (res.success) {
            HashMap data = (HashMap) res.data;
            // The response map is expected to hold both lists under these keys; the lists replace
            // the ones created in bindViews.
            files = (ArrayList<CalendarEvent>) data.get("appointmentFiles");
            fileTypes = (ArrayList<CodeEntry>) data.get("appointmentFileTypes");

            adapter.setItems(files);
            adapter.setDateHeaders(fileTypes);

            if (files.size() == 0)
                emptyView.setVisibility(View.VISIBLE);
            else
                listView.setVisibility(View.VISIBLE);

            // slide lists are kept in reverse order of the files list
            fileUris.clear();
            slideInfos.clear();
            // Walking files from its end builds the slide lists in reverse order: with files [A,
            // B, C], slides come out [C, B, A].
            for (int i = files.size() - 1; i >= 0; i--) {
                CalendarEvent f = files.get(i);
                // A non-null note holds a local URI; otherwise the description holds the server
                // image address.
                if (f.getNote() != null) // local image
                    fileUris.add(Uri.parse(f.getNote()));
                else // server image
                    fileUris.add(Uri.parse(f.getDescription()));

                PersonName slideData = new PersonName();
                // The caption shows a relative time here, while onDateSaved later writes
                // getDisplayDate instead.
                slideData.setFirstName("مربوط به: " + AppUtils.timeAgo(f.getTimestamp()));
                slideData.setLastName(f.getTitle());
                slideInfos.add(slideData);
            }

            // Chips are rebuilt on every successful load, so reloading does not duplicate them.
            attachmentsLayout.removeAllViews();

            // With a fixed type no chips are added, leaving no way to start the add flow from this
            // screen, and the empty text is changed.
            if (isFixedFileType()) {
                if (adapter != null && adapter.getCount() == 0) {
                    emptyText.setText(getText(R.string.no_treat_file_has_uploaded_yet));
                }
                return;
            }

            for (CodeEntry type : fileTypes) {
                // Each chip starts the add flow for its own type and the appointment being shown.
                attachmentsLayout.addView(createFileTypeChip(type.getName(), v -> onNewFileTypeChosen(appointmentId, type, v)));
            }
        } else {
            Toast.makeText(getContext(), getString(R.string.error_accured), Toast.LENGTH_SHORT).show();
        }
    }

    // user chose a type for a new attachment; date and title are asked next
    private void onNewFileTypeChosen(int appointmentId, CodeEntry fileType, View v) {
        appointmentFile = new CalendarEvent();
        appointmentFile.setPriority(appointmentId);
        showNewFileDialog(fileType);
    }

    // open dialog and get attachment date and description
    private void showNewFileDialog(CodeEntry fileType) {
        // record attachment type for this appointment
        appointmentFile.setSortOrder(fileType.getCode()); // record fixed type in numerical form

        // Kept in the field so onFileSelected can dismiss it once a file has been chosen.
        dialog = new AlertDialog.Builder(getContext()).create();
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams")
        View dview = layoutInflaterAndroid.inflate(R.layout.custom_input_date_upload, null, false);

        TextView error = dview.findViewById(R.id.inputError);
        EditText day = dview.findViewById(R.id.day);
        EditText month = dview.findViewById(R.id.month);
        EditText year = dview.findViewById(R.id.year);
        EditText description = dview.findViewById(R.id.description);
        TextView upload = dview.findViewById(R.id.uploadOk);

        applyFont(error);
        applyFont(day);
        applyFont(month);
        applyFont(year);
        applyFont(description);
        applyFont(upload);

        addAutoAdvanceWatchers(year, month, day);

        year.requestFocus();
        // Keeps the keyboard up so the year can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        upload.setOnClickListener(v -> submitNewFile(day, month, year, error, description, dview, fileType, v));

        dialog.setView(dview);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Checks that all three fields are filled, the year has exactly 4 characters starting with 13,
     * 14, 19 or 20, month is at most 12 and day at most 31, showing a toast for the first failure.
     */
    public boolean validateDate(EditText year, EditText month, EditText day) {
        if (!TextUtils.isEmpty(day.getText())
                && !TextUtils.isEmpty(month.getText())
                && !TextUtils.isEmpty(year.getText())) {

            if (year.getText().length() == 4) {

                // "1368" gives 13 and passes; "2101" gives 21 and is rejected.
                int shortYear = Integer.parseInt(year.getText().toString().substring(0, 2));
                if (shortYear == 14 || shortYear == 13 || shortYear == 19 || shortYear == 20) {
                } else {
                    Toast.makeText(getActivity(), "سال وارد شده مجاز نیست.", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Only upper bounds are checked here; a month or day of 0 passes and is left to
                // toTimestamp.
                if (Integer.parseInt(month.getText().toString()) > 12) {
                    Toast.makeText(getActivity(), "ماه را بصورت صحیح وارد کنید.", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (Integer.parseInt(day.getText().toString()) > 31) {
                    Toast.makeText(getActivity(), "روز را بصورت صحیح وارد کنید.", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            } else {
                Toast.makeText(getActivity(), "سال را به صورت کامل، شمسی یا میلادی وارد کنید. (مثل 1368 یا 1989)", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(getContext(), getString(R.string.fill_date_fields), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    // client-side validation of date
    // then close dialog, record values for attachment, then let user pick a file
    private void submitNewFile(EditText day, EditText month, EditText year, TextView error, EditText description, View dview, CodeEntry fileType, View v) {
        // Only one row can be busy at a time, so adding is refused while any row is selected.
        if (adapter.hasSelection()) {
            BaseActivity.showMessage(getString(R.string.oop_while_some_images_processing) + "\n" + getString(R.string.press_cancel_before_to_continue));
            return;
        }

        // yearStr holds the day field's text and dayStr the year field's text; the parse below
        // swaps them back, so dayInt comes from the day field and yearInt from the year field.
        String yearStr = day.getText().toString();
        String monthStr = month.getText().toString();
        String dayStr = year.getText().toString();

        if (!validateDate(year, month, day)) return;

        if (TextUtils.isEmpty(yearStr)) {
            error.setVisibility(View.VISIBLE);
            return;
        }
        if (TextUtils.isEmpty(monthStr)) {
            error.setVisibility(View.VISIBLE);
            return;
        }
        if (TextUtils.isEmpty(dayStr)) {
            error.setVisibility(View.VISIBLE);
            return;
        }

        int dayInt = Integer.valueOf(yearStr);
        int monthInt = Integer.valueOf(monthStr);
        int yearInt = Integer.valueOf(dayStr);

        // toTimestamp returns seconds, with 0 meaning the date could not be converted.
        long t = appointmentFile.toTimestamp(dayInt, monthInt, yearInt);

        if (t == 0) {
            error.setVisibility(View.VISIBLE);
            return;
        }

        // Seconds are turned into milliseconds before comparing, so 1,700,000,000 s becomes
        // 1,700,000,000,000 ms.
        if (t * 1000 > System.currentTimeMillis()) {
            BaseActivity.showMessage("تاریخ نمی تواند بعد از امروز باشد.");
            return;
        }

        // The date and title are stored on the pending entry before the file is chosen, because
        // onFileSelected sorts by this timestamp.
        appointmentFile.setDay(dayInt);
        appointmentFile.setMonth(monthInt);
        appointmentFile.setYear(yearInt);
        appointmentFile.setTimestamp(t);
        appointmentFile.setTitle(description.getText().toString());

        year.clearFocus();
        month.clearFocus();
        day.clearFocus();

        ((BaseActivity) getActivity()).hideKeyboard(dview);

        // The date dialog is not dismissed here; it stays open under the source dialog until a
        // file arrives.
        showAddFileDialog(fileType);
    }

    // dialog for choosing method of image selection (camera or gallery)
    private void showAddFileDialog(CodeEntry fileType) {
        // The name is looked up by code in fileTypes, so the type must still be in the loaded
        // list.
        String strFileType = CodeEntry.findNameByCode(fileType.getCode(), fileTypes);

        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();

        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setWeightSum((float) 1);
        layout.setBackgroundColor(Color.argb(0, 255, 255, 255));
        layout.setGravity(Gravity.CENTER);

        // The white rounded card takes 0.9 of the row width inside the transparent outer layout.
        BorderLinearLayout bLayout = new BorderLinearLayout(getContext());
        bLayout.setBorderRadius(AppUtils.dimenToPixels(8));
        LinearLayout.LayoutParams bLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        bLayoutParams.weight = (float) .90;
        bLayout.setLayoutParams(bLayoutParams);
        bLayout.setOrientation(LinearLayout.VERTICAL);
        bLayout.setGravity(Gravity.RIGHT);
        bLayout.setBackgroundColor(Color.WHITE);
        TextView titleText = new TextView(getContext());
        titleText.setText("ضمیمه تصویر " + strFileType);
        titleText.setTypeface(G.fontFaNum);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setGravity(Gravity.CENTER);
        titleText.setPadding(0, AppUtils.dpToPixels(getContext(), 10), 0, AppUtils.dpToPixels(getContext(), 10));
        titleText.setTextColor(Color.parseColor("#626262"));

        View line = new View(getContext());
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPixels(getContext(), 1));
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(Color.parseColor("#BD429D"));
        bLayout.addView(titleText);
        bLayout.addView(line);

        LinearLayout contentLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(contentLayoutParams);
        int aRowPadding = AppUtils.dpToPixels(getContext(), 15);
        int aRowPaddingBottom = AppUtils.dpToPixels(getContext(), 20);
        contentLayout.setPadding(aRowPadding, aRowPadding, aRowPadding, aRowPaddingBottom);

        TextView message = new TextView(getContext());
        message.setText(getString(R.string.image_of_this) + " " + strFileType + " " + getString(R.string.for_add));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        message.setTextColor(Color.parseColor("#626262"));
        message.setTypeface(G.fontFaNumLight);
        contentLayout.addView(message);

        LinearLayout btnLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnLayout.setWeightSum((float) 1);
        btnLayout.setGravity(Gravity.RIGHT);
        btnLayoutParams.setMargins(0, AppUtils.dpToPixels(getContext(), 20), 0, 0);
        btnLayout.setLayoutParams(btnLayoutParams);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The two buttons each take half the button row, with 12dp margins between them.
        LinearLayout cameraBtn = new LinearLayout(getContext());
        cameraBtn.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams cameraLayoutParams = new LinearLayout.LayoutParams(0, AppUtils.dpToPixels(getContext(), 38));
        cameraLayoutParams.weight = (float) .5;
        cameraLayoutParams.setMargins(0, 0, AppUtils.dpToPixels(getContext(), 12), 0);
        cameraBtn.setLayoutParams(cameraLayoutParams);
        cameraBtn.setBackground(RoundedShapes.createRoundedDrawable(Color.parseColor("#6E5694"), AppUtils.dpToPixels(getContext(), 4)));
        IconicsImageView cameraIcon = new IconicsImageView(getContext());
        cameraIcon.setIcon(new IconicsDrawable(getContext())
                .size(new IconicsSizeDp(16))
                .color(new IconicsColorInt(Color.WHITE))
                .icon(FontAwesome.Icon.faw_camera));
        cameraIcon.getIcon().icon(FontAwesome.Icon.faw_camera);
        TextView cameraText = new TextView(getContext());
        cameraText.setText(getString(R.string.camera));
        cameraText.setPadding(0, 0, AppUtils.dpToPixels(getContext(), 7), 0);
        cameraText.setTypeface(G.fontFaNum);
        cameraText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cameraText.setTextColor(Color.WHITE);
        cameraBtn.addView(cameraText);
        cameraBtn.addView(cameraIcon);

        // Both buttons dismiss this chooser before asking for permissions.
        cameraBtn.setOnClickListener(v -> requestCameraPermission(alertDialog, v));
        btnLayout.addView(cameraBtn);

        LinearLayout fileBtn = new LinearLayout(getContext());
        fileBtn.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams fileBtnParams = new LinearLayout.LayoutParams(0, AppUtils.dpToPixels(getContext(), 38));
        fileBtnParams.weight = (float) .5;
        fileBtnParams.setMargins(AppUtils.dpToPixels(getContext(), 12), 0, 0, 0);
        fileBtn.setLayoutParams(fileBtnParams);
        fileBtn.setBackground(RoundedShapes.createRoundedDrawable(Color.parseColor("#BD429D"), AppUtils.dpToPixels(getContext(), 4)));
        IconicsImageView fileIcon = new IconicsImageView(getContext());
        fileIcon.setIcon(new IconicsDrawable(getContext())
                .size(new IconicsSizeDp(16))
                .color(new IconicsColorInt(Color.WHITE))
                .icon(FontAwesome.Icon.faw_images1));
        TextView fileText = new TextView(getContext());
        fileText.setText(getString(R.string.gallery));
        fileText.setPadding(0, 0, AppUtils.dpToPixels(getContext(), 7), 0);
        fileText.setTypeface(G.fontFaNum);
        fileText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        fileText.setTextColor(Color.WHITE);
        fileBtn.addView(fileText);
        fileBtn.addView(fileIcon);
        fileBtn.setOnClickListener(v -> requestFilePermission(alertDialog, v));
        btnLayout.addView(fileBtn);

        contentLayout.addView(btnLayout);
        bLayout.addView(contentLayout);
        layout.addView(bLayout);

        alertDialog.setView(layout);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    // Dialog to ask for user want to continue the deletion of selected file
    @SuppressLint("RestrictedApi")
    private void showFileOptions(CalendarEvent file, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.confirm_delete))
                .setCancelable(false)
                .setPositiveButton("بله",
                        (dialogInterface, i) -> deleteFile(position, file, dialogInterface, i))
                .setNegativeButton("خیر",
                        (dialog, id) -> onCancelClick(dialog, id));

        AlertDialog alert = builder.create();
        alert.show();

        // The font is applied after show(), once the dialog's view hierarchy has been built.
        AlertDialogLayout alertDialogLayout = (AlertDialogLayout) alert.findViewById(R.id.parentPanel);
        FontApplier fontApplier = new FontApplier(getContext(), G.fontSansBold, 18);
        fontApplier.applyFont(alertDialogLayout);
    }

    // dialog to edit attachment date
    private void showEditFileDialog(CalendarEvent file, int position) {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams")
        View dview = layoutInflaterAndroid.inflate(R.layout.custom_edit_date, null, false);

        TextView error = dview.findViewById(R.id.inputError);
        EditText day = dview.findViewById(R.id.day);
        EditText month = dview.findViewById(R.id.month);
        EditText year = dview.findViewById(R.id.year);
        TextView upload = dview.findViewById(R.id.infoOk);

        applyFont(error);
        applyFont(day);
        applyFont(month);
        applyFont(year);
        applyFont(upload);

        addAutoAdvanceWatchers(year, month, day);

        // Concatenating with "" turns the int values into text; a month of 3 is shown as "3", not
        // "03".
        day.setText("" + file.getDay());
        month.setText("" + file.getMonth());
        year.setText("" + file.getYear());

        year.requestFocus();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        upload.setOnClickListener(v -> submitEditedDate(day, month, year, error, file, alertDialog, position, v));

        alertDialog.setView(dview);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    // client-side validation of edited date
    // close dialog, mark the item busy, then send changes to server
    private void submitEditedDate(EditText day, EditText month, EditText year, TextView error, CalendarEvent file, AlertDialog alertDialog, int position, View v) {
        // Same field-to-name swap as in submitNewFile; after parsing, dayInt comes from the day
        // field and yearInt from the year field.
        String yearStr = day.getText().toString();
        String monthStr = month.getText().toString();
        String dayStr = year.getText().toString();
        if (!validateDate(year, month, day)) return;
        if (TextUtils.isEmpty(yearStr)) {
            error.setVisibility(View.VISIBLE);
            return;
        }
        if (TextUtils.isEmpty(monthStr)) {
            error.setVisibility(View.VISIBLE);
            return;
        }
        if (TextUtils.isEmpty(dayStr)) {
            error.setVisibility(View.VISIBLE);
            return;
        }

        int dayInt = Integer.valueOf(yearStr);
        int monthInt = Integer.valueOf(monthStr);
        int yearInt = Integer.valueOf(dayStr);

        long t = file.toTimestamp(dayInt, monthInt, yearInt);

        if (t == 0) {
            error.setVisibility(View.VISIBLE);
            return;
        }

        if (t * 1000 > System.currentTimeMillis()) {
            BaseActivity.showMessage("تاریخ نمی تواند بعد از امروز باشد.");
            return;
        }

        alertDialog.dismiss();
        adapter.setSelection(position, "در حال ثبت تغییرات ...");
        // The server is addressed by the entry's number, which onUploadResponse sets from the
        // returned id.
        AppointmentFileApi.updateAppointmentFileDoneTime(file.getNumber(), t, res -> onDateSaved(file, dayInt, monthInt, yearInt, t, position, res));
    }

    // after editing date, improve view changes, re-sort the images based on their new date
    private void onDateSaved(CalendarEvent originEvent, int day, int month, int year, long timestamp, int position, ApiTask.Response res) {
        if (res.success) {
            // The fields are updated only after the server confirms; on failure the row just stops
            // being busy.
            originEvent.setDay(day);
            originEvent.setMonth(month);
            originEvent.setYear(year);
            originEvent.setTimestamp(timestamp);
            // re-sort appointment files
            int newPosition = -1;
            int finalPosition = position;
            // Scanning all the way to 0 leaves newPosition at the lowest earlier index whose
            // timestamp is older than the edited one. The edited entry is moved there and the
            // entries between shift by one.
            for (int i = position - 1; i >= 0; i--) {
                // Example: timestamps [500, 400, 300, 200] with position 3 edited to 450 gives
                // newPosition 1, so files becomes [500, 450, 400, 300] and the slide entry moves
                // from index 0 to 2.
                if (files.get(i).getTimestamp() < originEvent.getTimestamp()) {
                    newPosition = i;
                }
            }

            if (newPosition != -1) {
                files.remove(position);
                files.add(newPosition, originEvent);
                finalPosition = newPosition;
                // change corresponding slideInfos list
                int x, y;
                // x and y are the mirror indexes of the old and new rows, so moving the entry from
                // x to y in both slide lists keeps those lists aligned with files.
                x = files.size() - 1 - position;
                y = files.size() - 1 - newPosition;
                fileUris.add(y, fileUris.remove(x));
                slideInfos.add(y, slideInfos.remove(x));
            }

            newPosition = -1;
            // Scans later rows; the loop keeps the highest index whose timestamp is newer than the
            // edited one.
            for (int i = position + 1; i < files.size(); i++) {
                // Example: [500, 400, 300, 200] with position 0 edited to 250 ends at 2, giving
                // [400, 300, 250, 200]; the slide entry moves from index 3 to 1.
                if (files.get(i).getTimestamp() > originEvent.getTimestamp()) {
                    newPosition = i;
                }
            }

            if (newPosition != -1) {
                files.remove(position);
                files.add(newPosition, originEvent);
                finalPosition = newPosition;
                // change corresponding slideInfos list
                int x, y;
                // Same mirror move as above, for the second move.
                x = files.size() - 1 - position;
                y = files.size() - 1 - newPosition;
                fileUris.add(y, fileUris.remove(x));
                slideInfos.add(y, slideInfos.remove(x));
            }

            // The caption is refreshed at the entry's final mirrored index.
            int slideIndex = files.size() - 1 - finalPosition;
            slideInfos.get(slideIndex).setFirstName("مربوط به: " + originEvent.getDisplayDate());
        }

        adapter.clearSelection();
    }

    // dialog to edit attachment title
    private void showDescriptionDialog(CalendarEvent file, int position) {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams")
        View dview = layoutInflaterAndroid.inflate(R.layout.custom_input_description, null, false);

        EditText description = dview.findViewById(R.id.description);
        TextView upload = dview.findViewById(R.id.infoOk);

        applyFont(upload);

        description.setText(file.getTitle());

        upload.setOnClickListener(v -> submitDescription(alertDialog, position, description, file, v));

        alertDialog.setView(dview);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    // close dialog and send request to server for remote attachment update
    private void submitDescription(AlertDialog alertDialog, int position, EditText description, CalendarEvent file, View v) {
        alertDialog.dismiss();
        adapter.setSelection(position, "در حال ثبت تغییرات ...");
        String desc = description.getText().toString();
        // The title is captured before the call so the callback stores exactly what was sent.
        AppointmentFileApi.updateAppointmentFileDescription(file.getNumber(), desc, res -> onDescriptionSaved(file, desc, position, res));
    }

    // after editing title, update the item and its slide info
    private void onDescriptionSaved(CalendarEvent file, String desc, int position, ApiTask.Response res) {
        if (res.success) {
            file.setTitle(desc);
            // Mirror index: with 5 files, row 1 maps to slide index 3.
            int slideIndex = files.size() - 1 - position;
            slideInfos.get(slideIndex).setLastName(desc);
        }

        adapter.clearSelection();
    }

    // show the full area loading view
    private void showLoading() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    // if the attachment passes validations above. add to list and show loading variant then upload
    public void onFileSelected(Uri uri, String type) {
        try {
            // Camera images are corrected through the real cache file path; other URIs use
            // uri.getPath(). An IOException is only logged and the upload still goes ahead.
            AppUtils.fixImageOrientation(uri.equals(cameraImageUri) && cameraImageFile != null ? cameraImageFile.getPath() : uri.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        appointmentFile.setAvatarUri(uri);
        dialog.dismiss();

        DebugLog.log("AppointmentFilesFra", "appointmentFilesList.size(): " + files.size());
        // need to re-sort files list and index to insert
        boolean added = false;
        int finalInsertPosition = 0;
        if (files.size() != 0) {
            // Inserts before the first entry whose timestamp is not newer: [300, 200, 100] with a
            // new 250 goes in at index 1.
            for (int i = 0; i < files.size(); i++) {
                if (appointmentFile.getTimestamp() < files.get(i).getTimestamp()) {
                    // still going to find a position of array that candidate image time exceeds that list item
                    continue;
                } else {
                    // it's ok insert here
                    files.add(i, appointmentFile);
                    finalInsertPosition = i;
                    added = true;
                    break;
                }
            }
            // Older than all entries, so it goes at the end.
            if (!added) {
                // add this latest file
                files.add(appointmentFile);
                finalInsertPosition = files.size() - 1;
            }
        } else {
            files.add(appointmentFile);
            finalInsertPosition = 0;
        }

        // Scrolling waits for the next layout of the list, which restoreScrollPosition handles.
        pendingSelectIndex = finalInsertPosition;
        adapter.setSelection(finalInsertPosition, "در حال ذخیره تصویر و اطلاعات ...");
        // The first entry replaces the empty view with the list.
        if (files.size() == 1) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        // Color index 1 marks a PDF; camera shots and images get 0.
        if (type.equals("pdf"))
            appointmentFile.setColorIndex(1);
        else
            appointmentFile.setColorIndex(0);

        FileUploader uploader = AppointmentFileApi.buildAppointmentFileUpload(appointmentFile);
        uploader.uploadFile(uri);
        uploader.setProgressListener(progress -> updateUploadProgress(progress));
        // The insert index is copied into a local so the response lambda gets the position as it
        // was at insert time.
        int reservedInsertPosition = finalInsertPosition;
        uploader.setResponseListener((response, status) -> onUploadResponse(reservedInsertPosition, response, status));
    }

    /**
     * Only multiples of 5 reach the adapter: 35 is shown, 37 is skipped.
     */
    private void updateUploadProgress(int progress) {
        if (progress % 5 == 0) adapter.setProgress(progress);
    }

    private void onUploadResponse(int insertPosition, String response, int status) {
        // If the status is not 200 or parsing reports failure, the new row is removed again. The
        // busy state is cleared in every case.
        boolean uploaded = false;
        if (status == 200) {
            UploadAndCreateParser parser = new UploadAndCreateParser();
            ApiTask.Response res = parser.parse(response);
            if (res.success) {
                uploaded = true;
                HashMap hashMap = (HashMap) res.data;
                // The server id is stored as the entry's number, which later update and delete
                // calls use.
                int id = (int) hashMap.get("id");
                appointmentFile.setNumber(id);

                Uri bigImageUrl = Uri.parse((String) hashMap.get("bigImageUrl"));
                DebugLog.log("AppointmentFilesFra", "appointmentFilesList.size(): " + files.size());
                DebugLog.log("AppointmentFilesFra", "finalInsertPosition: " + insertPosition);
                // Computed after the insert, so with 4 files and insert position 1 the slide
                // entries go in at index 2.
                int reservedInsertPosition = files.size() - 1 - insertPosition;
                DebugLog.log("AppointmentFilesFra", "reservedInsertPosition: " + reservedInsertPosition);

                fileUris.add(reservedInsertPosition, bigImageUrl);

                PersonName slideData = new PersonName();
                slideData.setFirstName("مربوط به: " + AppUtils.timeAgo(appointmentFile.getTimestamp()));
                slideData.setLastName(appointmentFile.getTitle());
                slideInfos.add(reservedInsertPosition, slideData);
            }
        }
        if (!uploaded) {
            // The entry is removed by identity through the appointmentFile field as it stands when
            // the response arrives.
            files.remove(appointmentFile);
            adapter.notifyDataSetChanged();
            if (files.size() == 0) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            Toast.makeText(getContext(), getString(R.string.error_accured), Toast.LENGTH_SHORT).show();
        }
        adapter.clearSelection();
    }

    // if deleting the attachment failed, try deleting it once more
    private void onDeleteResponse(CalendarEvent file, ApiTask.Response res) {
        if (!res.success) {
            AppointmentFileApi.deleteAppointmentFile(file.getNumber(), st -> onRestoreFailed(st));
        }
    }

    // reload the list if deleting the attachment failed again
    private void onRestoreFailed(ApiTask.Response res) {
        if (!res.success) {
            // refresh list
            loadFiles(params.timeId);

            Toast.makeText(getContext(), getString(R.string.cant_delete_image), Toast.LENGTH_SHORT).show();
        }
    }

    // remove the attachment from the view, then delete it on the server
    private void deleteFile(int position, CalendarEvent file, DialogInterface dialogInterface, int i) {
        // The mirror index must be computed before files shrinks: with 5 files, position 1 gives
        // slide index 3.
        int slideIndex = files.size() - 1 - position;
        fileUris.remove(slideIndex);
        slideInfos.remove(slideIndex);
        files.remove(position);
        // The row is removed from the screen before the server call, without waiting for its
        // answer.
        adapter.notifyDataSetChanged();
        if (files.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        AppointmentFileApi.deleteAppointmentFile(file.getNumber(), st -> onDeleteResponse(file, st));
    }

    private void onEditClick(View v, CalendarEvent file, int position) {
        showEditFileDialog(file, position);
    }

    private void onDescriptionClick(View v, CalendarEvent file, int position) {
        showDescriptionDialog(file, position);
    }

    // popup menu for changing the attachment type
    private void showFileMenu(View anchor, CalendarEvent file, int position) {
        PopupMenu popupMenu = new PopupMenu(getContext(), anchor);
        popupMenu.setOnMenuItemClickListener(menuItem -> onFileTypeSelected(position, file, menuItem));

        for (CodeEntry fileType : fileTypes) {
            popupMenu.getMenu().add(fileType.getName());
        }
        popupMenu.show();
    }

    // open the attachments in the slide viewer
    private void openSlideView(View v, CalendarEvent file, int position) {
        Intent intent = new Intent(getContext(), SlideViewActivity.class);
        intent.putExtra("fileUriList", fileUris);
        intent.putExtra("slideInfoList", slideInfos);
        intent.putExtra("selectedIndex", files.size() - 1 - position);
        startActivity(intent);
    }

    // show attachment options for delete
    private void onOptionsClick(View v, CalendarEvent file, int position) {
        showFileOptions(file, position);
    }

    // client-side change UI, to update attachment type, then send changes to server
    private boolean onFileTypeSelected(int position, CalendarEvent file, MenuItem menuItem) {
        adapter.setSelection(position, "در حال ثبت تغییرات ...");

        // The type is found again by its visible name, so the menu titles must match names in
        // fileTypes.
        int fileTypeCode = CodeEntry.findCodeByName(menuItem.getTitle().toString(), fileTypes);
        AppointmentFileApi.updateAppointmentFileType(file.getNumber(), fileTypeCode, res -> onFileTypeSaved(file, fileTypeCode, res));
        return true;
    }

    // change view and data for attachment type after changing
    private void onFileTypeSaved(CalendarEvent file, int fileTypeCode, ApiTask.Response res) {
        if (res.success) {
            file.setSortOrder(fileTypeCode);
            adapter.notifyDataSetChanged();
        }
        adapter.clearSelection();
    }

    // after a new file was inserted, scroll to it once the list is laid out
    private void restoreScrollPosition(final View v1, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (pendingSelectIndex != -1) {
            listView.setSelection(pendingSelectIndex);
            pendingSelectIndex = -1;
        }
    }

    // open camera app for image select
    private void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String path = requireContext().getExternalCacheDir() + "/appointmentFileImages";
        File directory = new File(path);
        directory.mkdirs();
        String imageName = System.currentTimeMillis() + ".jpg";
        String imagePath = path + "/" + imageName;
        File imageFile = new File(imagePath);
        cameraImageFile = imageFile;
        // FileProvider needs a provider registered under the package name plus ".provider" whose
        // paths cover this directory, or getUriForFile throws.
        cameraImageUri = FileProvider.getUriForFile(G.context, getContext().getPackageName() + ".provider", imageFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        // Request code 2 routes the result to the camera branch of onActivityResult.
        startActivityForResult(cameraIntent, 2);
    }

    // open a file picker for image or pdf select
    private void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, 1);
    }

    // request camera and storage permissions, then open the camera
    private void requestCameraPermission(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        final BaseActivity baseActivity = ((BaseActivity) getActivity());
        baseActivity.permissionGrantedAction = () -> launchCamera();
        baseActivity.requestAppPermissions(new String[]{Permissions.cameraPermission(), Permissions.readMediaPermission()}, new String[]{getString(R.string.camera_access), getString(R.string.storage)});
    }

    // request storage permission, then open the file picker
    private void requestFilePermission(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
        final BaseActivity baseActivity = ((BaseActivity) getActivity());
        baseActivity.permissionGrantedAction = () -> pickFile();
        baseActivity.requestAppPermissions(new String[]{Permissions.readMediaPermission()}, new String[]{getString(R.string.storage)});
    }

    // create a chip view of an attachment type
    private LinearLayout createFileTypeChip(String id, View.OnClickListener listener) {
        LinearLayout chip = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_file_chip, null, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, AppUtils.dpToPixels(getContext(), 6), AppUtils.dpToPixels(getContext(), 8));
        chip.setLayoutParams(layoutParams);
        chip.setOnClickListener(listener);
        TextView chipText = chip.findViewById(R.id.title);
        applyFont(chipText);
        chipText.setText(id);
        return chip;
    }

    /**
     * Moves focus year to month after 4 characters and month to day after 2, so typing "1368"
     * jumps to the month field.
     */
    private void addAutoAdvanceWatchers(EditText y, EditText m, EditText d) {
        y.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the whole field length rather than the inserted count, so a pasted
                // 4-character year also advances.
                if (y.getText().length() == 4) {
                    m.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        m.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (m.getText().length() == 2) {
                    d.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // helpers
    private void applyFont(TextView title) {
        title.setTypeface(G.fontFaNum);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    }

    /**
     * Negative-button handler of the delete confirmation; cancelling only closes the dialog and
     * removes nothing.
     */
    private static void onCancelClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

}
