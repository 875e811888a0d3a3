package com.soltarix.android.ezvoice.widget;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.android.ezvoice.R;

/**
 * Text view with centred wrap-content layout and the app text colour.
 */
public class LabelView2 extends TextView {

    public LabelView2(Context context) {
        super(context);

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,0,0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        setLayoutParams(layoutParams);
        setTextColor(getContext().getResources().getColor(R.color.EZ_TEXT_COLOR));
    }
}
