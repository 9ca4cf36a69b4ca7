/*
 * Collects a support request: the user picks a contact reason from a server-loaded spinner, types
 * a description and message, attaches images, and submits a ticket. Picked images are copied into
 * a private cache directory, and the static attachments list and grid are rebuilt by rescanning
 * that directory, so the files on disk are what gets listed. Static fields share the cache path,
 * list, grid, context and progress dialog with the static helpers, so onCreate must set
 * imageCacheDir before any scan, clear or removal. Submitting runs validation, then a connection
 * check, then the API call; only a successful response clears the cache and moves on to MainTabs.
 */
package com.garvero.main.contactus.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import util.AppUtils;

import app.ui.DepartmentSpinnerAdapter;
import app.ui.LogUtil;
import app.ui.Permissions;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.components.SGridView;
import com.garvero.components.MediaSourceFactory;
import com.garvero.main.MainTabs;
import com.garvero.main.question.activities.QuestionAsk;
import com.garvero.main.setting.activities.SettingAvatar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import app.contactus.adapters.AttachmentAdapter;

import app.model.Bundle2;
import app.model.Account;

import app.form.validation.InputValidator;
import app.form.validation.FormValidator;
import app.form.validation.RequiredTextValidator;
import app.form.validation.SpinnerValidator;

import app.api.ApiTask;
import app.api.ContactUsApi;

public class ContactUsActivity extends BaseActivity {

    protected EditText descriptionInput;
    protected EditText messageInput;
    private Spinner departmentSpinner;
    private List<String> departmentNames;
    private Button attachButton;
    private Button cancelButton;
    private DepartmentSpinnerAdapter departmentAdapter;
    /**
     * Request code passed to startActivityForResult in pickImage and matched again in
     * onActivityResult.
     */
    final int pickImageRequestCode = 15;
    private ArrayList<Bundle2.Tier> departments;
    /**
     * Each Account entry reuses its fields: name holds the cached file name and email holds the
     * file path. The list is replaced in onCreate and sent as the ticket's services.
     */
    public static ArrayList<Account> attachments = new ArrayList<>();
    /**
     * The grid and context are static so removeAttachment can rebuild the grid without an
     * instance; onDestroy clears them.
     */
    private static SGridView imageGrid;
    private static Context appContext;
    public static String imageCacheDir;
    public static ProgressDialog progressDialog;
    public static String defaultText="";

    /**
     * Rescans the cache, then attaches a new adapter. The context is cast to Activity, so a
     * non-Activity context would fail here.
     */
    private static void refreshAttachments(Context context) {
        loadAttachmentsFromCache();
        if (attachments != null && imageGrid != null) {
            imageGrid.setAdapter(new AttachmentAdapter((Activity) context, R.layout.question_ask_media_item, attachments));
        }
    }

