/*
 * RecyclerView adapter that shows each NoticeItem as one text row. onCreateViewHolder inflates a
 * row and keeps its TextView in a NoticeHolder. onBindViewHolder looks the item up by position and
 * sets formatted text on that view: the item's severity label, padded with spaces on a coloured
 * background, followed by the item's text.
 */
package app.notice;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvero.R;
import com.garvero.components.G;

import java.util.ArrayList;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<NoticeItem> items;

    public NoticeAdapter(Context context, ArrayList<NoticeItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Keeps the caller's list by reference, so the RecyclerView sees changes to it only after
        // the usual notify calls.
        this.items = items;
    }

    private Spannable formatText(NoticeItem notice) {
        // valueOf needs the type to be exactly W, E or I; any other string throws
        // IllegalArgumentException and a null type throws NullPointerException, so the bind fails.
        String tag = " " + NoticeItem.Severity.valueOf(notice.getType()).label + " ";
        String message = tag + " " + notice.getText();
        Spannable span = new SpannableString(message);
        // Only the padded label is coloured: a 5-character label gives a 7-character tag, so
        // indices 0 to 6 get the background and the separating space and the text do not.
        span.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.notice_tag_background)), 0, tag.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return span;
    }

    @Override
    public void onBindViewHolder(NoticeHolder holder, int position) {
        NoticeItem item = getItem(position);
        Spannable span = formatText(item);
        holder.textView.setText(span);
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; it uses parent
        // only to read layout parameters.
        View view = inflater.inflate(R.layout.item_notice, parent, false);
        return new NoticeHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    NoticeItem getItem(int position) {
        return items.get(position);
    }

    public class NoticeHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        NoticeHolder(View view) {
            // The typeface is set once when the holder is created, so rebinding a recycled holder
            // does not repeat it.
            super(view);
            textView = (TextView) view.findViewById(R.id.item_help_bsh_text_view);
            textView.setTypeface(G.fontFaNum);
        }
    }
}
