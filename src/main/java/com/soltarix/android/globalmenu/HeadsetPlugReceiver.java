/*
 * Receiver that turns headset plug broadcasts into the text of the settings screen's input label.
 * It reads the "state" and "microphone" extras of ACTION_HEADSET_PLUG, and any other action resets
 * the label to "none".
 */
package com.soltarix.android.globalmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HeadsetPlugReceiver extends BroadcastReceiver {
	private SettingsActivity activity;
	
	HeadsetPlugReceiver(SettingsActivity activityArg) {
		activity = activityArg;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        if(action.equals(Intent.ACTION_HEADSET_PLUG)) {
            // Both extras default to -1 when absent, and -1 matches no branch below, so the label
            // keeps its previous text.
            int headsetContact = intent.getIntExtra("state", -1);       
            int hasMic = intent.getIntExtra("microphone", -1);
            
            if(headsetContact == 1) {
            	// A plugged state with a microphone value other than 0 or 1 also leaves the label
            	// unchanged.
            	if(hasMic == 0) {
            		// OUTPUT_ONLY
            		activity.views.inputLabel.setText("Input: headset jack");
            	} else if(hasMic == 1) {
            		// OUTPUT_AND_INPUT
            		activity.views.inputLabel.setText("Input: headset jack with microphone"); 
            	}
            }
            else if(headsetContact == 0) {
            	activity.views.inputLabel.setText("Input: none");
            }
        } else {
        	activity.views.inputLabel.setText("Input: none");
        }
	}
}
