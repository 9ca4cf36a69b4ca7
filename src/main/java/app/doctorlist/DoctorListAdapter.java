/*
 * Fills a list with one doctor_item row per Practice and sends taps on each row's parts to
 * reservation, question, profile or web screens. getView inflates a row or reuses a recycled one,
 * then DoctorViewHolder.bind writes every widget of the row's ZoopItemDoctor. It does this from
 * the item's fields, the adapter's visitType, virtualClinicId and filter, and the login and
 * currency settings in G.prefs. Each service section (visit, text question, online chat, phone
 * advice) is shown, hidden and priced from the item's flags. Its click handler checks the same
 * flags again before starting an activity, using a reserveType extra to tell ReserveActivity which
 * service was chosen. The adapter also keeps loading, sort order and filter-state flags, which
 * clear() resets to their starting values.
 */
package app.doctorlist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.components.ZoopItemDoctor;
import com.garvero.main.doctor.activities.DoctorProfile;
import com.garvero.main.onlinechat.activities.ReserveActivity;
import com.garvero.main.question.activities.QuestionAsk;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import app.model.Insurance;
import app.model.Practice;

public class DoctorListAdapter extends ArrayAdapter<Practice> {
    /**
     * The activity this list belongs to, so a row's clicks start activities from the screen that
     * shows the row.
     */
    private final BaseActivity activity;

    /**
     * Same list passed to the superclass. isEmpty and the grouping check in bind read it directly,
     * so neighbouring positions here must match getItem positions for the location headers to
     * group correctly.
     */
    private List<Practice> doctors;

    /**
     * Sort order, 1 at construction and put back to 1 by clear().
     */
    int sortOrder = 1;
    /**
     * Filter state, 0 at construction and put back to 0 by clear().
     */
    int filterState = 0;
    /**
     * visitType, virtualClinicId and filter belong to this list, and its holders read them.
     */
    private int visitType;
    private int virtualClinicId;
    private String filter;
    /**
     * Set by callers while a load is running; clear() resets it to false.
     */
    private boolean loading = false;


    /**
     * An unfiltered list.
     */
    public DoctorListAdapter(BaseActivity pActivity, int pTextViewResourceId, List<Practice> pItems, int pVirtualClinicId, int pVisitType) {
        // The superclass gets the same list, so getItem(position) and doctors.get(position) index
        // the same items.
        super(pActivity, pTextViewResourceId, pItems);
        activity = pActivity;
        doctors = pItems;
        visitType = pVisitType;
        virtualClinicId = pVirtualClinicId;
    }

    /**
     * Resets the three flags before emptying the items, so a list that is filled again starts from
     * the same state as a new adapter.
     */
    @Override
    public void clear() {
        setLoading(false);
        setFilterState(0);
        setSortOrder(1);
        super.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Practice item = getItem(position);
        DoctorViewHolder holder = null;

        // A recycled row already carries its holder as a tag. Only a new row is inflated and given
        // a holder, so bind runs on every call with a holder in hand.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)
                    activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try {
                convertView = inflater.inflate(R.layout.doctor_item, parent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder = new DoctorViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DoctorViewHolder) convertView.getTag();
        }

        // The adapter itself is passed so bind can look at the item before this one when grouping
        // by location.
        holder.bind(this, item, position);

        return convertView;
    }

    /**
     * Same as the first constructor, but it also stores filter, which bind applies last to force
     * some sections of every row shown or hidden.
     */
    public DoctorListAdapter(BaseActivity pActivity, int pTextViewResourceId, List<Practice> pItems, int pVirtualClinicId, int pVisitType, String pFilter) {
        super(pActivity, pTextViewResourceId, pItems);
        activity = pActivity;
        doctors = pItems;
        visitType = pVisitType;
        virtualClinicId = pVirtualClinicId;
        filter = pFilter;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean pLoading) {
        loading = pLoading;
    }

