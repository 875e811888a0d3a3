/*
 * Drives a song import on the Record screen through the media picker, Robolectric's shadowed
 * MediaExtractor and MediaCodec, and the app's decode into a WAV in the song list directory. The
 * decoder waits on the buffers semaphore before each buffer, so a test advances the decode one
 * buffer per step, or releases many permits at once to let it run to the end. Parameter 119
 * reading 121 marks a loaded song. Other tests cover a listed file, an undecodable file, Cancel,
 * pausing the activity and the sliders after a load.
 */
package com.soltarix.android.ezvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;

import com.soltarix.android.ezvoice.activity.EZVoiceActivity;
import com.soltarix.android.ezvoice.audio.AudioProcessor;
import com.soltarix.android.ezvoice.widget.SliderView;
import com.soltarix.android.ezvoice.widget.StateImageButton;
import com.soltarix.android.globalmenu.AppStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** Importing a song on the Record screen: the picker, the decode into WAV, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class ImportSongTest {
    /**
     * Kept so that pick and the pause test can move the activity through its lifecycle.
     */
    private ActivityController<EZVoiceActivity> controller;
    private EZVoiceActivity main;
    private EngineWrapper engine;
    /** One permit per buffer the decoder may take: the test paces the decode as a device's time would. */
    private final Semaphore buffers = new Semaphore(0);

    @Before
    public void startApp() throws Exception {
        controller = TestApp.start();
        main = controller.get();
        engine = EngineWrapper.get();
        // A decoder that turns each compressed byte into one 16-bit sample.
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(1024, 2048, (in, out) -> {
            try {
                // Without a permit the call goes on after five seconds, so a missing release slows
                // a test but does not hang it.
                buffers.tryAcquire(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the codec's thread can still see it.
                Thread.currentThread().interrupt();
            }
            while (in.hasRemaining()) {
                // Input bytes run from 0 to 49, so a byte of 49 becomes 4900, well inside the
                // short range.
                out.putShort((short) (in.get() * 100));
            }
        }));
    }

    @After
    public void release() {
        // Frees any decoder still waiting, so no background thread stays blocked after the test.
        buffers.release(1000);
    }

    private File song(String name, int bytes) throws Exception {
        File file = new File(main.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        // An empty file gets no track, which gives showsWhyAFileCannotBeDecoded an input that
        // cannot be decoded.
        if (bytes > 0) {
            // Mono at 44100 Hz: 4410 bytes give 4410 samples, a tenth of a second, which matches
            // the 0.1 the first test expects on parameter 26.
            MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 1);
            byte[] samples = new byte[bytes];
            for (int i = 0; i < bytes; i++) {
                // The file on disk holds only zeros; the extractor reads these registered bytes
                // instead, which cycle from 0 to 49.
                samples[i] = (byte) (i % 50);
            }
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, samples);
        }
        return file;
    }

    /** The action bar's add button, as the user taps it with no session, then the picked file. */
    private void pick(File file) {
        View root = main.getWindow().getDecorView();
        // Besides drawable and visibility, the button must have an image in slot 2, which sets it
        // apart from other add buttons.
        StateImageButton add = TestApp.find(root, StateImageButton.class,
                b -> b.getVisibility() == View.VISIBLE && b.getImageId(0) == R.drawable.actionbar_add_btn_off && b.getImageId(2) != 0);
        add.performClick();
        // The click must launch ACTION_PICK on the external audio collection. The result is
        // delivered between stop and restart, as when the picker had covered the activity.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, picker.getData());
        controller.pause().stop();
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        controller.restart().resume();
    }

    /** Lets the decoder take one more buffer and waits until it asks for the next, then runs what it posted. */
    private void step() throws Exception {
        buffers.release();
        // Polls every 5 ms, for about a second at most, until the permit is taken and a thread
        // waits again, which means the decoder has reached its next buffer.
        for (int i = 0; i < 200 && (buffers.availablePermits() > 0 || !buffers.hasQueuedThreads()); i++) {
            Thread.sleep(5);
        }
        TestApp.idle(50);
    }

    private void waitForDecode() throws Exception {
        // At most 100 steps, so a decode that never finishes fails on the later assertion instead
        // of looping forever.
        for (int i = 0; i < 100 && engine.getRuntimeParameter(119) != 121; i++) {
            step();
        }
    }

    @Test
    public void importsAPickedSongAsAWavSession() throws Exception {
        pick(song("Ballad.mp3", 4410));
        waitForDecode();
        assertEquals("song loaded", 121f, engine.getRuntimeParameter(119), 0f);
        SessionList songs = engine.readList(21);
        assertEquals("Ballad", songs.get(songs.size() - 1).name);
        File wav = new File(new AppStorage(main).getSongListDir(), "Ballad.wav");
        try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
            // WAV header fields are little-endian, so each int is byte-reversed. The data size at
            // offset 40 must equal the file length minus 44, and the RIFF size at offset 4 the
            // length minus 8.
            in.seek(40);
            int dataSize = Integer.reverseBytes(in.readInt());
            assertEquals("data size in the WAV header", wav.length() - 44, dataSize);
            in.seek(4);
            assertEquals("RIFF size", wav.length() - 8, Integer.reverseBytes(in.readInt()));
        }
        assertEquals(0.1f, engine.getRuntimeParameter(26), 0.001f);
        assertTrue("the Record title shows the song", TestApp.titles(main).contains("Ballad"));
    }

    @Test
    public void aVeryShortClipLoads() throws Exception {
        pick(song("Blip.mp3", 300));
        // All permits at once, so the decode runs without pacing.
        buffers.release(1000);
        // The decode ends, and its progress and result wait together on the main looper.
        Field task = AudioProcessor.class.getDeclaredField("task");
        task.setAccessible(true);
        ((AsyncTask<?, ?, ?>) task.get(AudioProcessor.getInstance())).get(5, TimeUnit.SECONDS);
        TestApp.idle(50);
        assertEquals("song loaded", 121f, engine.getRuntimeParameter(119), 0f);
    }

    @Test
    public void refusesAFileAlreadyInTheSongList() throws Exception {
        // The file is created inside the song list directory itself and is picked as it is; the
        // message dialog must refuse it.
        File listed = new File(new AppStorage(main).getSongListDir(), "Old.wav");
        listed.createNewFile();
        pick(listed);
        assertEquals("This file is already present in your song list", shadowOf(TestApp.dialog()).getMessage().toString());
    }

    @Test
    public void showsWhyAFileCannotBeDecoded() throws Exception {
        // One step is enough for the file with no track to fail and bring up the error dialog.
        pick(song("Broken.mp3", 0));
        step();
        assertEquals("Error during import song", TestApp.dialogTitle());
        assertEquals("Wrong input file. Please choose another file.", shadowOf(TestApp.dialog()).getMessage().toString());
    }

    @Test
    public void cancelOnTheProgressDialogStopsTheImport() throws Exception {
        pick(song("Long.mp3", 4410));
        // Two steps leave the import running, with its progress fragment shown.
        step();
        step();
        assertNotNull("Song import progress shows", main.getFragmentManager().findFragmentByTag("PROGRESS_FRAGMENT"));
        TestApp.dialog().findViewById(R.id.btn_cancel).performClick();
        // The released permits let the decoder thread run to its end, and the sleep and idle give
        // it time to post its result; the song must still not be listed, nor 119 read 121.
        buffers.release(1000);
        Thread.sleep(300);
        TestApp.idle(500);
        assertTrue(main.getFragmentManager().findFragmentByTag("PROGRESS_FRAGMENT") == null);
        assertEquals(-1, engine.readList(21).indexOfName("Long"));
        assertTrue(engine.getRuntimeParameter(119) != 121);
    }

    /**
     * Set to 1 before each pause: with background audio on they must stay 1, with it off they must
     * read 0.
     */
    private static final int[] PLAYING = {117, 113, 112, 127};

    @Test
    public void pausingWithoutBackgroundAudioStopsTheAudioAndCancelsTheImport() throws Exception {
        MainApp.getInstance().dataStore.setBackgroundAudio(true);
        for (int id : PLAYING) {
            engine.setParameter(id, 1);
        }
        controller.pause();
        for (int id : PLAYING) {
            assertEquals("background audio keeps " + id, 1f, engine.getRuntimeParameter(id), 0f);
        }
        controller.resume();
        // Background audio is off before the second import, so the pause below must stop the audio
        // and cancel the import too.
        MainApp.getInstance().dataStore.setBackgroundAudio(false);

        pick(song("Paused.mp3", 4410));
        step();
        step();
        assertNotNull(main.getFragmentManager().findFragmentByTag("PROGRESS_FRAGMENT"));
        for (int id : PLAYING) {
            engine.setParameter(id, 1);
        }
        controller.pause();
        TestApp.idle(10);
        // The progress fragment must be gone, all four parameters read 0, and AudioProcessor
        // report CODE_CANCEL.
        assertNull(main.getFragmentManager().findFragmentByTag("PROGRESS_FRAGMENT"));
        for (int id : PLAYING) {
            assertEquals(0f, engine.getRuntimeParameter(id), 0f);
        }
        assertEquals("import cancelled", AudioProcessor.CODE_CANCEL, AudioProcessor.getInstance().getStatus());
    }

    @Test
    public void withASongThePreviewSetsNoVoiceVolumeAndAlignment() throws Exception {
        pick(song("Duet.mp3", 4410));
        waitForDecode();
        // The no-voice button must set parameter 115 to 1. recordTake then brings up the screen
        // whose sliders are taken in layout order: the second for volume, the third for alignment.
        TestApp.button(main, R.drawable.recordings_novoice_btn_off).performClick();
        assertEquals("voice removed", 1f, engine.getRuntimeParameter(115), 0f);

        TestApp.recordTake(main);
        List<SliderView> sliders = TestApp.findAll(main.getFragmentManager().findFragmentById(100).getView(), SliderView.class, v -> true);
        SliderView volume = sliders.get(1), alignment = sliders.get(2);
        // The volume drag must reach parameter 114. The alignment drag is stored in the settings
        // and sent to 110 multiplied by 44100, as in AppSettings.applyParameters: 0.01 becomes
        // 441.
        TestApp.drag(volume, -30);
        assertTrue(volume.getValue() < 0.5f);
        assertEquals(volume.getValue(), engine.getRuntimeParameter(114), 0f);
        TestApp.drag(alignment, 40);
        assertTrue(alignment.getValue() > 0);
        assertEquals(alignment.getValue(), MainApp.getInstance().dataStore.getVoiceAlignment(), 0f);
        assertEquals(alignment.getValue() * 44100f, engine.getRuntimeParameter(110), 0.5f);
    }
}
