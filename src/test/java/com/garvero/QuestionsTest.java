package com.garvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvero.components.G;
import com.garvero.main.MainTabs;
import com.garvero.main.ShareActivity;
import com.garvero.main.doctor.activities.DoctorProfile;
import com.garvero.main.gallery.slideview.SlideViewActivity;
import com.garvero.main.question.activities.OneQuestion;
import com.garvero.main.question.activities.QuestionAsk;
import com.garvero.main.question.activities.QuestionAskSelectDoctor;
import com.garvero.main.question.activities.QuestionRatingActivity;
import com.google.gson.JsonObject;

import app.model.Consultation;
import app.questions.QuestionListFragment;
import app.ui.PageFragmentAdapter;
import app.ui.Permissions;
import app.ui.RatingItemView;
import app.viewer.ImageViewerFragment;
import standin.QuestionAskEndpoints;
import standin.Request;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Asking a question, choosing who answers, my questions and question ratings. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    private static final String CONTENT = "از دو هفته پیش هنگام بالا رفتن از پله ها درد قفسه سینه و تنگی نفس دارم و شب ها هم خوب نمی خوابم";

    /** QuestionAsk as the doctor's profile starts it, once its form data has arrived. */
    private QuestionAsk askFromProfile(int doctorId) {
        DoctorProfile profile = Robolectric.buildActivity(DoctorProfile.class, new Intent().putExtra("doctor_id", doctorId)).setup().get();
        StandInRule.waitFor(() -> DoctorProfile.currentDoctor != null && DoctorProfile.currentDoctor.getSortOrder() == doctorId);
        profile.findViewById(R.id.layoutClickQuestion).performClick();
        QuestionAsk ask = Robolectric.buildActivity(QuestionAsk.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        StandInRule.waitFor(() -> ask.findViewById(R.id.content_scroll).getVisibility() == View.VISIBLE);
        return ask;
    }

    private static void fill(QuestionAsk ask, String title) {
        ((EditText) ask.findViewById(R.id.title_edit)).setText(title);
        ((EditText) ask.findViewById(R.id.content_edit)).setText(CONTENT);
    }

    private JsonObject only() {
        assertEquals(1, standIn.server.state().questions.size());
        return standIn.server.state().questions.values().iterator().next();
    }

    /** Picks the picture named name from storage through the form's attachment dialog. */
    private static void attachPicture(QuestionAsk ask, String name) throws Exception {
        ask.findViewById(R.id.attachment_accessory_container).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> storage = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(storage, ask.getString(2131820694), View.FIND_VIEWS_WITH_TEXT);
        ((View) storage.get(0).getParent()).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(ask).getNextStartedActivityForResult();
        File file = new File(ask.getCacheDir(), name);
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(ask).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** A question to doctor 1 with two pictures is paid from the credit and MainTabs opens with it. */
    @Test
    public void askAQuestionWithTwoPictures() throws Exception {
        standIn.signIn(1);
        standIn.server.state().addCredit(1, 500000, "شارژ");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.readMediaPermission());
        QuestionAsk ask = askFromProfile(1);
        assertEquals(1, standIn.server.requests("/apiv2/doctor/increase-visit-number").size());
        fill(ask, "درد قفسه سینه");
        attachPicture(ask, "scan1.png");
        attachPicture(ask, "scan2.png");
        StandInRule.waitFor(() -> QuestionAsk.attachments.size() == 2 && QuestionAsk.attachments.stream().allMatch(a -> a.getPhone() != null));
        ask.findViewById(R.id.question_submit_btn).performClick();
        StandInRule.waitFor(() -> StandInRule.nextStarted(ask) != null);
        Intent main = shadowOf(ask).getNextStartedActivity();
        assertEquals(MainTabs.class.getName(), main.getComponent().getClassName());
        JsonObject q = only();
        assertEquals(q.get("id").getAsInt(), ((Consultation) main.getSerializableExtra("resultQuestion")).getDoctorId());
        assertEquals("درد قفسه سینه", q.get("title").getAsString());
        assertEquals(1, q.get("payment_done").getAsInt());
        assertEquals(1, q.get("doctorId").getAsInt());
        assertEquals(2, q.getAsJsonArray("pics").size());
        assertEquals(0, standIn.server.state().credit(1));
    }

    /**
     * A question to a paid doctor is not covered by the user's free question (those are for the free
     * type only): with its cost above the credit it is kept unpaid and the bank's payment page opens for the shortage.
     */
    @Test
    public void costAboveCreditOpensThePaymentPage() {
        standIn.signIn(60);
        standIn.server.state().addCredit(60, 100000, "شارژ");
        QuestionAsk ask = askFromProfile(1);
        fill(ask, "درد قفسه سینه");
        ask.findViewById(R.id.question_submit_btn).performClick();
        StandInRule.waitFor(() -> shadowOf(ask).peekNextStartedActivity() != null);
        Uri page = shadowOf(ask).getNextStartedActivity().getData();
        assertEquals("/payment-selector", page.getPath());
        assertEquals("400000", page.getQueryParameter("price"));
        assertTrue(page.getQueryParameter("backUrl").contains("\"question_id\":" + only().get("id").getAsInt()));
        assertEquals(0, only().get("payment_done").getAsInt());
        assertEquals(100000, standIn.server.state().credit(60));
        assertNull(QuestionAskEndpoints.data(standIn.server.state()).freeUsed.get(60));
    }

    /** An empty title stops the form before anything is sent; an unknown discount code is refused with the server's message. */
    @Test
    public void emptyTitleAndUnknownDiscountCode() {
        standIn.signIn(1);
        QuestionAsk ask = askFromProfile(1);
        fill(ask, "");
        ask.findViewById(R.id.question_submit_btn).performClick();
        assertEquals("عنوان مشاوره را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertTrue(standIn.server.requests("/apiv2/question/create").isEmpty());

        ((EditText) ask.findViewById(R.id.discount_edit)).setText("NOPE");
        StandInRule.tap(ask.findViewById(R.id.attachment_container));
        StandInRule.waitFor(() -> "کد تخفیف معتبر نیست.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(standIn.server.state().questions.isEmpty());
    }

    /** A national code ticked and typed on the form goes with the new question. */
    @Test
    public void askWithTheNationalCode() {
        standIn.signIn(1);
        QuestionAsk ask = askFromProfile(1);
        fill(ask, "درد قفسه سینه");
        ask.findViewById(R.id.national_code_checkbox).performClick();
        ((EditText) ask.findViewById(R.id.national_code_edit)).setText("0012345679");
        ask.findViewById(R.id.question_submit_btn).performClick();
        StandInRule.waitFor(() -> standIn.server.requests("/apiv2/question/create").size() == 1);
        assertEquals("0012345679", standIn.server.requests("/apiv2/question/create").get(0).param("user_national_code"));
    }

    /** Stores a question of the user to doctor 1 through the stand-in's own create endpoint. */
    private int stored(int userId, String title) {
        return stored(userId, title, "[]");
    }

    /** The same, with the given uploaded file names attached. */
    private int stored(int userId, String title, String images) {
        String body = "{\"title\":\"" + title + "\",\"content\":\"" + CONTENT + "\",\"doctor_id\":1,\"responding_process\":0,\"images\":" + images + "}";
        standIn.server.dispatch(new Request("POST", "/apiv2/question/create", null, Map.of("access-token", List.of(standIn.server.issueToken(userId))),
                body, standIn.server.state()));
        return standIn.server.state().nextQuestionId - 1;
    }

    private static MainTabs myQuestionsTab() {
        G.context.getSharedPreferences("Usersh", 0).edit().putBoolean("confirmMobile", true).commit();
        return Robolectric.buildActivity(MainTabs.class, new Intent(G.context, MainTabs.class).putExtra("GoTo", "MyQuestion")).setup().get();
    }

    /** My questions tab, newest first, laid out. */
    private RecyclerView myQuestions(MainTabs main, int rows) {
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("mainTab1").getView().findViewById(R.id.cardList);
        StandInRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The tab lists my questions; an unpaid one is deleted after confirming, another is paid from the credit. */
    @Test
    public void myQuestionsDeleteAndPay() {
        standIn.signIn(60);
        int first = stored(60, "سوال اول");
        int second = stored(60, "سوال دوم");
        standIn.server.state().addCredit(60, 600000, "شارژ");
        MainTabs main = myQuestionsTab();
        RecyclerView list = myQuestions(main, 2);
        assertEquals("سوال دوم", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("در انتظار پرداخت", ((TextView) row(list, 0).findViewById(R.id.price)).getText().toString());

        StandInRule.tap(row(list, 0).findViewById(R.id.cancel_layout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInRule.waitFor(() -> "پرسش حذف شد.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(standIn.server.state().questions.get(second));
        assertEquals(1, list.getAdapter().getItemCount());

        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        StandInRule.tap(row(list, 0).findViewById(R.id.answer_layout));
        android.app.Dialog payment = ShadowDialog.getLatestDialog();
        TextView pay = payment.findViewById(R.id.action_btn);
        StandInRule.waitFor(() -> pay.getText().length() > 0);
        pay.performClick();
        StandInRule.waitFor(() -> StandInRule.nextStarted(main) == MainTabs.class);
        assertEquals(first, ((Consultation) shadowOf(main).getNextStartedActivity().getSerializableExtra("resultQuestion")).getDoctorId());
        assertEquals(1, standIn.server.state().questions.get(first).get("payment_done").getAsInt());
        assertEquals(100000, standIn.server.state().credit(60));
    }

    /** A paid question still waiting offers the wait time; the chosen option's time is stored and the button goes. */
    @Test
    public void setTheWaitTimeForAnAnswer() {
        standIn.signIn(60);
        standIn.server.state().addCredit(60, 500000, "شارژ");
        JsonObject question = standIn.server.state().questions.get(stored(60, "سوال اول"));
        RecyclerView list = myQuestions(myQuestionsTab(), 1);
        StandInRule.tap(row(list, 0).findViewById(R.id.reschedule_layout));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        StandInRule.waitFor(() -> dialog.findViewById(R.id.forgot_form).getVisibility() == View.VISIBLE);
        StandInRule.tap(((ViewGroup) dialog.findViewById(R.id.radio_group)).getChildAt(1));
        StandInRule.tap(dialog.findViewById(R.id.submit));
        StandInRule.waitFor(() -> !dialog.isShowing());
        assertEquals(question.get("create_time").getAsInt() + 24 * 3600, question.get("after_specified_time").getAsInt());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.reschedule_layout).getVisibility());
    }

    /** Tapping a question in my questions opens its thread with both pictures; a tapped picture opens in the slide viewer. */
    @Test
    public void openAQuestionWithPicturesFromMyQuestions() {
        standIn.signIn(60);
        standIn.server.state().addCredit(60, 500000, "شارژ");
        standIn.server.state().uploads.put("upload-1.png", 1);
        standIn.server.state().uploads.put("upload-2.png", 1);
        stored(60, "سوال اول", "[\"upload-1.png\",\"upload-2.png\"]");
        MainTabs main = myQuestionsTab();
        StandInRule.tap(row(myQuestions(main, 1), 0).findViewById(R.id.coordinator_card_container));
        OneQuestion.answerAdapter = null;
        OneQuestion thread = Robolectric.buildActivity(OneQuestion.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StandInRule.waitFor(() -> OneQuestion.answerAdapter != null);
        assertTrue(OneQuestion.answerAdapter.getItem(0).allPics.get(0).getUrl().endsWith("upload-1.png"));
        String second = OneQuestion.answerAdapter.getItem(1).allPics.get(0).getUrl();
        assertTrue(second, second.endsWith("upload-2.png"));
        StandInRule.tap(OneQuestion.answerList.getChildAt(1).findViewById(R.id.user_answer_image_item));
        SlideViewActivity viewer = Robolectric.buildActivity(SlideViewActivity.class, shadowOf(thread).getNextStartedActivity()).setup().get();
        androidx.viewpager.widget.ViewPager pager = viewer.findViewById(R.id.pager_gallery_view);
        Fragment shown = ((PageFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        assertEquals(second, ((ImageViewerFragment) shown).imageUri.toString());
    }

    /**
     * Editing a paid question opens the chooser; it lists a clinic's responders, the confirmed
     * doctor goes back to the form, and the update to that dearer doctor charges the difference.
     */
    @Test
    public void chooseWhoAnswers() {
        standIn.signIn(60);
        standIn.server.state().addCredit(60, 800000, "شارژ");
        int id = stored(60, "سوال اول");
        MainTabs main = myQuestionsTab();
        StandInRule.tap(row(myQuestions(main, 1), 0).findViewById(R.id.ask_layout));
        QuestionAsk ask = Robolectric.buildActivity(QuestionAsk.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StandInRule.waitFor(() -> ask.findViewById(R.id.content_scroll).getVisibility() == View.VISIBLE);
        ask.findViewById(R.id.virtual_clinic_container).performClick();
        Intent chooserIntent = shadowOf(ask).getNextStartedActivity();
        QuestionAskSelectDoctor chooser = Robolectric.buildActivity(QuestionAskSelectDoctor.class, chooserIntent).setup().get();
        ListView clinics = chooser.findViewById(R.id.virtual_clinic_list);
        clinics.performItemClick(null, 0, 0);
        ListView doctors = chooser.findViewById(R.id.doctors_list);
        StandInRule.waitFor(() -> doctors.getAdapter() != null);
        assertEquals(5, doctors.getAdapter().getCount());
        doctors.performItemClick(null, 2, 0);
        StandInRule.tap(chooser.findViewById(R.id.confirm_button));
        assertTrue(chooser.isFinishing());
        shadowOf(ask).receiveResult(chooserIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertTrue(((TextView) ask.findViewById(R.id.doctor_info_text)).getText().toString().contains("دکتر رضا کریمی"));
        ask.findViewById(R.id.question_submit_btn).performClick();
        StandInRule.waitFor(() -> StandInRule.nextStarted(ask) == MainTabs.class);
        assertEquals(3, standIn.server.state().questions.get(id).get("doctorId").getAsInt());
        assertEquals(0, standIn.server.state().credit(60));
    }

    /** An answered question is rated; every star item is required by the server and the rating is stored. */
    @Test
    public void rateAnAnsweredQuestion() {
        standIn.signIn(60);
        int id = stored(60, "سوال اول");
        JsonObject answer = new JsonObject();
        answer.addProperty("id", 1);
        answer.addProperty("content", "با پزشک قلب مشورت کنید.");
        answer.addProperty("create_time", 1765000000);
        standIn.server.state().questions.get(id).getAsJsonArray("answers").add(answer);
        myQuestions(myQuestionsTab(), 1);
        Consultation question = QuestionListFragment.questions.get(0);
        QuestionRatingActivity screen = Robolectric.buildActivity(QuestionRatingActivity.class, new Intent().putExtra("question", question)).setup().get();
        ViewGroup items = screen.findViewById(R.id.ratings_container);
        StandInRule.waitFor(() -> items.getChildCount() == 2);
        ((RatingItemView) items.getChildAt(0)).ratingBar.setRating(5);
        ((RatingItemView) items.getChildAt(1)).ratingBar.setRating(4);
        screen.findViewById(R.id.submit_button).performClick();
        StandInRule.waitFor(screen::isFinishing);
        assertEquals("امتیاز شما ثبت شد.", ShadowToast.getTextOfLatestToast());
        JsonObject rating = QuestionAskEndpoints.data(standIn.server.state()).ratings.get(0);
        assertEquals(4, rating.getAsJsonObject("items").get("22").getAsInt());
        assertTrue(standIn.server.state().questions.get(id).get("rated").getAsBoolean());
    }

    /** A clinic question type picked on a form with no doctor shows its price. */
    @Test
    public void clinicTypeShowsItsPrice() {
        standIn.signIn(1);
        QuestionAsk ask = Robolectric.buildActivity(QuestionAsk.class).setup().get();
        StandInRule.waitFor(() -> ask.findViewById(R.id.content_scroll).getVisibility() == View.VISIBLE);
        ask.findViewById(R.id.virtual_clinic_container).performClick();
        Intent chooserIntent = shadowOf(ask).getNextStartedActivity();
        QuestionAskSelectDoctor chooser = Robolectric.buildActivity(QuestionAskSelectDoctor.class, chooserIntent).setup().get();
        ((ListView) chooser.findViewById(R.id.question_types_listview)).performItemClick(null, 1, 1);
        ((ListView) chooser.findViewById(R.id.virtual_clinic_list)).performItemClick(null, 0, 0);
        shadowOf(ask).receiveResult(chooserIntent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals(View.VISIBLE, ask.findViewById(R.id.price_container).getVisibility());
        assertEquals("30,000", ((TextView) ask.findViewById(R.id.second_price_text)).getText().toString());
    }

    /** The free question type with no free question left sends the user to the invite screen. */
    @Test
    public void noFreeQuestionLeftOpensShare() {
        standIn.signIn(1);
        QuestionAsk ask = askFromProfile(1);
        ask.findViewById(R.id.virtual_clinic_container).performClick();
        QuestionAskSelectDoctor chooser = Robolectric.buildActivity(QuestionAskSelectDoctor.class, shadowOf(ask).getNextStartedActivity()).setup().get();
        QuestionAsk.respondersCount = -1;
        ((ListView) chooser.findViewById(R.id.question_types_listview)).performItemClick(null, 0, 0);
        StandInRule.waitFor(() -> StandInRule.nextStarted(chooser) != null);
        Intent share = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(ShareActivity.class, share).setup().get());
    }
}
