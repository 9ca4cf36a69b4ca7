package com.garvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvero.main.doctor.activities.AllDoctor;
import com.garvero.main.doctor.activities.DoctorProfile;
import com.garvero.main.doctor.activities.DoctorRatingActivity;
import com.garvero.main.doctor.activities.MyDoctors;
import com.garvero.main.doctor.activities.RecommendDoctors;
import com.garvero.main.doctor.activities.TestPrescriptionSubmit;
import com.garvero.main.onlinechat.activities.ReserveActivity;
import com.garvero.main.question.activities.OneQuestion;
import com.garvero.main.question.activities.QuestionAsk;
import com.garvero.main.search.activities.SearchActivity;
import com.garvero.main.specialty.activities.SpecialtyActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.Practice;
import app.model.TreeNode;
import app.ui.RatingItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import search.DoctorSearchFilter;
import standin.DoctorEndpoints;
import standin.Request;

/** Clinic lists, search, specialties, my doctors, recommendations, profile, rating. */
@RunWith(RobolectricTestRunner.class)
public class DoctorsTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    /** Library R classes the inflated widgets read: named so a private build compiles them with this build's ids. */
    static final Class<?>[] LIBRARY_R = {com.google.android.material.R.class, androidx.appcompat.R.class, androidx.core.R.class,
            androidx.recyclerview.R.class, com.mikepenz.iconics.view.R.class, info.hoang8f.android.segmented.R.class};

    private Intent clinicIntent(int clinicId) {
        TreeNode clinic = new TreeNode();
        clinic.setLevel(clinicId);
        clinic.setName("قلب");
        DoctorSearchFilter filter = new DoctorSearchFilter();
        filter.setVirtualClinic(clinic);
        filter.setVisitType("online");
        return new Intent().putExtra("filterObject", filter)
                .putExtra("mainObjectClinics", new HashMap<>())
                .putExtra("filterVirtualClinics", new ArrayList<>())
                .putExtra("insuranceInputData", new ArrayList<>());
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private Request last(String path) {
        java.util.List<Request> r = standIn.server.requests(path);
        return r.get(r.size() - 1);
    }

    /** A clinic's doctors load page by page until the server has no more; rows open profile, question and video booking. */
    @Test
    public void clinicDoctorsLoadEveryPageAndRowsAct() {
        standIn.signIn(1);
        AllDoctor screen = Robolectric.buildActivity(AllDoctor.class, clinicIntent(1)).setup().get();
        ListView list = screen.findViewById(R.id.doctorList);
        for (int page = 1; page <= 3; page++) {
            int sent = page;
            StandInRule.waitFor(() -> standIn.server.requests("/apiv2/doctor/find-by-virtual-clinic").size() == sent
                    && list.getFooterViewsCount() == 0 && list.getAdapter() != null);
            list.setSelection(list.getCount() - 1);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(6, list.getCount());
        assertEquals(3, standIn.server.requests("/apiv2/doctor/find-by-virtual-clinic").size());
        assertEquals("3", last("/apiv2/doctor/find-by-virtual-clinic").param("pageNumber"));
        assertEquals("1", standIn.server.requests("/apiv2/doctor/find-by-virtual-clinic").get(0).param("virtualClinicId"));

        list.setSelection(0);
        StandInRule.waitFor(() -> list.getFirstVisiblePosition() == 0);
        View first = list.getChildAt(0);
        StandInRule.tap(first.findViewById(R.id.doctorItemTopLayout));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DoctorProfile.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("doctor_id", 0));
        StandInRule.tap(first.findViewById(R.id.ask_question_layout));
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuestionAsk.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("virtualClinicId", 0));
        StandInRule.tap(first.findViewById(R.id.evisit_layout));
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReserveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("reserveType", 0));
        assertEquals(1, ((Practice) next.getSerializableExtra("doctorModel")).getSortOrder());
    }

    /** A doctor without video visits shows no video block and refuses it. */
    @Test
    public void doctorWithoutVideoVisitsHasNoVideoBlock() {
        standIn.signIn(1);
        AllDoctor screen = Robolectric.buildActivity(AllDoctor.class, clinicIntent(1)).setup().get();
        ListView list = screen.findViewById(R.id.doctorList);
        StandInRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        View second = row(list, 1);
        assertEquals(View.GONE, second.findViewById(R.id.evisit_layout).getVisibility());
        second.findViewById(R.id.evisit_layout).performClick();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.doctor_item_online_chat_fragment_patient_not_accept_text), ShadowToast.getTextOfLatestToast());
    }

    /** Removing the insurance chip lists the clinic again from page 1, each doctor once. */
    @Test
    public void removedInsuranceChipListsEachDoctorOnce() {
        Intent intent = clinicIntent(1);
        DoctorSearchFilter filter = (DoctorSearchFilter) intent.getSerializableExtra("filterObject");
        app.model.Insurance insurance = new app.model.Insurance();
        insurance.setInsuranceId(1);
        filter.setInsurance(insurance);
        AllDoctor screen = Robolectric.buildActivity(AllDoctor.class, intent.putExtra("filterObject", filter)).setup().get();
        ListView list = screen.findViewById(R.id.doctorList);
        // The one insured doctor, then the scroll's page 2, which has none.
        StandInRule.waitFor(() -> standIn.server.requests("/apiv2/doctor/find-by-virtual-clinic").size() == 2 && list.getFooterViewsCount() == 0);
        assertEquals(1, list.getCount());
        androidx.recyclerview.widget.RecyclerView chips = screen.findViewById(R.id.filterOption);
        StandInRule.tap(chips.getChildAt(2));
        StandInRule.waitFor(() -> standIn.server.requests("/apiv2/doctor/find-by-virtual-clinic").size() == 3 && list.getCount() > 1);
        assertEquals(4, list.getCount());
    }

    /** A clinic with no doctors shows the empty text and reports the empty page. */
    @Test
    public void clinicWithoutDoctorsShowsEmptyText() {
        AllDoctor screen = Robolectric.buildActivity(AllDoctor.class, clinicIntent(3)).setup().get();
        StandInRule.waitFor(() -> !DoctorEndpoints.data(standIn.server.state()).emptyUrls.isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyLayout).getVisibility());
        assertEquals(screen.getString(R.string.noDoctorActiveResultWOSearch), ((TextView) screen.findViewById(R.id.emptyText)).getText().toString());
    }

    private SearchActivity search(String text) {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.search_edittext)).setText(text);
        StandInRule.waitFor(() -> !standIn.server.requests("/apiv2/search/find").isEmpty()
                && (screen.adapter != null || screen.findViewById(R.id.not_found_layout).getVisibility() == View.VISIBLE));
        return screen;
    }

    /**
     * A search lists matching doctors, public questions and specialties; another user's question
     * opens with its answers, a specialty opens its doctors and is counted.
     */
    @Test
    public void searchFindsDoctorsQuestionsAndSpecialties() {
        standIn.signIn(60);
        SearchActivity screen = search("قلب");
        assertEquals(4, screen.adapter.getCount());
        ListView list = screen.findViewById(R.id.results_list_view);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        StandInRule.tap(list.getChildAt(2).findViewById(R.id.section_question));
        Intent question = shadowOf(screen).getNextStartedActivity();
        assertEquals(OneQuestion.class.getName(), question.getComponent().getClassName());
        assertEquals(701, question.getIntExtra("questionId", 0));
        OneQuestion.answerAdapter = null;
        OneQuestion thread = Robolectric.buildActivity(OneQuestion.class, question).setup().get();
        StandInRule.waitFor(() -> OneQuestion.answerAdapter != null && thread.question != null && thread.question.getSubject() != null);
        assertEquals("نوار قلب و آزمایش تیروئید انجام دهید.", thread.question.tags.get(0).getContent());
        assertEquals(View.GONE, thread.findViewById(R.id.close_move_to_archive_lyt).getVisibility());
        StandInRule.tap(list.getChildAt(3).findViewById(R.id.section_specialty));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SpecialtyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("specialtyId", 0));
        StandInRule.waitFor(() -> DoctorEndpoints.data(standIn.server.state()).searchCounts.containsKey("specailty:1"));
    }

    /** A search that finds nothing shows the not-found panel, which covers the last search's rows. */
    @Test
    public void searchThatFindsNothing() {
        SearchActivity screen = search("ناموجود");
        assertEquals(null, screen.adapter);
        View panel = screen.findViewById(R.id.not_found_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(panel.isClickable());
        assertNotNull(panel.getBackground());
    }

    /** A specialty lists its doctors, one row per office, under the specialty's guide. */
    @Test
    public void specialtyListsItsDoctors() {
        Intent intent = new Intent().putExtra("specialtyId", 2).putExtra("specialtyName", "پوست و مو");
        SpecialtyActivity screen = Robolectric.buildActivity(SpecialtyActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.specialty_doctors);
        StandInRule.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("پوست و مو", ((TextView) screen.findViewById(R.id.specialty_description_text)).getText().toString());
    }

    /** My doctors are the doctors the signed-in user consulted. */
    @Test
    public void myDoctorsListsConsultedDoctors() {
        standIn.signIn(1);
        MyDoctors screen = Robolectric.buildActivity(MyDoctors.class).setup().get();
        ListView list = screen.findViewById(R.id.doctorList);
        StandInRule.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(7, ((Practice) list.getAdapter().getItem(1)).getSortOrder());
    }

    /** My doctors opened after a clinic's list keep their office visit block, which only that list's filter hides. */
    @Test
    public void myDoctorsAfterAClinicListShowVisits() {
        standIn.signIn(1);
        ListView clinic = Robolectric.buildActivity(AllDoctor.class, clinicIntent(1)).setup().get().findViewById(R.id.doctorList);
        StandInRule.waitFor(() -> clinic.getAdapter() != null);
        MyDoctors screen = Robolectric.buildActivity(MyDoctors.class).setup().get();
        ListView list = screen.findViewById(R.id.doctorList);
        StandInRule.waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.visit_layout).getVisibility());
    }

    /** My doctors' rows, made after a specialty's list was opened and closed, belong to my doctors and show their photos. */
    @Test
    public void myDoctorsRowsAfterAClosedSpecialtyList() {
        standIn.signIn(1);
        standIn.server.state().seed.getAsJsonArray("doctors").asList().stream().filter(d -> d.getAsJsonObject().get("id").getAsInt() == 7)
                .findFirst().get().getAsJsonObject().addProperty("avatar", standIn.server.baseUrl() + "/images/default-avatar.png");
        MyDoctors screen = Robolectric.buildActivity(MyDoctors.class).setup().get();
        ListView list = screen.findViewById(R.id.doctorList);
        StandInRule.waitFor(() -> list.getAdapter() != null);
        org.robolectric.android.controller.ActivityController<SpecialtyActivity> specialty = Robolectric.buildActivity(SpecialtyActivity.class,
                new Intent().putExtra("specialtyId", 2).putExtra("specialtyName", "پوست و مو")).setup();
        ListView other = specialty.get().findViewById(R.id.specialty_doctors);
        StandInRule.waitFor(() -> other.getAdapter() != null);
        specialty.pause().stop().destroy();
        View row = row(list, 1);
        assertEquals(screen, row.getContext());
        android.widget.ImageView photo = row.findViewById(R.id.doctorImage);
        StandInRule.waitFor(() -> photo.getDrawable() != null);
    }

    /** A row that showed the diet-plan doctor, reused for another doctor, names the text question again. */
    @Test
    public void reusedRowDropsDietPlanLabel() {
        standIn.signIn(1);
        MyDoctors screen = Robolectric.buildActivity(MyDoctors.class).setup().get();
        Practice diet = new Practice(), other = new Practice();
        diet.setPatientCount(4875);
        diet.setOnline(true);
        other.setOnline(true);
        ListView list = screen.findViewById(R.id.doctorList);
        app.doctorlist.DoctorListAdapter adapter = new app.doctorlist.DoctorListAdapter(screen, R.layout.doctor_item, java.util.List.of(diet, other), 1, 1);
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("پرسش متنی", ((TextView) row.findViewById(R.id.askQuestionText)).getText().toString());
    }

    /** A filled recommendation form reaches the server; an empty name is refused before sending. */
    @Test
    public void recommendADoctor() {
        standIn.signIn(2);
        RecommendDoctors screen = Robolectric.buildActivity(RecommendDoctors.class).setup().get();
        ListView list = screen.findViewById(R.id.doctorsList);
        StandInRule.waitFor(() -> list.getVisibility() == View.VISIBLE);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View submit = screen.findViewById(R.id.submitDoctorsButton);
        submit.performClick();
        assertTrue(RecommendDoctors.doctorForms.get(0).isAvailable());
        assertTrue(standIn.server.requests("/apiv2/doctor-present/create").isEmpty());

        View form = list.getChildAt(1);
        ((EditText) form.findViewById(R.id.recommendDoctorName)).setText("دکتر تازه");
        ((android.widget.Spinner) form.findViewById(R.id.doctor_specialty_spinner_1)).setSelection(2);
        ((com.garvero.components.PhoneInputLayoutCustom) form.findViewById(R.id.doctor_phone_1_label)).getEditText().setText("+989121234567");
        StandInRule.waitFor(() -> RecommendDoctors.doctorForms.get(0).getLimit() != 0);
        screen.findViewById(R.id.submitDoctorsButton).performClick();
        StandInRule.waitFor(screen::isFinishing);
        com.google.gson.JsonObject sent = DoctorEndpoints.data(standIn.server.state()).presents.get(0);
        assertEquals("دکتر تازه", sent.get("name").getAsString());
        assertEquals(2, sent.get("specialty_id").getAsInt());
        assertEquals(2, sent.get("user_id").getAsInt());
    }

    /** The test clinic screen lists clinic 117 with both insurance flags off. */
    @Test
    public void testClinicListsItsDoctors() {
        TestPrescriptionSubmit screen = Robolectric.buildActivity(TestPrescriptionSubmit.class).setup().get();
        ListView list = screen.findViewById(R.id.onlineDoctorList);
        StandInRule.waitFor(() -> list.getAdapter() != null);
        assertEquals(6, ((Practice) list.getAdapter().getItem(0)).getSortOrder());
        Request req = last("/apiv2/doctor/find-by-virtual-clinic");
        assertEquals("117", req.param("virtualClinicId"));
        assertEquals("0", req.param("acceptPrescriptionInsuranceHealth"));
    }

    private DoctorProfile profile(int doctorId) {
        DoctorProfile screen = Robolectric.buildActivity(DoctorProfile.class, new Intent().putExtra("doctor_id", doctorId)).setup().get();
        StandInRule.waitFor(() -> DoctorProfile.currentDoctor != null && DoctorProfile.currentDoctor.getSortOrder() == doctorId
                && !standIn.server.requests("/apiv2/rating/get-users-comments").isEmpty()
                && ((androidx.recyclerview.widget.RecyclerView) screen.findViewById(R.id.playlistView)).getAdapter() != null);
        return screen;
    }

    /** The profile shows the doctor, rating, offices and reviews, asks for a review, and opens question, map and dialer. */
    @Test
    public void doctorProfileShowsTheDoctor() {
        standIn.signIn(1);
        DoctorProfile screen = profile(1);
        assertEquals("دکتر علی محمدی", ((TextView) screen.findViewById(R.id.docPageDocName)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.docPageUserOnLineFragRatingBar).getVisibility());
        assertEquals("(4.5 از 40 نظر)", ((TextView) screen.findViewById(R.id.user_rating_count_label)).getText().toString());
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) screen.findViewById(R.id.playlistView)).getAdapter().getItemCount());
        StandInRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rate_consult_title));

        StandInRule.tap(screen.findViewById(R.id.layoutClickQuestion));
        assertEquals(QuestionAsk.class, StandInRule.nextStarted(screen));
        shadowOf(screen).getNextStartedActivity();
        ListView offices = screen.findViewById(R.id.locations);
        View office = offices.getChildAt(1);
        StandInRule.tap(office.findViewById(R.id.mapButton));
        assertEquals("http://maps.google.com/maps?saddr=current location&daddr=35.7575,51.4098",
                shadowOf(screen).getNextStartedActivity().getData().toString());
        StandInRule.tap(office.findViewById(R.id.phoneView));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("tel:+982188880000", shadowOf(screen).getNextStartedActivity().getData().toString());
    }

    /** A doctor may not ask another doctor or book a video visit with one. */
    @Test
    public void doctorsCannotAskOrBookVideo() {
        standIn.signIn(2);
        DoctorProfile screen = profile(7);
        screen.findViewById(R.id.layoutClickQuestion).performClick();
        assertEquals(screen.getString(R.string.docPageNotAllowedDoctorQuest), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.layoutClickVideoCall).performClick();
        assertEquals(null, StandInRule.nextStarted(screen));
    }

    private DoctorRatingActivity rating() {
        Practice doctor = new Practice();
        doctor.setSortOrder(1);
        doctor.setName("دکتر علی محمدی");
        DoctorRatingActivity screen = Robolectric.buildActivity(DoctorRatingActivity.class, new Intent().putExtra("doctor", doctor)).setup().get();
        StandInRule.waitFor(() -> screen.questions != null);
        return screen;
    }

    /** A rating needs a comment; once sent it is stored, moves the doctor's rate and comes back on reopening. */
    @Test
    public void rateADoctor() {
        standIn.signIn(1);
        DoctorRatingActivity screen = rating();
        ((RatingItemView) screen.choiceViews.get(0)).ratingBar.setRating(1);
        ((RatingItemView) screen.choiceViews.get(1)).ratingBar.setRating(2);
        screen.findViewById(R.id.submitButton).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.errorText).getVisibility());
        assertTrue(standIn.server.requests("/apiv2/rating/create-doctor-rate").isEmpty());

        ((EditText) screen.findViewById(R.id.commentEditText)).setText("پاسخ دیر رسید.");
        screen.findViewById(R.id.submitButton).performClick();
        StandInRule.waitFor(screen::isFinishing);
        assertEquals(1.5, DoctorEndpoints.data(standIn.server.state()).ratings.get(0).get("value").getAsDouble(), 0.001);

        DoctorRatingActivity again = rating();
        assertEquals("پاسخ دیر رسید.", ((EditText) again.findViewById(R.id.commentEditText)).getText().toString());
        DoctorProfile page = profile(1);
        assertEquals("(4.4 از 41 نظر)", ((TextView) page.findViewById(R.id.user_rating_count_label)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rate_consult_title) != null);
    }
}
