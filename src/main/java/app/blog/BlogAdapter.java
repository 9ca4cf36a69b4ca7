/*
 * Fills a list view with one row per Address, shown as a blog preview, and opens a BlogContent
 * screen when a row's button is tapped. getView inflates bolg_listview only when no recycled row
 * is supplied and keeps a ViewHolder in the row's tag so later calls skip the findViewById
 * lookups. It then hands the item to ViewHolder.bind. The Address getters serve as blog fields:
 * street is the title, city the HTML content, country the date and province the image path.
 */
package app.blog;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import app.model.Address;

import app.ui.UserSession;

import com.garvero.R;
import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;
import com.garvero.main.blog.BlogContent;

import java.util.List;

public class BlogAdapter extends ArrayAdapter {
    private List<Address> items;
    /**
     * Static, so every BlogAdapter shares it: each constructor call overwrites it, and both image
     * loading and starting BlogContent use whichever activity was stored last.
     */
    public static BaseActivity activity;

    public BlogAdapter(BaseActivity a, int textViewResourceId, List<Address> objects) {
        super(a, textViewResourceId, objects);
        activity=a;
        items = objects;
    }

    private class ViewHolder {

        TextView title;
        TextView content;
        TextView date;
        RoundedImageView image;
        Button button;

        public ViewHolder(View vi) {
            title = (TextView) vi.findViewById(R.id.preview_blog_title);
            content = (TextView) vi.findViewById(R.id.preview_blog_content);
            date = (TextView) vi.findViewById(R.id.preview_blog_date);
            image = (RoundedImageView) vi.findViewById(R.id.preview_thumb_image);
            button = (Button) vi.findViewById(R.id.more);
        }

        /**
         * Passes four values as extras: street as title, country as date, province as img and city
         * as content. The content goes in unstripped and untruncated, unlike the preview text.
         */
        private void openBlog(Address address, View v) {
            Intent intent = new Intent(getContext(), BlogContent.class);

            intent.putExtra("title", address.getStreet());
            intent.putExtra("date", address.getCountry());
            intent.putExtra("img", address.getProvince());
            intent.putExtra("content", address.getCity());
            activity.startActivity(intent);

        }

        public void bind(Address address) {

            title.setText(address.getStreet());
            title.setTypeface(G.fontFaNum);

            // HTML is stripped before measuring, so the limit counts visible text. A 200-character
            // text shows its first 150 characters plus "...", and a 149-character text is shown
            // whole. Exactly 150 characters is also cut and gets the suffix.
            String temp = Html.fromHtml(address.getCity()).toString();
            content.setTypeface(G.fontFaNum);
            if (temp.length() < 150)
                content.setText(temp);
            else
                content.setText(temp.substring(0, 150)+"...");

            date.setText(address.getCountry());
            date.setTypeface(G.fontFaNum);


            // The image path is relative to the session domain; a null path clears the image.
            if (address.getProvince() != null)
                image.loadImage(activity,
                        UserSession.getDomain() + address.getProvince());
            else
                image.setImageDrawable(null);

            image.setType(2);

            // Set on every bind because the row may be recycled, so the button opens the address
            // bound now rather than an earlier one.
            button.setOnClickListener(v -> {
                openBlog(address,v);
            });

        }
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        final ViewHolder blogApdapter;
        final Address address = items.get(position);

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.bolg_listview, parent, false);
            blogApdapter = new ViewHolder(v);
            v.setTag(blogApdapter);

        } else {
            blogApdapter = (ViewHolder) v.getTag();
        }

        blogApdapter.bind(address);

        return v;
    }
}
