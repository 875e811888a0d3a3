/*
 * Passes AudioProcessor import events on to EZVoiceActivity. Progress keeps the import dialog open
 * and updates it. An error closes the dialog and shows dialog 28 with the error code. Success
 * fills the dialog to 100%, closes it, hands the output path to the engine as text 18, sets 119 to
 * 121 and clears the pending import fields.
 */
package com.soltarix.android.ezvoice.activity;

import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.audio.ProcessorListener;
import com.soltarix.android.ezvoice.dialogs.ProgressDialogFragment;

import java.io.File;

final class ImportProgressListener implements ProcessorListener {

	private EZVoiceActivity activity;

	ImportProgressListener(EZVoiceActivity activity) {
		this.activity = activity;
	}


	@Override
	public final void onProgress(float progress) {
		activity.onUpdateProgressStatus(28, true);
		// Processor progress is scaled by 100 first, so 0.3 shows "Progress 30%".
		activity.updateProgress(progress * 100);
	}

	@Override
	public final void onError(int code) {
		activity.dismissProgress();
		MainApp.getInstance().dialogPresenter.showDialogWithValue(activity,28,code);
	}

	@Override
	public final void onSuccess(final String outputPath) {
		activity.progressFragment = (ProgressDialogFragment) activity.getFragmentManager().findFragmentByTag(EZVoiceActivity.PROGRESS_FRAGMENT);
		activity.progressFragment.setProgress(10000);
		String message = "Progress 100%";
		activity.progressFragment.setMessage(message);
		activity.dismissProgress();
		MainApp.getInstance().sessionName = outputPath;
		activity.engine.setParameterText(18, MainApp.getInstance().sessionName);
		File file = new File(MainApp.getInstance().sessionName);
		file.delete();
		activity.engine.setParameter(119, 121);
		activity.pendingImportPath = null;
		activity.pendingImportName = null;
	}
}
