/*
 * Starts the app with TestApp.start and checks the resulting EZVoiceActivity: the mode bar and the
 * action bar must be in its decor view, and the screen fragment must be shown and attached.
 */
package com.soltarix.android.ezvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;

import com.soltarix.android.ezvoice.activity.EZVoiceActivity;
import com.soltarix.android.ezvoice.fragments.SettingsFragment;
import com.soltarix.android.ezvoice.widget.StateImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsFromSplashIntoTheMainScreenWithItsBarsAndTheRecordScreen() throws Exception {
        EZVoiceActivity main = TestApp.start().get();
        View root = main.getWindow().getDecorView();

        // Each button is found by the drawable it holds in an image slot: slot 0 for the record
        // mode button and slot 6 for the global menu button.
        StateImageButton modeBar = TestApp.find(root, StateImageButton.class, b -> b.getImageId(0) == R.drawable.mode_rec_btn_off);
        assertNotNull("mode bar", modeBar);
        assertTrue(modeBar.isAttachedToWindow());
        StateImageButton menuButton = TestApp.find(root, StateImageButton.class, b -> b.getImageId(6) == R.drawable.actionbar_globalmenu_btn);
        assertNotNull("action bar", menuButton);

        // Container 100 holds the current screen fragment; after start it must be a
        // SettingsFragment, and engine parameter 33 must read 39.
        Fragment screen = main.getFragmentManager().findFragmentById(100);
        assertTrue("record screen", screen instanceof SettingsFragment);
        assertTrue(screen.getView().isAttachedToWindow());
        assertEquals(39f, EngineWrapper.get().getRuntimeParameter(33), 0f);
    }
}
