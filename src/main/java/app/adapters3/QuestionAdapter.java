/*
 * Builds grid cards for Consultation items. Each card shows up to three doctor avatars, the name
 * and phone of a single doctor, the subject, a summary cut to 100 characters and an icon when any
 * answer has pictures. A tap on the card opens OneQuestion for that item. getView recycles
 * convertView: it inflates question_row_grid and creates a holder only when convertView is null,
 * and otherwise reuses the holder from the tag. bind therefore resets every view it may change
 * before setting it for the current item.
 */
package app.adapters3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.Answer;
import app.model.Consultation;

import com.garvero.R;
import com.garvero.components.BorderLinearLayout;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;
import com.garvero.main.question.activities.OneQuestion;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.List;

import util.AppUtils;

public class QuestionAdapter extends ArrayAdapter<Consultation> {
    private List<Consultation> items;
    private Context context;

    public QuestionAdapter(Context context, int textViewResourceId, List<Consultation> objects) {
        // The base adapter uses G.context. The context argument is stored for image loading and dp
        // sizing, and bind casts it to Activity, so it must be one.
        super(G.context, textViewResourceId, objects);
        items = objects;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        Consultation item = getItem(position);

        QuestionHolder holder;


        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) G.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.question_row_grid, parent, false);
            holder = new QuestionHolder(convertView, item);

            convertView.setTag(holder);


        } else {
            holder = (QuestionHolder) convertView.getTag();
        }

        holder.bind(this, item, position);


        return convertView;
    }



    // Holder pattern implementation
    private class QuestionHolder {
        BorderLinearLayout card;

        RoundedImageView image1;
        RoundedImageView image2;
        RoundedImageView image3;

        RelativeLayout imageLayout;
        TextView titleText;
        TextView bodyText;

        IconicsImageView indicatorIcon;

        TextView extraText;
        TextView titleOne;
        TextView titleTwo;

        public QuestionHolder(View convertView, Consultation item) {
            card = convertView.findViewById(R.id.question_card);
            image1 = convertView.findViewById(R.id.image1);
            image2 = convertView.findViewById(R.id.image2);
            image3 = convertView.findViewById(R.id.image3);

            imageLayout = convertView.findViewById(R.id.image_layout);

            titleText = convertView.findViewById(R.id.question_title_text);
            titleText.setTypeface(G.fontSansBold);
            bodyText = convertView.findViewById(R.id.body_text);
            bodyText.setTypeface(G.fontSans);

            indicatorIcon = (IconicsImageView) convertView.findViewById(R.id.image_indicator);

            extraText = (TextView) convertView.findViewById(R.id.question_extra_text);
            extraText.setTypeface(G.fontFaNumMedium);


            titleOne = convertView.findViewById(R.id.title1);
            titleOne.setTypeface(G.fontFaNumMedium);
            titleTwo = convertView.findViewById(R.id.title2);
            titleTwo.setTypeface(G.fontFaNumLight);
        }

        public void bind(final ArrayAdapter<Consultation> adapter, final Consultation item, final int position) {

            // The doctors list must have at least one entry; get(0) on an empty list throws
            // IndexOutOfBoundsException.
            image1.loadImage((Activity) context, item.doctors.get(0).getDescription());

            image1.setBorderColor(Color.rgb(199, 199, 199));
            image1.setBorderWidth(3);

            // Extra avatars are hidden first, so a recycled card from an earlier item with several
            // doctors does not show stale images. The branches below show only the avatars this
            // item needs.
            image2.setVisibility(View.GONE);
            image3.setVisibility(View.GONE);

            // With exactly one doctor the card shows that doctor's name and phone. With more than
            // one, these text lines are hidden and extra avatars are shown.
            if(item.doctors.size() == 1) {
                titleOne.setVisibility(View.VISIBLE);
                titleTwo.setVisibility(View.VISIBLE);
                extraText.setVisibility(View.VISIBLE);

                titleOne.setText(item.doctors.get(0).getName());
                titleTwo.setText(item.doctors.get(0).getClinicPhone());
            }
            else {
                titleOne.setVisibility(View.GONE);
                titleTwo.setVisibility(View.GONE);
                extraText.setVisibility(View.GONE);

                // Two doctors add a second avatar. Three or more add a second and a third, and any
                // doctors after the third are not shown.
                if(item.doctors.size() == 2) {
                    image2.loadImage((Activity) context, item.doctors.get(1).getDescription());

                    image2.setBorderColor(Color.rgb(199, 199, 199));
                    image2.setBorderWidth(3);
                    image2.setVisibility(View.VISIBLE);
                } else if(item.doctors.size() >= 3) {
                    image2.loadImage((Activity) context, item.doctors.get(1).getDescription());

                    image2.setBorderColor(Color.rgb(199, 199, 199));
                    image2.setBorderWidth(3);
                    image2.setVisibility(View.VISIBLE);

                    image3.loadImage((Activity) context, item.doctors.get(2).getDescription());

                    image3.setBorderColor(Color.rgb(199, 199, 199));
                    image3.setBorderWidth(3);
                    image3.setVisibility(View.VISIBLE);
                }


            }




            titleText.setText(item.getSubject());


            // Keeps at most 100 characters: a 250-character summary becomes its first 100
            // characters plus " ... ", and an 80-character summary is kept whole. getSummary must
            // not be null.
            String text = item.getSummary().substring(0, Math.min(item.getSummary().length(), 100)) +
                    ((item.getSummary().length() > 100) ? " ... " : "");

            // Each CR or LF becomes one space, so a CRLF pair turns into two spaces.
            bodyText.setText(text.replaceAll("(\\r|\\n)", " "));


            // Hidden first, then shown if any answer in tags has a picture in allPics or
            // publicPics. The loop never hides the icon again, so one match is enough.
            indicatorIcon.setVisibility(View.GONE);

            for(Answer a : item.tags) {
                if(a.allPics.size() > 0 || a.publicPics.size() > 0) {
                    indicatorIcon.setVisibility(View.VISIBLE);
                }
            }


            card.setBorderColor(Color.rgb(225, 225, 225));
            card.setBorderWidth(AppUtils.dpToPixels(context, 1f));

            card.setBorderRadius(AppUtils.dpToPixels(context, 3f));


            // The listener is replaced on every bind, so a recycled card opens the item it
            // currently shows.
            card.setOnClickListener((v) -> openQuestion(item, v));
        }

        private static void openQuestion(Consultation item, View v) {
            // The activity is started from G.context rather than from the row's activity.
            // FLAG_ACTIVITY_NEW_TASK is what Android requires when the starting context is not an
            // Activity.
            Intent intent = new Intent(G.context, OneQuestion.class);

            // putExtra accepts the Consultation only because it is Serializable or Parcelable.
            // "fromPublic" is always true from this adapter.
            intent.putExtra("question", item);
            intent.putExtra("fromPublic", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            G.context.startActivity(intent);
        }



    }


}
