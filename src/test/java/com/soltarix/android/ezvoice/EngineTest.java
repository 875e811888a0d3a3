/*
 * Calls EngineWrapper directly after the app has started. Text and value parameters must change
 * the preset and song lists read back with readList, and setting values or commands must be echoed
 * to a registered EngineListener.
 */
package com.soltarix.android.ezvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine stand-in through EngineWrapper, as the app calls it once started. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    private EngineWrapper engine;

    @Before
    public void startApp() throws Exception {
        TestApp.start();
        engine = EngineWrapper.get();
    }

    @Test
    public void aSavedPresetIsListedAtOnceAndGoneAfterDeletingItsIndex() {
        // Text on parameter 43 saves a preset under that name, and list 40 shows it at once next
        // to the factory presets.
        engine.setParameterText(43, "Mine");
        SessionList presets = engine.readList(40);
        int index = presets.indexOfName("Mine");
        assertTrue("saved preset listed", index >= 0);
        assertTrue("factory presets copied from assets", presets.indexOfName("Clean") >= 0);

        // Parameter 42 takes a list index, not an id, and removes the preset there, so the list
        // shrinks by exactly one.
        engine.setParameter(42, index);
        assertEquals(-1, engine.readList(40).indexOfName("Mine"));
        assertEquals(presets.size() - 1, engine.readList(40).size());
    }

    @Test
    public void aSongSavedClonedAndDeletedChangesTheSongList() {
        // After text on 17 and 20, list 21 holds one song named First; setting 19 to index 0 and
        // text Second on 22 appends a second song, and 23 takes an index and deletes the song
        // there.
        engine.setParameterText(17, "Take");
        engine.setParameterText(20, "First");
        SessionList songs = engine.readList(21);
        assertEquals(1, songs.size());
        assertEquals("First", songs.get(0).name);

        engine.setParameter(19, 0);
        engine.setParameterText(22, "Second");
        songs = engine.readList(21);
        assertEquals(2, songs.size());
        assertEquals("Second", songs.get(1).name);

        engine.setParameter(23, songs.indexOfName("First"));
        songs = engine.readList(21);
        assertEquals(1, songs.size());
        assertEquals("Second", songs.get(0).name);
    }

    @Test
    public void echoesReachARegisteredListener() {
        final List<String> heard = new ArrayList<String>();
        EngineWrapper.EngineListener listener = new EngineWrapper.EngineListener() {
            public void updateParameterText(int id, String value) { heard.add("text " + id + " " + value); }
            public void updateParameter(int id, float value) { heard.add("param " + id + " " + value); }
            public void updateParameters(int id, float a, float b) { heard.add("params " + id + " " + a + " " + b); }
            public void updateCommand(int id) { heard.add("command " + id); }
            public void onUpdateProgressText(int id, String text) { }
            public void onUpdateProgressValue(int id, float value) { }
            public void onUpdateProgressStatus(int id, boolean value) { }
        };
        // Only the four echo callbacks record anything. The listener is removed at the end so it
        // stops hearing the engine.
        engine.setListener(listener);
        engine.setParameter(97, 0.25f);
        engine.setParameters(35, 38, 1);
        engine.setCommand(118);
        engine.setCommand(16);
        // The entries are built by string concatenation, so setParameters(35, 38, 1) reads as 38.0
        // and 1.0. Command 118 must come back, but 16 must not.
        assertTrue(heard.toString(), heard.contains("param 97 0.25"));
        assertTrue(heard.contains("params 35 38.0 1.0"));
        assertTrue(heard.contains("command 118"));
        assertTrue("16 is never echoed", !heard.contains("command 16"));
        engine.removeListener(listener);
    }
}
