/*
 * Renders one editable row per passenger in the sign-up form, with an index label, a name field, a
 * nationality spinner and a remove icon. getView inflates a fresh row each time and hands it to
 * PassengerViewHolder.bind, which fills the controls and wires listeners that write changes
 * straight into CompleteSignUpActivity.passengers by row position. Nationality options come from
 * CompleteSignUpActivity.nationalities, and two flags on each Overlay decide whether the
 * nationality and name fields show their error messages. Removing a row shrinks that shared list,
 * then refreshes the adapter on the UI thread.
 */
package app.signup;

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

import app.model.Category;
import app.model.Overlay;
import app.ui.DepartmentSpinnerAdapter;
import util.AppUtils;

import com.garvero.R;
import com.garvero.components.G;
import com.garvero.main.signup.activities.CompleteSignUpActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.mikepenz.iconics.view.IconicsImageView;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.List;

public class SignUpPassengerAdapter extends ArrayAdapter<Overlay> {
    /**
     * Static, so the context of the most recently constructed adapter is the one every holder uses
     * for strings, spinner adapters and the UI-thread cast in removePassenger.
     */
    public static Context context;

    public SignUpPassengerAdapter(Context context, int resource, List<Overlay> passengers) {
        super(context, resource, passengers);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Overlay passenger = getItem(position);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is always replaced by a new inflation, so each bind attaches its listeners
        // to a fresh row and listeners from earlier binds never pile up on a reused view.
        convertView = inflater.inflate(R.layout.list_registering_passenger, parent, false);

        PassengerViewHolder viewHolder = new PassengerViewHolder(convertView);

        convertView.setTag(viewHolder);

        viewHolder.bind(this, passenger, position);

        return convertView;
    }

    private static class PassengerViewHolder {
        public TextView indexText;
        public IconicsImageView removeIcon;
        public SearchableSpinner nationalitySpinner;
        public TextView nameText;

        public PassengerViewHolder(View convertView) {
            this.indexText = convertView.findViewById(R.id.indexText);
            this.removeIcon = convertView.findViewById(R.id.removeIcon);
            this.nationalitySpinner = convertView.findViewById(R.id.nationalitySpinner);
            this.nameText = convertView.findViewById(R.id.nameText);
        }

        /**
         * Removes by the position captured at bind time; notifying the adapter re-renders every
         * row, so later rows are rebound with their shifted positions. The static context must be
         * an Activity for the cast to succeed.
         */
        private static void removePassenger(int position, final SignUpPassengerAdapter adapter, View buttonView) {
            CompleteSignUpActivity.passengers.remove(position);

            ((Activity) context).runOnUiThread(() -> notifyAdapterChanged(adapter));
        }

