/*
 * Shows Settings2 entries as product cards, either as a "free" badge layout or as a priced layout.
 * Unlike the other ArrayAdapters here, getView recycles convertView. It inflates product_row and
 * creates a ProductHolder only when convertView is null, and otherwise takes the holder back from
 * the view's tag. bind runs on every call, so whatever it sets must be set for each item, or a
 * reused view keeps values from an earlier item.
 */
package app.adapters3;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.Settings2;
import app.ui.RoundedShapes;

import com.garvero.R;
import com.garvero.components.BorderLinearLayout;
import com.garvero.components.G;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import util.AppUtils;

public class ProductAdapter  extends ArrayAdapter<Settings2> {
    private List<Settings2> items;
    private Context context;

    public ProductAdapter(Context context, int textViewResourceId, List<Settings2> objects) {
        // The base adapter is built on G.context. The context passed in is kept only for
        // dp-to-pixel conversions in bind.
        super(G.context, textViewResourceId, objects);
        items = objects;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        Settings2 item = getItem(position);

        ProductAdapter.ProductHolder holder;


        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) G.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.product_row, parent, false);
            // The item passed here only seeds the holder; bind below fills the views again for
            // every position.
            holder = new ProductAdapter.ProductHolder(convertView, item);

            convertView.setTag(holder);


        } else {
            // A recycled row's tag must be the ProductHolder set when it was first inflated.
            holder = (ProductAdapter.ProductHolder) convertView.getTag();
        }

        holder.bind(this, item, position);


        return convertView;
    }



    // Holder pattern implementation
    private class ProductHolder {
        BorderLinearLayout card;
        TextView nameText;
        TextView priceText;
        TextView cityText;

        LinearLayout freeLayout;
        LinearLayout priceLayout;

        LinearLayout badgeLayout;
        TextView freeText;
        TextView extraText;

        public ProductHolder(View convertView, Settings2 settings) {
            card = convertView.findViewById(R.id.card);
            nameText = convertView.findViewById(R.id.product_name);
            nameText.setTypeface(G.fontFaNum);
            priceText = convertView.findViewById(R.id.product_price_text);
            priceText.setTypeface(G.fontFaNumLight);
            cityText = convertView.findViewById(R.id.city_text);
            cityText.setTypeface(G.fontFaNumLight);

            freeLayout = convertView.findViewById(R.id.free_layout);
            priceLayout = convertView.findViewById(R.id.price_layout);


            badgeLayout = convertView.findViewById(R.id.badge_layout);


            freeText = convertView.findViewById(R.id.free_text);
            extraText = convertView.findViewById(R.id.extra_text);


        }

        public void bind(final ArrayAdapter<Settings2> adapter, final Settings2 item, final int position) {

            // The free layout is chosen only when mode is -1 and interval is 0 together. Any other
            // pair, such as mode -1 with interval 500, takes the priced branch.
            if(item.getMode() == -1 && item.getInterval() == 0) {
                // Both branches set both layouts' visibility and the card alpha, so a recycled
                // view never keeps them from a different kind of item.
                freeLayout.setVisibility(View.VISIBLE);
                priceLayout.setVisibility(View.GONE);

                freeLayout.setBackgroundResource(R.drawable.badge1);

                badgeLayout.setBackground(RoundedShapes.createRoundedDrawable(Color.WHITE, AppUtils.dpToPixels(context, 2f)));


                freeText.setTypeface(G.fontFaNum);
                extraText.setTypeface(G.fontFaNum);
                card.setAlpha(1f);
            }
            else {
                freeLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.VISIBLE);
                // Items whose isNotify is false are drawn at half opacity.
                if(!item.isNotify()) {
                    card.setAlpha(0.5f);
                }
                else {
                    card.setAlpha(1f);
                }
                card.setBorderWidth(AppUtils.dpToPixels(context, 1f));
                card.setBorderColor(Color.rgb(199, 199, 199));

                nameText.setText(item.getTheme());

                if(item.getInterval() == 0) {
                    priceText.setText("رایگان");
                }
                else {
                    // The interval is divided by 10 with integer division and formatted in US
                    // style: 50,000 becomes "5,000 تومان".
                    priceText.setText(NumberFormat.getNumberInstance(Locale.US).format(item.getInterval() / 10) + " تومان");
                }
                cityText.setText(item.getLanguage());


            }

        }



    }


}
