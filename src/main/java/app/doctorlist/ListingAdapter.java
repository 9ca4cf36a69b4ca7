/*
 * Fills a list of Template entries, each shown as a listing row with a title, a path subtitle, an
 * optional map button, an expandable list of the entry's children and a phone section. getView
 * inflates a row once, keeps a ListingViewHolder in the row's tag and calls bind on every pass.
 * Phone taps flow from bind to onPhoneClicked, which either confirms and dials a single number
 * through callNumber or opens showContactDialog with a grid of all numbers. The isFlagged value
 * drives both the status line and the grid adapter.
 */
package app.doctorlist;

import com.garvero.R;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvero.components.G;
import com.garvero.components.SListView;

import java.util.List;

import util.AppUtils;

import app.model.Template;

public class ListingAdapter extends ArrayAdapter<Template> {

    /**
     * The same list handed to the superclass; getCount reads its size directly.
     */
    private List<Template> items;
    private Context context;

    public ListingAdapter(int res, List<Template> files, Context context) {
        // The superclass gets G.context rather than the context argument, which is kept for
        // intents, dialogs and child adapters.
        super(G.context, res, files);
        this.items = files;
        this.context = context;

    }

    private void openMap(Context context, Template item) {

        // The item's width and height values fill the destination of a Google Maps directions
        // address, with the current location as the start.
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?saddr=current location&daddr=" + item.getWidth() + "," + item.getHeight()));

        context.startActivity(intent);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    private class ListingViewHolder {
        TextView titleView;
        TextView mapButton;
        TextView subtitleView;
        TextView statusView, labelView;
        TextView priceView, phoneView;
        RecyclerView galleryList;

        ViewGroup servicesLayout;
        ViewGroup extraLayout, phoneLayout;

        SListView servicesList;

        int rating;


        /**
         * Views that get a typeface here are used without a null check, so the row layout must
         * contain those ids.
         */
        public ListingViewHolder(View view, final int position) {

            this.mapButton = view.findViewById(R.id.mapButton);
            this.mapButton.setTypeface(G.fontSans);

            this.titleView = view.findViewById(R.id.titleView);
            this.titleView.setTypeface(G.fontSansMedium);

            this.subtitleView = view.findViewById(R.id.subtitleView);
            this.subtitleView.setTypeface(G.fontFaNum);

            this.statusView = view.findViewById(R.id.statusView);
            this.statusView.setTypeface(G.fontFaNum);

            this.extraLayout = view.findViewById(R.id.extraLayout);
            this.labelView = view.findViewById(R.id.labelView);
            this.labelView.setTypeface(G.fontSans);

            this.servicesLayout = view.findViewById(R.id.servicesLayout);

            this.servicesList = view.findViewById(R.id.servicesList);

            this.priceView  = view.findViewById(R.id.priceView);
            this.priceView.setTypeface(G.fontFaNumUltraLight, Typeface.BOLD);

            this.phoneView = view.findViewById(R.id.phoneView);
            this.phoneView.setTypeface(G.fontFaNum);

            this.phoneLayout = view.findViewById(R.id.phoneLayout);

            this.galleryList = view.findViewById(R.id.galleryList);
        }

        /**
         * Flips the services list between visible and gone on each tap of the services header.
         */
        private void toggleServices(View view) {

            if (this.servicesList.getVisibility() == View.VISIBLE) {
                this.servicesList.setVisibility(View.GONE);

            } else {
                this.servicesList.setVisibility(View.VISIBLE);
            }
        }

        private void callNumber(Template item, DialogInterface dialogInterface, int i) {

            try {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // The first stored number is dialled with +98 in front, while the screen shows it
                // with a leading 0; a stored N becomes tel:+98N.
                callIntent.setData(Uri.parse("tel:+98" + item.getItems().get(0)));
                context.startActivity(callIntent);
            } catch (ActivityNotFoundException activityException) {
                // Without a dialer app the failure is only logged.
                Log.e("Calling a Phone Number", "Call failed", activityException);
            }
        }

        // A single number is confirmed and dialled; several numbers are shown in a grid dialog.
        private void onPhoneClicked(Template item, View view) {

            // bind installs this handler only when at least one number exists, so the else branch
            // sees two or more.
            if (item.getItems().size() == 1) {
                AlertDialog.Builder builder;

                builder = new AlertDialog.Builder(context);

                // A custom title view lets the dialog title use the app's bold font.
                TextView title = new TextView(context);
                title.setText("تماس");
                title.setTypeface(G.fontSansBold);

                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.f);
                title.setPadding(0, AppUtils.dimenToPixels(10), AppUtils.dimenToPixels(23), 0);
                title.setTextColor(0xff333333);

                builder.setCustomTitle(title);

                builder.setMessage("تماس با شماره 0" + item.getItems().get(0))

                        .setPositiveButton("برقراری تماس", (dialogInterface, i) -> {
                            callNumber(item, dialogInterface, i);
                        })
                        .setNegativeButton(context.getString(R.string.cancel), (dialogInterface, i) -> {
                            dismissDialog(dialogInterface, i);
                        })
                ;
                // The message and button views are looked up only after show, since the dialog
                // builds them then.
                AlertDialog alertDialog = builder.show();

                TextView textView = alertDialog.findViewById(android.R.id.message);
                Button posButton = alertDialog.findViewById(android.R.id.button1);
                Button negButton = alertDialog.findViewById(android.R.id.button2);
                posButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                negButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);

            } else {
                showContactDialog(item);
            }

        }

