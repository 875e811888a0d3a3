/*
 * Passes a click on the progress dialog's cancel button to the callback as onAction with the exit
 * code; the dialog is not dismissed here.
 */
package com.soltarix.android.ezvoice.dialogs;

import android.view.View;

final class ProgressCancelListener implements View.OnClickListener {

    private ProgressDialogFragment dialog;

    ProgressCancelListener(ProgressDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.callback.onAction(dialog.exitCode);
    }
}
