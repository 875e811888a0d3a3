/*
 * Shows a non-cancellable progress dialog built from the progress layout, with a title, a
 * description, a changing action message, a bar and a cancel button. The host keeps the fragment
 * and pushes updates through setProgress and setMessage, which touch views that only exist after
 * onCreateDialog has run. Cancel reaches the attached activity through onAction with the exit
 * code, and its listener does not dismiss the dialog.
 */
package com.soltarix.android.ezvoice.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;

public final class ProgressDialogFragment extends DialogFragment {

    /**
     * Kept so that onStart can resize its window once the framework shows it.
     */
    private AlertDialog dialog;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView messageView;
    private TextView descriptionView;
    private ProgressBar progressBar;
    private Button cancelButton;
    /**
     * Set in onAttach only when the activity implements DialogCallback.
     */
    DialogCallback callback;
    int exitCode;

    public static ProgressDialogFragment newInstance(int exitCode, String title, String message, String cancelText) {
        final ProgressDialogFragment f = new ProgressDialogFragment();

        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("DESCRIPTION", message);
        args.putString("BUTTON", cancelText);
        args.putInt("EXIT_CODE", exitCode);
        f.setArguments(args);

        return f;
    }

    /**
     * The bar's maximum is 10000, so the value is in hundredths of a percent: 2500.9 truncates to
     * 2500, a quarter-filled bar. ProgressBar clamps values outside 0 to 10000.
     */
    public final void setProgress(float value) {
        progressBar.setProgress((int) value);
    }

    /**
     * Writes to the action line, which is separate from the fixed description; before
     * onCreateDialog this view is still null.
     */
    public final void setMessage(String msg) {
        messageView.setText(msg);
    }

    @Override
    public final void onAttach(Activity activity) {
        if (activity instanceof DialogCallback) {
            callback = (DialogCallback) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        // Empty texts and exit code -1 apply only when no arguments were set; with arguments
        // present, a missing string key gives null instead.
        String title = "";
        String message = "";
        String button = "";
        exitCode = -1;
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        contentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.progress_dialog, null);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(MainApp.getInstance().scaleSize(600), MainApp.getInstance().scaleSize(400)));
        builder.setView(contentLayout);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("TITLE");
            message = bundle.getString("DESCRIPTION");
            button = bundle.getString("BUTTON");
            exitCode = bundle.getInt("EXIT_CODE");
        }

        titleView = (TextView) contentLayout.findViewById(R.id.txt_title);
        titleView.setText(title);

        descriptionView = (TextView) contentLayout.findViewById(R.id.txt_description);
        descriptionView.setText(message);

        messageView = (TextView) contentLayout.findViewById(R.id.txt_action);

        progressBar = (ProgressBar) contentLayout.findViewById(R.id.pgrbar_dialog);
        progressBar.setProgress(0);
        // The scale runs from 0 to 10000, unlike the 0 to 100 used in the message dialog's
        // progress branch.
        progressBar.setMax(10000);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MainApp.getInstance().scaleSize(15)));

        cancelButton = (Button) contentLayout.findViewById(R.id.btn_cancel);
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        cancelButton.setText(button);
        // The label comes from the BUTTON argument; clicks report through ProgressCancelListener.
        cancelButton.setOnClickListener(new ProgressCancelListener(this));

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        // Set on the fragment rather than the dialog because DialogFragment copies its own flag to
        // the dialog; together with the outside-touch setting, back and outside taps cannot close
        // it.
        setCancelable(false);

        return dialog;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs after super.onStart, once the dialog is showing, and fixes the window width to 600
        // scaled units while the height follows the content.
        dialog.getWindow().setLayout(MainApp.getInstance().scaleSize(600), LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
