package com.garvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garvero.components.G;
import com.garvero.main.MainTabs;
import com.garvero.main.gallery.slideview.SlideViewActivity;
import com.garvero.main.question.activities.ListQuestionsUserActivity;
import com.garvero.main.question.activities.OneQuestion;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.OutputStream;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import app.api.ApiTask;
import app.api.QuestionApi;
import app.model.Answer;
import app.model.Consultation;
import app.model.SpecialType;
import app.questions.PagedQuestionFragment;
import app.questions.QuestionFragment;
import standin.Request;
import standin.ThreadEndpoints;

/** The question thread, answers and the doctor's inbox. */
@RunWith(RobolectricTestRunner.class)
public class QuestionThreadTest {
    @Rule public StandInRule standIn = new StandInRule();

    @Before
    public void sounds() {
        // The sent-answer sound is a raw resource: Robolectric's player plays it for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private JsonObject question(int id) {
        return ThreadEndpoints.questions(standIn.server.state()).get(id);
    }

    private OneQuestion open(Intent intent) {
        OneQuestion screen = Robolectric.buildActivity(OneQuestion.class, intent).setup().get();
        StandInRule.waitFor(() -> OneQuestion.answerAdapter != null && screen.question != null && screen.question.getSubject() != null);
        return screen;
    }

    private OneQuestion openById(int id) {
        OneQuestion.answerAdapter = null;
        return open(new Intent(G.context, OneQuestion.class).putExtra("questionId", id).putExtra("questionTitle", "..."));
    }

