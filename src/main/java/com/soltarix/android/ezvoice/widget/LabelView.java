package com.soltarix.android.ezvoice.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.animation.AlphaAnimation;

import com.soltarix.android.ezvoice.MainApp;

/**
 * Centred text label with substring colouring and bolding.
 */
public final class LabelView extends LabelView2 {
    public LabelView(Context context) {
        super(context);
        setGravity(17);
        setTextSize(MainApp.getInstance().toDp(35.0f));
    }

    public final void colorSubstring(String col) {
        String text = getText().toString();
        if (text != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            ForegroundColorSpan colspan = new ForegroundColorSpan(Color.rgb(0, 0, 0));
            int index = text.indexOf(col);
            if (index != -1) {
                // 18 is SPAN_INCLUSIVE_INCLUSIVE; only the first match is styled, and the text is
                // replaced each call.
                builder.setSpan(colspan, index, col.length() + index, 18);
                setText(builder);
            }
        }
    }

    public final void boldSubstring(String add) {
        String text = getText().toString();
        if (text != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // 1 is Typeface.BOLD.
            StyleSpan boldspan = new StyleSpan(1);
            int index = text.indexOf(add);
            if (index != -1) {
                builder.setSpan(boldspan, index, add.length() + index, 18);
                setText(builder);
            }
        }
    }

    public final void setShown(boolean flag) {
        setVisibility(flag ? 0 : 4);
    }

    public static void reset() {
    }

    public final void fadeTo(boolean flag) {
        // The current alpha is read before the target is set, so the check compares the two.
        boolean alpha1 = getAlpha() == 1.0f;
        setAlpha(flag ? 1.0f : 0.4f);
        AlphaAnimation animation = new AlphaAnimation(alpha1 ? 1.0f : 0.4f, flag ? 1.0f : 0.4f);
        animation.setDuration(100L);
        if (alpha1 != flag) {
            startAnimation(animation);
        }
    }
}
