/*
 * Records, saves, discards and previews takes on the screen that shows right after start, since no
 * mode button is tapped. Each check reads engine parameters or list 21. Parameter 119 follows the
 * recorder: the tests expect 122 during the count-in, 124 in preview and 120 after a save, a
 * cancel or a discard. Every test but the count-in one starts from TestApp.recordTake.
 */
package com.soltarix.android.ezvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.soltarix.android.ezvoice.activity.EZVoiceActivity;
import com.soltarix.android.ezvoice.widget.SliderView;
import com.soltarix.android.ezvoice.widget.StateImageButton;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Record screen (mode 39), as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreenTest {
    private EZVoiceActivity main;
    private EngineWrapper engine;

    @Before
    public void startApp() throws Exception {
        main = TestApp.start().get();
        engine = EngineWrapper.get();
    }

    private StateImageButton button(int image) {
        return TestApp.button(main, image);
    }

    private void recordTake() {
        TestApp.recordTake(main);
    }

    @Test
    public void recordsATakeIntoPreview() {
        recordTake();
        // After a take, 119 is 124 and parameter 26 exceeds 0.5. Parameter 19 equals the last
        // index of list 21, so the take is the newest entry.
        assertEquals("preview", 124f, engine.getRuntimeParameter(119), 0f);
        assertTrue("take has a length", engine.getRuntimeParameter(26) > 0.5f);
        assertEquals(engine.readList(21).size() - 1, engine.getRuntimeParameter(19), 0f);
    }

    @Test
    public void savesTheTakeAsASessionUnderTheTypedName() {
        recordTake();
        button(R.drawable.recordings_rec_save_btn_off).performClick();
        // Types the name into the dialog and presses its positive button.
        TestApp.answer("Evening", DialogInterface.BUTTON_POSITIVE);
        assertTrue(engine.readList(21).indexOfName("Evening") >= 0);
        assertEquals(120f, engine.getRuntimeParameter(119), 0f);
    }

    @Test
    public void refusesToSaveUnderANameAlreadyListed() {
        recordTake();
        button(R.drawable.recordings_rec_save_btn_off).performClick();
        // The second save under the same name is refused. 119 stays 124, so the take stays in
        // preview.
        TestApp.answer("Taken", DialogInterface.BUTTON_POSITIVE);
        recordTake();
        button(R.drawable.recordings_rec_save_btn_off).performClick();
        TestApp.answer("Taken", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Session not saved", TestApp.dialogTitle());
        assertEquals(124f, engine.getRuntimeParameter(119), 0f);
    }

    @Test
    public void cancellingTheCountInLeavesTheSongListAsItWas() {
        int listed = engine.readList(21).size();
        // The first tap starts the count-in and the second cancels it. 119 returns to 120, 117 is
        // 0, and list 21 keeps its size.
        button(R.drawable.recordings_rec_btn_off).performClick();
        assertEquals("count-in", 122f, engine.getRuntimeParameter(119), 0f);
        button(R.drawable.recordings_rec_btn_off).performClick();
        assertEquals(120f, engine.getRuntimeParameter(119), 0f);
        assertEquals(0f, engine.getRuntimeParameter(117), 0f);
        assertEquals(listed, engine.readList(21).size());
    }

    @Test
    public void discardDropsTheTakeAndReturnsToIdle() {
        recordTake();
        int listed = engine.readList(21).size();
        // Discard asks for confirmation first. Only after yes does 119 become 120 and the list
        // lose one entry.
        button(R.drawable.recordings_rec_discard_btn_off).performClick();
        assertEquals("Discard recording", TestApp.dialogTitle());
        TestApp.yes();
        assertEquals(120f, engine.getRuntimeParameter(119), 0f);
        assertEquals(listed - 1, engine.readList(21).size());
    }

    @Test
    public void previewPlayToggleAndSeekReachTheEngine() {
        recordTake();
        // Play sets 127 to 1 and lights the button.
        button(R.drawable.recordings_play_btn_off).performClick();
        assertEquals("muted", 1f, engine.getRuntimeParameter(127), 0f);
        assertEquals(1f, button(R.drawable.recordings_play_btn_off).getValue(), 0f);

        // Only the slider in container 100 is dragged. Engine parameter 25 must follow its value
        // within 0.05.
        SliderView seek = TestApp.find(main.getFragmentManager().findFragmentById(100).getView(), SliderView.class, v -> true);
        TestApp.drag(seek, 50);
        assertEquals(seek.getValue(), engine.getRuntimeParameter(25), 0.05f);
    }
}
