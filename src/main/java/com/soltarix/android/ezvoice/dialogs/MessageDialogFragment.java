/*
 * Builds alert dialogs from an argument Bundle that one of the static factories fills, and
 * onCreateDialog reads the keys back to decide which parts to show. Results go to the host
 * activity, which becomes the callback in onAttach when it implements DialogCallback. The package
 * listeners read callback, exitCode, items and editText directly. dismiss, view destruction,
 * detaching and the positive, negative and item listeners each clear the presenter's request, so
 * one dialog can clear it several times.
 */
package com.soltarix.android.ezvoice.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;

public final class MessageDialogFragment extends DialogFragment {

    private String title;
    private String description;
    private boolean showProgress;
    private TextView titleView;
    private TextView descriptionView;
    private ProgressBar progressBar;
    private Button cancelButton;
    /**
     * Labels for a list dialog, split from the LIST argument; null when that key is absent.
     */
    CharSequence[] items;
    private String positiveText;
    private String negativeText;
    /**
     * Created only when EDIT_TEXT is present; PositiveClickListener reads its text, and passes
     * null when the field does not exist.
     */
    EditText editText;
    private String presetText;
    /**
     * Set to the host activity only when it implements DialogCallback; otherwise it stays null.
     */
    DialogCallback callback;
    /**
     * Read from EXIT_CODE and returned with every callback, so the host can tell which dialog
     * answered.
     */
    int exitCode;

    /**
     * EDIT_TEXT makes onCreateDialog add a text field holding the given text, and Save returns its
     * contents through onChoice; a null text adds no field.
     */
    public static MessageDialogFragment newEditDialog(int exitCode, String title, String text) {
        final MessageDialogFragment f = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putInt("EXIT_CODE", exitCode);
        args.putString("EDIT_TEXT", text);
        args.putString("POSITIVE_BUTTON", "Save");
        args.putString("NEUTRAL_BUTTON", "Cancel");
        f.setArguments(args);
        return f;
    }

    /**
     * The caller picks both labels, and a null label leaves that button out, because
     * onCreateDialog adds a button only for a non-null label.
     */
    public static MessageDialogFragment newCustomDialog(int exitCode, String title, String message, String positiveText, String negativeText) {
        final MessageDialogFragment f = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putInt("EXIT_CODE", exitCode);
        args.putString("DESCRIPTION", message);
        args.putString("POSITIVE_BUTTON", positiveText);
        args.putString("NEUTRAL_BUTTON", negativeText);
        f.setArguments(args);
        return f;
    }

    /**
     * Buy reports onChoice with a null value, because no text field is set; Cancel only clears the
     * request.
     */
    public static MessageDialogFragment newBuyDialog(int exitCode, String title, String message) {
        final MessageDialogFragment f = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putInt("EXIT_CODE", exitCode);
        args.putString("DESCRIPTION", message);
        args.putString("POSITIVE_BUTTON", "Buy");
        args.putString("NEUTRAL_BUTTON", "Cancel");
        f.setArguments(args);
        return f;
    }

    /**
     * Yes reports onChoice with a null value, since no field is set; No only clears the request
     * without calling back.
     */
    public static MessageDialogFragment newYesNoDialog(int exitCode, String title, String message) {
        final MessageDialogFragment f = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putInt("EXIT_CODE", exitCode);
        args.putString("DESCRIPTION", message);
        args.putString("POSITIVE_BUTTON", "Yes");
        args.putString("NEUTRAL_BUTTON", "No");
        f.setArguments(args);
        return f;
    }

    /**
     * No positive label is set, so only Cancel shows, and it clears the request without calling
     * back.
     */
    public static MessageDialogFragment newInfoDialog(int exitCode, String title, String message) {
        final MessageDialogFragment f = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt("EXIT_CODE", exitCode);
        args.putString("TITLE", title);
        args.putString("DESCRIPTION", message);
        args.putString("NEUTRAL_BUTTON", "Cancel");
        f.setArguments(args);
        return f;
    }

