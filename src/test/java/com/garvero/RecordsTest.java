package com.garvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvero.main.appointment.activites.AppointmentFeaturesActivity;
import com.garvero.main.appointment.activites.MyPrescriptionsActivity;
import com.garvero.main.gallery.slideview.SlideViewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Request;

/** A visit's records, the insurance e-prescription panel and the viewers. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private static final int TIME_ID = 9001;
    /** The patient's national code the doctor's visit screen hands on. */
    private String nationalCode = "0012345678";

    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private JsonObject booking() {
        return standIn.server.state().bookings.get(901);
    }

    /** The records screen as the appointments list (patient) or the doctor's visit screen opens it. */
    private AppointmentFeaturesActivity open(int userId, String tab) {
        standIn.signIn(userId);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (userId == 1) AppointmentFeaturesActivity.openForDoctor(host, TIME_ID, "دکتر", "", tab);
        else AppointmentFeaturesActivity.openWithPatientDetails(host, TIME_ID,
                "سارا رضایی", nationalCode, "", 2, 33, "تهران", tab);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(AppointmentFeaturesActivity.class, intent).setup().get();
    }

    private static View findByText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findByText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Chooses the file type chip, fills the date dialog, picks the gallery and answers it with file. */
    private void addFile(Activity activity, File file) {
        addFile(activity, Uri.fromFile(file), "آزمایش خون");
    }

    private void addFile(Activity activity, Uri file, String description) {
        ViewGroup chips = activity.findViewById(R.id.attachmentsLayout);
        StandInRule.waitFor(() -> chips.getChildCount() == 2);
        StandInRule.tap(chips.getChildAt(0));
        Dialog date = ShadowDialog.getLatestDialog();
        ((EditText) date.findViewById(R.id.year)).setText("1402");
        ((EditText) date.findViewById(R.id.month)).setText("3");
        ((EditText) date.findViewById(R.id.day)).setText("5");
        ((EditText) date.findViewById(R.id.description)).setText(description);
        StandInRule.tap(date.findViewById(R.id.uploadOk));
        Dialog source = ShadowDialog.getLatestDialog();
        ((View) findByText(source.getWindow().getDecorView(), activity.getString(R.string.gallery)).getParent()).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
    }

    private static File png(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "picked.png");
        try (java.io.OutputStream out = Files.newOutputStream(file.toPath())) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The patient adds a lab file to the visit; a row opens the slide viewer, which saves the served image. */
    @Test
    public void patientAddsAFileAndViewsIt() throws Exception {
        AppointmentFeaturesActivity records = open(1, AppointmentFeaturesActivity.TAB_FILES);
        addFile(records, png(records));
        StandInRule.waitFor(() -> booking().getAsJsonArray("files").size() == 1);
        JsonObject file = booking().getAsJsonArray("files").get(0).getAsJsonObject();
        assertEquals(1, file.get("appointment_file_type_id").getAsInt());
        assertEquals("آزمایش خون", file.get("description").getAsString());

        AppointmentFeaturesActivity again = open(1, AppointmentFeaturesActivity.TAB_FILES);
        ListView list = again.findViewById(R.id.listView);
        StandInRule.waitFor(() -> list.getChildCount() > 0);
        StandInRule.tap(list.getChildAt(0).findViewById(R.id.card_view));
        Intent slides = shadowOf(again).getNextStartedActivity();
        assertEquals(SlideViewActivity.class.getName(), slides.getComponent().getClassName());
        assertEquals(file.get("big_image_url").getAsString(), slides.getParcelableArrayListExtra("fileUriList").get(0).toString());
        SlideViewActivity viewer = Robolectric.buildActivity(SlideViewActivity.class, slides).setup().get();
        viewer.findViewById(R.id.lyt_header_save).performClick();
        String saved = viewer.getString(R.string.image_saved_to_gallery);
        StandInRule.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** With two files on the visit, a tapped row opens the slide viewer on its own image. */
    @Test
    public void tappedFileOpensItsOwnSlide() {
        open(1, AppointmentFeaturesActivity.TAB_FILES);
        JsonArray files = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            JsonObject f = new JsonObject();
            f.addProperty("id", i);
            f.addProperty("created_at", 1700000000L - i * 86400);
            f.addProperty("done_time", 1700000000L - i * 86400);
            f.addProperty("description", "file " + i);
            f.addProperty("appointment_file_type_id", 1);
            f.addProperty("big_image_url", "https://clinic.example/file-" + i + ".png");
            f.addProperty("thumb_image_url", "https://clinic.example/file-" + i + ".png");
            files.add(f);
        }
        booking().add("files", files);
        AppointmentFeaturesActivity records = open(1, AppointmentFeaturesActivity.TAB_FILES);
        ListView list = records.findViewById(R.id.listView);
        StandInRule.waitFor(() -> list.getChildCount() == 2);
        StandInRule.tap(list.getChildAt(0).findViewById(R.id.card_view));
        Intent slides = shadowOf(records).getNextStartedActivity();
        List<Uri> uris = slides.getParcelableArrayListExtra("fileUriList");
        assertEquals("https://clinic.example/file-1.png", uris.get(slides.getIntExtra("selectedIndex", -1)).toString());
    }

    /** A description with "&" reaches the server whole. */
    @Test
    public void fileDescriptionKeepsAmpersand() throws Exception {
        AppointmentFeaturesActivity records = open(1, AppointmentFeaturesActivity.TAB_FILES);
        addFile(records, Uri.fromFile(png(records)), "خون & ادرار");
        StandInRule.waitFor(() -> booking().getAsJsonArray("files").size() == 1);
        JsonObject file = booking().getAsJsonArray("files").get(0).getAsJsonObject();
        assertEquals("خون & ادرار", file.get("description").getAsString());
    }

    /** The upload copies the picked file on a thread of its own, not on the main thread, and the file reaches the visit. */
    @Test
    public void pickedFileIsCopiedOffTheMainThread() throws Exception {
        AppointmentFeaturesActivity records = open(1, AppointmentFeaturesActivity.TAB_FILES);
        byte[] png = Files.readAllBytes(png(records).toPath());
        Uri picked = Uri.parse("content://picker/picked.png");
        List<Boolean> readOnMain = new java.util.concurrent.CopyOnWriteArrayList<>();
        shadowOf(records.getContentResolver()).registerInputStreamSupplier(picked, () -> new java.io.ByteArrayInputStream(png) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                if (pos == 0) readOnMain.add(android.os.Looper.getMainLooper().isCurrentThread());
                return super.read(b, off, len);
            }
        });
        addFile(records, picked, "آزمایش خون");
        StandInRule.waitFor(() -> booking().getAsJsonArray("files").size() == 1);
        assertTrue(readOnMain.toString(), readOnMain.contains(false));
    }

    /** A picked file that is not an image or a pdf is refused and nothing is uploaded. */
    @Test
    public void fileOfNoAllowedTypeIsNotUploaded() throws Exception {
        AppointmentFeaturesActivity records = open(1, AppointmentFeaturesActivity.TAB_FILES);
        File text = new File(records.getCacheDir(), "notes.txt");
        Files.writeString(text.toPath(), "x");
        addFile(records, text);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("'jpeg', 'jpg','png','pdf'"));
        assertEquals(0, standIn.server.requests("/apiv2/appointment-file/upload-and-create").size());
    }

    /** The doctor writes a prescription and the visit description; the patient's list marks it seen. */
    @Test
    public void doctorWritesPrescriptionAndDescription() {
        AppointmentFeaturesActivity records = open(2, AppointmentFeaturesActivity.TAB_PRESCRIPTIONS);
        EditText note = records.findViewById(R.id.input);
        StandInRule.waitFor(() -> records.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        note.setText("استامینوفن ۵۰۰ هر ۸ ساعت");
        StandInRule.tap(records.findViewById(R.id.save));
        RecyclerView list = records.findViewById(R.id.list);
        StandInRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("استامینوفن ۵۰۰ هر ۸ ساعت", booking().getAsJsonArray("prescriptions").get(0).getAsJsonObject().get("content").getAsString());

        StandInRule.tap(records.findViewById(R.id.recordsDescTab));
        StandInRule.tap(records.findViewById(R.id.descriptionEditCard));
        ((EditText) records.findViewById(R.id.descriptionEdit)).setText("فشار خون کنترل شود.");
        StandInRule.tap(records.findViewById(R.id.descriptionSendCard));
        StandInRule.waitFor(() -> "توضیحات ارسال گردید.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("فشار خون کنترل شود.", booking().get("description").getAsString());

        AppointmentFeaturesActivity patient = open(1, AppointmentFeaturesActivity.TAB_PRESCRIPTIONS);
        RecyclerView seen = patient.findViewById(R.id.list);
        StandInRule.waitFor(() -> seen.getAdapter() != null);
        JsonArray prescriptions = booking().getAsJsonArray("prescriptions");
        StandInRule.waitFor(() -> prescriptions.get(0).getAsJsonObject().get("seen").getAsBoolean());
    }

    /** A PDF prescription scrolled away and back while its file is still coming is fetched once, and shows. */
    @Test
    public void pdfPrescriptionIsFetchedOnce() {
        for (int i = 0; i < 20; i++)
            standIn.server.dispatch(new Request("POST", "/apiv2/prescription/create", null, Map.of("access-token", List.of(standIn.server.issueToken(2))),
                    "{\"timeId\":" + TIME_ID + ",\"content\":\"نسخه " + i + "\"}", standIn.server.state()));
        booking().getAsJsonArray("prescriptions").get(0).getAsJsonObject().addProperty("pdf", standIn.server.baseUrl() + "/records-file/p.pdf");
        java.util.concurrent.CountDownLatch scrolled = new java.util.concurrent.CountDownLatch(1);
        standIn.server.route("/records-file/p.pdf", (req, state) -> {
            scrolled.await(10, java.util.concurrent.TimeUnit.SECONDS);
            return standin.Response.raw("%PDF-1.4".getBytes());
        });
        RecyclerView list = open(1, AppointmentFeaturesActivity.TAB_PRESCRIPTIONS).findViewById(R.id.list);
        StandInRule.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        for (int i = 0; i < 2; i++) {
            list.scrollToPosition(19);
            StandInRule.waitFor(() -> list.findViewHolderForAdapterPosition(19) != null);
            list.scrollToPosition(0);
            StandInRule.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        }
        scrolled.countDown();
        StandInRule.waitFor(() -> ((app.appointment.list.GalleryAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0)).progressLayout.getVisibility() == View.GONE);
        assertEquals(1, standIn.server.requests("/records-file/p.pdf").size());
    }

    /** The doctor's insurance panel finds the patient by national code and opens the insurer's visit page. */
    @Test
    public void insurancePanelOpensTheVisit() {
        AppointmentFeaturesActivity records = open(2, AppointmentFeaturesActivity.TAB_PRESCRIPTIONS);
        records.findViewById(R.id.online_prescription_card).performClick();
        TextView name = records.findViewById(R.id.pd_tv_patientName);
        StandInRule.waitFor(() -> name.getText().toString().contains("سارا"));
        StandInRule.tap(records.findViewById(R.id.pd_btn_retry));
        WebView web = records.findViewById(R.id.onlinePrescription_webView);
        StandInRule.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&redirect_to=/insurance/visit/1"));
    }

    /** A national code the insurer does not know shows its message and opens no visit. */
    @Test
    public void unknownNationalCodeIsReported() {
        nationalCode = "0099999999";
        AppointmentFeaturesActivity records = open(2, AppointmentFeaturesActivity.TAB_PRESCRIPTIONS);
        records.findViewById(R.id.online_prescription_card).performClick();
        TextView message = records.findViewById(R.id.pd_tv_message);
        StandInRule.waitFor(() -> message.getText().toString().equals("بیماری با این کد ملی یافت نشد."));
        assertEquals(0, standIn.server.requests("/api/v1/insurance/visit/store").size());
    }

    /** The patient's prescriptions screen lists a visit's prescriptions under its doctor and reason, and marks them seen. */
    @Test
    public void patientListsTheirPrescriptions() {
        standIn.server.dispatch(new Request("POST", "/apiv2/prescription/create", null, Map.of("access-token", List.of(standIn.server.issueToken(2))),
                "{\"timeId\":" + TIME_ID + ",\"content\":\"استامینوفن ۵۰۰\"}", standIn.server.state()));
        standIn.signIn(1);
        MyPrescriptionsActivity screen = Robolectric.buildActivity(MyPrescriptionsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.ch_list);
        StandInRule.waitFor(() -> list.getChildCount() > 0);
        assertEquals("توصیه های دکتر علی محمدی برای مشاوره \"سردرد\"", ((TextView) list.getChildAt(0).findViewById(R.id.titleText)).getText().toString());
        StandInRule.waitFor(() -> booking().getAsJsonArray("prescriptions").get(0).getAsJsonObject().get("seen").getAsBoolean());
    }
}
