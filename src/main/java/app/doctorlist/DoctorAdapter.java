/*
 * Shows one editable doctor-recommendation card per Filter2 item. getView inflates a new card and
 * hands it to DoctorViewHolder.bind. bind fills the name, phone and description fields, builds a
 * specialty spinner from RecommendDoctors.loadedDoctors, and shows or clears three field errors
 * from the item's boolean flags. It also attaches listeners that write changes back by row
 * position. A delete click removes that index from doctorForms and refreshes the adapter on the UI
 * thread. The static context is set by every constructor and used by the holder, so the most
 * recently constructed adapter's context is the one in effect.
 */
package app.doctorlist;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model.Category;
import app.model.Filter2;
import app.ui.DepartmentSpinnerAdapter;

import com.garvero.R;
import com.garvero.components.G;
import com.garvero.components.PhoneInputLayoutCustom;
import com.garvero.main.doctor.activities.RecommendDoctors;
import com.google.android.material.textfield.TextInputLayout;
import com.mikepenz.iconics.view.IconicsImageView;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.List;

import util.AppUtils;

/**
 * Renders one editable doctor form card per Filter2 entry. Edits are written back into
 * RecommendDoctors.doctorForms at the row's position, not into the Filter2 object passed to bind.
 */
public class DoctorAdapter extends ArrayAdapter<Filter2> {

    /**
     * Static, so all adapters and the static holder helpers share the context passed to the latest
     * constructor. removeDoctor casts it to Activity, so it must be an Activity when a delete is
     * clicked.
     */
    public static Context context;

    public DoctorAdapter(@NonNull Context context, int resource, @NonNull List<Filter2> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Filter2 filter2 = getItem(position);

        // The inflater comes from the static context rather than from parent, so it follows
        // whichever context was set last.
        LayoutInflater viewInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh view is inflated for every row; convertView is not reused
        View view = viewInflater.inflate(R.layout.doctor_form_card, parent, false);
        DoctorViewHolder doctorViewHolder = new DoctorViewHolder(view);
        view.setTag(doctorViewHolder);

        // bind always receives a freshly inflated card, so no listeners from earlier getView calls
        // are attached to this view.
        doctorViewHolder.bind(this, filter2, position);

        return view;
    }

    /**
     * Looks up the card's child views once and wires them to one row; its static helpers rely on
     * the adapter's static context.
     */
    private static class DoctorViewHolder {

        public PhoneInputLayoutCustom phoneInput;

        public SearchableSpinner specialtySpinner;

        public TextView titleView;
        public TextView nameView;
        public TextView descriptionView;
        public IconicsImageView deleteButton;

