/*
 * Shows an appointment's description in a text field, with an edit/cancel card and a send card.
 * editState holds the mode: 0 is viewing, with the send card gray and ignored; 1 is editing, with
 * the send card green and live. On creation it loads the saved text from AppointmentApi for
 * params.timeId. Sending posts the text and, on success, notifies the call peer and returns to
 * viewing. Text can also arrive through onResult, or from initialText when a call is active.
 */
package app.records;

import com.garvero.R;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.api.ApiTask;
import app.api.AppointmentApi;

import app.callbacks.Callback;

import app.messaging.CallMessageSender;

import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.mikepenz.iconics.view.IconicsImageView;

import model.MessageOptions;

import app.call.CallManager;

public class DescriptionEditFragment extends Fragment implements Callback {

    private EditText descriptionEdit;
    private CardView editCard;
    private CardView sendCard;
    private LinearLayout contentLayout;
    private MessageOptions params;
    private IconicsImageView editIcon;
    private IconicsImageView sendIcon;
    private IconicsImageView cancelIcon;
    private TextView editLabel;
    private TextView sendLabel;
    private ProgressBar progressBar;
    /**
     * Read once in bindViews and shown only if a call is active then; a successful load replaces
     * it.
     */
    public String initialText;
    /**
     * 0 means viewing and 1 means editing; no other value is ever assigned.
     */
    private int editState = 0;

    private void bindViews(View view) {
        // The arguments must carry a MessageOptions under this key, because params is dereferenced
        // below without a check.
        params = (MessageOptions) getArguments().getSerializable("EXTRA_FEATURES_FRAGMENT_PARAMS");

        descriptionEdit = view.findViewById(R.id.descriptionEdit);
        editCard = view.findViewById(R.id.descriptionEditCard);
        sendCard = view.findViewById(R.id.descriptionSendCard);
        contentLayout = view.findViewById(R.id.descriptionFragmentContent);
        cancelIcon = view.findViewById(R.id.descriptionCancelIcon);
        editIcon = view.findViewById(R.id.descriptionEditIcon);
        sendIcon = view.findViewById(R.id.descriptionSendIcon);
        editLabel = view.findViewById(R.id.descriptionEditLabel);
        sendLabel = view.findViewById(R.id.descriptionSendLabel);
        progressBar = view.findViewById(R.id.descriptionProgress);

        descriptionEdit.setOnClickListener(this::onEditTextClick);

        if (CallManager.isActive()) {
            descriptionEdit.setText(initialText);
        }

        // Read-only mode hides both cards, so editState can never leave 0. The field stays enabled
        // and selectable for copying, but with no key listener it accepts no typing.
        if (params.readOnly) {
            sendCard.setVisibility(View.GONE);
            editCard.setVisibility(View.GONE);
            descriptionEdit.setEnabled(true);
            descriptionEdit.setTextIsSelectable(true);
            descriptionEdit.setKeyListener(null);
        }

        editCard.setOnClickListener(this::onEditButtonClick);

        // Gray marks the send card as inactive while viewing; onSendClick ignores taps unless
        // editState is 1.
        if (editState == 0) {
            sendCard.setCardBackgroundColor(Color.LTGRAY);
        }

        sendCard.setOnClickListener(this::onSendClick);

        // The load is asynchronous, and onTextLoaded overwrites any initialText when the response
        // succeeds.
        AppointmentApi.getAppointmentDescription(String.valueOf(params.timeId), this::onTextLoaded);

    }

