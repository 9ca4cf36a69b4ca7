/*
 * Shows CallManager entries as plan-detail rows with the peer's name and avatar in a
 * ListView-style BaseAdapter. The static setItemPositions must first set each entry's flags,
 * because bind uses them for the date header and the bottom divider and throws if they are
 * missing. getView reuses recycled rows through a tagged PlanCallViewHolder. bind resets the icon,
 * maps the status to an icon and margins, loads the avatar and sets a tap on it that opens
 * DoctorProfile. No exception is caught while binding.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.call.CallManager;
import com.garvero.R;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;
import com.garvero.main.doctor.activities.DoctorProfile;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;
import util.AppUtils;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsColorInt;
import com.mikepenz.iconics.IconicsSizeDp;

import java.util.ArrayList;
import java.util.List;

public class PlanDetailCallAdapter extends BaseAdapter {

    private ArrayList<CallManager> items;
    private LayoutInflater inflater;

    public PlanDetailCallAdapter(Context context, ArrayList<CallManager> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Marks where runs of equal getDate values begin and end. showDayLabel is true on the
     * first row of a run, and showBottomDivider is false on its last. For dates A, A, B the
     * (showDayLabel, showBottomDivider) pairs are (true, true), (false, false), (true, false). An empty
     * list is left alone, and a lone row gets (true, false). A null date on a row fails at
     * equals.
     */
    public static void setItemPositions(List<CallManager> list){
        // flags is declared outside the loop, but each pass makes a new object, so no two rows
        // share one.
        CallManager.CallFlags flags = null;
        for (int i = 0; i<list.size();i++){
            CallManager current = list.get(i);
            CallManager next = null;
            CallManager prev = null;

            if (i - 1 >= 0){
                prev = list.get(i - 1);
            }
            if (i + 1 <= list.size() - 1){
                next = list.get(i + 1);
            }

            flags = new CallManager.CallFlags();
            flags.showDayLabel = false;
            flags.showBottomDivider = true;

            if (i == 0 || (prev!=null && !current.getDate().equals(prev.getDate()))){
                flags.showDayLabel = true;
            }
            if (i == list.size()-1 || (next!=null && !current.getDate().equals(next.getDate()))){
                flags.showBottomDivider = false;
            }

            list.get(i).flags = flags;
        }
    }

    /**
     * A new row is inflated only when there is no convertView; otherwise the holder stored in its
     * tag is reused.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PlanDetailCallAdapter.PlanCallViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_plan_detail_call, parent, false);
            holder = new PlanDetailCallAdapter.PlanCallViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PlanDetailCallAdapter.PlanCallViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    @Override
    public int getCount() {
        // There is no null check on the list, so a null list throws here.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so it does not stay with a call when rows move.
        return position;
    }

    /**
     * Not a static class, because bind reads the adapter's items list.
     */
    public class PlanCallViewHolder {
        View itemView;
        TextView titleView;
        TextView subtitleView;
        TextView detailView;
        LinearLayout detailContainer;
        LinearLayout bottomDivider;
        RoundedImageView avatar;
        TextView nameView;
        IconicsImageView icon;
        int[] iconMargins;

        public PlanCallViewHolder(View view) {
            itemView = view;
            icon = view.findViewById(R.id.plan_detail_call_status);
            titleView = view.findViewById(R.id.text_plan_detail_call_time);
            subtitleView = view.findViewById(R.id.text_plan_detail_call_description);
            detailView = view.findViewById(R.id.text_plan_detail_date);
            detailContainer = view.findViewById(R.id.layout_plan_date);
            bottomDivider = view.findViewById(R.id.layout_bottom_line_separator);
            avatar = view.findViewById(R.id.image_avatar);
            nameView = view.findViewById(R.id.text_peer_full_name);
            // Keeps the layout's icon margins so that bind can undo the shift made for status 4;
            // when the params are not MarginLayoutParams, nothing is stored or restored.
            if (icon.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
                iconMargins = new int[]{lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin};
            }

            titleView.setTypeface(G.fontFaNum);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            subtitleView.setTypeface(G.fontFaNumLight);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            detailView.setTypeface(G.fontFaNum);
            detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            nameView.setTypeface(G.fontFaNumBold);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }

        /**
         * The peer id is sent under the "doctor_id" extra, and DoctorProfile starts from the row's
         * context.
         */
        private void openProfile(CallManager callManager, View view) {
            Intent intent = new Intent(itemView.getContext(), DoctorProfile.class);
            intent.putExtra("doctor_id", callManager.getPeerId());
            itemView.getContext().startActivity(intent);
        }

        /**
         * Nothing here catches exceptions, so a missing flags object or a failed cast is thrown
         * out of getView.
         */
        public void bind(int index) {
            final CallManager callManager = items.get(index);

            // Scale and margins are reset first because a reused row may still carry the flip from
            // status 5 or the shift from status 4.
            icon.setScaleX(1);
            icon.setScaleY(1);
            if (iconMargins != null) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
                lp.setMargins(iconMargins[0], iconMargins[1], iconMargins[2], iconMargins[3]);
                icon.setLayoutParams(lp);
            }

            // Only status 4 moves the icon here, 10dp from the left and 4dp from the top, and the
            // cast requires a LinearLayout parent. Status 5 flips the icon, and values with no
            // case get the red times-circle.
            switch (callManager.getStatus()) {
                case 40:
                    icon.setIcon(new IconicsDrawable(itemView.getContext()).size(new IconicsSizeDp(13)).color(new IconicsColorInt(0xFFFF0101)).icon(FontAwesome.Icon.faw_ban));
                    break;
                case 5:
                    icon.setIcon(new IconicsDrawable(itemView.getContext()).size(new IconicsSizeDp(16)).color(new IconicsColorInt(0xFF8A8A8A)).icon(FontAwesome.Icon.faw_phone_slash));
                    icon.setScaleX(-1);
                    icon.setScaleY(-1);
                    break;
                case 4:
                    icon.setIcon(new IconicsDrawable(itemView.getContext()).size(new IconicsSizeDp(10)).color(new IconicsColorInt(0xFFFF0101)).icon(FontAwesome.Icon.faw_times));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
                    layoutParams.setMargins(AppUtils.dpToPixels(itemView.getContext(), 10),
                            AppUtils.dpToPixels(itemView.getContext(), 4),
                            0,
                            0);
                    icon.setLayoutParams(layoutParams);
                    break;
                case 2:
                    icon.setIcon(new IconicsDrawable(itemView.getContext()).size(new IconicsSizeDp(16)).color(new IconicsColorInt(0xFF5E4486)).icon(FontAwesome.Icon.faw_phone_slash));
                    break;
                case 1:
                    icon.setIcon(new IconicsDrawable(itemView.getContext()).size(new IconicsSizeDp(13)).color(new IconicsColorInt(0xFF1CB447)).icon(FontAwesome.Icon.faw_phone));
                    break;
                default:
                    icon.setIcon(new IconicsDrawable(itemView.getContext()).size(new IconicsSizeDp(13)).color(new IconicsColorInt(0xFFFF0101)).icon(FontAwesome.Icon.faw_times_circle));
                    break;
            }

            titleView.setText(callManager.getStartTime());
            subtitleView.setText(callManager.getMessage());
            nameView.setText(callManager.getPeerName());
            // The row's context is cast to Activity. Rows come from the inflater built from the
            // constructor's Context, so the adapter must be given an Activity.
            avatar.loadImage((Activity) itemView.getContext(), callManager.getAvatar());

            // Each bind replaces the avatar's tap listener, so a tap always opens the call
            // currently shown in the row.
            avatar.setOnClickListener(v -> {
                openProfile(callManager, v);
            });

            // Thrown when setItemPositions has not been run on this list; unlike the simple
            // adapter, it reaches the caller of getView.
            if (callManager.flags == null) {
                throw new RuntimeException("PlanDetailCallAdapter.setAdapterItemSettings() Must be called before creating new PlanDetailCallAdapter instance");
            }

            // A row that is not the first of its date run hides the header container completely.
            if (callManager.flags.showDayLabel) {
                detailView.setText(callManager.getDayLabel());
                detailContainer.setVisibility(View.VISIBLE);
            } else {
                detailContainer.setVisibility(View.GONE);
            }

            if (callManager.flags.showBottomDivider) {
                bottomDivider.setVisibility(View.VISIBLE);
            } else {
                bottomDivider.setVisibility(View.GONE);
            }
        }
    }
}
