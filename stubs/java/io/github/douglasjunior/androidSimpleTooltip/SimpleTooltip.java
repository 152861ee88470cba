// Stand-in for the android-simple-tooltip library (not served by any registry reachable here): only what this app calls.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Shows a text in a PopupWindow above (Gravity.TOP) or below (otherwise) an anchor view, with a
 * small arrow pointing at the anchor. A touch outside the popup dismisses it.
 */
public class SimpleTooltip {

    private final Builder builder;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        Context context = builder.context;
        boolean above = builder.gravity == Gravity.TOP;

        TextView textView = new TextView(context);
        textView.setText(builder.text);
        textView.setTextColor(builder.textColor);
        textView.setBackgroundColor(builder.backgroundColor);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        TextView arrowView = new TextView(context);
        arrowView.setText(above ? "\u25BC" : "\u25B2");
        arrowView.setTextColor(builder.arrowColor);
        arrowView.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (above) {
            layout.addView(textView);
            layout.addView(arrowView);
        } else {
            layout.addView(arrowView);
            layout.addView(textView);
        }

        // Measure first so the popup can be centred on the anchor and placed above it
        View anchor = builder.anchorView;
        int maxWidth = anchor.getRootView().getWidth();
        layout.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + anchor.getWidth() / 2 - layout.getMeasuredWidth() / 2;
        int y = above ? location[1] - layout.getMeasuredHeight() : location[1] + anchor.getHeight();

        PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is needed for the outside touch to dismiss the popup
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(x, 0), Math.max(y, 0));
    }

    public static class Builder {

        private final Context context;
        private View anchorView;
        private CharSequence text;
        private int textColor = Color.BLACK;
        private int arrowColor = Color.BLACK;
        private int backgroundColor = Color.WHITE;
        private int gravity = Gravity.BOTTOM;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        // This stand-in never animates, so the flag is taken and not kept
        public Builder animated(boolean animated) {
            return this;
        }

        // This stand-in draws no overlay, which looks the same as a transparent one
        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
