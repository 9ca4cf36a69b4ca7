/*
 * A text field built on BaseCustomView: it supplies text_input_view as the layout, finds the
 * TextInputLayout in findViews by a tag string taken from resources, and routes hints and errors
 * to it. setHint and setError use inputLayout, so they rely on findViews having run first.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.garvero.R;
import com.google.android.material.textfield.TextInputLayout;

import app.widget.BaseCustomView;

public class TextInputView extends BaseCustomView {
  private TextInputLayout inputLayout;

  @Override
  protected void findViews() {
    super.findViews();
    inputLayout =
        (TextInputLayout) this.findViewWithTag(this.getResources().getString(R.string.inputLayout));
  }

  public TextInputView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TextInputView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.text_input_view;
  }

  public TextInputLayout getTextInputLayout() {
    return inputLayout;
  }

  @Override
  public void setHint(int resId) {
    inputLayout.setHint(getContext().getString(resId));
  }

  @Override
  protected void setupLayout() {
    this.setLayoutParams(
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    this.setGravity(Gravity.TOP);
    this.setOrientation(HORIZONTAL);
  }

  @Override
  public void setError(String error) {
    // A null or empty error turns the error area off, so passing "" clears both the message and
    // its space; any other text enables the area before setting it.
    if (error == null || error.length() == 0) inputLayout.setErrorEnabled(false);

    else inputLayout.setErrorEnabled(true);
    inputLayout.setError(error);
  }
}
