/*
 * Walks a view tree recursively and, for each leaf view that has both setTypeface(Typeface, int)
 * and getTypeface(), puts in the held typeface while keeping that view's current style. If a text
 * size was given, it also sets that size in sp. The constructors only fill in the typeface and
 * size that applyFont reads; the one-argument constructor loads the asset named by fontPath.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;

import java.lang.reflect.Method;

public class FontApplier
{
    private Typeface typeface;
    /**
     * Read only once, in the one-argument constructor, so changing it afterwards has no effect on
     * the typeface already loaded.
     */
    public String fontPath = "fonts/IRANSans(Small).ttf";
    /**
     * Zero means sizes are left as they are; any other value is applied to every styled leaf in sp
     * units.
     */
    private float textSize = 0;

    public FontApplier(Context context)
    {
        this.typeface = Typeface.createFromAsset(context.getAssets(),fontPath);
    }

    public FontApplier(Context context, Typeface typeface)
    {
        this.typeface = typeface;
    }
    public FontApplier(Context context, Typeface typeface, float textSize) {
        this.typeface = typeface;
        this.textSize = textSize;
    }
    public void applyFont(final ViewGroup root)
    {
        for (int i = 0; i < root.getChildCount(); i++)
        {
            if (root.getChildAt(i) instanceof  ViewGroup)
            {
                applyFont((ViewGroup) root.getChildAt(i));
            } else {
                // A leaf without these methods throws NoSuchMethodException, which is caught and
                // printed, so that view is skipped and the loop goes on to the next child.
                try
                {
                    Method method = root.getChildAt(i).getClass().getMethod("setTypeface", new Class[]{Typeface.class, int.class});

                    Typeface currentTypeFace=(Typeface)root.getChildAt(i).getClass().getMethod("getTypeface").invoke(root.getChildAt(i));
                    // Keeping the old style means a bold view (style 1) is set to the new face as
                    // bold; a view with no typeface falls back to style 0, normal.
                    int curStyle =0;
                    if (currentTypeFace!=null)
                        curStyle =currentTypeFace.getStyle();
                    method.invoke(root.getChildAt(i), typeface, curStyle);
                    if (textSize!=0){
                        Method sizeMethod = root.getChildAt(i).getClass().getMethod("setTextSize", new Class[]{int.class, Float.TYPE});
                        sizeMethod.invoke(root.getChildAt(i), TypedValue.COMPLEX_UNIT_SP, textSize);

                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
