/*
 * Text label that can style one substring and fade between full and 40% opacity; the styling
 * methods rebuild the text from its plain characters each time.
 */
package com.soltarix.android.ezvoice.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;

/**
 * Centred text label with substring colouring and bolding, laid out centred at wrap-content size in
 * the app text colour.
 */
public final class LabelView extends TextView {
    public LabelView(Context context) {
        super(context);

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,0,0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        setLayoutParams(layoutParams);
        setTextColor(getContext().getResources().getColor(R.color.EZ_TEXT_COLOR));
        setGravity(Gravity.CENTER);
        // setTextSize without a unit takes scaled pixels, so the size is passed through
        // MainApp.toDp.
        setTextSize(MainApp.getInstance().toDp(35.0f));
    }

    public final void colorSubstring(String col) {
        String text = getText().toString();
        if (text != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // col is the text to look for; the colour applied is always black.
            ForegroundColorSpan colspan = new ForegroundColorSpan(Color.BLACK);
            int index = text.indexOf(col);
            if (index != -1) {
                // Only the first match is styled, and the text is replaced each call.
                builder.setSpan(colspan, index, col.length() + index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                setText(builder);
            }
        }
    }

    public final void boldSubstring(String add) {
        // toString drops existing spans, so bolding discards a colour set earlier by
        // colorSubstring.
        String text = getText().toString();
        if (text != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            StyleSpan boldspan = new StyleSpan(Typeface.BOLD);
            int index = text.indexOf(add);
            if (index != -1) {
                // INCLUSIVE_INCLUSIVE lets text later inserted at either edge of the match take
                // the bold too.
                builder.setSpan(boldspan, index, add.length() + index, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                setText(builder);
            }
        }
    }

    public final void setShown(boolean flag) {
        // INVISIBLE keeps the label's layout space, so siblings do not shift.
        setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
    }

    public static void reset() {
    }

    public final void fadeTo(boolean flag) {
        // The current alpha is read before the target is set, so the check compares the two.
        boolean alpha1 = getAlpha() == 1.0f;
        // The new alpha is applied at once; the 100 ms animation only shows the change, and any
        // alpha other than exactly 1 counts as faded.
        setAlpha(flag ? 1.0f : 0.4f);
        AlphaAnimation animation = new AlphaAnimation(alpha1 ? 1.0f : 0.4f, flag ? 1.0f : 0.4f);
        animation.setDuration(100L);
        if (alpha1 != flag) {
            startAnimation(animation);
        }
    }
}
