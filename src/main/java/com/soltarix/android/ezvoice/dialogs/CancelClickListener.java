/*
 * Passes a click on the progress layout's cancel button to the fragment's callback as onAction
 * with its exit code, without dismissing the dialog.
 */
package com.soltarix.android.ezvoice.dialogs;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private MessageDialogFragment dialog;

    CancelClickListener(MessageDialogFragment dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View view) {
        dialog.callback.onAction(dialog.exitCode);
    }
}
