/*
 * Turns a numeric request code, with an optional float value, into a MessageDialogFragment with
 * fixed wording and shows it through the parent activity's fragment manager. showDialog and
 * showDialogWithValue store a new DialogRequest and then call showRequestedDialog, which reads the
 * code and value back from that stored request. For several codes the value chooses between a
 * failure notice and a prompt or result. Some branches read shared state: MainApp's song and
 * preset name lists and the engine's song list. The fragment manager is held only during one call,
 * while the request stays stored until clearRequest.
 */
package com.soltarix.android.ezvoice;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

import com.soltarix.android.ezvoice.dialogs.MessageDialogFragment;

public final class DialogPresenter {

	/**
	 * Most recent request; showRequestedDialog reads it, and only clearRequest sets it back to
	 * null.
	 */
	private DialogRequest request;
	private FragmentManager fragmentManager;
	
	private void showRequestedDialog(Activity parent) {
		
		int code = this.request.code;
		float value = this.request.value;
		
		// Fetched on each call from the given activity and nulled at the end, so no activity's
		// manager is kept after the call.
		this.fragmentManager = parent.getFragmentManager();
		
		switch(code) {
			case 12: {
				String title = "Close Application";
				String message = "Are you sure to close EZ Voice?";
				MessageDialogFragment modalConfirmDialog = MessageDialogFragment.newYesNoDialog(code, title, message);
				modalConfirmDialog.show(this.fragmentManager, null);
			} break;
			case 22: {
				
				// A value of exactly -1 means the clone attempt failed. Through showDialog the
				// value is 0, so the name prompt is shown instead.
				if(value == -1.0F) {
					MessageDialogFragment newCloneIsNotSavedDialog = MessageDialogFragment.newInfoDialog(code, "Session not cloned", "Please retry and choose a different name for this session");
					newCloneIsNotSavedDialog.show(this.fragmentManager, null);
				}
				else {
					// Needs at least one entry in MainApp.songs, because get(0) on an empty
					// ArrayList throws IndexOutOfBoundsException.
					String songName = MainApp.getInstance().songs.get(0);
					String cloneName = songName + " copy";
					int idx = 1;
					SessionList songs = EngineWrapper.get().readList(21);
					// Adds suffixes until no name or detail in the engine's song list matches. For
					// "Demo", if "Demo copy" and "Demo copy 1" both exist, the prompt offers "Demo
					// copy 2".
					while(songs.indexOfName(cloneName) != -1) {
						cloneName = songName + " copy " + idx++;
					}
					MessageDialogFragment newCloneDialog = MessageDialogFragment.newEditDialog(code, "Choose a name for the cloned session", cloneName);
					newCloneDialog.show(this.fragmentManager, null);
				}
			} break;
			case 23: {
				
				String title;
				String message;
				
				// Exactly one selected name gives singular wording; any other count, zero
				// included, gives plural.
				if(MainApp.getInstance().songs.size() == 1) {
					title = "Delete session";
					message = "Are you sure you want to delete this session?";
				}
				else {
					title = "Delete sessions";
					message = "Are you sure you want to delete these sessions?";
				}
				
				MessageDialogFragment modalConfirmDialog = MessageDialogFragment.newYesNoDialog(code, title, message);
				modalConfirmDialog.show(this.fragmentManager, null);
			} break;
			case 49: { 
				String purchaseTitle = "Attention";
				String purchaseMessage = "In-app purchase not available at the moment. Simulate product shop?";
				MessageDialogFragment newBuyDialog = MessageDialogFragment.newBuyDialog(code, purchaseTitle, purchaseMessage);
				newBuyDialog.show(this.fragmentManager, null);
			} break;
			case 10: 
				MessageDialogFragment registerDialog = MessageDialogFragment.newCustomDialog(code, "Register EZVoice", "Register to unlock the effect for free", "Register now", "Cancel");				
				registerDialog.show(this.fragmentManager, null);
				break;
			case 28: {
				String title;
				String message;
				 // Below API 16 the value is ignored, and the message says only WAV import works
				 // and shows the running release string.
				 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					title = "Error import song";
		        	message = String.format("We apologize, but the decode feature is available from Android version 4.1 (your system version: %s). You can import only wav file.", android.os.Build.VERSION.RELEASE); 
					    
		        }
				 else {
					 title = "Error during import song";
					 // The float is truncated to int, so -1.0 through -6.0 each pick a message.
					 // Any other value leaves message null, and no dialog is shown.
					 switch((int)value) {
						case -1:
							message = "Decode not available";
							break;
						case -2:
							message = "Error writing file";
							break;
						case -3:
							message = "Error decoding";
							break;
						case -4:
							message = "Wrong input file. Please choose another file.";
							break;
						case -5:
							message = "Import song canceled by user";
							break;
						case -6:
							message = "This file is already present in your song list";
							break;
						default:
							message = null;
							break;
							
				 	}
				 }
				 if(message != null) {
					 MessageDialogFragment importDialog = MessageDialogFragment.newInfoDialog(code, title, message);
					 importDialog.show(this.fragmentManager, null);
				 }
			} break;

			case 11: {
			    // The whole text goes in the title slot and the message is null.
			    MessageDialogFragment downloadErrorDialog = MessageDialogFragment.newInfoDialog(code, "Can not download the package selected. Are you connected with your Play Store account?", null);
			    downloadErrorDialog.show(this.fragmentManager, null);
		    } break;
			case 42: {
				
				String title;
				String message;
				
				// Same count rule as for sessions: one preset name gives singular wording,
				// anything else gives plural.
				if(MainApp.getInstance().presets.size() == 1) {
					title = "Delete preset";
					message = "Are you sure you want to delete this preset?";
				}
				else {
					title = "Delete presets";
					message = "Are you sure you want to delete these presets?";
				}
				
				MessageDialogFragment modalConfirmDialog = MessageDialogFragment.newYesNoDialog(code, title, message);
				modalConfirmDialog.show(this.fragmentManager, null);
			} break;
			case 43: {
				// -1 reports a rejected name; any other value opens the prompt with a fixed
				// default name.
				if(value == -1.0F) {
					MessageDialogFragment newSaveNotSucceededDialog = MessageDialogFragment.newInfoDialog(code, "Preset not save", "The name you have chosen is not available.");
					newSaveNotSucceededDialog.show(this.fragmentManager, null);
				}
				else {
					String name = "My preset";
					MessageDialogFragment newSaveDialog = MessageDialogFragment.newEditDialog(code, "Choose a name for this preset.", name);
					newSaveDialog.show(this.fragmentManager, null);
				}
			} break;
			case 111: {
				String title = "Discard recording";
				String message = "Are you sure you want to discard current recording?";
				MessageDialogFragment modalConfirmDialog = MessageDialogFragment.newYesNoDialog(code, title, message);
				modalConfirmDialog.show(this.fragmentManager, null);
			} break;
			case 16: {
				
				// Engine parameter 19 holds the current song's index in the songs list (id 21). If
				// it is -1, the else branch below shows nothing.
				int songIndex = (int)(EngineWrapper.get().getRuntimeParameter(19));
				SessionList sessions = EngineWrapper.get().readList(21);
				if(value == -1.0F) {
					MessageDialogFragment notSavedDialog = MessageDialogFragment.newInfoDialog(code, "Session not saved", "Please retry and choose a different name for this session");
					notSavedDialog.show(this.fragmentManager, null);
				}
				else {
				if(songIndex != -1) {
					String name = sessions.get(songIndex).name;
					// The name comes from the list itself, so uniqueName finds it and proposes a
					// suffixed form. For example, "Take" becomes "Take 1", or "Take 2" if "Take 1"
					// also exists.
					MessageDialogFragment modalConfirmDialog = MessageDialogFragment.newEditDialog(code, "Choose a name for this session", sessions.uniqueName(name));
					modalConfirmDialog.show(this.fragmentManager, null);
				}
				}
			} break;
			case 125: {
				// Only exactly 1 counts as success. Any other value, including 0 from showDialog,
				// shows the error dialog.
				if(value == 1.0F) {
					String title = "Bounce export";
					String message = "Your bounce has been successfully exported in your public music folder";
					MessageDialogFragment bounceExportSucceededDialog = MessageDialogFragment.newOkDialog(code, title, message);
					bounceExportSucceededDialog.show(this.fragmentManager, null);
				}
				else {
					String title = "Bounce export";
					String message = "An error occurred during bounce export";
					MessageDialogFragment bounceExportErrorDialog = MessageDialogFragment.newInfoDialog(code, title, message);
		    		bounceExportErrorDialog.show(this.fragmentManager, null);
				}
			} break;
			// Unhandled codes still show a dialog that names the code, e.g. "This parameter in not
			// handled: 99".
			default: {
				String developerTitle = "Developer error";
				String developerText = "This parameter in not handled: " + code;
				MessageDialogFragment newInfoDialog = MessageDialogFragment.newInfoDialog(code, developerTitle, developerText);
				newInfoDialog.show(this.fragmentManager, null);
			} break;
		}
		this.fragmentManager = null;	
	}

	public final void clearRequest() {
		this.request = null;
	}
	
	public final void showDialog(Activity parent, int requestCode) {
		// The two-argument request leaves value at its default 0.0F, which the branches above
		// treat as neither -1 nor 1.
		this.request = new DialogRequest(this, requestCode);
		this.showRequestedDialog(parent);
		
		
	}
	
	public final void showDialogWithValue(Activity parent, int requestCode, float value) {
		this.request = new DialogRequest(this, requestCode, value);
		this.showRequestedDialog(parent);
	}
}
