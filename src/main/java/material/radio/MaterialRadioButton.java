/*
 * A radio button that, when the useMaterialThemeColors attribute is true and no button tint is
 * already set, tints its button with a color list built from the secondary, surface and onSurface
 * theme colors. The three-argument constructor wraps the context with a Material theme overlay
 * before reading styled attributes, and the two-argument one forwards with the radioButtonStyle
 * attribute. The tint list is built on first use and cached in a field, so later calls reuse it.
 */
package material.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import app.theme.ThemeUtils;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class MaterialRadioButton extends AppCompatRadioButton {

    private static final int defStyleRes = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;
    /**
     * Rows are matched in order and each row's index lines up with colorStates in the tint
     * builder; a negative attribute means that state must be absent, so together the four rows
     * cover every enabled and checked combination.
     */
    private static final int[][] enabledStates =
            new int[][]{
                    new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked},
            };
    private ColorStateList materialThemeColorsTintList;

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.radioButtonStyle);
    }

    /**
     * Theme colors are resolved only on the first call; because the list is cached, a later theme
     * change is not picked up by this view.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialThemeColorsTintList == null) {
            int colorControlActivated =
                    ThemeUtils.resolveAttr(this, R.attr.colorSecondary);
            int colorOnSurface =
                    ThemeUtils.resolveAttr(this, R.attr.colorOnSurface);
            int colorSurface =
                    ThemeUtils.resolveAttr(this, R.attr.colorSurface);
            int[] colorStates = new int[enabledStates.length];
            colorStates[0] = ThemeUtils.withAlphaScaled(colorSurface, colorControlActivated, 1f);
            colorStates[1] = ThemeUtils.withAlphaScaled(colorSurface, colorOnSurface, 0.54f);
            colorStates[2] = ThemeUtils.withAlphaScaled(colorSurface, colorOnSurface, 0.38f);
            colorStates[3] = ThemeUtils.withAlphaScaled(colorSurface, colorOnSurface, 0.38f);
            materialThemeColorsTintList = new ColorStateList(enabledStates, colorStates);
        }
        return materialThemeColorsTintList;
    }

    /**
     * If the {@code useMaterialThemeColors} attribute is set to true for this view and its tint is
     * not explicitly set, its tint will be tracking the {@code colorSecondary} theme attribute.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        // Passing false sets the button tint to null, which removes any tint on the button, not
        // only the theme-derived one.
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }

    public MaterialRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped before super so the view, and getContext() below, resolve
        // attributes against the overlay.
        super(
                MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes),
                attrs,
                defStyleAttr);

        TypedArray attributes = ThemeEnforcement
                .obtainStyledAttributes(getContext(), attrs, com.google.android.material.R.styleable.MaterialRadioButton,
                        defStyleAttr,
                        defStyleRes);
        boolean useMaterialThemeColors =
                attributes.getBoolean(
                        com.google.android.material.R.styleable.MaterialRadioButton_useMaterialThemeColors,
                        false);
        attributes.recycle();

        // The null check keeps a tint already applied during super's construction instead of
        // replacing it.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }
}
