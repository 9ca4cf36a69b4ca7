/*
 * Shows a list of Recommendation records as call rows in a RecyclerView and reports row taps to
 * one optional listener. onCreateViewHolder inflates item_call_list, and CallListViewHolder finds
 * its views and sets fonts once. onBindViewHolder then maps the item's numeric fields to icons,
 * colours, text and visibility. A row's tap is forwarded only when its getVersion is 2, because
 * every other version disables the row's root view. Every visibility and scale is set on both
 * branches, so a recycled holder keeps nothing from the item it showed before.
 */
package app.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.models.Recommendation;
import com.garvero.R;
import com.garvero.components.G;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsColorInt;
import com.mikepenz.iconics.IconicsSizeDp;

import java.util.ArrayList;

public class CallListAdapter extends RecyclerView.Adapter<CallListAdapter.CallListViewHolder> {

    public int itemCount;
    private OnItemClickListener listener;
    private LayoutInflater inflater;
    private Context context;
    /**
     * The caller's list is kept by reference and read on every call, so items added or removed
     * appear only after the caller notifies the adapter.
     */
    private ArrayList<Recommendation> items;

    /**
     * The stored context builds every IconicsDrawable and resolves the status strings and colours
     * in onBindViewHolder, so it must stay valid while rows are bound.
     */
    public CallListAdapter(Context context, ArrayList<Recommendation> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Calls the listener only if one is set; a tap that comes before setOnItemClickListener is
     * dropped.
     */
    private void onItemClicked(Recommendation recommendation, int index, View view) {
        if (listener != null) {
            listener.onItemClick(recommendation, index);
        }
    }

    @Override
    public CallListViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is passed only so the layout params are built.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_list, parent, false);
        return new CallListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CallListViewHolder holder, final int index) {
        final Recommendation item = this.items.get(index);

        // Scale is reset on every bind because case 5 below flips the icon, and a recycled holder
        // would otherwise keep that flip.
        holder.statusIcon.setScaleX(1.0f);
        holder.statusIcon.setScaleY(1.0f);
        // getFirstItemId picks the status icon. Case 0 draws a square whose alpha byte is 00, so
        // it is fully transparent and only keeps the icon's 10dp space. Values with no case, such
        // as 3, fall to the red times-circle.
        switch (item.getFirstItemId()){
            case 0:
                holder.statusIcon.setIcon(new IconicsDrawable(context).size(new IconicsSizeDp(10)).color(new IconicsColorInt(0x00FFFFFF)).icon(FontAwesome.Icon.faw_square)) ;
                break;
            case 1:
                holder.statusIcon.setIcon(new IconicsDrawable(context).size(new IconicsSizeDp(10)).color(new IconicsColorInt(0xFF1CB447)).icon(FontAwesome.Icon.faw_phone));
                break;
            case 2:
                holder.statusIcon.setIcon( new IconicsDrawable(context).size(new IconicsSizeDp(12)).color(new IconicsColorInt(0xFF5E4486)).icon(FontAwesome.Icon.faw_phone_slash));
                break;
            case 4:
                holder.statusIcon.setIcon( new IconicsDrawable(context).size(new IconicsSizeDp(10)).color(new IconicsColorInt(0xFFFF0101)).icon(FontAwesome.Icon.faw_times));
                break;
            case 5:
                holder.statusIcon.setIcon( new IconicsDrawable(context).size(new IconicsSizeDp(12)).color(new IconicsColorInt(0xFF8A8A8A)).icon(FontAwesome.Icon.faw_phone_slash));
                // Flipping both axes turns the icon by 180 degrees.
                holder.statusIcon.setScaleX(-1.0f);
                holder.statusIcon.setScaleY(-1.0f);
                break;
            case 40:
                holder.statusIcon.setIcon( new IconicsDrawable(context).size(new IconicsSizeDp(10)).color(new IconicsColorInt(0xFFFF0101)).icon(FontAwesome.Icon.faw_ban));
                break;
            default:
                holder.statusIcon.setIcon( new IconicsDrawable(context).size(new IconicsSizeDp(10)).color(new IconicsColorInt(0xFFFF0101)).icon(FontAwesome.Icon.faw_times_circle));
                break;
        }

        holder.nameText.setText(item.getTitle());

        // A positive getIndex shows a fixed label with the number inside it; a getIndex of 7 gives
        // a label containing 7. Zero or negative values hide the view, so it takes no space.
        if (item.getIndex() > 0) {
            holder.subText.setVisibility(View.VISIBLE);
            holder.subText.setText("(با " + item.getIndex() + " دقیقه تاخیر)");
        } else {
            holder.subText.setVisibility(View.GONE);
        }

        holder.timeText.setText(item.getFirstItemTitle());
        // The dot is green when isActive is true and grey otherwise.
        holder.ratingIcon.setIcon(new IconicsDrawable(context).size(new IconicsSizeDp(8)).color(new IconicsColorInt(item.isActive() ? 0xFF76B92E : 0xFFB7B7B7)).icon(FontAwesome.Icon.faw_circle1));
        holder.infoText.setText(item.getFirstName() + " " + item.getLastName());

        // The lambda captures the item and the index from bind time, not a live adapter position,
        // and it replaces the listener set on the earlier bind.
        holder.root.setOnClickListener(v -> {
            onItemClicked(item, index, v);
        });

        // A getRank of 3 gets the phone-volume icon; every other rank gets the video icon.
        if(item.getRank() == 3) {
            holder.callIcon.setIcon(new IconicsDrawable(context).size(new IconicsSizeDp(13)).color(new IconicsColorInt(0xFF5E4486)).icon(FontAwesome.Icon.faw_phone_volume));
        }else {
            holder.callIcon.setIcon(new IconicsDrawable(context).size(new IconicsSizeDp(13)).color(new IconicsColorInt(0xFF5E4486)).icon(FontAwesome.Icon.faw_video));
        }

        if (item.isSelected()) {
            holder.thumbnail.setVisibility(View.VISIBLE);
        } else {
            holder.thumbnail.setVisibility(View.GONE);
        }

        // This changes the drawable the view already holds instead of setting a new one. A
        // getQuantity of 1 shows a green check, 2 shows a red cross, and any other value hides the
        // icon.
        if(item.getQuantity() == 1){
            holder.verifiedIcon.getIcon().icon(FontAwesome.Icon.faw_check_circle1).color(new IconicsColorInt(0xFF12A904));
            holder.verifiedIcon.setVisibility(View.VISIBLE);
        }else if(item.getQuantity() == 2) {
            holder.verifiedIcon.getIcon().icon(FontAwesome.Icon.faw_times_circle1).color(new IconicsColorInt(0xFFC22328));
            holder.verifiedIcon.setVisibility(View.VISIBLE);
        }else {
            holder.verifiedIcon.setVisibility(View.GONE);
        }

        // Only version 2 leaves the root enabled. A disabled view does not run its click listener,
        // so taps on every other version never reach onItemClicked.
        if(item.getVersion() == 2) {
            holder.actionContainer.setVisibility(View.GONE);
            holder.statusContainer.setVisibility(View.VISIBLE);
            holder.root.setEnabled(true);
        }else {
            String statusText;
            int statusTextColor;
            // The default label is written before case 9, but case 9 still matches its own branch.
            // Versions 4 to 7 use the call_list_status_text colour. Version 9 and every version
            // without a case use visit_list_insurance_limit_text.
            switch (item.getVersion()){
                case 4:
                    statusText = context.getResources().getString(R.string.call_list_status_4);
                    statusTextColor = context.getResources().getColor(R.color.call_list_status_text);
                    break;
                case 5:
                    statusText = context.getResources().getString(R.string.call_list_status_5);
                    statusTextColor = context.getResources().getColor(R.color.call_list_status_text);
                    break;
                case 7:
                    statusText = context.getResources().getString(R.string.call_list_status_7);
                    statusTextColor = context.getResources().getColor(R.color.call_list_status_text);
                    break;
                case 6:
                    statusText = context.getResources().getString(R.string.call_list_status_6);
                    statusTextColor = context.getResources().getColor(R.color.call_list_status_text);
                    break;
                default:
                    statusText = context.getResources().getString(R.string.call_list_status_other);
                    statusTextColor = context.getResources().getColor(R.color.visit_list_insurance_limit_text);
                    break;
                case 9:
                    statusText = context.getResources().getString(R.string.call_list_status_9);
                    statusTextColor = context.getResources().getColor(R.color.visit_list_insurance_limit_text);
                    break;

            }
            holder.statusText.setText(statusText);
            holder.statusText.setTextColor(statusTextColor);
            holder.root.setEnabled(false);
            holder.actionContainer.setVisibility(View.VISIBLE);
            holder.statusContainer.setVisibility(View.GONE);
        }

        // pendingIcon uses the same getIndex test as subText, so the delay icon and the delay
        // label always appear together.
        if(item.getIndex() > 0) {
            holder.pendingIcon.setVisibility(View.VISIBLE);
        }else {
            holder.pendingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is read only when a row is tapped, so it can be set or replaced after the list
     * is shown.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        Recommendation item = items.get(position);
        return item.getId();
    }

    /**
     * Returns the list entry directly; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public Recommendation getItem(int position) {
        return items.get(position);
    }

    /**
     * Receives the tapped item and its index as captured at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(Recommendation n, int index);
    }

    /**
     * Holds the row's views so that onBindViewHolder does not look them up again on each bind.
     */
    public static class CallListViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout root;
        public IconicsImageView statusIcon;
        public TextView nameText;
        public IconicsImageView ratingIcon;
        public TextView infoText;
        public IconicsImageView extraIcon;
        public TextView timeText;
        public LinearLayout statusContainer;
        public IconicsImageView verifiedIcon;
        public IconicsImageView pendingIcon;
        public IconicsImageView callIcon;
        public ImageView thumbnail;
        public LinearLayout actionContainer;
        public TextView statusText;
        public TextView subText;

        /**
         * Typefaces and text sizes do not depend on the item, so they are set once here and not on
         * every bind.
         */
        public CallListViewHolder(View view) {
            super(view);

            root = view.findViewById(R.id.layout_main);
            statusIcon = view.findViewById(R.id.last_call_status);
            nameText = view.findViewById(R.id.text_time);
            ratingIcon = view.findViewById(R.id.ready_status);
            infoText = view.findViewById(R.id.text_patient_fullname);
            extraIcon = view.findViewById(R.id.btn_detail);
            timeText = view.findViewById(R.id.text_description);
            statusContainer = view.findViewById(R.id.lyt_status_icons);
            verifiedIcon = view.findViewById(R.id.icon_visit_status);
            pendingIcon = view.findViewById(R.id.icon_delay);
            callIcon = view.findViewById(R.id.icon_visit_type);
            thumbnail = view.findViewById(R.id.image_whatsapp_logo);
            actionContainer = view.findViewById(R.id.lyt_canceled_status);
            statusText = view.findViewById(R.id.txt_canceled_status);
            statusText.setTypeface(G.fontSans);

            nameText.setTypeface(G.fontFaNum);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            subText = view.findViewById(R.id.txt_delay_amount);
            subText.setTypeface(G.fontFaNum);

            infoText.setTypeface(G.fontFaNumBold);
            infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);

            timeText.setTypeface(G.fontFaNum);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        }
    }
}
