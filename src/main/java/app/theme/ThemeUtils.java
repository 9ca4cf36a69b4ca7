package app.theme;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.google.android.material.resources.MaterialAttributes;

import androidx.core.graphics.ColorUtils;

public class ThemeUtils
{
	/**
	 * When the attribute resolves, its raw data word is returned whatever its type; only a null
	 * resolution falls back to defaultValue.
	 */
	public static int resolveAttrOr(View view, int attrResId, int defaultValue)
	{
		TypedValue typedValue = MaterialAttributes.resolve(view.getContext(), attrResId);
		if (typedValue != null) {
			return typedValue.data;
		}

		return defaultValue;
	}

	/**
	 * @param baseColor The color combined with the scaled color.
	 * @param alphaContributorColor The color whose alpha is scaled.
	 * @param alphaScale Factor applied to the alphaContributorColor's alpha.
	 */
	public static int withAlphaScaled(int baseColor, int alphaContributorColor, float alphaScale)
	{
		// Math.round rounds half up: alpha 200 at 0.5f gives 100, and alpha 201 at 0.5f gives
		// 100.5, so 101.
		int scaledAlpha = Math.round(Color.alpha(alphaContributorColor) * alphaScale);
		int alphaContributorColorWithScaledAlpha = ColorUtils.setAlphaComponent(alphaContributorColor, scaledAlpha);
		return withAlpha(baseColor, alphaContributorColorWithScaledAlpha);
	}

	public static int resolveAttr(View view, int resId)
	{
		// Unlike resolveAttrOr there is no default here; resolution goes through resolveOrThrow.
		return MaterialAttributes.resolveOrThrow(view, resId);
	}

	public static int withAlpha(int baseColor, int alphaColor)
	{
		return ColorUtils.compositeColors(alphaColor, baseColor);
	}
}
