/*
 * Shows CallManager entries as rows in a ListView-style BaseAdapter without peer name or avatar.
 * The static setItemPositions must run over the same list first, because bind reads each entry's
 * flags to decide whether to show the day header and the bottom divider. getView reuses the
 * recycled row and the PlanCallSimpleViewHolder stored in its tag, then calls bind. bind restores
 * the icon's scale and margins before the status switch changes them, and it catches and logs any
 * exception so that one bad row does not stop the list.
 */
package app.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.call.CallManager;
import app.ui.LogUtil;

import com.garvero.R;
import com.garvero.components.G;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;
import util.AppUtils;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsColorInt;
import com.mikepenz.iconics.IconicsSizeDp;

import java.util.ArrayList;
import java.util.List;

public class PlanCallSimpleAdapter extends BaseAdapter {

    /**
     * The caller's list is held by reference, so its flags have to be set before the list reaches
     * this adapter.
     */
    private ArrayList<CallManager> items;
    private LayoutInflater inflater;

    public PlanCallSimpleAdapter(Context context, ArrayList<CallManager> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Uses the same flag rules as PlanDetailCallAdapter.setItemPositions. An exception, such as
     * one from a null date, stops the loop: rows before it keep their new flags and later
     * rows keep whatever they had.
     */
    public static void setItemPositions(List<CallManager> list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                CallManager current = list.get(i);
                CallManager next = null;
                CallManager prev = null;

                if (i - 1 >= 0) {
                    prev = list.get(i - 1);
                }
                if (i + 1 <= list.size() - 1) {
                    next = list.get(i + 1);
                }

                CallManager.CallFlags flags = new CallManager.CallFlags();
                flags.showDayLabel = false;
                flags.showBottomDivider = true;

                // Comparing with the previous row starts a new run at each change of date.
                if (i == 0 || (prev != null && !current.getDate().equals(prev.getDate()))) {
                    flags.showDayLabel = true;
                }
                if (i == list.size() - 1 || (next != null && !current.getDate().equals(next.getDate()))) {
                    flags.showBottomDivider = false;
                }

                // Every row gets a new CallFlags object, so changing one row's flags does not
                // affect another row.
                list.get(i).flags = flags;
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * A new row is inflated only when there is no convertView. The holder goes into the tag so
     * that later reuses skip the findViewById calls.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PlanCallSimpleViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_plan_call_simple, parent, false);
            holder = new PlanCallSimpleViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PlanCallSimpleViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing here.
        if (this.items != null)
            return items.size();
        else return 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes whenever rows move and does not identify a
        // call.
        return position;
    }

    /**
     * The holder is an inner class, not a static one, because bind reads the adapter's items list.
     */
    public class PlanCallSimpleViewHolder {
        View itemView;
        TextView titleView;
        TextView subtitleView;
        TextView detailView;
        LinearLayout detailContainer;
        LinearLayout bottomDivider;
        IconicsImageView icon;
        int[] iconMargins;

        public PlanCallSimpleViewHolder(View view) {
            itemView = view;
            icon = view.findViewById(R.id.plan_detail_call_status);
            titleView = view.findViewById(R.id.text_plan_detail_call_time);
            subtitleView = view.findViewById(R.id.text_plan_detail_call_description);
            detailView = view.findViewById(R.id.text_plan_detail_date);
            detailContainer = view.findViewById(R.id.layout_plan_date);
            bottomDivider = view.findViewById(R.id.layout_bottom_line_separator);

            // Stores the icon's margins from the layout so that bind can undo the margin changes
            // made for statuses 2 and 5. If the params are not MarginLayoutParams, iconMargins
            // stays null and no restore happens.
            ViewGroup.LayoutParams iconParams = icon.getLayoutParams();
            if (iconParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) iconParams;
                iconMargins = new int[]{m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin};
            }

            titleView.setTypeface(G.fontFaNum);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            subtitleView.setTypeface(G.fontFaNumLight);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            detailView.setTypeface(G.fontFaNum);
            detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        }

        /**
         * Binds the entry at index. Because views are reused, the icon's scale and margins go back
         * to their layout values before the status decides what to change.
         */
        public void bind(int index) {
            try {
                final CallManager callManager = items.get(index);

                icon.setScaleX(1);
                icon.setScaleY(1);
                if (iconMargins != null) {
                    ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
                    m.setMargins(iconMargins[0], iconMargins[1], iconMargins[2], iconMargins[3]);
                    icon.setLayoutParams(m);
                }

                // Statuses 2 and 5 move the icon 2dp from the left and 4dp from the top. Those
                // casts expect the icon's parent to be a LinearLayout, and a ClassCastException
                // would end in the catch below.
                switch (callManager.getStatus()) {
                    case 40:
                        icon.setIcon(new IconicsDrawable(itemView.getContext()).size(new IconicsSizeDp(13)).color(new IconicsColorInt(0xFFFF0101)).icon(FontAwesome.Icon.faw_ban));
                        break;
                    case 5:
                        icon.setIcon(new IconicsDrawable(itemView.getContext()).size(new IconicsSizeDp(16)).color(new IconicsColorInt(0xFF8A8A8A)).icon(FontAwesome.Icon.faw_phone_slash));
                        // Status 5 also flips the icon on both axes, turning it by 180 degrees;
                        // the reset at the top of bind undoes this on the next bind.
                        icon.setScaleX(-1);
                        icon.setScaleY(-1);

                        LinearLayout.LayoutParams layoutParamsMissed = (LinearLayout.LayoutParams) icon.getLayoutParams();
                        layoutParamsMissed.setMargins(AppUtils.dpToPixels(itemView.getContext(), 2),
                                AppUtils.dpToPixels(itemView.getContext(), 4),
                                0,
                                0);
                        icon.setLayoutParams(layoutParamsMissed);
                        break;
                    case 4:
                        icon.setIcon(new IconicsDrawable(itemView.getContext()).size(new IconicsSizeDp(13)).color(new IconicsColorInt(0xFFFF0101)).icon(FontAwesome.Icon.faw_times));
                        break;
                    case 2:
                        icon.setIcon(new IconicsDrawable(itemView.getContext()).size(new IconicsSizeDp(16)).color(new IconicsColorInt(0xFF5E4486)).icon(FontAwesome.Icon.faw_phone_slash));

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
                        layoutParams.setMargins(AppUtils.dpToPixels(itemView.getContext(), 2),
                                AppUtils.dpToPixels(itemView.getContext(), 4),
                                0,
                                0);
                        icon.setLayoutParams(layoutParams);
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

                // This throw is caught by the catch at the end of bind. The row keeps its new icon
                // and texts, but its header and divider stay as the earlier item left them.
                if (callManager.flags == null) {
                    throw new RuntimeException("PlanDetailCallAdapter.setAdapterItemSettings() Must be called before creating new PlanDetailCallAdapter instance");
                }

                // The day label shows only on the first row of a run of equal dates.
                if (callManager.flags.showDayLabel) {
                    detailView.setText(callManager.getDayLabel());
                    detailContainer.setVisibility(View.VISIBLE);
                } else {
                    detailContainer.setVisibility(View.GONE);
                }

                // The divider is hidden on the last row of each date run, so runs are not
                // separated by a line at their end.
                if (callManager.flags.showBottomDivider) {
                    bottomDivider.setVisibility(View.VISIBLE);
                } else {
                    bottomDivider.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any exception raised while binding, including the missing-flags one, is logged
                // through LogUtil.logCrash and the row is returned partly bound.
                LogUtil.logCrash(e);
            }
        }

    }
}
