// Stand-in for the tooltip popup library the code names as tooltip.Bootstrap (renamed in the
// source it came from, and not served here): a PopupWindow holding the content view under its
// anchor, with a small arrow above it, closed by a touch when asked to.
package tooltip;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class Bootstrap {
    private final PopupWindow popup;

    private Bootstrap(PopupWindow popup) {
        this.popup = popup;
    }

    public void dismiss() {
        popup.dismiss();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    /** The arrow's width and height in pixels and its colour. */
    public static class ArrowStyle {
        final int width;
        final int height;
        final int color;

        public ArrowStyle(int width, int height, int color) {
            this.width = width;
            this.height = height;
            this.color = color;
        }
    }

    public static class Builder {
        private final Activity activity;
        private View anchor;
        private View content;
        private ViewGroup root;
        private ArrowStyle arrow;
        private boolean closeOnTouch;
        private int margin;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder anchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder content(View content) {
            this.content = content;
            return this;
        }

        public Builder rootLayout(ViewGroup root) {
            this.root = root;
            return this;
        }

        public Builder arrow(ArrowStyle arrow) {
            this.arrow = arrow;
            return this;
        }

        public Builder closeOnTouch(boolean closeOnTouch) {
            this.closeOnTouch = closeOnTouch;
            return this;
        }

        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        public Bootstrap show() {
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            if (arrow != null) box.addView(new ArrowView(activity, arrow), new LinearLayout.LayoutParams(arrow.width, arrow.height));
            box.addView(content);
            PopupWindow popup = new PopupWindow(box, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(closeOnTouch);
            popup.setFocusable(false);
            if (closeOnTouch) box.setOnClickListener(v -> popup.dismiss());
            View at = anchor != null ? anchor : root;
            popup.showAsDropDown(at, 0, margin);
            return new Bootstrap(popup);
        }
    }

    private static class ArrowView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        ArrowView(Activity activity, ArrowStyle style) {
            super(activity);
            paint.setColor(style.color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.moveTo(getWidth() / 2f, 0);
            path.lineTo(getWidth(), getHeight());
            path.lineTo(0, getHeight());
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