    /**
     * Adds each cached file not yet listed. Files larger than AppUtils.maxFileSize are deleted and
     * reported instead; the limit is shown in whole megabytes by integer division, so a limit of
     * 5.5 MB would be shown as 5.
     */
    private static void loadAttachmentsFromCache() {
        File directory = new File(imageCacheDir);
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    // Directories are skipped, and names already in the list are skipped so that
                    // repeated rescans do not add duplicates.
                    if (!file.isDirectory() && !QuestionAsk.containsAttachment(attachments, file.getName())) {
                        Account service = new Account();
                        service.setName(file.getName());
                        service.setEmail(file.getPath());
                        if (file.length() > AppUtils.maxFileSize) {
                            file.delete();
                            showMessage(G.activity.getString(R.string.attachment_file_max_size_error) + " " + (AppUtils.maxFileSize / (1024 * 1024)) + " مگابایت می باشد.");
                        } else {
                            attachments.add(service);
                        }
                    }
                }
            }
        }
    }

    /**
     * The chosen image comes back through onActivityResult under pickImageRequestCode.
     */
    private void pickImage(){
        Intent i = new Intent(Intent.ACTION_GET_CONTENT, null);
        i.setType("image/*");
        i.putExtra("return-data",true);
        startActivityForResult(i,pickImageRequestCode);
    }

    /**
     * Deletes only the files inside the directory; the directory itself is kept for later copies.
     */
    private static void clearImageCache(){
        File directory = new File(imageCacheDir);
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    file.delete();
                }
            }
        }
    }

    /**
     * Deletes the named file and drops its entry from the list, then rescans the cache to rebuild
     * the grid.
     */
    public static void removeAttachment(String removeName,Context context){
        File cacheDirectory = new File(imageCacheDir);
        if (cacheDirectory.exists() && cacheDirectory.isDirectory()) {
            File attachmentFile = new File(cacheDirectory, removeName);
            attachmentFile.delete();
        }
        // Walks backwards so that removing an entry does not shift indexes not yet visited; every
        // entry with the matching name is dropped.
        for (int i = attachments.size() - 1; i >= 0; i--) {
            if (removeName.equals(attachments.get(i).getName())) {
                attachments.remove(i);
            }
        }
        refreshAttachments(context);
    }

    /**
     * Runs the spinner and required-text validators, then fails if any attachment has no phone
     * value; the loop stops at the first one, so that message is shown at most once even when the
     * fields also failed.
     */
    public boolean validateForm() {
        ArrayList<InputValidator> validators = new ArrayList<>();
        validators.add(new SpinnerValidator("virtualClinic", getString(R.string.select_departments), departmentSpinner));
        validators.add(new RequiredTextValidator("description", "توضیحات را وارد کنید.", descriptionInput));
        boolean result = new FormValidator(this, validators).validate();
        for (Account service : attachments) {
            if (service.getPhone() == null) {
                showMessage(getString(R.string.choose_subject));
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Callback of the connection check. When offline, the dialog's dismissal reruns the whole
     * check, so the user is asked again until a connection is found.
     */
    private void loadDepartments(boolean success) {
        if (success) {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
            ContactUsApi.getContactUsReasons(this::onDepartmentsLoaded);
        } else {
            G.showConfirmDialog(this, new G.DismissCallback() {
                @Override
                public void onDismiss() {
                    checkPermissionsAndLoad();
                }
            });
        }
    }

    /**
     * send maps the selected spinner position back to departments by subtracting one, so items
     * must be added in the same order as the list.
     */
    private void onDepartmentsLoaded(ApiTask.Response response) {
        progressDialog.cancel();

        if (response.success) {
            departmentNames = new ArrayList<>();
            departmentAdapter = new DepartmentSpinnerAdapter(getApplicationContext(), departmentNames, departmentSpinner, 18);
            departmentAdapter.setHint("", "دلیل تماس را انتخاب کنید.", false);
            departments = (ArrayList) response.data;
            for (Bundle2.Tier tier : departments) {
                // Each item uses the tier's level, as a string, for its key and the tier's label
                // for the shown text.
                departmentAdapter.addItem(String.valueOf(tier.getLevel()), tier.getLabel());
            }

            departmentSpinner.setAdapter(departmentAdapter);

        } else {
            showMessage(getString(R.string.something_went_wrong));
            LogUtil.logCrash(new Throwable("Internet seems connected, but not connected!"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentWithTitle(R.layout.activity_contact_us, "تماس با نوویا و پشتیبانی");
        // Path under the app's external cache; every static helper builds File objects from this
        // string.
        imageCacheDir = getExternalCacheDir() + "/contactUsImages/";
        // Leftover files from an earlier screen are deleted and the list is reset, so the grid
        // starts empty.
        clearImageCache();
        attachments = new ArrayList<>();

        departmentSpinner = (Spinner) findViewById(R.id.contact_us_departments);
        descriptionInput = (EditText) findViewById(R.id.subject);
        messageInput = (EditText) findViewById(R.id.message);

        attachButton = (Button) findViewById(R.id.add_attachment);
        cancelButton =(Button) findViewById(R.id.cancel_contact);
        // Kept so that onActivityResult and the static helpers have an Activity to build the
        // adapter with.
        appContext = this;
        imageGrid =findViewById(R.id.attachmentsList);

        descriptionInput.setTypeface(G.fontSans);
        attachButton.setTypeface(G.fontSans);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("در حال ارسال اطلاعات به سرور");
        progressDialog.setCancelable(false);

        // Starts the async department load; the refresh that follows only shows the now-empty
        // cache.
        checkPermissionsAndLoad();
        refreshAttachments(appContext);
    }

    @Override
    protected void onDestroy() {
        // Only the instance that last set the statics clears them, so a newer instance keeps its
        // references.
        if (appContext == this) {
            appContext = null;
            imageGrid = null;
        }
        super.onDestroy();
    }

    /**
     * Connection is checked only after validation passes; when offline, the dialog calls send
     * again with the same view.
     */
    public void send(View view) {
        if (validateForm()) {

            hideKeyboard();
            G.checkConnection(success -> {
                if (success) {
                    progressDialog.setMessage("در حال ارسال اطلاعات به سرور");
                    progressDialog.show();
                    ProgressBar progressSpinner = progressDialog.findViewById(android.R.id.progress);

                    Bundle2 ticket = new Bundle2();
                    // Position 0 is not a department: selecting spinner position 2, for example,
                    // reads departments.get(1).
                    ticket.setPriority(departments.get(departmentSpinner.getSelectedItemPosition() - 1).getLevel());
                    ticket.setTitle(descriptionInput.getText().toString());
                    ticket.setSubtitle(messageInput.getText().toString());
                    ticket.services = attachments;
                    ContactUsApi.createContactUs(ticket, response -> onTicketSubmitted(response));

                } else {
                    G.showConfirmDialog(ContactUsActivity.this, () -> send(view));
                }
            });
        }
    }

    /**
     * On failure only the dialog is closed; the fields and cached images stay so the user can send
     * again.
     */
    private void onTicketSubmitted(ApiTask.Response response) {

        progressDialog.cancel();
        // The cache is emptied only when the submit succeeded.
        if (response.success) {
            clearImageCache();
            finish();

            showMessage(getString(R.string.sending_note_successful));
            startActivity(new Intent(this, MainTabs.class));
        }
    }

    @Override
    public void onPermissionsGranted() {
        pickImage();
    }

    public void addPictureTicket(View view){
        requestAppPermissions( new String[]{Permissions.readMediaPermission()}, new String[] {getString(R.string.permission_storage_request_explained)});
    }

    @Override
    public void copyFile(File sourceFile, File destFile) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;

        source = new FileInputStream(sourceFile).getChannel();
        destination = new FileOutputStream(destFile).getChannel();
        try {
            source.transferTo(0, source.size(), destination);
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickImageRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    String imagePath = SettingAvatar.saveToCache(MediaSourceFactory.createSource(selectedImage)).getAbsolutePath();
                    File imageFile = new File(imagePath);
                    new File(imageCacheDir).mkdirs();
                    boolean acceptedFile =true;
                    File cachedImageFile;
                    String[] splittedparts = imageFile.getName().split("\\.");
                    // The extension is the text after the last dot and matched case-sensitively:
                    // "a.JPG" gives "JPG" and is rejected, and a name with no dot is compared
                    // whole.
                    String extention = splittedparts[splittedparts.length - 1];
                    switch (extention) {
                        case "jpeg":
                            acceptedFile= true;
                            break;
                        case "jpg":
                            acceptedFile= true;
                            break;
                        case "png":
                            acceptedFile= true;
                            break;

                        default:
                            acceptedFile= false;
                            showMessage(getString(R.string.correct_image_extention)+" 'jpeg', 'jpg','png' مجاز می باشند.");

                            break;
                    }

                    if (acceptedFile) {
                        // The millisecond prefix gives each copy its own name, so picking a.jpg
                        // twice yields two files such as 123-a.jpg and 456-a.jpg.
                        cachedImageFile = new File(imageCacheDir + System.currentTimeMillis() + "-" + imageFile.getName());
                        try {
                            copyFile(imageFile,cachedImageFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed copy is deleted so that the rescan does not list a partial
                            // file.
                            cachedImageFile.delete();
                            showMessage(getString(R.string.something_went_wrong));
                        }
                    }

                    // Rebuilds the grid even when the file was rejected; it then shows only what
                    // is already in the cache.
                    ContactUsActivity.refreshAttachments(appContext);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.has_not_select_anything), Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), getString(R.string.has_not_select_anything), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks connectivity and passes the result to loadDepartments, which either fetches the
     * reasons or asks to retry.
     */
    public void checkPermissionsAndLoad() {
        G.checkConnection(this::loadDepartments);
    }
}
