package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garvero.R;

import java.util.List;

import app.model.Consultation;
import app.model.Template;

/**
 * Lists the doctor's places (id in getPageCount, name in getTitle) to send as contact info; a tap
 * on a row reports that place's id.
 */
public class ContactInfoAdapter extends ArrayAdapter<Template> {

    public interface OnContactSelectedListener {
        void onContactSelected(int contactId);
    }

    /**
     * The question the chosen contact info is sent to.
     */
    public static Consultation question;

    private final int layoutResId;
    private OnContactSelectedListener onContactSelected;

    public ContactInfoAdapter(Context context, int layoutResId, List<Template> contacts) {
        super(context, layoutResId, contacts);
        this.layoutResId = layoutResId;
    }

    public void setOnContactSelected(OnContactSelectedListener onContactSelected) {
        this.onContactSelected = onContactSelected;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        }
        Template contact = getItem(position);
        TextView titleText = convertView.findViewById(R.id.title);
        titleText.setText(contact.getTitle());
        convertView.setOnClickListener(view -> {
            if (onContactSelected != null) onContactSelected.onContactSelected(contact.getPageCount());
        });
        return convertView;
    }
}