    /**
     * On success the call is notified with the sent text and the fragment returns to viewing
     * state with the send controls restored. On failure the send controls are restored for retry.
     */
    private void onSendResult(ApiTask.Response res) {
        if(res.success) {
            // The field is read again here, so the peer receives the text as it stands when the
            // response arrives.
            CallMessageSender.notifyAddDescription(descriptionEdit.getText().toString());

            // Repeats the cancel branch of toggleEditMode, and also restores the send label and
            // icon that onSendClick hid.
            cancelIcon.setVisibility(View.GONE);
            editIcon.setVisibility(View.VISIBLE);
            descriptionEdit.setEnabled(false);
            editCard.setCardBackgroundColor(0xFF009BFF);
            editLabel.setText("ویرایش");
            editState = 0;
            sendCard.setCardBackgroundColor(Color.LTGRAY);
            sendLabel.setVisibility(View.VISIBLE);
            sendIcon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            Toast.makeText(G.context, "توضیحات ارسال گردید.", Toast.LENGTH_SHORT).show();
        } else {
            // editState stays 1, so the field and the green send card remain ready for another
            // attempt.
            sendCard.setCardBackgroundColor(0xFF078C5C);
            sendLabel.setVisibility(View.VISIBLE);
            sendIcon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            Toast.makeText(G.context, G.context.getString(R.string.error_accured), Toast.LENGTH_SHORT).show();
        }
    }

    private void onSendClick(View view) {
        // A send needs at least 5 characters: "abcd" is rejected with a toast, while "abcde" is
        // sent.
        if (editState == 1) { // edit state
            if (descriptionEdit.getText().length() < 5)
                Toast.makeText(G.context, "توضیحاتی وارد نشده یا بسیار کوتاه می باشد.", Toast.LENGTH_SHORT).show();
            else {
                // Swaps the label and icon for the spinner and grays the card while the request
                // runs; onSendResult reverses this on either outcome.
                sendLabel.setVisibility(View.GONE);
                sendIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                sendCard.setCardBackgroundColor(Color.LTGRAY);

                AppointmentApi.addDescriptionToAppointment(params.timeId, descriptionEdit.getText().toString(), this::onSendResult);
            }
        }
    }

    private void onTextLoaded(ApiTask.Response res) {
        // On failure the current text is left as it is.
        if(res.success)
            descriptionEdit.setText(res.data.toString());
    }

    /**
     * Flips editState between its two values. The edit card becomes red cancel or blue edit, and
     * the send card becomes green or gray.
     */
    private void toggleEditMode() {
        if (editState == 0) {
            editState = 1;
            cancelIcon.setVisibility(View.VISIBLE);
            editIcon.setVisibility(View.GONE);
            descriptionEdit.setEnabled(true);
            editCard.setCardBackgroundColor(Color.RED);
            editLabel.setText("لغو");
            sendCard.setCardBackgroundColor(0xFF078C5C);

            // Focuses the field and asks for the soft keyboard before the cursor is placed.
            descriptionEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) getView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(descriptionEdit, InputMethodManager.SHOW_IMPLICIT);

            // Puts the cursor at the end offset of the last laid-out line, which is the end of the
            // text; with three lines, getLineEnd(2) gives the text length. getLayout is non-null
            // only once the field has been laid out.
            Layout layout = descriptionEdit.getLayout();
            int linesCount = layout.getLineCount();
            int lastLineStart = layout.getLineEnd(linesCount - 1);
            descriptionEdit.setSelection(lastLineStart);

        } else if (editState == 1) { // edit state
            cancelIcon.setVisibility(View.GONE);
            editIcon.setVisibility(View.VISIBLE);
            descriptionEdit.setEnabled(false);
            editCard.setCardBackgroundColor(0xFF009BFF);
            editLabel.setText("ویرایش");
            editState = 0;
            sendCard.setCardBackgroundColor(Color.LTGRAY);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_description, container, false);
        bindViews(rootView);

        return rootView;
    }

    private void onEditTextClick(View view) {
        // Enables the field without changing editState or the card styles.
        descriptionEdit.setEnabled(true);
    }

    private void onEditButtonClick(View view) {
        toggleEditMode();
    }

    @Override
    public void onResult(String result) {
        // Replaces the text whatever the current editState.
        descriptionEdit.setText(result);
    }
}
