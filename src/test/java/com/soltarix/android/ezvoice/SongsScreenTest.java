/*
 * Drives the Songs screen over sessions Alpha, Bravo and Charlie, seeded before each test, and
 * checks play, seek, volume, sharing, multi-select delete and clone, and scrolling to a song
 * chosen elsewhere. Rows come from the ListView in container 100. The current song is parameter 19
 * and the sessions are list 21. Selected songs are read from MainApp.songs.
 */
package com.soltarix.android.ezvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltarix.android.ezvoice.activity.EZVoiceActivity;
import com.soltarix.android.ezvoice.fragments.InfoFragment;
import com.soltarix.android.ezvoice.widget.SliderView;
import com.soltarix.android.ezvoice.widget.StateImageButton;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Songs screen (mode 37), as the app starts it, over saved sessions. */
@RunWith(RobolectricTestRunner.class)
public class SongsScreenTest {
    private EZVoiceActivity main;
    private EngineWrapper engine;

    @Before
    public void openSongs() throws Exception {
        main = TestApp.start().get();
        engine = EngineWrapper.get();
        TestApp.songs(main, "Alpha", "Bravo", "Charlie");
        TestApp.button(main, R.drawable.mode_songs_btn_off).performClick();
        TestApp.idle(100);
    }

    private ListView list() {
        return TestApp.find(main.getFragmentManager().findFragmentById(100).getView(), ListView.class, v -> true);
    }

