/*
 * Callbacks a welcome page uses to close the overlay or pass on a selected string.
 */
package com.soltarix.android.ezvoice.welcome.pages;

public interface PageActionListener {
    void onDismiss();

    void onSelect(String str);
}