        public void bind(final SignUpPassengerAdapter adapter, Overlay passenger, final int position) {
            // startX stores the row index, which the index label below shows one-based, so row 0
            // reads "1 ".
            passenger.setStartX(position);

            final SearchableSpinner nationalitySpinner = this.nationalitySpinner;

            nationalitySpinner.setTitle(context.getString(R.string.select_nationality_title));
            nationalitySpinner.setPositiveButton("بستن");

            ArrayList<String> nations = new ArrayList<>();

            final DepartmentSpinnerAdapter departmentSpinnerAdapter = new DepartmentSpinnerAdapter(context, nations, nationalitySpinner, 18, G.fontSans);

            // The placeholder comes first with an empty value, and each nationality follows with
            // its rank as the value.
            departmentSpinnerAdapter.addPlaceholder("", context.getString(R.string.select_nationality_title), false);

            for (Category nation : CompleteSignUpActivity.nationalities) {
                departmentSpinnerAdapter.addOption(String.valueOf(nation.getRank()), nation.getTitle());
            }

            nationalitySpinner.setAdapter(departmentSpinnerAdapter);

            // startY holds the chosen nationality's rank, with 0 meaning none chosen yet; for
            // example, startY 7 preselects the option whose value is "7".
            if (passenger.getStartY() != 0) {
                int nationalityIndex = departmentSpinnerAdapter.indexOfValue(String.valueOf(passenger.getStartY()));

                nationalitySpinner.setSelection(nationalityIndex);
            }

            nationalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Picking the placeholder is skipped, so startY keeps its previous rank and
                    // parseInt only receives rank strings.
                    if (!departmentSpinnerAdapter.getSelectedValue().equals(""))
                        CompleteSignUpActivity.passengers.get(position).setStartY(Integer.parseInt(departmentSpinnerAdapter.getSelectedValue()));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            this.indexText.setText((passenger.getStartX() + 1) + " ");
            this.nameText.setText(passenger.getCaption());

            // isVisible flags a missing nationality: setError makes the layout show the message,
            // and its text view is then reached by fixed child positions (child 2, then the first
            // FrameLayout inside it) and restyled with a 20px right margin.
            if (passenger.isVisible()) {
                TextInputLayout layout = (TextInputLayout) this.nationalitySpinner.getParent();

                layout.setError(context.getString(R.string.select_nationality_title));

                LinearLayout l = (LinearLayout) layout.getChildAt(2);
                FrameLayout fl = (FrameLayout) l.getChildAt(0);
                TextView tv = (TextView) fl.getChildAt(0);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 20, 0);

                tv.setLayoutParams(lp);
                tv.setTypeface(G.fontSansBold);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv.setVisibility(View.VISIBLE);
            } else {
                TextInputLayout layout = (TextInputLayout) this.nationalitySpinner.getParent();

                // The count checks skip the hiding when the layout doesn't hold those children,
                // and the error is cleared either way.
                if (layout.getChildCount() >= 3) {
                    LinearLayout l = (LinearLayout) layout.getChildAt(2);
                    if (l.getChildCount() >= 1) {
                        TextView tv = (TextView) ((FrameLayout) l.getChildAt(0)).getChildAt(0);
                        tv.setVisibility(View.GONE);
                    }
                }

                layout.setError(null);
            }

            // isClickable flags a missing name; the name field's TextInputLayout is two parents
            // up, and if a cast in that chain fails, the message is shown as a toast instead.
            if (passenger.isClickable()) {
                try {
                    TextInputLayout layout = (TextInputLayout) this.nameText.getParent().getParent();

                    layout.setError(context.getString(R.string.insert_name_title));

                    LinearLayout l = (LinearLayout) layout.getChildAt(1);
                    FrameLayout fl = (FrameLayout) l.getChildAt(0);
                    TextView tv = (TextView) fl.getChildAt(0);

                    tv.setTypeface(G.fontSansBold);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tv.setVisibility(View.VISIBLE);
                } catch (ClassCastException cce) {
                    AppUtils.showToast(G.context, context.getString(R.string.insert_name_title));
                }
            } else {
                // Clears the name error the same way, except that its text view sits under child 1
                // of this layout.
                TextInputLayout layout = (TextInputLayout) this.nameText.getParent().getParent();

                if (layout.getChildCount() >= 2) {
                    LinearLayout l = (LinearLayout) layout.getChildAt(1);
                    if (l.getChildCount() >= 1) {
                        TextView tv = (TextView) ((FrameLayout) l.getChildAt(0)).getChildAt(0);
                        tv.setVisibility(View.GONE);
                    }
                }

                layout.setError(null);
            }

            this.nameText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The size check guards against rows bound before a removal shrank the list.
                    if (CompleteSignUpActivity.passengers.size() > position) {
                        CompleteSignUpActivity.passengers.get(position).setCaption(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            // The first passenger can't be removed; only rows from index 1 on get a remove action.
            if (position == 0)
                this.removeIcon.setVisibility(View.GONE);
            else {
                this.removeIcon.setVisibility(View.VISIBLE);
                this.removeIcon.setOnClickListener(removeView -> removePassenger(position, adapter, removeView));
            }
        }

        private static void notifyAdapterChanged(SignUpPassengerAdapter adapter) {
            adapter.notifyDataSetChanged();
        }
    }
}
