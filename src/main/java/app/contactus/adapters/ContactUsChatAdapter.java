/*
 * Lists the user's contact-us tickets, each row showing the ticket title, its date and time, the
 * current user's avatar and a button that opens the ticket's chat. getView uses the usual
 * recycling: a row is inflated once, its holder is stored as the view tag, and bind fills the row
 * again for each item shown. Clicking the button starts ChatTicketActivity with the Booking passed
 * as the "contactUsChat" extra.
 */
package app.contactus.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.RoundedImageView;
import com.garvero.components.G;
import com.garvero.main.contactus.activities.ChatTicketActivity;

import java.util.List;

import app.model.Booking;

/**
 * The type Contact us list adapter.
 */
public class ContactUsChatAdapter extends ArrayAdapter {
    /**
     * The Items.
     */
    List<Booking> items;
    /**
     * The activity this adapter inflates its rows with.
     */
    public BaseActivity context;

    /**
     * Instantiates a new Contact us list adapter.
     *
     * @param context  the context
     * @param products the products
     */
    public ContactUsChatAdapter(BaseActivity context, List<Booking> products) {
        super(context, R.layout.contactus_chat_item, products);
        items = products;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reads from the list given to the constructor, not through getItem.
        Booking item = items.get(position);
        ContactUsChatViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the tag is reused.
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.contactus_chat_item, parent, false);
            holder = new ContactUsChatViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContactUsChatViewHolder) convertView.getTag();
        }
        holder.bind(item);

        return convertView;
    }

    class ContactUsChatViewHolder {
        public SharedPreferences preferences;
        TextView titleView, subjectView, dateView;
        Button openButton;
        RoundedImageView avatarImage;

        public ContactUsChatViewHolder(View v) {
            titleView = v.findViewById(R.id.title);
            subjectView = v.findViewById(R.id.subject);
            dateView = v.findViewById(R.id.date);
            openButton = v.findViewById(R.id.openButton);
            avatarImage = v.findViewById(R.id.userAvatar);
        }

        /**
         * The Booking must be Serializable or Parcelable for putExtra to accept it; the view's own
         * context starts the activity.
         */
        private static void openChat(Booking item, View v) {
            Intent intent = new Intent(v.getContext(), ChatTicketActivity.class);
            intent.putExtra("contactUsChat", item);

            v.getContext().startActivity(intent);
        }

        public void bind(Booking item) {

            titleView.setText(item.getTitle());
            titleView.setTypeface(G.fontSans);
            subjectView.setTypeface(G.fontSans);
            dateView.setTypeface(G.fontSans);
            openButton.setTypeface(G.fontSans);
            openButton.setTypeface(G.fontSansLight);
            // Read again on every bind from the "Usersh" preferences. Every row shows the same
            // avatar, and an empty string is passed when none is stored.
            preferences = G.context.getSharedPreferences("Usersh", Context.MODE_PRIVATE);
            String avatar = preferences.getString("avatar", "");
            avatarImage.loadImage(context, avatar);
            // Date and time joined by a single space.
            dateView.setText(item.formatDate() + " " + item.formatTime());
            // Set again on each bind so a recycled row opens the ticket it now shows.
            openButton.setOnClickListener(v -> openChat(item, v));

        }
    }
}
