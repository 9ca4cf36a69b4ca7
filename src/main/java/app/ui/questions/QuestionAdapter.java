/*
 * Shows a list of Attachment items as question rows, each with a title, a relative time, an image,
 * an action button and a delete icon. getView inflates a new row and binds it through an inner
 * ViewHolder. The item's code picks the action label and which screen the button opens. Before any
 * navigation or removal, the holder clears the item's message and requests message index 1,
 * caching that response in Notifications.cachedResponse.
 */
package app.ui.questions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.api.ApiTask;
import app.api.MessageApi;
import app.model.Attachment;
import app.ui.UserSession;

import com.garvero.R;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;
import com.garvero.main.MainTabs;
import com.garvero.main.notifications.Notifications;
import com.garvero.main.question.activities.OneQuestion;
import com.mikepenz.iconics.view.IconicsImageView;

import util.AppUtils;

import java.util.List;

public class QuestionAdapter extends ArrayAdapter<Attachment> {

    private List<Attachment> questions;
    private Activity activity;
    private UserSession session;

    public QuestionAdapter(Activity activity, int resource, List<Attachment> questions) {
        super(activity, resource, questions);
        this.session = new UserSession();
        this.activity = activity;
        this.questions = questions;
    }

    /**
     * A fresh row is inflated on every call and the view passed in is not reused, so no listener,
     * label or visibility from an earlier item carries over.
     */
    public View getView(int position, View view, ViewGroup parent) {
        final Attachment questionOnPosition = getItem(position);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.question_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        holder.bind(this, questionOnPosition, position);
        return view;
    }

    private class ViewHolder {
        public ViewGroup container;
        public RoundedImageView avatarView;
        public TextView titleView;
        public IconicsImageView iconView;
        public TextView subtitleView;
        public TextView actionView;

        /**
         * Callback for clearMessage; the response is discarded.
         */
        private static void ignoreResult(ApiTask.Response e) {

        }

        /**
         * Keeps the latest message index response in a static field on Notifications, replacing
         * any earlier one.
         */
        private static void storeResult(ApiTask.Response e) {
            Notifications.cachedResponse = e;
        }


        public ViewHolder(View layout) {
            container = (ViewGroup) layout.findViewById(R.id.question_item_layout);

            titleView = (TextView) layout.findViewById(R.id.question_item_text);
            titleView.setTypeface(G.fontSans);
            avatarView = (RoundedImageView) layout.findViewById(R.id.question_item_image);
            iconView = (IconicsImageView) layout.findViewById(R.id.question_item_delete_button);

            subtitleView = (TextView) layout.findViewById(R.id.item_subtitle);
            subtitleView.setTypeface(G.fontSans);
            actionView = (TextView) layout.findViewById(R.id.question_item_action_button);
            actionView.setTypeface(G.fontSans);
        }

        /**
         * OneQuestion receives the item's getType value under the questionId extra.
         */
        private void openQuestion(Attachment p, View view) {
            subscribeToEvents(p);
            Intent i = new Intent(activity, OneQuestion.class);
            i.putExtra("questionId", p.getType());
            activity.startActivity(i);
        }

        private void openDoctorQuestions(Attachment p, View view) {
            subscribeToEvents(p);
            Intent i = new Intent(activity, MainTabs.class);
            i.putExtra("GoTo", "DoctorMyQuestion");
            activity.startActivity(i);
        }

        /**
         * Behaves exactly like openDoctorQuestions; all three doctor variants open MainTabs at
         * DoctorMyQuestion.
         */
        private void openDoctorQuestionsFromView(Attachment p, View view) {
            subscribeToEvents(p);
            Intent i = new Intent(activity, MainTabs.class);
            i.putExtra("GoTo", "DoctorMyQuestion");
            activity.startActivity(i);
        }

        private void openDoctorQuestionsFromPending(Attachment p, View view) {
            subscribeToEvents(p);
            Intent i = new Intent(activity, MainTabs.class);
            i.putExtra("GoTo", "DoctorMyQuestion");
            activity.startActivity(i);
        }

        private void openMyQuestions(Attachment p, View view) {
            subscribeToEvents(p);
            Intent i = new Intent(activity, MainTabs.class);
            i.putExtra("GoTo", "MyQuestion");
            activity.startActivity(i);
        }

        private void removeItem(Attachment p, View view) {
            subscribeToEvents(p);
            // Climbs two levels from the clicked icon and removes every child of that ancestor,
            // which clears the views rather than removing the item from the adapter's list.
            ViewGroup ancestor = (ViewGroup) (view.getParent()).getParent();
            ancestor.removeAllViews();
        }

        public void bind(QuestionAdapter questionAdapter, final Attachment p, int position) {
            titleView.setText(p.getName());
            String ps = AppUtils.timeAgo(p.getLength());
            subtitleView.setText(AppUtils.toPersianDigits(ps));
            // An empty path falls back to the banner_1 drawable; a null path throws
            // NullPointerException at equals.
            if (!p.getPath().equals(""))
                avatarView.loadImage(activity, p.getPath());
            else
                avatarView.setImageResource(R.drawable.banner_1);
            // For code 1, a user session opens the question itself and a doctor session opens
            // MainTabs; if the session is neither, the button gets no listener.
            if (p.getCode() == 1) {
                actionView.setText("مشاهده پاسخ");

                if (session.isUser()) {
                    actionView.setOnClickListener(v -> openQuestion(p, v));
                } else if (session.isADoctor()) {
                    actionView.setOnClickListener(v -> openDoctorQuestions(p, v));
                }

            } else if (p.getCode() == 3) {
                actionView.setText("مشاهده");
                actionView.setOnClickListener(v -> openDoctorQuestionsFromView(p, v));
            } else if (p.getCode() == 4 || p.getCode() == 5) {
                // Codes 4 and 5 set no text, so the button keeps the label from the layout.
                actionView.setOnClickListener(v -> openDoctorQuestionsFromPending(p, v));
            } else if (p.getCode() == 6) {
                actionView.setOnClickListener(v -> openMyQuestions(p, v));
            }

            // Code 0 hides the button; codes not handled above, such as 2, show it without a click
            // listener.
            if (p.getCode() == 0)
                actionView.setVisibility(View.GONE);
            else
                actionView.setVisibility(View.VISIBLE);

            // The delete icon is wired for every code.
            iconView.setOnClickListener(v -> removeItem(p, v));


        }

        /**
         * Every navigation and removal handler calls this first. clearMessage uses the item's id
         * and its result is ignored, while the index request always asks for 1 and its result
         * replaces the cached response.
         */
        public void subscribeToEvents(final Attachment p) {

            MessageApi.clearMessage(p.getId(), e -> ignoreResult(e));

            MessageApi.getMessageIndex(1, e -> storeResult(e));
        }

    }

}
