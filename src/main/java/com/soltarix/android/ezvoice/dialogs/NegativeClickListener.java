/*
 * Handles the negative button by clearing the presenter's pending request. It sends nothing to the
 * callback, so No, Cancel or OK produce no result for the host.
 */
package com.soltarix.android.ezvoice.dialogs;

import android.content.DialogInterface;

import com.soltarix.android.ezvoice.MainApp;

final class NegativeClickListener implements DialogInterface.OnClickListener {

    private MessageDialogFragment dialog;

    NegativeClickListener(MessageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        MainApp.getInstance().dialogPresenter.clearRequest();
    }
}