    private TextView row(int position) {
        TestApp.idle(50);
        ListView list = list();
        // Children are indexed from the first visible row: with row 3 first, position 5 is child
        // 2. row idles 50 ms first so that a reload has reached the list.
        return (TextView) list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private StateImageButton actionBar(int image) {
        return TestApp.button(main, image);
    }

    /** A long press on the first row (its finger-up taps it too, as the press is not consumed), then taps. */
    private void select(int... positions) {
        boolean consumed = list().getOnItemLongClickListener().onItemLongClick(list(), row(positions[0]), positions[0], list().getItemIdAtPosition(positions[0]));
        // If the long press is not consumed, the following item click is simulated. Later
        // positions are tapped one at a time with 10 ms of idling between taps.
        if (!consumed) {
            shadowOf(list()).performItemClick(positions[0]);
        }
        TestApp.idle(10);
        for (int i = 1; i < positions.length; i++) {
            row(positions[i]).performClick();
            TestApp.idle(10);
        }
    }

    @Test
    public void listsTheSongsAndPlaysTheTappedOne() {
        assertTrue(main.getFragmentManager().findFragmentById(100) instanceof InfoFragment);
        assertEquals("Alpha", row(0).getText().toString());
        assertEquals("Charlie", row(2).getText().toString());

        // Tapping row 1 sets 19 to 1, 30 to 1 and 26 to about 10, and turns that row green. After
        // 2000 ms, position 25 must lie between 0.1 and 0.25.
        shadowOf(list()).performItemClick(1);
        TestApp.idle(10);
        assertEquals(1f, engine.getRuntimeParameter(19), 0f);
        assertEquals("playing", 1f, engine.getRuntimeParameter(30), 0f);
        assertEquals(10f, engine.getRuntimeParameter(26), 0.01f);
        assertEquals(main.getResources().getColor(R.color.EZ_GREEN), row(1).getCurrentTextColor());
        TestApp.idle(2000);
        assertTrue("the position moves", engine.getRuntimeParameter(25) > 0.1f && engine.getRuntimeParameter(25) < 0.25f);

        // The first slider is the seek bar and the second is volume. Both follow the engine's
        // parameter 25 or 24.
        SliderView seek = TestApp.findAll(main.getFragmentManager().findFragmentById(100).getView(), SliderView.class, v -> true).get(0);
        assertEquals(engine.getRuntimeParameter(25), seek.getValue(), 0.01f);
        TestApp.drag(seek, 40);
        assertEquals(seek.getValue(), engine.getRuntimeParameter(25), 0.01f);
    }

    @Test
    public void keepsTheVolumeInTheSettingsAndRestoresItOnReturn() {
        shadowOf(list()).performItemClick(0);
        TestApp.idle(10);
        SliderView volume = TestApp.findAll(main.getFragmentManager().findFragmentById(100).getView(), SliderView.class, v -> true).get(1);
        // The dragged value must exceed 0.5 and appear both in parameter 24 and in the data store.
        TestApp.drag(volume, 30);
        float set = volume.getValue();
        assertTrue(set > 0.5f);
        assertEquals(set, engine.getRuntimeParameter(24), 0f);
        assertEquals(set, MainApp.getInstance().dataStore.getOutputVolume(), 0f);

        // The engine value is changed to 0.1 behind the screen. Going to Record and back must
        // restore the stored volume.
        engine.setParameter(24, 0.1f);
        TestApp.button(main, R.drawable.mode_rec_btn_off).performClick();
        TestApp.idle(100);
        TestApp.button(main, R.drawable.mode_songs_btn_off).performClick();
        TestApp.idle(100);
        assertEquals(set, engine.getRuntimeParameter(24), 0f);
    }

    @Test
    public void sharesTheSelectedSongFromTheMusicFolder() {
        shadowOf(list()).performItemClick(2);
        TestApp.idle(10);
        // Sharing needs a selected song, so row 2 (Charlie) is tapped first.
        TestApp.button(main, R.drawable.songs_share_btn_off).performClick();
        TestApp.idle(10);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File shared = new File(stream.getPath());
        // The shared file is Music/Charlie.wav under external storage. It must be longer than 44
        // bytes, more than a canonical WAV header alone.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Music/Charlie.wav"), shared);
        assertTrue(shared.length() > 44);
        assertNull("no progress dialog left", main.getFragmentManager().findFragmentByTag("PROGRESS_FRAGMENT"));
    }

    @Test
    public void selectModeShowsDeleteForSeveralAndCloneForOne() {
        // A long press on row 0 selects Alpha and shows delete and clone. Adding row 2 removes
        // clone, and 19 stays 0.
        select(0);
        assertEquals(Arrays.asList("Alpha"), MainApp.getInstance().songs);
        assertEquals(View.VISIBLE, actionBar(R.drawable.actionbar_delete_btn).getVisibility());
        assertTrue("clone for one", actionBar(R.drawable.actionbar_clone_btn) != null);
        row(2).performClick();
        TestApp.idle(10);
        assertEquals(Arrays.asList("Alpha", "Charlie"), MainApp.getInstance().songs);
        assertTrue("no clone for two", actionBar(R.drawable.actionbar_clone_btn) == null);
        assertEquals("the long-pressed song is the current one", 0f, engine.getRuntimeParameter(19), 0f);
    }

    @Test
    public void deletesTheSelectedSongsAfterThePluralDialog() {
        // Deleting rows 0 and 2 uses the plural title and leaves only Bravo, so the second row
        // reads empty.
        select(0, 2);
        actionBar(R.drawable.actionbar_delete_btn).performClick();
        assertEquals("Delete sessions", TestApp.dialogTitle());
        TestApp.yes();
        SessionList songs = engine.readList(21);
        assertEquals(1, songs.size());
        assertEquals("Bravo", songs.get(0).name);
        assertEquals("the list reloads", "Bravo", row(0).getText().toString());
        assertEquals("", row(1).getText().toString());
    }

    @Test
    public void deletingOneSongAsksInTheSingular() {
        select(1);
        actionBar(R.drawable.actionbar_delete_btn).performClick();
        assertEquals("Delete session", TestApp.dialogTitle());
    }

    @Test
    public void clonesUnderTheProposedNameAndRefusesAListedOne() {
        select(1);
        actionBar(R.drawable.actionbar_clone_btn).performClick();
        // A null answer keeps the proposed "Bravo copy", which becomes row 3. A clone named
        // Charlie is refused and the list stays at 4.
        TestApp.answer(null, android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(engine.readList(21).indexOfName("Bravo copy") >= 0);
        assertEquals("the list reloads", "Bravo copy", row(3).getText().toString());

        select(1);
        actionBar(R.drawable.actionbar_clone_btn).performClick();
        TestApp.answer("Charlie", android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("Session not cloned", TestApp.dialogTitle());
        assertEquals(4, engine.readList(21).size());
    }

    @Test
    public void scrollsASongSelectedElsewhereIntoView() throws Exception {
        TestApp.button(main, R.drawable.mode_rec_btn_off).performClick();
        TestApp.idle(100);
        // Names d to l are seeded while Songs is not shown, and 19 is set to 10. Returning and
        // idling 2000 ms must bring row 10 into view.
        TestApp.songs(main, "d", "e", "f", "g", "h", "i", "j", "k", "l");
        engine.setParameter(19, 10);
        TestApp.button(main, R.drawable.mode_songs_btn_off).performClick();
        TestApp.idle(2000);
        assertTrue("row 10 shows", list().getFirstVisiblePosition() <= 10 && list().getLastVisiblePosition() >= 10);
    }
}
