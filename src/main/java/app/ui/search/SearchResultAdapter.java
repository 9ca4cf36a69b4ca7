/*
 * Adapter for a mixed search result list in which each TaggedValue's tag selects one of three row
 * kinds: doctor, question or specialty. getView inflates a fresh layout for the item's kind,
 * builds a ResultViewHolder that looks up only that kind's views, and binds the payload cast to
 * Practice, Consultation or Category. Clicking a row reports the choice through
 * SearchApi.countSearch and then starts the matching screen from the stored Activity. Question
 * rows also draw a tinted badge, cycling through a five-color list with an index shared by every
 * row of the adapter.
 */
package app.ui.search;

import com.garvero.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvero.components.G;
import com.garvero.components.RoundedImageView;
import com.garvero.main.doctor.activities.DoctorProfile;
import com.garvero.main.question.activities.OneQuestion;
import com.garvero.main.specialty.activities.SpecialtyActivity;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import app.api.ApiTask;
import app.api.SearchApi;

import app.model.Category;
import app.model.Consultation;
import app.model.Practice;
import app.model.TaggedValue;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends ArrayAdapter<TaggedValue> {

    /**
     * Same list handed to the ArrayAdapter superclass, which getItem reads from.
     */
    private List<TaggedValue> items;
    /**
     * Five badge colors filled in by the constructor; colorIndex picks the next one to use.
     */
    private ArrayList<Integer> colors = new ArrayList<>();
    private Activity activity;
    /**
     * Index into colors for the next question badge. It starts at 3, advances after each question
     * row is bound and wraps from 4 back to 0, giving the order 3, 4, 0, 1, 2, 3 and so on.
     * Because it lives on the adapter, a row's color depends on how many question rows were bound
     * before it, rebinds on scroll included.
     */
    public int colorIndex = 3;


    /**
     * A non-static inner class, so bind and the click handlers can reach the adapter's activity,
     * colors and colorIndex. Only the fields for the item's own kind are set; the others stay
     * null.
     */
    public class ResultViewHolder {

        /*
         *
         *
         *
            Doctor
         *
         *
         *
         */

        public ViewGroup doctorContainer;
        public RoundedImageView doctorImage;
        public TextView doctorName;
        public TextView doctorDetail;
        public TextView doctorSubtitle;
        public SimpleRatingBar doctorRating;
        public LinearLayout doctorRatingLayout;


        /*
         *
         *
         *
            Question
         *
         *
         *
         */

        public ViewGroup questionContainer;
        public RoundedImageView questionImage;
        public TextView questionTitle;
        public TextView questionBadge;
        public TextView questionBody;

        /*
         *
         *
         *
            Specialty
         *
         *
         *
         */


        public ViewGroup specialtyContainer;
        public TextView specialtyTitle;


        /**
         * Looks up views according to the item's tag. The tag strings must match those in getView
         * and bind exactly; in Java source the doubled backslashes stand for single backslash
         * characters. A tag matching none of the three leaves every field null.
         */
        public ResultViewHolder(View view, TaggedValue item) {

            if (item.getTag().equals("common\\models\\Doctor")) {

                doctorContainer = (ViewGroup) view.findViewById(R.id.section_doctor);
                doctorRating = (SimpleRatingBar) view.findViewById(R.id.doctor_rating);
                doctorRatingLayout = (LinearLayout) view.findViewById(R.id.layout_rating_doctor);
                doctorName = (TextView) view.findViewById(R.id.name);
                doctorName.setTypeface(G.fontSans);
                doctorDetail = (TextView) view.findViewById(R.id.detail);
                doctorDetail.setTypeface(G.fontSansLight);
                doctorSubtitle = (TextView) view.findViewById(R.id.subtitle);
                doctorSubtitle.setTypeface(G.fontSans);
                doctorImage = (RoundedImageView) view.findViewById(R.id.doctor_image);
                doctorImage.setBorderColor(0xFF858585);
                doctorImage.setBorderWidth(2);

            } else if (item.getTag().equals("common\\models\\Question")) {

                questionContainer = (ViewGroup) view.findViewById(R.id.section_question);
                questionTitle = (TextView) view.findViewById(R.id.tv_questionTitle);
                questionTitle.setTypeface(G.fontSansLight);
                questionBadge = (TextView) view.findViewById(R.id.question_badge);
                questionBadge.setTypeface(G.fontSans);
                questionBody = (TextView) view.findViewById(R.id.body);
                questionBody.setTypeface(G.fontSans);
                questionImage = (RoundedImageView) view.findViewById(R.id.question_image);
                questionImage.setBorderColor(0xFFA7A6A6);
                questionImage.setBorderWidth(2);

            } else if (item.getTag().equals("common\\models\\Specialty")) {

                specialtyContainer = (ViewGroup) view.findViewById(R.id.section_specialty);
                specialtyTitle = (TextView) view.findViewById(R.id.specialty_title);
                specialtyTitle.setTypeface(G.fontFaNum);

            }

        }

        /**
         * Must be called on a holder built for an item with the same tag, because each branch uses
         * only the views that the constructor set for it. The adapter and position arguments are
         * not read.
         */
        public void bind(final ArrayAdapter<TaggedValue> adapter, final TaggedValue item, int position) {

            if (item.getTag().equals("common\\models\\Doctor")) {

                final Practice practice = (Practice) item.getPayload();
                doctorImage.loadImage(activity, practice.getDescription());
                doctorName.setText(practice.getName());
                doctorDetail.setText(practice.getClinicPhone());
                doctorSubtitle.setText(practice.getSpecialty());
                doctorContainer.setOnClickListener(view -> openDoctorProfile(practice, view));

                doctorRating.setIndicator(true);
                // A rating of 0 hides the bar and attaches no tap listener. Otherwise the bar
                // shows the rating, and tapping the rating area shows it in a toast.
                if (practice.getRating() == 0)
                    doctorRating.setVisibility(View.GONE);
                else {
                    doctorRating.setRating(practice.getRating());
                    doctorRatingLayout.setOnClickListener(view -> showRating(practice, view));
                }


            } else if (item.getTag().equals("common\\models\\Question")) {

                final Consultation consultation = (Consultation) item.getPayload();
                String title = consultation.getSubject().replace("\n", " ");
                // Cuts the subject, with newlines turned into spaces, to 28 characters and appends
                // "..." only when it was longer. For example, a 40-character subject shows its
                // first 28 characters plus "...", while a 28-character one is shown whole. The
                // summary below is handled the same way.
                title = title.substring(0, Math.min(title.length(), 28));
                if (consultation.getSubject().replace("\n", " ").length() > 28)
                    title += "...";
                questionTitle.setText(title);
                questionContainer.setOnClickListener(view -> openQuestion(consultation, view));

                Drawable drawable = activity.getResources().getDrawable(R.drawable.circle);
                // Tints the circle drawable with the current badge color, then advances
                // colorIndex. Resetting it at 5 keeps it within the five-entry list.
                drawable.setColorFilter(colors.get(colorIndex), PorterDuff.Mode.SRC_IN);
                questionBadge.setBackground(drawable);
                colorIndex++;
                if (colorIndex == 5) colorIndex = 0;

                String subject = consultation.getSummary().replace("\n", " ");
                subject = subject.substring(0, Math.min(subject.length(), 28));
                if (consultation.getSummary().replace("\n", " ").length() > 28)
                    subject += "...";
                questionBody.setText(subject);
                // The image comes from the first entry of doctors, so that list needs at least one
                // element.
                questionImage.loadImage(activity, consultation.doctors.get(0).getDescription());


            } else if (item.getTag().equals("common\\models\\Specialty")) {

                final Category category = (Category) item.getPayload();
                // The label is a fixed prefix string followed by the category title.
                specialtyTitle.setText("\u0646\u0645\u0627\u06cc\u0634 \u067e\u0632\u0634\u06a9\u0627\u0646 " + category.getTitle());
                specialtyContainer.setOnClickListener(view -> openSpecialty(category, view));

            }

        }


        /**
         * Method to handle doctor viewholder actions.
         * When a doctor is clicked
         * start {@link DoctorProfile}
         */
        private void openDoctorProfile(Practice practice, View view) {

            // The callback does nothing with the response. The same getSortOrder value is sent to
            // countSearch and passed as the doctor_id extra.
            SearchApi.countSearch("doctor",
                    practice.getSortOrder(),
                    (ApiTask.Response response) -> onDoctorSaved(response));
            Intent intent = new Intent(activity, DoctorProfile.class);
            intent.putExtra("doctor_id", practice.getSortOrder());
            activity.startActivity(intent);

        }

        /**
         * Empty callback: the countSearch result has no effect on the UI.
         */
        private static void onDoctorSaved(ApiTask.Response response) {

        }


        /**
         * Method to handle question viewholder actions.
         * When a question is clicked
         * start {@link OneQuestion}
         */
        private void openQuestion(Consultation consultation, View view) {

            // getDoctorId supplies both the id sent to countSearch and the questionId extra.
            // fromPublic is set to true on every launch from these rows.
            SearchApi.countSearch("question",
                    consultation.getDoctorId(),
                    (ApiTask.Response response) -> onQuestionSaved(response));
            Intent intent = new Intent(activity, OneQuestion.class);
            intent.putExtra("questionId", consultation.getDoctorId());
            intent.putExtra("questionTitle", consultation.getSubject());
            intent.putExtra("fromPublic", true);
            activity.startActivity(intent);

        }

        private static void onQuestionSaved(ApiTask.Response response) {

        }


        /**
         * Method to handle specialty viewholder actions.
         * When a specialty is clicked
         * start {@link SpecialtyActivity}
         */
        private void openSpecialty(Category category, View view) {

            // getRank supplies both the id sent to countSearch and the specialtyId extra, and the
            // title is passed as specialtyName.
            SearchApi.countSearch("specailty",
                    category.getRank(),
                    (ApiTask.Response response) -> onSpecialtySaved(response));
            Intent intent = new Intent(activity, SpecialtyActivity.class);
            intent.putExtra("specialtyId", category.getRank());
            intent.putExtra("specialtyName", category.getTitle());
            activity.startActivity(intent);

        }

        private static void onSpecialtySaved(ApiTask.Response response) {

        }

        /**
         * Static, so it uses the global G.context rather than the activity. The toast text is the
         * rating followed by a fixed suffix string.
         */
        private static void showRating(Practice practice, View v) {

            Toast.makeText(G.context, practice.getRating() + " \u0633\u062a\u0627\u0631\u0647", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Passes G.context, not the given activity, to the superclass. The activity is kept for image
     * loading, resources and starting screens.
     */
    public SearchResultAdapter(int resource, List<TaggedValue> items, Activity activity) {

        super(G.context, resource, items);
        this.items = items;
        this.activity = activity;
        this.colors.add(0xFFEE985F);
        this.colors.add(0xFFDD5695);
        this.colors.add(0xFF8462C3);
        this.colors.add(0xFFE8915D);
        this.colors.add(0xFFF15842);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final TaggedValue item = getItem(position);

        LayoutInflater inflater = (LayoutInflater) G.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the recycled convertView is never reused, so
        // each row gets a layout and holder matching its own kind. If the tag matches none of the
        // three, convertView stays as passed in.
        if (item.getTag().equals("common\\models\\Doctor"))
            convertView = inflater.inflate(R.layout.row_doctors_list, parent, false);
        else if (item.getTag().equals("common\\models\\Question"))
            convertView = inflater.inflate(R.layout.row_search_question, parent, false);
        else if (item.getTag().equals("common\\models\\Specialty"))
            convertView = inflater.inflate(R.layout.item_specialty, parent, false);

        convertView.setTag(new ResultViewHolder(convertView, item));

        ResultViewHolder holder = (ResultViewHolder) convertView.getTag();
        holder.bind(this, item, position);
        return convertView;

    }

}
