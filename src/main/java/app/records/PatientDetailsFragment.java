/*
 * Fills a read-only patient summary from the MessageOptions passed in the fragment arguments.
 * Setup binds the views, applies a shared font and size, loads the avatar and name, and hides each
 * optional row (gender, age, note) when its value is missing.
 */
package app.records;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvero.R;
import com.garvero.components.G;
import com.garvero.components.RoundedImageView;
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome;
import com.mikepenz.iconics.view.IconicsImageView;

import model.MessageOptions;

public class PatientDetailsFragment extends Fragment {

    private TextView nameText;
    private TextView genderText;
    private TextView ageText;
    private TextView noteText;
    private RoundedImageView avatarView;
    private IconicsImageView genderIcon;
    private MessageOptions params;
    private LinearLayout genderRow;
    private LinearLayout ageRow;
    private LinearLayout noteRow;

    /**
     * Needs arguments holding the MessageOptions under this key, since params is dereferenced
     * without a null check.
     */
    private void initViews(View v) {

        params = (MessageOptions) getArguments().getSerializable("EXTRA_FEATURES_FRAGMENT_PARAMS");

        avatarView = v.findViewById(R.id.image);
        nameText = v.findViewById(R.id.name);
        genderText = v.findViewById(R.id.genderText);
        genderIcon = v.findViewById(R.id.genderIcon);
        genderRow = v.findViewById(R.id.genderRow);
        ageText = v.findViewById(R.id.age);
        noteText = v.findViewById(R.id.note);
        ageRow = v.findViewById(R.id.ageRow);
        noteRow = v.findViewById(R.id.noteRow);

        applyTextStyle(nameText);
        applyTextStyle(genderText);
        applyTextStyle(ageText);
        applyTextStyle(noteText);

        avatarView.loadImage(getActivity(), params.patientAvatarUrl);

        nameText.setText(params.patientFullName);

        // Gender code 1 and 2 each set a label and matching icon. Any other value, such as 0,
        // hides the whole row.
        if (params.patientGender == 1) {
            genderText.setText("مرد");
            genderIcon.getIcon().icon(FontAwesome.Icon.faw_male);
        } else if (params.patientGender == 2) {
            genderText.setText("زن");
            genderIcon.getIcon().icon(FontAwesome.Icon.faw_female);
        } else {
            genderRow.setVisibility(View.GONE);
        }

        // An age of zero or below is treated as unknown, so the row is hidden instead of showing
        // "0".
        if (params.patientAge > 0) {
            ageText.setText(String.valueOf(params.patientAge));
        } else {
            ageRow.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty covers both null and "", so either hides the note row.
        if (!TextUtils.isEmpty(params.patientStateName)) {
            noteText.setText(params.patientStateName);
        } else {
            noteRow.setVisibility(View.GONE);
        }
    }

    private void applyTextStyle(TextView view) {
        view.setTypeface(G.fontFaNum);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_patient_details, container, false);
        initViews(v);
        return v;
    }
}
