/*
 * A RelativeLayout subclass with a context constructor and two static methods whose bodies are
 * empty.
 */
package com.soltarix.android.ezvoice.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public final class Panel extends RelativeLayout {

    public Panel(Context context) {
        super(context);
    }

    public static void prepare() {}
    public static void release() {}
}
