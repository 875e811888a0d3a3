/*
 * Receives dialog results: onAction for plain actions, and onChoice for a chosen list item or
 * entered text.
 */
package com.soltarix.android.ezvoice.dialogs;

public interface DialogCallback {

    public void onAction(int exitCode);

    public void onChoice(int exitCode, String value);
}