        private static void dismissDialog(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }

        /**
         * Called on every getView, including for recycled rows, so the map button, services header
         * and phone section each get their visibility set in both branches of their checks.
         */
        public void bind(final ListingAdapter adapter, final Template item, final int position) {

            this.rating = item.getPageCount();

            this.titleView.setText(item.getTitle());
            this.subtitleView.setText(item.getPath());

            // Both values at exactly 0.0 mean no location; either one nonzero shows the button.
            if (item.getWidth() != 0.0 || item.getHeight() != 0.0) {

                this.mapButton.setVisibility(View.VISIBLE);

                this.mapButton.setOnClickListener(view -> {
                    openMap(context, item);
                });
            } else {
                this.mapButton.setVisibility(View.GONE);
            }

            if (item.children.size() == 0) {
                this.servicesLayout.setVisibility(View.GONE);
            } else {
                this.servicesLayout.setVisibility(View.VISIBLE);
                this.servicesLayout.setOnClickListener((view) -> {
                    toggleServices(view);
                });
            }

            // A child adapter is built even when children is empty; the header is then hidden
            // anyway.
            SummaryListAdapter listAdapter = new SummaryListAdapter(R.layout.single_service_item_ltr, item.children, context);
            this.servicesList.setAdapter(listAdapter);
            this.extraLayout.setVisibility(View.GONE);

            if (item.getItems().size() > 0) {
                this.phoneLayout.setVisibility(View.VISIBLE);
                // Only the first number appears in the row, with 0 prefixed.
                this.phoneView.setText("0" + item.getItems().get(0));

                // isFlagged picks one of two fixed status texts and one of two fixed text colors.
                String status = item.isFlagged() ? "[ الان می توانید تماس بگیرید ]" : "[ خارج از ساعات پاسخدهی ]";
                this.statusView.setText(status);
                if (item.isFlagged()) {
                    this.statusView.setTextColor(0xff79ad60);
                } else {
                    this.statusView.setTextColor(0xffd6112f);
                }

                // One listener serves both the number and the status text, so tapping either opens
                // the same flow.
                View.OnClickListener listener = view -> {
                    onPhoneClicked(item, view);
                };

                this.phoneView.setOnClickListener(listener);
                this.statusView.setOnClickListener(listener);
            } else {
                this.phoneLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lists every number of the item in a cancelable grid dialog, passing isFlagged on to
     * PhoneListAdapter.
     */
    public void showContactDialog(Template item) {
        AlertDialog dialog = new AlertDialog.Builder(this.context).create();
        dialog.setCancelable(true);

        PhoneListAdapter adapter = new PhoneListAdapter(R.layout.phones_grid_item, item.getItems(), context, item.isFlagged());

        // Inflated without a parent because the dialog, not a list row, becomes its container
        // through setView.
        View view = LayoutInflater.from(context).inflate(R.layout.gridview, null, false);

        GridView gridview1 = view.findViewById(R.id.gridview);
        gridview1.setAdapter(adapter);
        dialog.setView(view);

        gridview1.setOnItemClickListener((parent, view1, position, id) -> {
            onGridItemClick(parent, view1, position, id);
        });
        dialog.show();
    }

    private static void onGridItemClick(AdapterView parent, View view, int position, long id) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Template item = getItem(position);

        ListingViewHolder holder;
        if (convertView == null) {
            // Rows always use category_list_item through G.inflater; the layout id given to the
            // constructor only reaches the superclass.
            convertView = G.inflater.inflate(R.layout.category_list_item, parent, false);
            holder = new ListingViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so view lookups and font setup
            // run once per row view.
            holder = (ListingViewHolder) convertView.getTag();

        }

        holder.bind(this, item, position);

        return convertView;
    }
}
