/*
 * Lists phone numbers kept without a leading zero or country code, showing each with a +98 prefix,
 * and opens the dialer after a confirmation dialog. getView reuses rows through PhoneViewHolder.
 * Its bind sets the text and attaches a click listener that builds the dialog from that row's
 * number on each tap.
 */
package app.doctorlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garvero.R;
import com.garvero.components.G;

import java.util.List;

import util.AppUtils;

public class PhoneListAdapter extends ArrayAdapter<String> {
    private List<String> phones;

    private Context context;
    private boolean callEnabled;


    public PhoneListAdapter(int pTextViewResourceId, List<String> pItems, Context context, boolean callEnabled) {
        super(context, pTextViewResourceId, pItems);
        phones = pItems;
        this.context = context;
        this.callEnabled = callEnabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final String item = getItem(position);

        PhoneViewHolder holder = null;

        if (convertView == null) {
            // Inflates with the shared G.inflater rather than through this adapter's context.
            convertView = G.inflater.inflate(R.layout.phone_list_item, parent, false);

            holder = new PhoneViewHolder(convertView, position);
            convertView.setTag(holder);
        } else {
            holder = (PhoneViewHolder) convertView.getTag();
        }

        holder.bind(this, item, position);

        return convertView;
    }

    private class PhoneViewHolder {
        TextView phoneText;
        ViewGroup container;

        /**
         * The typeface is set once when the holder is made, and recycled rows keep it, so bind
         * does not set it again.
         */
        public PhoneViewHolder(View convertView, int position) {
            phoneText = (TextView) convertView.findViewById(R.id.phone_list_phone_text);
            phoneText.setTypeface(G.fontFaNumUltraLight);
            container = (ViewGroup) convertView.findViewById(R.id.phone_list_item_container);
        }

        public void bind(PhoneListAdapter me, final String phone, final int position) {
            // The row shows the international form, the dialog shows the domestic form with a
            // leading 0, and the dial URI uses +98 again. All three are correct only for a number
            // stored without either prefix.
            phoneText.setText("+98" + phone);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is built again on each tap with a custom title TextView so its
                    // font, size, color and padding can be set. The padding values go through
                    // AppUtils.dimenToPixels.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    TextView title = new TextView(context);
                    title.setText("تماس");
                    title.setTypeface(G.fontSansBold);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
                    title.setPadding(0, AppUtils.dimenToPixels(10), AppUtils.dimenToPixels(23), 0);
                    title.setTextColor(0xFF333333);
                    builder.setCustomTitle(title);
                    builder.setMessage("تماس با شماره 0" + phone);

                    builder.setPositiveButton("برقراری تماس",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent dialIntent;
                                    // ACTION_DIAL only opens the dialer with the number filled in;
                                    // if no app handles it, the ActivityNotFoundException is
                                    // logged and nothing else happens.
                                    try {
                                        dialIntent = new Intent(Intent.ACTION_DIAL);
                                        dialIntent.setData(Uri.parse("tel:+98" + phone));
                                        context.startActivity(dialIntent);

                                    } catch (android.content.ActivityNotFoundException exception) {
                                        Log.e("Calling a Phone Number", "Call failed", exception);
                                    }
                                }
                            });
                    builder.setNegativeButton(context.getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // The message and button views exist only after show(), so their text sizes
                    // are changed once the dialog is on screen.
                    AlertDialog alertDialog = builder.show();
                    TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                    Button btnPositive = (Button) alertDialog.findViewById(android.R.id.button1);
                    Button btnNegative = (Button) alertDialog.findViewById(android.R.id.button2);

                    btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                    btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
                    messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
                }
            });

        }

    }


}