    public void setFilterState(int filterState) {
        this.filterState = filterState;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Answers from the constructor's list rather than from the adapter's count.
     */
    @Override
    public boolean isEmpty() {
        return (doctors.isEmpty());
    }

    /**
     * Holder of one row; it reads its adapter's activity, mode, clinic and filter.
     * A recycled row keeps whatever the previous row set, so each setter needs a value on every
     * branch.
     */
    private class DoctorViewHolder {
        /**
         * Holds only the composite row view; each widget in the row is reached through its
         * setters.
         */
        public DoctorViewHolder(View pView) {
            doctorItem = (ZoopItemDoctor) pView.findViewById(R.id.doctor_list_doctor_item);
        }

        ZoopItemDoctor doctorItem;

        /**
         * Sections are written in a fixed order: header, image and rate, insurance, visit, text
         * question, online chat, phone advice, click targets, and finally the filter overrides.
         * Because of this order, the filter block at the end wins over the flag-based visibility
         * set earlier.
         */
        public void bind(DoctorListAdapter me, final Practice item, final int position) {


            // With visitType 3, rows are grouped by location. A row whose location code equals the
            // previous row's hides its header; otherwise the header shows the location message.
            // For example, codes A, A, B give headers on rows 0 and 2 only. Other visit types
            // leave the header untouched.
            if(visitType==3){
                if (position!=0&&me.doctors.get(position-1).getLocation().getCode()==item.getLocation().getCode()) {
                    doctorItem.setVisibilityState(View.GONE);
                }else{
                    doctorItem.setVisibilityState(View.VISIBLE);
                    doctorItem.setStateName(item.getLocation().getMessage());
                }
            }

            doctorItem.setDoctorImage(activity,item.getDescription());


            // Values below 4 display as 0 and get no click target. A value of 4 or more is shown
            // and can be tapped, so 3.9 shows 0 while 4.5 shows 4.5 and reacts to taps.
            if (item.getLatitude() < 4f) {
                doctorItem.setDoctorRate(0f);
                doctorItem.setOnClickListenerToDoctorRate(null);
            } else {
                doctorItem.setDoctorRate(item.getLatitude());
                doctorItem.setOnClickListenerToDoctorRate((view) -> {
                    onRateClick(item ,view);
                });
            }

            doctorItem.setFullName(item.getName());
            doctorItem.setKidsIconVisibility(item.getRating());

            doctorItem.setGuideVisible(item.isTelehealth());

            // Chooses one insurance to show: the first e-visit insurance if there is one, else the
            // first general insurance, else none, and then the insurance area is hidden. The same
            // choice is compared later with the head of each list to pick the question and chat
            // prices.
            Insurance doctorInsurance = null;
            if (item.getEvisitInsurances().size() > 0) {
                doctorInsurance = item.getEvisitInsurances().get(0);
            } else if (item.getInsurances().size() > 0) {
                doctorInsurance = item.getInsurances().get(0);
            }

            if (doctorInsurance == null) {
                doctorItem.setInsuranceLytVisibility(View.GONE);
            } else {
                doctorItem.setInsuranceLytVisibility(View.VISIBLE);
                doctorItem.setInsuranceImage(doctorInsurance.getImage());
                doctorItem.setInsuranceName("بیمه " + doctorInsurance.getName());
            }

            if(item.isPremium() || item.isInsuranceAccepted()){
                doctorItem.setVisibilityToCheckElectronicVersion(View.VISIBLE);
            }else{
                doctorItem.setVisibilityToCheckElectronicVersion(View.GONE);
            }


            if (item.isActive()) {
                doctorItem.setOnlineDoctor(View.VISIBLE);
            } else {
                doctorItem.setOnlineDoctor(View.GONE);
            }

            // Visit section. If getMaxAge() is above 0, the row shows a price when getMinAge() is
            // also above 0, otherwise a fixed pay-at-office text. If it is 0 or less, the free
            // text is shown. Prices are divided by 10 and grouped with US separators, so 250000
            // shows as 25,000 followed by the currency word.
            if (item.isOnSite() ) {
                doctorItem.setVisibilityToVisitLayout(View.VISIBLE);
                if (item.getMaxAge() > 0) {
                    if (item.getMinAge() > 0)
                        doctorItem.setVisitPrice(
                                NumberFormat.getNumberInstance(Locale.US).format(item.getMaxAge() / 10) + " تومان");
                    else
                        doctorItem.setVisitPrice("در مطب پرداخت کنید");
                    doctorItem.setVisibilityToVisitUnderLineDescription(View.VISIBLE);
                } else {
                    doctorItem.setVisitPrice("رایگان");
                    doctorItem.setVisitUnderLineDescription("");
                    doctorItem.setVisibilityToVisitUnderLineDescription(View.GONE);
                }
                // Runs after the price step and overwrites it. A doctor who is not cash-only gets
                // the see-data string and a contact-info underline, so the price from getMaxAge()
                // stays only for cash-only doctors.
                if (!item.isCashOnly()) {
                    doctorItem.setVisitPrice(activity.getString(R.string.doctor_item_visit_fragment_see_data));
                    doctorItem.setVisitUnderLineDescription("نمایش اطلاعات تماس");
                    doctorItem.setVisibilityToVisitUnderLineDescription(View.VISIBLE);
                } else if(item.getPhoneNumber()!=null && !item.getPhoneNumber().equals("null")) {
                    Spannable spannableString = new SpannableString(
                            "اولین وقت آزاد " + item.getPhoneNumber());
                    spannableString.setSpan(
                            new ForegroundColorSpan(activity.getResources().getColor(R.color.doctor_list_top_layout_bg)),
                            15, spannableString.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    doctorItem.setVisitUnderLineDescription(spannableString);
                    doctorItem.setVisibilityToVisitUnderLineDescription(View.VISIBLE);
                }else{
                    doctorItem.setVisibilityToVisitUnderLineDescription(View.GONE);
                }
                // Both branches set the text size because a recycled row keeps its previous size:
                // 14 for on-site doctors, 9 for the office-info label.
                doctorItem.setTextSizeToVisitPrice(14f);

            } else {
                doctorItem.setVisitPrice("نمایش اطلاعات مطب");
                doctorItem.setTextSizeToVisitPrice(9f);
                doctorItem.setVisitUnderLineDescription("");
                doctorItem.setVisibilityToVisitUnderLineDescription(View.GONE);
                doctorItem.setVisibilityToVisitLayout(View.GONE);
            }

            // The listener is attached on every row, even when the section is hidden, and
            // onVisitClick repeats the checks itself.
            doctorItem.setOnClickListenerToVisitLayout((view) -> {
                onVisitClick(item ,view);
            });

            doctorItem.setSpecialtyName(item.getClinicPhone());

            // Without an access token, sections are dimmed to 0.3 but stay clickable; the click
            // handlers then show a login warning instead of opening anything.
            if (!G.prefs.hasAccessToken()) {
                doctorItem.setAlphaToAskQuestionLayout(0.3f);
            } else {
                doctorItem.setAlphaToAskQuestionLayout(1f);
            }

            // The layout's label; only the special-cased doctor below gets another.
            doctorItem.setAskQuestionText("پرسش متنی");

            // Text question section, shown only when isOnline(). Bookable doctors get the
            // full-price string and a disabled arrow. The others get a computed price and an
            // optional response-time line.
            if (!item.isOnline() ) {
                doctorItem.setAskQuestionPrice("");
                doctorItem.setVisibilityToAskQuestionLayout(View.GONE);
            } else {
                doctorItem.setVisibilityToAskQuestionLayout(View.VISIBLE);

                if (item.isBookable() ) {
                    doctorItem.setAskQuestionPrice(activity.getString(R.string.doctor_item_ask_question_fragment_full_price));
                    doctorItem.setEnableColorToAskQuestionArrow(false);
                    doctorItem.setVisibilityToGuaranteedAnsweringQuestionLyt(View.GONE);
                    doctorItem.setAskQuestionUnderLineDescription("");

                } else {

                    doctorItem.setEnableColorToAskQuestionArrow(true);

                    // Special-cased doctor shows a fixed diet plan price
                    if (visitType != 2 && item.getPatientCount() == 4875) {
                        doctorItem.setAskQuestionPrice("120,000 تومان");
                        doctorItem.setAskQuestionText("رژیم دهی");

                    } else if(G.prefs.getCurrentUserCurrency() == 2) {
                        // In currency mode 2, getLongitude() is shown as a euro amount without
                        // dividing by 10, and 0 shows the free text.
                        if (item.getLongitude() == 0F) {
                            doctorItem.setAskQuestionPrice("رایگان");
                        } else {
                            doctorItem.setAskQuestionPrice(
                                    " € " + item.getLongitude());
                        }
                    }else if(doctorInsurance != null && item.getInsurances().size() >0 && (doctorInsurance).getInsuranceId() == item.getInsurances().get(0).getInsuranceId()){
                        // Reached only when the chosen insurance has the same id as the first
                        // general insurance. That happens when there are no e-visit insurances, or
                        // when both lists start with the same id. The row then shows that
                        // insurance's question cost divided by 10.
                        if (item.getInsurances().get(0).getQuestionCost() == 0) {
                            doctorItem.setAskQuestionPrice("رایگان");
                        } else {
                            doctorItem.setAskQuestionPrice(
                                    NumberFormat.getNumberInstance(Locale.US).format(item.getInsurances().get(0).getQuestionCost() / 10)+ " تومان"
                                    );
                        }
                    }else{
                        // Fallback price from getSlotDuration(), divided by 10 like the others; 0
                        // shows the free text.
                        if (item.getSlotDuration() == 0) {
                            doctorItem.setAskQuestionPrice("رایگان");
                        } else {
                            doctorItem.setAskQuestionPrice(
                                    NumberFormat.getNumberInstance(Locale.US).format(item.getSlotDuration() / 10) + " تومان");
                        }
                    }


                    // The span starts at 22, past the fixed label plus its space and line break,
                    // so only the appended clinic name is colored. An empty value, null or the
                    // literal "null" hides the line instead.
                    if(!TextUtils.isEmpty(item.getClinicName()) && item.getClinicName()!=null && !item.getClinicName().equals("null")){
                        Spannable spannableString = new SpannableString(
                                "میانگین زمان پاسخدهی" + " \n" + item.getClinicName());
                        spannableString.setSpan(
                                new ForegroundColorSpan(activity.getResources().getColor(R.color.doctor_list_online_chat_reserved_lyt)),
                                22, spannableString.length(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        doctorItem.setAskQuestionUnderLineDescription(spannableString);
                        doctorItem.setVisibilityToAskQuestionUnderLineDescription(View.VISIBLE);
                    }else{
                        doctorItem.setAskQuestionUnderLineDescription("");
                        doctorItem.setVisibilityToAskQuestionUnderLineDescription(View.GONE);
                    }

                }
            }

            // The guaranteed-answer layout needs online, not bookable and accepting patients. It
            // is set on every row after the question section, so it also decides the final state
            // after the GONE set in the bookable branch.
            if (item.isOnline() && !item.isBookable() && item.isAcceptingPatients()) {
                doctorItem.setVisibilityToGuaranteedAnsweringQuestionLyt(View.VISIBLE);
            } else {
                doctorItem.setVisibilityToGuaranteedAnsweringQuestionLyt(View.GONE);
            }

            doctorItem.setClickListenerToAskQuestionLayout((view) -> {
                onAskQuestionClick(item ,view);
            });

            if (!G.prefs.hasAccessToken()) {
                doctorItem.setAlphaToOnlineChatLayout(0.3f);
            } else {
                doctorItem.setAlphaToOnlineChatLayout(1f);
            }

            // Visit alpha is set only when there is no token: on-site rows dim to 0.3 and the
            // others stay at 1.
            if (!G.prefs.hasAccessToken()) {
                if (!item.isOnSite()) {
                    doctorItem.setAlphaToVisitLayout(1f);
                } else {
                    doctorItem.setAlphaToVisitLayout(0.3f);
                }
            }

            // Online chat section, shown only when isVerified(). Unavailable doctors show the
            // full-price string with a disabled arrow. Otherwise the underline shows
            // getTimeZone(), and the price is picked in this order: euro mode, e-visit insurance
            // cost, then getMaxPatients().
            if (!item.isVerified()) {
                doctorItem.setOnlineChatPrice("");
                doctorItem.setVisibilityToEvisitLayout(View.GONE);
            } else {
                doctorItem.setVisibilityToEvisitLayout(View.VISIBLE);

                if (!item.isAvailable()) {
                    doctorItem.setEnableColorToOnlineChatArrow(false);
                    doctorItem.setOnlineChatPrice(activity.getString(R.string.doctor_item_ask_question_fragment_full_price));
                    doctorItem.setOnlineChatUnderLineDescription("");
                    doctorItem.setVisibilityOnlineChatUnderLineDescription(View.GONE);

                } else {
                    doctorItem.setEnableColorToOnlineChatArrow(true);
                    if (item.getTimeZone() != null && !item.getTimeZone().equals("null")) {
                        Spannable spannableString = new SpannableString(
                                "اولین وقت آزاد " + item.getTimeZone());
                        spannableString.setSpan(
                                new ForegroundColorSpan(activity.getResources().getColor(R.color.doctor_list_online_chat_reserved_lyt)),
                                15, spannableString.length(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        doctorItem.setOnlineChatUnderLineDescription(spannableString);
                        doctorItem.setVisibilityOnlineChatUnderLineDescription(View.VISIBLE);
                    } else {
                        doctorItem.setVisibilityOnlineChatUnderLineDescription(View.GONE);
                    }


                    if(G.prefs.getCurrentUserCurrency() == 2) {
                        if (item.getRatingScore() == 0f) {
                            doctorItem.setOnlineChatPrice("رایگان");
                        } else {
                            doctorItem.setOnlineChatPrice(
                                    " € " + item.getRatingScore());
                        }
                    }else  if (doctorInsurance != null && item.getEvisitInsurances().size() > 0 && (doctorInsurance).getInsuranceId() == item.getEvisitInsurances().get(0).getInsuranceId()) {
                        // The chosen insurance is the first e-visit one whenever that list is
                        // non-empty, so outside currency mode 2 every doctor with e-visit
                        // insurances takes this branch and shows that insurance's chat cost.
                        if(item.getEvisitInsurances().get(0).getOnlineChatCost() == 0 ){
                            doctorItem.setOnlineChatPrice("رایگان");
                        }else{
                            doctorItem.setOnlineChatPrice(NumberFormat.getNumberInstance(Locale.US).format(item.getEvisitInsurances().get(0).getOnlineChatCost() / 10) + " تومان");
                        }
                    } else {
                        // Fallback chat price from getMaxPatients(); for example, 150000 shows as
                        // 15,000 followed by the currency word, and 0 shows the free text.
                        if (item.getMaxPatients() == 0) {
                            doctorItem.setOnlineChatPrice("رایگان");
                        } else {
                            doctorItem.setOnlineChatPrice(NumberFormat.getNumberInstance(Locale.US).format(item.getMaxPatients() / 10) + " تومان");
                        }
                    }
                }
            }

            doctorItem.setClickListenerToOnlineChatLayout((view) -> {
                onOnlineChatClick(item ,view);
            });


            if (!G.prefs.hasAccessToken()) {
                doctorItem.setAlphaToPhoneAdviceLayout(0.3f);
            } else {
                doctorItem.setAlphaToPhoneAdviceLayout(1f);
            }

            // Phone advice section, shown only when isPediatric(). isGeriatric() then chooses
            // between the full-price string with a disabled arrow and a priced entry. The priced
            // entry has a getLanguages() underline colored from offset 15 and a price from
            // getCancelHours() divided by 10.
            if (!item.isPediatric()) {
                doctorItem.setPhonePrice("");
                doctorItem.setVisibilityToPhoneAdviceLayout(View.GONE);
            } else {
                doctorItem.setVisibilityToPhoneAdviceLayout(View.VISIBLE);
                if (!item.isGeriatric()) {
                    doctorItem.setPhonePrice(activity.getString(R.string.doctor_item_ask_question_fragment_full_price));
                    doctorItem.setEnableColorToPhoneAdviceArrow(false);
                    doctorItem.setPhoneAdviceUnderLineDescription("");
                    doctorItem.setVisibilityToPhoneAdviceUnderLineDescription(View.GONE);
                } else {
                    doctorItem.setEnableColorToPhoneAdviceArrow(true);
                    if (item.getLanguages() != null && !item.getLanguages().equals("null")) {
                        Spannable spannableString = new SpannableString(
                                "اولین وقت آزاد " + item.getLanguages());
                        spannableString.setSpan(
                                new ForegroundColorSpan(activity.getResources().getColor(R.color.doctor_list_online_chat_reserved_lyt)),
                                15, spannableString.length(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        doctorItem.setPhoneAdviceUnderLineDescription(spannableString);
                        doctorItem.setVisibilityToPhoneAdviceUnderLineDescription(View.VISIBLE);
                    } else {
                        doctorItem.setPhoneAdviceUnderLineDescription("");
                        doctorItem.setVisibilityToPhoneAdviceUnderLineDescription(View.GONE);
                    }
                    if (item.getCancelHours() == 0) {
                        doctorItem.setPhonePrice("رایگان");
                    } else {
                        doctorItem.setPhonePrice(NumberFormat.getNumberInstance(Locale.US).format(item.getCancelHours() / 10) + " تومان");
                    }
                }
            }

            doctorItem.setOnClickListenerToPhoneAdviceLayout((view) -> {
                onPhoneAdviceClick(item ,view);
            });

            // Tapping the top part of a row always opens the profile, whatever the section flags
            // say.
            doctorItem.setClickListenerToDoctorItemTopLyt((view) -> {
                onProfileClick(item ,view);
            });


            // Runs last so it overrides the visibility set above. "online" hides only the visit
            // section. "video" shows chat and hides question and visit. "text" shows questions and
            // hides chat and visit. "visit" forces visit on. Null or any other value changes
            // nothing.
            if (filter != null) {
                if (filter.equals("online")) {
                    doctorItem.setVisibilityToVisitLayout(View.GONE);
                }else  if (filter.equals("video")) {
                    doctorItem.setVisibilityToEvisitLayout(View.VISIBLE);
                    doctorItem.setVisibilityToAskQuestionLayout(View.GONE);
                    doctorItem.setVisibilityToVisitLayout(View.GONE);
                }else  if (filter.equals("text")) {
                    doctorItem.setVisibilityToAskQuestionLayout(View.VISIBLE);
                    doctorItem.setVisibilityToEvisitLayout(View.GONE);
                    doctorItem.setVisibilityToVisitLayout(View.GONE);
                }else  if (filter.equals("visit")) {
                    doctorItem.setVisibilityToVisitLayout(View.VISIBLE);
                }
            }


        }


        /**
         * Shows the getLatitude() value followed by a fixed word as a message. It is attached only
         * when that value is 4 or more.
         */
        private static void onRateClick(Practice item,View view){
            String ratingText = item.getLatitude() + " ستاره";
            BaseActivity.showMessage(ratingText);
        }

        /**
         * Checks run in order: no token shows a warning; on-site cash-only doctors go to
         * ReserveActivity with reserveType 2; everyone else opens the profile keyed by
         * getSortOrder().
         */
        private void onVisitClick(Practice item,View view){

            if (!G.prefs.hasAccessToken()) {
                BaseActivity.showMessage(activity.getResources().getString(R.string.doctor_item_visit_fragment_patient_is_not_allowed));
            } else if (item.isOnSite() && item.isCashOnly()) {
                Intent intent = new Intent(activity, ReserveActivity.class);
                intent.putExtra("reserveType", 2);
                intent.putExtra("doctorModel", item);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, DoctorProfile.class);
                intent.putExtra("doctor_id", item.getSortOrder());
                activity.startActivity(intent);
            }
        }

        private void onAskQuestionClick(Practice item,View view){

            // Special-cased doctor also opens the external diet page
            if (visitType != 2 && item.getPatientCount() == 4875) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://nutrition.partner.example"));
                activity.startActivity(i);
            }

            // The external page above opens without returning, so these checks still run and may
            // also show a message or open QuestionAsk.
            if (!G.prefs.hasAccessToken()) {
                BaseActivity.showMessage(activity.getResources().getString(R.string.doctor_unAuth_patient_warning_text));
            } else if (!item.isOnline()) {
                String message = "در حال حاضر امکان مشاوره متنی با این پزشک وجود ندارد.";

                BaseActivity.showMessage(message);

            } else if (item.isBookable()) {
                BaseActivity.showMessage(activity.getResources()
                        .getString(R.string.doctor_item_ask_question_fragment_toast_text));
            } else {
                // QuestionAsk receives the Practice itself and a clinic id: the adapter's
                // virtualClinicId when visitType is 1, otherwise the doctor's
                // getExperienceYears().
                Intent intent = new Intent(activity, QuestionAsk.class);
                intent.putExtra("doctorModel", item);

                if (visitType == 1) {
                    intent.putExtra("virtualClinicId", virtualClinicId);
                } else {
                    intent.putExtra("virtualClinicId", item.getExperienceYears());
                }
                activity.startActivity(intent);
            }

        }

        /**
         * Uses the same flags as the chat section's display: token, isVerified() and
         * isAvailable(), each failing with its own message, before ReserveActivity opens with
         * reserveType 1.
         */
        private void onOnlineChatClick(Practice item,View view){
            if (!G.prefs.hasAccessToken()) {
                BaseActivity.showMessage(activity.getResources().getString(R.string.doctor_unAuth_patient_online_chat_warning_text));
            } else if(!item.isVerified()){
                BaseActivity.showMessage(activity.getResources().getString(R.string.doctor_item_online_chat_fragment_patient_not_accept_text));
            } else if (!item.isAvailable()) {
                String message =
                    "تمام ویزیت های ویدئویی این پزشک رزرو شده است.";

                BaseActivity.showMessage(message);

            } else {
                Intent intent = new Intent(activity, ReserveActivity.class);
                intent.putExtra("reserveType", 1);
                intent.putExtra("doctorModel", item);
                activity.startActivity(intent);
            }
        }

        /**
         * Same pattern for phone advice with reserveType 3. isPediatric() and isGeriatric() gate
         * the tap the same way they gate what the section shows.
         */
        private void onPhoneAdviceClick(Practice item,View view){
            if (!G.prefs.hasAccessToken()) {
                BaseActivity.showMessage(activity.getResources().getString(R.string.doctor_unAuth_patient_phone_advice_warning_text));
            } else if(!item.isPediatric()){
                BaseActivity.showMessage(activity.getResources().getString(R.string.doctor_item_online_chat_fragment_patient_not_accept_text));
            }else if(!item.isGeriatric()){
                BaseActivity.showMessage(activity.getString(R.string.doctor_geriatric_length_error));
            } else {
                Intent intent = new Intent(activity, ReserveActivity.class);
                intent.putExtra("reserveType", 3);
                intent.putExtra("doctorModel", item);
                activity.startActivity(intent);
            }
        }

        /**
         * Uses the same doctor_id extra, from getSortOrder(), as the fallback branch of
         * onVisitClick.
         */
        private void onProfileClick(Practice item,View view){
            Intent intent = new Intent(activity, DoctorProfile.class);
            intent.putExtra("doctor_id", item.getSortOrder());
            activity.startActivity(intent);
        }

    }
}