    /**
     * A single OK button that, as the negative button, clears the request without calling back.
     */
    public static MessageDialogFragment newOkDialog(int exitCode, String title, String message) {
        final MessageDialogFragment f = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt("EXIT_CODE", exitCode);
        args.putString("TITLE", title);
        args.putString("DESCRIPTION", message);
        args.putString("NEUTRAL_BUTTON", "OK");
        f.setArguments(args);
        return f;
    }

    /**
     * The request is cleared before the framework dismisses; onDestroyView and onDetach clear it
     * again afterwards.
     */
    @Override
    public final void dismiss() {
        MainApp.getInstance().dialogPresenter.clearRequest();
        super.dismiss();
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

        final Bundle args = getArguments();
        // getInt gives 0 when EXIT_CODE is missing, and getString gives null for absent keys; each
        // null below leaves its part out of the dialog.
        exitCode = args.getInt("EXIT_CODE");
        title = args.getString("TITLE");
        description = args.getString("DESCRIPTION");
        presetText = args.getString("EDIT_TEXT");
        positiveText = args.getString("POSITIVE_BUTTON");
        negativeText = args.getString("NEUTRAL_BUTTON");
        // Items are joined with underscores in one string, so "Red_Green_Blue" gives three rows,
        // and a label that contains an underscore is split as well.
        String list = args.getString("LIST", null);
        items = list != null ? list.split("_") : null;
        showProgress = args.getBoolean("PROGRESS", false);

        AlertDialog dialog;

        // The progress branch uses the custom layout and ignores the button labels, list and text
        // field; its only control is Cancel, which reports through onAction.
        if (showProgress) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LinearLayout contentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.progress_dialog, null);
            // The content gets a fixed 600 by 400 size, passed through scaleSize.
            contentLayout.setLayoutParams(new LinearLayout.LayoutParams(MainApp.getInstance().scaleSize(600), MainApp.getInstance().scaleSize(400)));
            builder.setView(contentLayout);

            titleView = (TextView) contentLayout.findViewById(R.id.txt_title);
            titleView.setText(title);

            descriptionView = (TextView) contentLayout.findViewById(R.id.txt_description);
            descriptionView.setText(description);

            progressBar = (ProgressBar) contentLayout.findViewById(R.id.pgrbar_dialog);
            progressBar.setProgress(0);
            progressBar.setMax(100);
            progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MainApp.getInstance().scaleSize(15)));

            cancelButton = (Button) contentLayout.findViewById(R.id.btn_cancel);
            cancelButton.setBackgroundColor(Color.TRANSPARENT);
            cancelButton.setText("Cancel");
            cancelButton.setTextColor(Color.WHITE);
            cancelButton.setOnClickListener(new CancelClickListener(this));

            dialog = builder.create();
            // Neither back nor an outside touch closes this dialog; only the Cancel button acts,
            // and it only notifies the callback.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            if (title != null) {
                builder.setTitle(title);
            }

            if (description != null) {
                builder.setMessage(description);
            }

            if (presetText != null) {
                // The field fills the width and starts with the preset text; its text is read back
                // on the positive click.
                editText = new EditText(getActivity());
                final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                editText.setLayoutParams(layoutParams);
                builder.setView(editText);
                editText.setText(presetText);
            }

            if (items != null) {
                builder.setItems(items, new ItemClickListener(this));
            }

            if (positiveText != null) {
                builder.setPositiveButton(positiveText, new PositiveClickListener(this));
            }

            // The value stored under NEUTRAL_BUTTON becomes the negative button, whose listener
            // only clears the request.
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, new NegativeClickListener(this));
            }
            dialog = builder.create();
        }

        return dialog;
    }

    @Override
    public final void onDestroyView() {
        // The request is also cleared here, because the view can be destroyed without dismiss
        // being called.
        MainApp.getInstance().dialogPresenter.clearRequest();
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        MainApp.getInstance().dialogPresenter.clearRequest();
        super.onDetach();
    }
}