    /** The thread the doctor's inbox tab opens for its row at position. */
    private OneQuestion openFromInbox(int position) {
        G.context.getSharedPreferences("Usersh", 0).edit().putBoolean("confirmMobile", true).commit();
        MainTabs main = Robolectric.buildActivity(MainTabs.class).setup().get();
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tabsLayout)).getTabAt(1).select();
        ListView list = main.getSupportFragmentManager().findFragmentByTag("mainTab1").getView().findViewById(R.id.listView);
        StandInRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.getAdapter().getView(position, null, list).findViewById(R.id.container).performClick();
        OneQuestion.answerAdapter = null;
        return open(shadowOf(main).getNextStartedActivity());
    }

    /**
     * The doctor opens a question from his inbox and answers, then suggests a visit; the
     * patient's inbox gets the answer and the patient's thread shows it.
     */
    @Test
    public void doctorAnswersThread() {
        standIn.signIn(2);
        OneQuestion screen = openFromInbox(0);
        assertEquals(702, screen.question.getDoctorId());
        ((EditText) screen.findViewById(R.id.text_answer_user)).setText("استراحت کنید و نوار قلب بگیرید.");
        StandInRule.tap(screen.findViewById(R.id.send_answer));
        StandInRule.waitFor(() -> OneQuestion.pendingCount == 0);
        assertEquals(1, question(702).getAsJsonArray("answers").size());
        assertEquals("استراحت کنید و نوار قلب بگیرید.", screen.question.tags.get(screen.question.tags.size() - 1).getContent());
        String token = standIn.server.issueToken(1);
        String inbox = standIn.server.dispatch(new Request("GET", "/apiv2/message/index", "page=1",
                Map.of("access-token", List.of(token)), "", standIn.server.state())).body.toString();
        assertTrue(inbox, inbox.contains("\"reff_id\":702"));

        StandInRule.tap(screen.findViewById(R.id.need_to_visit_lyt));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        StandInRule.waitFor(() -> question(702).get("close_flag").getAsInt() == 1);
        assertEquals(0, question(702).getAsJsonArray("answers").get(1).getAsJsonObject()
                .getAsJsonObject("specialType").get("type").getAsInt());
        standIn.signIn(1);
        assertEquals("استراحت کنید و نوار قلب بگیرید.", openById(702).question.tags.get(0).getContent());
    }

    /** A question link opens the thread by its slug; an empty answer is refused with the app's message. */
    @Test
    public void linkOpensThreadAndEmptyAnswerIsRefused() {
        standIn.signIn(1);
        OneQuestion.answerAdapter = null;
        OneQuestion screen = open(new Intent(Intent.ACTION_VIEW, Uri.parse(standIn.server.baseUrl() + "/question/heart-palpitations-701")));
        assertEquals("تپش قلب هنگام خواب", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("نوار قلب و آزمایش تیروئید انجام دهید.", screen.question.tags.get(0).getContent());
        StandInRule.tap(screen.findViewById(R.id.send_answer));
        assertEquals("هیچ متنی برای ارسال تایپ نشده.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, question(701).getAsJsonArray("answers").size());
    }

    /**
     * The patient opens his answered question from my questions, sends a follow-up and ends the
     * consultation; closing is refused to the doctor while the flags forbid it.
     */
    @Test
    public void closeFollowsTheQuestionFlags() {
        standIn.signIn(1);
        G.context.getSharedPreferences("Usersh", 0).edit().putBoolean("confirmMobile", true).commit();
        MainTabs main = Robolectric.buildActivity(MainTabs.class, new Intent(G.context, MainTabs.class).putExtra("GoTo", "MyQuestion")).setup().get();
        RecyclerView mine = main.getSupportFragmentManager().findFragmentByTag("mainTab1").getView().findViewById(R.id.cardList);
        StandInRule.waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 2 && mine.getChildCount() == 2);
        StandInRule.tap(mine.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.coordinator_card_container));
        OneQuestion.answerAdapter = null;
        OneQuestion screen = open(shadowOf(main).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.text_answer_user)).setText("نوار قلب طبیعی بود.");
        StandInRule.tap(screen.findViewById(R.id.send_answer));
        StandInRule.waitFor(() -> question(701).getAsJsonArray("answers").size() == 2 && OneQuestion.pendingCount == 0);
        assertEquals("نوار قلب طبیعی بود.", question(701).getAsJsonArray("answers").get(1).getAsJsonObject().get("content").getAsString());
        StandInRule.tap(screen.findViewById(R.id.close_move_to_archive_lyt));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInRule.waitFor(() -> question(701).get("close_flag").getAsInt() == 1);
        assertTrue(screen.isFinishing());

        standIn.signIn(2);
        screen = openById(702);
        screen.findViewById(R.id.close_move_to_archive_lyt).performClick();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.text_description);
        assertEquals(screen.getString(2131820713), text.getText().toString());
        assertEquals(0, question(702).get("close_flag").getAsInt());
    }

    /** Opening a distributive question locks it for the doctor and leaving releases it; one another doctor holds is refused. */
    @Test
    public void doctorLocksAndReleasesDistributiveQuestion() {
        standIn.signIn(2);
        OneQuestion screen = openById(704);
        StandInRule.waitFor(() -> screen.findViewById(R.id.one_question_main_lyt).getVisibility() == View.VISIBLE);
        assertEquals(2, question(704).get("lockedBy").getAsInt());
        screen.onBackPressed();
        StandInRule.waitFor(() -> question(704).get("lockedBy").getAsInt() == 0);

        question(704).addProperty("lockedBy", 101);
        OneQuestion refused = openById(704);
        StandInRule.waitFor(refused::isFinishing);
        assertEquals("این سوال توسط پزشک دیگری در حال پاسخ است.", ShadowToast.getTextOfLatestToast());
    }

    private static void requestRefund(Dialog dialog) {
        ((EditText) dialog.findViewById(R.id.return_cost_description)).setText("پاسخی نگرفتم.");
        dialog.findViewById(R.id.request_return_cost_btn).performClick();
    }

    /** The patient makes the question private and asks for a refund; a request from a screen opened before it is refused. */
    @Test
    public void patientMakesPrivateAndAsksForRefund() {
        standIn.signIn(1);
        OneQuestion stale = openById(702);
        stale.findViewById(R.id.request_return_cost_lyt).performClick();
        Dialog staleRequest = ShadowDialog.getLatestDialog();
        OneQuestion screen = openById(702);
        screen.findViewById(R.id.private_question_lyt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInRule.waitFor(() -> question(702).get("private_flag").getAsInt() == 1);
        screen.findViewById(R.id.request_return_cost_lyt).performClick();
        requestRefund(ShadowDialog.getLatestDialog());
        StandInRule.waitFor(() -> "درخواست شما ثبت شد.".equals(ShadowToast.getTextOfLatestToast()));
        requestRefund(staleRequest);
        StandInRule.waitFor(() -> "درخواست بازگشت هزینه برای این سوال ممکن نیست.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, question(702).getAsJsonArray("reports").size());

        OneQuestion reopened = openById(702);
        assertEquals(View.GONE, reopened.findViewById(R.id.private_question_lyt).getVisibility());
        assertEquals(View.GONE, reopened.findViewById(R.id.request_return_cost_lyt).getVisibility());
    }

    /** The thread the doctor opens from his inbox lists its questioner's questions, with no not-found line, and one opens for show. */
    @Test
    public void doctorListsOneQuestionersQuestions() {
        standIn.signIn(2);
        standIn.server.state().user(2).addProperty("readQuestionChangeInfo", true); // he has opened his inbox before
        OneQuestion thread = openFromInbox(0);
        StandInRule.tap(thread.findViewById(R.id.show_list_questions_user));
        ListQuestionsUserActivity screen = Robolectric.buildActivity(ListQuestionsUserActivity.class, shadowOf(thread).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        StandInRule.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, ListQuestionsUserActivity.questionList.size());
        assertEquals(702, ListQuestionsUserActivity.questionList.get(0).getDoctorId());
        assertEquals(View.GONE, screen.findViewById(R.id.empty_layout).getVisibility());
        StandInRule.tap(list.getChildAt(1).findViewById(R.id.container));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OneQuestion.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("just_for_show", false));
    }

    /** The doctor's questions load once with both a filter and a questioner, and with neither. */
    @Test
    public void doctorQuestionsLoadWithBothOrNoFilters() {
        standIn.signIn(2);
        List<ApiTask.Response> got = new java.util.ArrayList<>();
        QuestionApi.getDoctorMyQuestions(1, "archive", 31, got::add);
        QuestionApi.getDoctorMyQuestions(1, "", -1, got::add);
        StandInRule.waitFor(() -> got.size() == 2);
        assertEquals(List.of(703), ids(got.get(0)));
        assertEquals(List.of(703, 702, 701), ids(got.get(1)));
    }

    private static List<Integer> ids(ApiTask.Response response) {
        List<Consultation> questions = (List<Consultation>) ((Map) response.data).get("questionArrayList");
        return questions.stream().map(Consultation::getDoctorId).collect(java.util.stream.Collectors.toList());
    }

    /** The doctor's inbox tab shows own and distributive questions and drops a taken one. */
    @Test
    public void doctorInboxListsAndChecksDistributive() {
        standIn.signIn(2);
        G.context.getSharedPreferences("Usersh", 0).edit().putBoolean("confirmMobile", true).commit();
        org.robolectric.android.controller.ActivityController<MainTabs> tabs = Robolectric.buildActivity(MainTabs.class).setup();
        MainTabs main = tabs.get();
        QuestionFragment inbox = (QuestionFragment) main.getSupportFragmentManager().findFragmentByTag("mainTab1");
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tabsLayout)).getTabAt(1).select();
        StandInRule.waitFor(() -> QuestionFragment.questions != null && QuestionFragment.questions.size() == 2);
        assertEquals(702, QuestionFragment.questions.get(0).getDoctorId());
        StandInRule.tap(inbox.getView().findViewById(R.id.actionButton));
        StandInRule.waitFor(() -> !standIn.server.requests("/apiv2/doctor/read-question-change-info").isEmpty());
        ListView own = inbox.getView().findViewById(R.id.listView);
        StandInRule.waitFor(() -> own.getChildCount() == 2);
        assertEquals("50,000 تومان", ((TextView) own.getChildAt(0).findViewById(R.id.txt_unit)).getText().toString());
        ListView distributive = inbox.getView().findViewById(R.id.distributiveListView);
        StandInRule.waitFor(() -> distributive.getAdapter() != null && distributive.getAdapter().getCount() == 1);
        question(704).addProperty("doctorId", 3);
        tabs.pause().resume();
        StandInRule.waitFor(() -> distributive.getAdapter().getCount() == 0);
    }

    /** Pushed doctor answers with no text or file, and of a special type past 3, show as his rows. */
    @Test
    public void bareDoctorAnswersShowTheirRows() {
        standIn.signIn(1);
        OneQuestion screen = openById(701);
        Answer empty = new Answer();
        empty.setContent("");
        Answer special = new Answer();
        special.setContent("{{specialType}}");
        special.setSpecialType(new SpecialType());
        special.getSpecialType().setMaxLevel(4);
        for (Answer answer : new Answer[] {empty, special}) {
            answer.setQuestionId(701);
            answer.setDoctor(screen.question.tags.get(0).getDoctor());
            screen.addAnswer(answer);
        }
        ListView list = OneQuestion.answerList;
        for (int i = 1; i <= 2; i++) {
            TextView name = list.getAdapter().getView(list.getCount() - i, null, list).findViewById(R.id.responder_full_name);
            assertEquals("دکتر علی محمدی", name.getText().toString());
        }
    }

    /**
     * The doctor sends a picked image; the thread shows it at its stand-in URL, whose viewer
     * shows the served image, shares it and saves it.
     */
    @Test
    public void doctorSendsAnImageAnswer() throws Exception {
        standIn.signIn(2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OneQuestion screen = openById(702);
        StandInRule.tap(screen.findViewById(R.id.attach_answer_file_lyt));
        StandInRule.tap(screen.findViewById(R.id.attach_image_storage));
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        File file = new File(screen.getCacheDir(), "scan.png");
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        StandInRule.waitFor(() -> OneQuestion.pendingCount == 0 && question(702).getAsJsonArray("answers").size() == 1);
        int last = OneQuestion.answerAdapter.getCount() - 1;
        String url = OneQuestion.answerAdapter.getItem(last).allPics.get(0).getUrl();
        assertTrue(url, url.startsWith(standIn.server.baseUrl() + "/records-file/answer-"));
        StandInRule.tap(OneQuestion.answerList.getChildAt(OneQuestion.answerList.getChildCount() - 1).findViewById(R.id.doctor_answer_image_item));
        Intent slides = shadowOf(screen).getNextStartedActivity();
        assertEquals(url, slides.getParcelableArrayListExtra("fileUriList").get(0).toString());
        SlideViewActivity viewer = Robolectric.buildActivity(SlideViewActivity.class, slides).setup().get();
        android.widget.ImageView page = viewer.findViewById(R.id.iv_photoview);
        StandInRule.waitFor(() -> page.getDrawable() != null);
        StandInRule.tap(viewer.findViewById(R.id.share_image));
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        byte[] shared = viewer.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM)).readAllBytes();
        assertEquals(page.getDrawable().getIntrinsicWidth(), android.graphics.BitmapFactory.decodeByteArray(shared, 0, shared.length).getWidth());
        StandInRule.tap(viewer.findViewById(R.id.lyt_header_save));
        String saved = viewer.getString(R.string.image_saved_to_gallery);
        StandInRule.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The public feed (hosted alone: no screen of the program holds it) lists the answered public questions; a card opens one. */
    @Test
    public void publicFeedListsAnsweredQuestions() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PagedQuestionFragment()).commitNow();
        StandInRule.waitFor(() -> PagedQuestionFragment.questions.size() == 2);
        assertEquals("فشار خون بالا", PagedQuestionFragment.questions.get(0).getSubject());
        ListView list = host.findViewById(R.id.lv);
        StandInRule.tap(list.getChildAt(0).findViewById(R.id.question_card));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OneQuestion.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromPublic", false));
    }

    private static final String FEED = "/apiv2/question/index";

    private static PagedQuestionFragment openFeed(FragmentActivity host) {
        PagedQuestionFragment feed = new PagedQuestionFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        return feed;
    }

    /** The pages the feed has asked for, in order, once a second has passed. */
    private String feedPages() {
        long until = System.currentTimeMillis() + 1000;
        StandInRule.waitFor(() -> System.currentTimeMillis() > until);
        return standIn.server.requests(FEED).stream().map(r -> r.param("page")).collect(java.util.stream.Collectors.joining(","));
    }

    /** The feed asks for one page at a time and stops at the first empty one. */
    @Test
    public void publicFeedPagesInTurnUpToTheLast() {
        openFeed(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        assertEquals(1, PagedQuestionFragment.page);
        StandInRule.waitFor(() -> standIn.server.requests(FEED).size() >= 2);
        assertEquals("1,2", feedPages());
    }

    /** A page that fails goes with its footer and is asked again when the user scrolls. */
    @Test
    public void publicFeedAsksAgainForAFailedPage() {
        standin.Handler index = standIn.server.routes().get("GET " + FEED);
        java.util.concurrent.atomic.AtomicBoolean failed = new java.util.concurrent.atomic.AtomicBoolean();
        standIn.server.route("GET " + FEED, (req, state) -> req.param("page").equals("2") && !failed.getAndSet(true)
                ? standin.Response.error(500, "خطای سرور") : index.handle(req, state));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        openFeed(host);
        ListView list = host.findViewById(R.id.lv);
        StandInRule.waitFor(() -> failed.get() && list.getFooterViewsCount() == 0);
        assertEquals("1,2", feedPages());
        View row = list.getChildAt(0);
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, row.getBottom() - 2, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 10, row.getBottom() + 200, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 10, row.getBottom() + 200, 0));
        StandInRule.waitFor(() -> standIn.server.requests(FEED).size() >= 3);
        assertEquals("1,2,2", feedPages());
    }

    /** The feed's view made again, and the feed opened again, show the first page again. */
    @Test
    public void publicFeedShowsItsFirstPageAgain() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PagedQuestionFragment feed = openFeed(host);
        StandInRule.waitFor(() -> PagedQuestionFragment.questions.size() == 2);
        host.getSupportFragmentManager().beginTransaction().detach(feed).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(feed).commitNow();
        ListView list = host.findViewById(R.id.lv);
        StandInRule.waitFor(() -> list.getAdapter() != null && PagedQuestionFragment.questions.size() == 2);
        openFeed(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        StandInRule.waitFor(() -> PagedQuestionFragment.questions.size() == 2);
    }

    /** A destroyed screen that held the feed is not kept by it. */
    @Test
    public void publicFeedLetsItsScreenGo() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        openFeed(host.get());
        StandInRule.waitFor(() -> PagedQuestionFragment.questions.size() == 2);
        java.lang.ref.WeakReference<FragmentActivity> gone = new java.lang.ref.WeakReference<>(host.pause().stop().destroy().get());
        host = null;
        StandInRule.waitFor(() -> {
            System.gc();
            return gone.get() == null;
        });
    }

    /** Two feeds opened before either first page arrives each show theirs. */
    @Test
    public void twoFeedsTakeTheirFirstPages() {
        java.util.concurrent.CountDownLatch both = new java.util.concurrent.CountDownLatch(1);
        standin.Handler index = standIn.server.routes().get("GET " + FEED);
        standIn.server.route("GET " + FEED, (req, state) -> {
            both.await(10, java.util.concurrent.TimeUnit.SECONDS);
            return index.handle(req, state);
        });
        FragmentActivity first = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentActivity second = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        openFeed(first);
        openFeed(second);
        both.countDown();
        ListView a = first.findViewById(R.id.lv), b = second.findViewById(R.id.lv);
        StandInRule.waitFor(() -> a.getAdapter() != null && b.getAdapter() != null);
    }

    /** The feed left before its first page arrives. */
    @Test
    public void publicFeedLeftBeforeItsFirstPage() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        openFeed(host.get());
        host.pause().stop().destroy();
        StandInRule.waitFor(() -> PagedQuestionFragment.questions.size() == 2);
    }
}