        public DoctorViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.recommendTitle);
            deleteButton = (IconicsImageView) view.findViewById(R.id.removeDoctorForm);
            nameView = (TextView) view.findViewById(R.id.recommendDoctorName);
            descriptionView = (TextView) view.findViewById(R.id.recommendDoctorDescription);
            phoneInput = (PhoneInputLayoutCustom) view.findViewById(R.id.doctor_phone_1_label);
            specialtySpinner = (SearchableSpinner) view.findViewById(R.id.doctor_specialty_spinner_1);
        }

        /**
         * Removes the entry at position from doctorForms, then posts notifyDataSetChanged to the
         * UI thread. The card disappears only if the list given to the constructor is that same
         * list object, because ArrayAdapter re-reads its own list.
         */
        private static void removeDoctor(int position, DoctorAdapter adapter, View v) {
            RecommendDoctors.doctorForms.remove(position);
            ((Activity)context).runOnUiThread(() -> refresh(adapter));
        }

        private static void refresh(DoctorAdapter adapter) {
            adapter.notifyDataSetChanged();
        }

        /**
         * position is captured by every listener created here, so each keeps writing to the same
         * doctorForms index for the life of this card.
         */
        public void bind(DoctorAdapter adapter, Filter2 filter2, int position) {
            // The item's page is overwritten with the row index; the card title below is derived
            // from it.
            filter2.setPage(position);

            specialtySpinner.setTitle("تخصص همکار خود را انتخاب کنید.");
            specialtySpinner.setPositiveButton("بستن");

            // The spinner list is rebuilt on every bind. A hint entry with an empty value comes
            // first, then one entry per loaded Category, whose value is its rank as a string and
            // whose label is its title.
            ArrayList<String> itemlist = new ArrayList<>();
            DepartmentSpinnerAdapter spinnerAdapter = new DepartmentSpinnerAdapter(context, itemlist, specialtySpinner, 18, G.fontSans);

            spinnerAdapter.addHintItem("", "تخصص همکار خود را انتخاب کنید", false);

            for (Category departmentItem : RecommendDoctors.loadedDoctors)
                spinnerAdapter.addItem(String.valueOf(departmentItem.getRank()), departmentItem.getTitle());

            specialtySpinner.setAdapter(spinnerAdapter);

            // A limit of 0 means nothing is chosen, so the hint stays selected. Otherwise the
            // stored rank is looked up by its string form, e.g. limit 12 selects the entry whose
            // value is "12".
            if (filter2.getLimit() != 0) {
                specialtySpinner.setSelection(spinnerAdapter.positionOf(String.valueOf(filter2.getLimit())));
            }

            specialtySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Picking the hint yields an empty value and leaves the stored limit as it is.
                    // Any other value is a rank string from addItem above; it is parsed back to an
                    // int and stored on doctorForms at this row.
                    if (!spinnerAdapter.getSelectedValue().equals("")) {
                        RecommendDoctors.doctorForms.get(position).setLimit(Integer.parseInt(spinnerAdapter.getSelectedValue()));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Left to right, getPage() + 1 is integer addition before the string join, so page 0
            // shows "1 " and page 2 shows "3 ".
            titleView.setText(filter2.getPage() + 1 + " ");
            nameView.setText(filter2.getKeyword());

            // isAvailable drives the name field's error: true shows and restyles it, false hides
            // and clears it.
            if (filter2.isAvailable()) {
                try {
                    // Expects the name view two levels below a TextInputLayout; any other shape
                    // makes a cast fail and falls through to the toast.
                    TextInputLayout parent = (TextInputLayout) nameView.getParent().getParent();
                    parent.setError("نام همکار خود را وارد کنید");
                    // The error label sits inside the layout's indicator area
                    LinearLayout errorLayout = (LinearLayout) parent.getChildAt(1);
                    // Expected shape: child 1 is a LinearLayout holding a FrameLayout whose first
                    // child is the error TextView, which is then set to bold 16sp.
                    FrameLayout errorChild = (FrameLayout) errorLayout.getChildAt(0);
                    TextView textView = (TextView) errorChild.getChildAt(0);
                    textView.setTypeface(G.fontSansBold);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
                    textView.setVisibility(View.VISIBLE);
                } catch (ClassCastException classCastException) {
                    classCastException.printStackTrace();
                    // When the view tree has another shape, the same error text is shown as a
                    // toast instead of under the field.
                    AppUtils.showToast(G.context, "نام همکار خود را وارد کنید");
                }
            } else {
                TextInputLayout parent = (TextInputLayout) nameView.getParent().getParent();
                // Child counts are checked before the casts, and setError(null) clears the error
                // in every case.
                if (parent.getChildCount() >= 2) {
                    LinearLayout errorLayout = (LinearLayout) parent.getChildAt(1);

                    if (errorLayout.getChildCount() >= 1) {
                        TextView textView = (TextView) errorLayout.getChildAt(0);
                        textView.setVisibility(View.GONE);
                    }
                }
                parent.setError(null);
            }

            // isEnabled drives the specialty error. The spinner's direct parent is the
            // TextInputLayout, and its error area is child 2 rather than 1. This branch has no
            // toast fallback.
            if (filter2.isEnabled()) {
                TextInputLayout parent = (TextInputLayout) specialtySpinner.getParent();
                parent.setError("تخصص همکار خود را وارد کنید.");

                LinearLayout errorLayout = (LinearLayout) parent.getChildAt(2);
                FrameLayout errorChild = (FrameLayout) errorLayout.getChildAt(0);
                TextView textView = (TextView) errorChild.getChildAt(0);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
                // setMargins takes pixels in left, top, right, bottom order, so the error text
                // gets 20 px on its right.
                params.setMargins(0, 0, 20, 0);
                textView.setLayoutParams(params);

                textView.setTypeface(G.fontSansBold);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
                textView.setVisibility(View.VISIBLE);
            } else {
                TextInputLayout parent = (TextInputLayout) specialtySpinner.getParent();
                // Same clearing as for the name field, but it needs three children because the
                // error area is at index 2.
                if (parent.getChildCount() >= 3) {
                    LinearLayout errorLayout = (LinearLayout) parent.getChildAt(2);

                    if (errorLayout.getChildCount() >= 1) {
                        TextView textView = (TextView) errorLayout.getChildAt(0);
                        textView.setVisibility(View.GONE);
                    }
                }
                parent.setError(null);
            }

            // isSponsored drives the phone error. It is reached two levels above the phone
            // component's EditText and uses the same structure and toast fallback as the name
            // field.
            if (filter2.isSponsored()) {
                try {
                    TextInputLayout parent = (TextInputLayout) phoneInput.getEditText().getParent().getParent();
                    parent.setError("شماره موبایل همکار خود را با کد کشور و به صورت صحیح وارد کنید.");
                    LinearLayout errorLayout = (LinearLayout) parent.getChildAt(1);
                    FrameLayout errorChild = (FrameLayout) errorLayout.getChildAt(0);
                    TextView textView = (TextView) errorChild.getChildAt(0);
                    textView.setTypeface(G.fontSansBold);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
                    textView.setVisibility(View.VISIBLE);
                } catch (ClassCastException classCastException) {
                    AppUtils.showToast(G.context, "شماره موبایل همکار خود را با کد کشور و به صورت صحیح وارد کنید.");
                }
            } else {
                TextInputLayout parent = (TextInputLayout) phoneInput.getEditText().getParent().getParent();
                if (parent.getChildCount() >= 2) {
                    LinearLayout errorLayout = (LinearLayout) parent.getChildAt(1);

                    if (errorLayout.getChildCount() >= 1) {
                        TextView textView = (TextView) errorLayout.getChildAt(0);
                        textView.setVisibility(View.GONE);
                    }
                }
                parent.setError(null);
            }

            descriptionView.setText(filter2.getRegion());

            phoneInput.setDefaultCountry("ir");
            // The phone field is filled from the entry's category.
            phoneInput.getEditText().setText(filter2.getCategory());

            // The watchers are attached only after the setText calls above, so filling the card
            // does not itself write into doctorForms.
            nameView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The size check skips the write when a removal has left doctorForms with no
                    // entry at this index.
                    if (RecommendDoctors.doctorForms.size() > position)
                        RecommendDoctors.doctorForms.get(position).setKeyword(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            phoneInput.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Phone text is stored as the entry's category.
                    if (RecommendDoctors.doctorForms.size() > position)
                        RecommendDoctors.doctorForms.get(position).setCategory(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            descriptionView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Description text is stored as the entry's region.
                    if (RecommendDoctors.doctorForms.size() > position)
                        RecommendDoctors.doctorForms.get(position).setRegion(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Row 0 never gets a delete action, so the first form cannot be removed from its card.
            if (position == 0)
                deleteButton.setVisibility(View.GONE);
            else {
                deleteButton.setVisibility(View.VISIBLE);
                // The click removes the index captured at bind time.
                deleteButton.setOnClickListener(v -> removeDoctor(position, adapter, v));
            }
        }
    }
}
