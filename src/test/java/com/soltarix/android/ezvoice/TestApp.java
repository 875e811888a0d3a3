package com.soltarix.android.ezvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.soltarix.android.ezvoice.activity.EZVoiceActivity;
import com.soltarix.android.ezvoice.activity.SplashScreen;
import com.soltarix.android.ezvoice.widget.StateImageButton;
import com.soltarix.android.globalmenu.AppStorage;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Test helper: starts the app from its launcher activity and finds views on its screens. */
public final class TestApp {
    private TestApp() {
    }

    /** A fresh engine for each test: the engine is a process-wide singleton. */
    public static void resetEngine() throws Exception {
        // Relies on the private static field being named "instance". Clearing it makes the next
        // EngineWrapper.get() build a new engine.
        Field instance = EngineWrapper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** SplashScreen as the launcher starts it, its timer fired, then the activity it starts. */
    public static ActivityController<EZVoiceActivity> start() throws Exception {
        resetEngine();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // 2100 ms is past the splash timer, so the splash has started its next activity.
        idle(2100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("SplashScreen started nothing", next);
        ActivityController<EZVoiceActivity> main = Robolectric.buildActivity(EZVoiceActivity.class, next).setup();
        idle(100);
        return main;
    }

    /** Saved sessions on the device: WAV files of 16-bit mono silence in the song list, oldest first. */
    public static void songs(Context context, String... names) throws IOException {
        File dir = new File(new AppStorage(context).getSongListDir());
        // The timestamps start 100 s in the past and rise by 1 s per file, so the list order
        // follows the argument order. Up to 99 names stay dated before now.
        long time = System.currentTimeMillis() - 100000;
        for (String name : names) {
            File file = new File(dir, name + ".wav");
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
                // 44100 samples a second × 2 bytes × 10 s = 882000 bytes of data.
                int data = 44100 * 2 * 10;
                out.writeBytes("RIFF");
                // WAV fields are little-endian while DataOutputStream writes big-endian, hence
                // reverseBytes. The RIFF size is the file size less 8: 36 header bytes plus the
                // data.
                out.writeInt(Integer.reverseBytes(36 + data));
                out.writeBytes("WAVEfmt ");
                out.writeInt(Integer.reverseBytes(16));
                // Two 16-bit fields in one int: format 1 (PCM) in the low half and 1 channel in
                // the high half.
                out.writeInt(Integer.reverseBytes(1 | 1 << 16));
                out.writeInt(Integer.reverseBytes(44100));
                // Byte rate: 44100 samples × 2 bytes per sample.
                out.writeInt(Integer.reverseBytes(88200));
                // Block align 2 in the low half and 16 bits per sample in the high half.
                out.writeInt(Integer.reverseBytes(2 | 16 << 16));
                out.writeBytes("data");
                out.writeInt(Integer.reverseBytes(data));
                // All-zero samples, so the song is silence.
                out.write(new byte[data]);
            }
            // time is raised before use, so the first file is dated 99 s ago.
            file.setLastModified(time += 1000);
        }
    }

    /** The image button of the activity's screens whose first picture is image. */
    public static StateImageButton button(Activity activity, int image) {
        // Hidden buttons are skipped, so a screen kept in the hierarchy but not shown does not
        // match. Returns null when nothing matches.
        return find(activity.getWindow().getDecorView(), StateImageButton.class, b -> b.getVisibility() == View.VISIBLE && b.getImageId(0) == image);
    }

    /** On the Record screen: the record button, the count-in, a second of recording, then stop. */
    public static void recordTake(Activity activity) {
        EngineWrapper engine = EngineWrapper.get();
        button(activity, R.drawable.recordings_rec_btn_off).performClick();
        assertEquals("count-in", 122f, engine.getRuntimeParameter(119), 0f);
        // 3 s covers the count-in. The stop click comes after about 1 s of recording.
        idle(3000);
        assertEquals("count-in over, recording", 123f, engine.getRuntimeParameter(119), 0f);
        idle(1000);
        button(activity, R.drawable.recordings_rec_btn_off).performClick();
        idle(100);
    }

    /** The action bar's title switcher: Robolectric's shadow keeps its own shown index, so both views are read. */
    public static List<String> titles(Activity activity) {
        TextSwitcher bar = find(activity.getWindow().getDecorView(), TextSwitcher.class, v -> true);
        return Arrays.asList(((TextView) bar.getChildAt(0)).getText().toString(), ((TextView) bar.getChildAt(1)).getText().toString());
    }

    /** The dialog showing now, as the app opened it. */
    public static AlertDialog dialog() {
        idle(10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    public static String dialogTitle() {
        // String.valueOf gives "null" for a dialog without a title instead of throwing.
        return String.valueOf(shadowOf(dialog()).getTitle());
    }

    /** Types text into the showing dialog's field (when given) and taps its button. */
    public static void answer(String text, int button) {
        AlertDialog dialog = dialog();
        if (text != null) {
            // The first EditText in the dialog receives the text.
            find(dialog.getWindow().getDecorView(), EditText.class, e -> true).setText(text);
        }
        dialog.getButton(button).performClick();
        idle(10);
    }

    public static void yes() {
        answer(null, DialogInterface.BUTTON_POSITIVE);
    }

    /** A finger put on view and moved dx pixels along it, as on a slider. */
    public static void drag(View view, float dx) {
        long now = SystemClock.uptimeMillis();
        // The touches sit 5 pixels in from the view's top left and move only along x.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 5 + dx, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 5 + dx, 5, 0));
        idle(10);
    }

    /** A finger tap, confirmed as single once the double-tap time has passed. */
    public static void tap(View view) {
        touch(view, SystemClock.uptimeMillis());
        // 400 ms outlasts Android's default double-tap timeout of 300 ms, so the tap is confirmed
        // as single.
        idle(400);
    }

    public static void doubleTap(View view) {
        long now = SystemClock.uptimeMillis();
        touch(view, now);
        // The second touch starts 100 ms after the first, inside the double-tap window.
        touch(view, now + 100);
        idle(400);
    }

    private static void touch(View view, long time) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    public static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static <T extends View> List<T> findAll(View root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<T>();
        collect(root, type, test, found);
        return found;
    }

    public static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        List<T> found = findAll(root, type, test);
        // The first match in depth-first order, with a parent before its children; null when none
        // matches.
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends View> void collect(View view, Class<T> type, Predicate<T> test, List<T> found) {
        if (type.isInstance(view) && test.test(type.cast(view))) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, test, found);
            }
        }
    }
}
