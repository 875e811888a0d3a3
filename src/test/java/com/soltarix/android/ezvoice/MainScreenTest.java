/*
 * Drives EZVoiceActivity under Robolectric and checks what the mode bar, back presses, quitting,
 * the volume keys and the first-launch welcome pages produce. Each test gets a fresh activity from
 * TestApp.start and the EngineWrapper singleton, and most asserts read the engine's runtime
 * parameters, so the engine is the state that the activity and the checks share. TestApp.idle runs
 * queued work for a given time, and the asserts that follow it depend on that work having run.
 */
package com.soltarix.android.ezvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

import com.soltarix.android.ezvoice.activity.EZVoiceActivity;
import com.soltarix.android.ezvoice.fragments.InfoFragment;
import com.soltarix.android.ezvoice.fragments.SettingsFragment;
import com.soltarix.android.ezvoice.fragments.SetupFragment;
import com.soltarix.android.ezvoice.welcome.pages.WelcomePageView;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.StateImageButton;
import com.soltarix.android.globalmenu.AppStorage;
import com.soltarix.android.globalmenu.GlobalMenuActivity;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen around its three screens: mode bar, back and quit, volume keys, the first-launch overlay. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Kept, and not only the activity, so that a test can drive lifecycle steps such as pause and
     * resume on the same instance.
     */
    private org.robolectric.android.controller.ActivityController<EZVoiceActivity> controller;
    private EZVoiceActivity main;
    private EngineWrapper engine;

    @Before
    public void startApp() throws Exception {
        controller = TestApp.start();
        main = controller.get();
        engine = EngineWrapper.get();
    }

    private List<String> titles() {
        return TestApp.titles(main);
    }

    /**
     * Taps the mode button with the given image and runs 10 ms of queued work. It then requires
     * runtime parameter 33 to equal mode, the fragment in container 100 to be an instance of
     * screen, and the button to read 1. A null title skips the action-bar title check.
     */
    private void mode(int image, float mode, Class<?> screen, String title) {
        StateImageButton button = TestApp.button(main, image);
        button.performClick();
        TestApp.idle(10);
        assertEquals(mode, engine.getRuntimeParameter(33), 0f);
        assertTrue(screen.isInstance(main.getFragmentManager().findFragmentById(100)));
        assertEquals("lit", 1, button.getValue(), 0f);
        if (title != null) {
            assertTrue(titles().toString(), titles().contains(title));
        }
    }

    @Test
    public void theModeBarSwapsScreensAndTheActionBarFollows() {
        // The asserted values are 37 for Songs, 38 for FX and 39 for Record, each with its own
        // fragment class.
        mode(R.drawable.mode_songs_btn_off, 37, InfoFragment.class, "SONGS");
        mode(R.drawable.mode_fx_btn_off, 38, SetupFragment.class, null);
        assertNotNull("the preset list button", TestApp.button(main, R.drawable.actionbar_list_btn_off));
        assertNull("no song actions", TestApp.button(main, R.drawable.actionbar_delete_btn));
        // Lighting FX must put the Songs button back to 0, so only the current mode stays lit.
        assertEquals("unlit", 0, TestApp.button(main, R.drawable.mode_songs_btn_off).getValue(), 0f);
        assertTrue(titles().contains("Choose 3 FX"));
        // After a pause and resume, 5000 ms of idling must show the first hint and not yet the
        // second one.
        controller.pause().resume();
        TestApp.idle(5000);
        assertTrue("one hint every 5 s after a pause", titles().contains("Tap once to enable an effect"));
        assertFalse(titles().contains("Tap twice to edit an effect"));
        mode(R.drawable.mode_rec_btn_off, 39, SettingsFragment.class, "RECORD");
    }

    @Test
    public void backClosesWhatIsOpenInOrderThenAsksToQuit() {
        final List<String> closed = new ArrayList<String>();
        // Records the id of each parameter reported with value 0, so the order in which things
        // close reads as a string such as "[31, 45]".
        engine.setListener(new EngineWrapper.EngineListener() {
            public void updateParameter(int id, float value) {
                if (value == 0) {
                    closed.add("" + id);
                }
            }
            public void updateParameterText(int id, String value) { }
            public void updateParameters(int id, float a, float b) { }
            public void updateCommand(int id) { }
            public void onUpdateProgressText(int id, String text) { }
            public void onUpdateProgressValue(int id, float value) { }
            public void onUpdateProgressStatus(int id, boolean value) { }
        });
        // Four things are opened. The back presses must undo them in order: 31, then 45, then 44
        // back to 0 while 47 keeps 51, then 47 to -1. Only the fifth press asks to quit.
        engine.propagateInternalParameter(31, 1);
        engine.propagateInternalParameter(45, 1);
        engine.setParameter(44, 1);
        engine.setParameter(47, 51);

        main.onBackPressed();
        assertEquals("[31]", closed.toString());
        main.onBackPressed();
        assertEquals("[31, 45]", closed.toString());
        main.onBackPressed();
        assertEquals(0f, engine.getRuntimeParameter(44), 0f);
        assertEquals(51f, engine.getRuntimeParameter(47), 0f);
        main.onBackPressed();
        assertEquals(-1f, engine.getRuntimeParameter(47), 0f);
        main.onBackPressed();
        assertEquals("Close Application", TestApp.dialogTitle());
    }

    @Test
    public void quitDropsTheTakeAndSavesPurchasesAndSettings() {
        TestApp.recordTake(main);
        // The size is noted after the take is recorded, so the check after quitting shows exactly
        // one entry removed.
        int listed = engine.readList(21).size();
        main.onBackPressed();
        assertEquals("Close Application", TestApp.dialogTitle());
        // System.exit consults SecurityManager.checkExit, so throwing there turns the exit into a
        // catchable exception that carries the status. checkPermission is left empty so that
        // installing the manager and the rest of the test are not refused.
        SecurityManager exit = new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(exit);
        try {
            TestApp.yes();
            // Reached only if the positive answer returns without calling System.exit.
            throw new AssertionError("the process did not end");
        } catch (SecurityException ended) {
            assertEquals("exit 0", ended.getMessage());
        } finally {
            // Removed in finally so that the manager never stays installed once this test ends.
            System.setSecurityManager(null);
        }
        // After the exit, list 21 is one shorter, purchase.txt exists under the AppStorage base
        // directory, and the preferences hold outputVolume.
        assertEquals("command 111 dropped the take", listed - 1, engine.readList(21).size());
        assertTrue(new File(new AppStorage(main).getBaseDir(), "purchase.txt").exists());
        assertTrue(prefs().contains("outputVolume"));
    }

    @Test
    public void volumeKeysRaiseAndLowerTheMusicStream() {
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Starting from 5, one up press gives 6 and two down presses give 4, so each key event
        // moves the stream one step.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private SharedPreferences prefs() {
        return main.getSharedPreferences("EZVoiceSettings", Context.MODE_PRIVATE);
    }

    private List<WelcomePageView> pages() {
        // Only shown WelcomePageView instances count, so an empty list means no welcome page is
        // visible.
        return TestApp.findAll(main.getWindow().getDecorView(), WelcomePageView.class, View::isShown);
    }

    @Test
    public void aMicrophoneTappedOnTheFirstLaunchOverlayIsKeptAndTheOverlayStaysAway() throws Exception {
        List<WelcomePageView> shown = pages();
        assertFalse("the overlay shows on a first launch", shown.isEmpty());
        // Taps the first ImageView in the first page. The overlay must close, and the microphone
        // name must be stored under "microphone".
        TestApp.find(shown.get(0), android.widget.ImageView.class, v -> true).performClick();
        assertTrue(pages().isEmpty());
        assertEquals("iRig Voice", prefs().getString("microphone", null));

        // A second start reads the stored choice, and the overlay must stay hidden.
        main = TestApp.start().get();
        assertTrue("no overlay once a microphone is picked", pages().isEmpty());
    }

    @Test
    public void moreOpensTheMicrophonePageAndSkipClosesTheOverlay() throws Exception {
        // MORE starts GlobalMenuActivity with extra "7" pointing at a details page, and the
        // overlay stays open for SKIP.
        TestApp.find(pages().get(0), LabelView.class, v -> "MORE".contentEquals(v.getText())).performClick();
        TestApp.idle(10);
        Intent menu = shadowOf(main).getNextStartedActivity();
        assertEquals(GlobalMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertTrue(menu.getStringExtra("7"), menu.getStringExtra("7").endsWith("/irig-voice-details.html"));

        TestApp.find(pages().get(0), LabelView.class, v -> "SKIP".contentEquals(v.getText())).performClick();
        assertTrue(pages().isEmpty());
        // SKIP closes the overlay without storing a microphone.
        assertEquals(null, prefs().getString("microphone", null));
    }

    @Test
    public void aRegisteredUserGetsNoOverlay() throws Exception {
        // Set before the activity starts, so that start-up sees a registered user.
        MainApp.getInstance().dataStore.setUsername("singer");
        main = TestApp.start().get();
        assertTrue(pages().isEmpty());
    }
}
