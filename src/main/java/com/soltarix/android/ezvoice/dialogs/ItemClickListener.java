/*
 * Handles a tap on a list row by sending that row's text to the callback with the exit code, then
 * clearing the presenter's pending dialog request.
 */
package com.soltarix.android.ezvoice.dialogs;

import android.content.DialogInterface;

import com.soltarix.android.ezvoice.MainApp;

final class ItemClickListener implements DialogInterface.OnClickListener {

    private MessageDialogFragment dialog;

    ItemClickListener(MessageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        // index is the tapped position in the same items array given to the builder, so it selects
        // the label that was shown.
        dialog.callback.onChoice(dialog.exitCode, (String) dialog.items[index]);
        MainApp.getInstance().dialogPresenter.clearRequest();
    }
}
