package com.garvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.garvero.components.G;
import com.garvero.main.About;
import com.garvero.main.MainTabs;
import com.garvero.main.UpdateActivity;
import com.garvero.main.blog.BlogContent;
import com.garvero.main.blog.MedicalBlog;
import com.garvero.main.blog.TitleBlog;
import com.garvero.main.contactus.activities.ChatTicketActivity;
import com.garvero.main.contactus.activities.ContactUsActivity;
import com.garvero.main.contactus.activities.FullScreenImageActivity;
import com.garvero.main.contactus.activities.ListTicketActivity;
import com.garvero.main.homecare.HomeCareRequest;
import com.garvero.main.insurance.activities.InsuranceInfoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.ui.UserSession;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Support tickets, the blog, update, about, home care and insurance. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Before
    public void signIn() {
        standIn.signIn(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the gallery pick that activity started with a small PNG file. */
    private static void pickImage(Activity activity) throws Exception {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File file = new File(activity.getCacheDir(), "picked.png");
        try (java.io.OutputStream out = Files.newOutputStream(file.toPath())) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The main screen of the signed-in user (mobile confirmed, so no gate opens instead). */
    private static MainTabs mainTabs() {
        G.context.getSharedPreferences("Usersh", 0).edit().putBoolean("confirmMobile", true).commit();
        return start(MainTabs.class, new Intent());
    }

    /** Opens MainTabs, taps its drawer entry titled title and starts the screen of type that it opens. */
    private static <T extends Activity> T fromDrawer(int title, Class<T> type) {
        MainTabs main = mainTabs();
        ViewGroup items = main.findViewById(R.id.main_tabs_drawer_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(main.getString(title)))
                items.getChildAt(i).performClick();
        }
        return start(type, next(main, type));
    }

    /** The intent activity started last, which must be of the given class. */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens the ticket list, checks its rows (newest first) and opens the chat of row position, with its messages loaded. */
    private ChatTicketActivity openTicket(int position) {
        ListTicketActivity tickets = fromDrawer(R.string.main_tabs_drawer_tickets, ListTicketActivity.class);
        ListView list = tickets.findViewById(R.id.ticket_list);
        StandInRule.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("برگشت وجه پرسش", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        StandInRule.tap(list.getChildAt(position).findViewById(R.id.openButton));
        ChatTicketActivity chat = start(ChatTicketActivity.class, next(tickets, ChatTicketActivity.class));
        StandInRule.waitFor(() -> ((ListView) chat.findViewById(R.id.chatList)).getAdapter() != null);
        return chat;
    }

    /** The list shows the user's tickets; a ticket opens its chat, where a message is sent. */
    @Test
    public void ticketListOpensChatThatSendsAMessage() {
        ChatTicketActivity chat = openTicket(0);
        assertEquals(2, ((ListView) chat.findViewById(R.id.chatList)).getAdapter().getCount());
        assertEquals("پاسخ داده شده است", ((TextView) chat.findViewById(R.id.statusText)).getText().toString());
        ((EditText) chat.findViewById(R.id.messageInput)).setText("ممنون، دریافت شد");
        StandInRule.tap(chat.findViewById(R.id.sendButton));
        StandInRule.waitFor(() -> ((EditText) chat.findViewById(R.id.messageInput)).getText().length() == 0);
        JsonObject ticket = standIn.server.state().tickets.get(1);
        assertEquals(3, ticket.getAsJsonArray("messages").size());
        assertEquals(0, ticket.get("chat_status").getAsInt());
    }

    /** A send the server refuses (a blank message) leaves the next one free to go. */
    @Test
    public void refusedSendLeavesTheNextOneFree() {
        ChatTicketActivity chat = openTicket(0);
        EditText input = chat.findViewById(R.id.messageInput);
        input.setText(" ");
        StandInRule.tap(chat.findViewById(R.id.sendButton));
        StandInRule.waitFor(() -> standIn.server.requests("/apiv2/contact-us-chat/send-message").size() == 1 && ChatTicketActivity.pendingCount == 0);
        input.setText("ممنون، دریافت شد");
        StandInRule.tap(chat.findViewById(R.id.sendButton));
        StandInRule.waitFor(() -> input.getText().length() == 0);
        assertEquals(3, standIn.server.state().tickets.get(1).getAsJsonArray("messages").size());
    }

    /** A ticket with no messages yet opens; a message and a picture sent there join its list and reach it. */
    @Test
    public void ticketWithNoMessagesTakesMessagesAndPictures() throws Exception {
        standIn.server.state().seed.getAsJsonArray("tickets").get(0).getAsJsonObject().add("messages", new JsonArray());
        ChatTicketActivity chat = openTicket(0);
        ListView messages = chat.findViewById(R.id.chatList);
        ((EditText) chat.findViewById(R.id.messageInput)).setText("ممنون");
        StandInRule.tap(chat.findViewById(R.id.sendButton));
        StandInRule.waitFor(() -> ((EditText) chat.findViewById(R.id.messageInput)).getText().length() == 0);
        assertEquals(1, messages.getAdapter().getCount());
        chat.addPictureTicket(null);
        pickImage(chat);
        app.model.Appointment picture = (app.model.Appointment) messages.getAdapter().getItem(1);
        row(messages, 1);
        StandInRule.waitFor(() -> !picture.providers.get(0).isActive());
        assertEquals(2, standIn.server.state().tickets.get(1).getAsJsonArray("messages").size());
    }

    /** An archived ticket hides the input and shows the server's archive notice as its hint. */
    @Test
    public void archivedTicketTakesNoMessages() {
        ChatTicketActivity chat = openTicket(1);
        EditText input = chat.findViewById(R.id.messageInput);
        assertEquals(View.GONE, chat.findViewById(R.id.inputLayout).getVisibility());
        assertEquals(standIn.server.state().seed.get("ticketArchivedMessage").getAsString(), input.getHint().toString());
    }

    /** Opens the new-ticket form from the list, with the reasons loaded, reason 2 chosen and the subject typed. */
    private ContactUsActivity newTicketForm(String subject) {
        ListTicketActivity tickets = fromDrawer(R.string.main_tabs_drawer_tickets, ListTicketActivity.class);
        StandInRule.tap(tickets.findViewById(R.id.newTicketBtn));
        ContactUsActivity form = start(ContactUsActivity.class, next(tickets, ContactUsActivity.class));
        Spinner reasons = form.findViewById(R.id.contact_us_departments);
        StandInRule.waitFor(() -> reasons.getAdapter() != null);
        reasons.setSelection(2);
        for (int box : new int[] {R.id.message, R.id.subject}) StandInRule.tap(form.findViewById(box));
        ((EditText) form.findViewById(R.id.subject)).setText(subject);
        ((EditText) form.findViewById(R.id.message)).setText("پرداخت ناموفق");
        return form;
    }

    /** A new ticket reaches the server with its reason, description, name and uploaded picture; the app returns to the tabs. */
    @Test
    public void newTicketIsCreated() throws Exception {
        ContactUsActivity form = newTicketForm("مبلغ کسر شد ولی نوبت ثبت نشد");
        StandInRule.tap(form.findViewById(R.id.add_attachment));
        pickImage(form);
        StandInRule.waitFor(() -> ContactUsActivity.attachments.size() == 1 && ContactUsActivity.attachments.get(0).getPhone() != null);
        StandInRule.tap(form.findViewById(R.id.send));
        StandInRule.waitFor(() -> StandInRule.nextStarted(form) != null);
        assertEquals(MainTabs.class, StandInRule.nextStarted(form));
        JsonObject ticket = standIn.server.state().tickets.get(3);
        assertEquals(2, ticket.get("reason").getAsInt());
        assertEquals("پرداخت ناموفق", ticket.get("issue_name").getAsString());
        JsonObject first = ticket.getAsJsonArray("messages").get(0).getAsJsonObject();
        assertEquals("مبلغ کسر شد ولی نوبت ثبت نشد", first.get("content").getAsString());
        assertTrue(first.getAsJsonArray("pictures").get(0).getAsString().endsWith(ContactUsActivity.attachments.get(0).getPhone()));
    }

    /** A picture picked in the chat is uploaded to the ticket and shown from the server's copy. */
    @Test
    public void ticketChatUploadsAPicture() throws Exception {
        ChatTicketActivity chat = openTicket(0);
        ListView messages = chat.findViewById(R.id.chatList);
        chat.addPictureTicket(null);
        pickImage(chat);
        app.model.Appointment picture = (app.model.Appointment) messages.getAdapter().getItem(2);
        row(messages, 2);
        StandInRule.waitFor(() -> !picture.providers.get(0).isActive());
        JsonObject last = standIn.server.state().tickets.get(1).getAsJsonArray("messages").get(2).getAsJsonObject();
        assertEquals(picture.providers.get(0).getName(), last.getAsJsonArray("pictures").get(0).getAsString());
        StandInRule.waitFor(() -> messages.getChildAt(2 - messages.getFirstVisiblePosition()) != null);
        StandInRule.tap(messages.getChildAt(2 - messages.getFirstVisiblePosition()).findViewById(R.id.attachmentThumbnailMedium));
        Intent full = next(chat, FullScreenImageActivity.class);
        assertEquals(picture.providers.get(0).getName(), full.getStringExtra("image"));
        start(FullScreenImageActivity.class, full);
    }

    /** A ticket message with an attachment in its services serializes. */
    @Test
    public void ticketMessageWithAttachmentSerializes() throws Exception {
        app.model.Appointment message = new app.model.Appointment();
        message.services.add(new app.model.Account());
        new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(message);
    }

    /** An empty description stops the form with its message; nothing is sent. */
    @Test
    public void emptyTicketDescriptionIsRefused() {
        ContactUsActivity form = newTicketForm("");
        StandInRule.tap(form.findViewById(R.id.send));
        assertEquals("توضیحات را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, standIn.server.requests("/apiv2/contact-us/create").size());
        assertEquals(null, StandInRule.nextStarted(form));
    }

    /** Opens blog topic tag from the blog menu and returns the titles screen it starts. */
    private TitleBlog openTopic(String tag) {
        MedicalBlog blog = fromDrawer(R.string.support_drawer_blog, MedicalBlog.class);
        StandInRule.tap(blog.findViewById(R.id.scroll).findViewWithTag(tag));
        return start(TitleBlog.class, next(blog, TitleBlog.class));
    }

    /** A topic lists its category's posts, newest first; a post opens with its date, image and text. */
    @Test
    public void blogTopicListsPostsThatOpen() {
        TitleBlog titles = openTopic("18");
        assertEquals("قلب و عروق", titles.getTitle().toString());
        ListView list = titles.findViewById(R.id.listView);
        StandInRule.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("ورزش و قلب", ((TextView) list.getChildAt(0).findViewById(R.id.preview_blog_title)).getText().toString());
        StandInRule.tap(list.getChildAt(1).findViewById(R.id.more));
        BlogContent post = start(BlogContent.class, next(titles, BlogContent.class));
        assertEquals("1404/05/12", ((TextView) post.findViewById(R.id.dateView)).getText().toString());
        StandInRule.waitFor(() -> ((android.widget.ImageView) post.findViewById(R.id.ivRound)).getDrawable() != null);
        assertTrue(((TextView) post.findViewById(R.id.contentView)).getText().toString().startsWith("فشار خون بالا"));
        assertTrue(standIn.server.requests("/apiv2/blog/category").get(0).param("link").equals("cardiology"));
    }

    /** A category without posts shows the empty notice in place of the list. */
    @Test
    public void blogCategoryWithNoPostsShowsEmptyNotice() {
        TitleBlog titles = openTopic("21");
        StandInRule.waitFor(() -> titles.findViewById(R.id.emptyText).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, titles.findViewById(R.id.contentLayout).getVisibility());
        assertEquals("dentistry", standIn.server.requests("/apiv2/blog/category").get(0).param("link"));
    }

    /** A newer forced version is shown with its store links and arms the gate that MainTabs holds. */
    @Test
    public void forcedUpdateIsShownAndGatesTheTabs() {
        standIn.server.state().seed.getAsJsonObject("lastVersion").getAsJsonObject("android").addProperty("minVersionCode", 110);
        UpdateActivity update = start(UpdateActivity.class, new Intent());
        StandInRule.waitFor(() -> update.findViewById(R.id.activity_update_scrollview).getVisibility() == View.VISIBLE);
        String status = ((TextView) update.findViewById(R.id.activity_update_app_status_layout_text)).getText().toString();
        assertTrue(status, status.contains("1.2.0") && status.endsWith(update.getString(R.string.activity_update_force_statustext)));
        assertEquals(View.GONE, update.findViewById(R.id.activity_update_cafebazaar_download_layout).getVisibility());
        StandInRule.tap(update.findViewById(R.id.activity_update_google_play_download_layout));
        assertEquals("https://play.google.com/store/apps/details?id=com.garvero",
                shadowOf(update).getNextStartedActivity().getDataString());
        assertTrue(new UserSession().isForceUpdate());

        MainTabs tabs = start(MainTabs.class, new Intent());
        next(tabs, UpdateActivity.class);
        assertTrue(tabs.isFinishing());
    }

    /** About shows the version name and opens the social pages. */
    @Test
    public void aboutShowsVersionAndLinks() {
        About about = fromDrawer(R.string.support_drawer_about, About.class);
        assertEquals("نسخه برنامه : 1.0.0", ((TextView) about.findViewById(R.id.activity_about_version_text)).getText().toString());
        StandInRule.tap(about.findViewById(R.id.activity_about_telegram_image));
        assertEquals("https://telegram.com/medapp", shadowOf(about).getNextStartedActivity().getDataString());
    }

    /** The request types load (and are cached); a request is stored and the tabs open. */
    @Test
    public void homeCareRequestIsStored() {
        HomeCareRequest form = fromDrawer(R.string.support_drawer_home_care, HomeCareRequest.class);
        Spinner types = form.findViewById(R.id.home_care_request_self);
        StandInRule.waitFor(() -> types.getAdapter() != null);
        assertEquals(3, new UserSession().getHomeCareRequests().size());
        types.setSelection(2);
        ((EditText) form.findViewById(R.id.ed_address_request_self)).setText("تهران، خیابان آزادی");
        ((EditText) form.findViewById(R.id.ed_date_request_self)).setText("فردا صبح");
        form.findViewById(R.id.btn_send_data_self).performClick();
        StandInRule.waitFor(() -> StandInRule.nextStarted(form) != null);
        assertEquals(MainTabs.class, StandInRule.nextStarted(form));
        JsonObject request = standIn.server.state().homeCareRequests.get(0);
        assertEquals(2, request.get("request_type").getAsInt());
        assertEquals("تهران، خیابان آزادی", request.get("address").getAsString());
        assertEquals("(وارد نشده)", request.get("full_name_patient").getAsString());
    }

    /** The home tab's insurance card opens the user's price group: policy, coverage and plan tables. */
    @Test
    public void insuranceInfoShowsCoverage() {
        MainTabs main = mainTabs();
        StandInRule.waitFor(() -> main.findViewById(R.id.doctor_selector_layout).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.doctor_card_action).performClick();
        InsuranceInfoActivity info = start(InsuranceInfoActivity.class, next(main, InsuranceInfoActivity.class));
        StandInRule.waitFor(() -> info.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) info.findViewById(R.id.insurancePolicyNumber)).getText().toString().contains("INS-5501"));
        assertEquals(3, ((TableLayout) info.findViewById(R.id.insuranceCoverageTable)).getChildCount());
        assertEquals(1, ((TableLayout) info.findViewById(R.id.insurancePlanTable)).getChildCount());
    }
}
