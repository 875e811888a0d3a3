/*
 * Handles the positive button: it clears the presenter's request, then, when a callback exists,
 * reports onChoice with the exit code and the text field's contents.
 */
package com.soltarix.android.ezvoice.dialogs;

import android.content.DialogInterface;

import com.soltarix.android.ezvoice.MainApp;

final class PositiveClickListener implements DialogInterface.OnClickListener {

    private MessageDialogFragment dialog;

    PositiveClickListener(MessageDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        MainApp.getInstance().dialogPresenter.clearRequest();
        if (dialog.callback != null) {
            // Dialogs without a text field, such as Yes or Buy, report null, so the host must tell
            // them apart by exit code.
            final String result = (dialog.editText == null)
                    ? null
                    : dialog.editText.getText().toString();

            dialog.callback.onChoice(dialog.exitCode, result);
        }
    }
}
