/*
 * Runs the main voice screen. On creation it builds a full-screen black layout holding the main
 * fragment, gives the shared engine its storage directories and copies preset files in from the
 * assets. The engine then drives the screen through listener callbacks: updateCommand opens
 * dialogs, the audio picker or the menu activity; updateParameter tracks whether the song or
 * preset selection views are open; updateParameterText starts purchases, opens links or shares a
 * rendered file. Dialog answers come back through onChoice and onAction and become engine
 * parameters and commands. onResume registers the listeners and starts any import picked in
 * onActivityResult, and onPause detaches them again.
 */
package com.soltarix.android.ezvoice.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.DialogPresenter;
import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.EngineWrapper.EngineListener;
import com.soltarix.android.ezvoice.ListItem;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.SessionList;
import com.soltarix.android.ezvoice.audio.AudioProcessor;
import com.soltarix.android.ezvoice.audio.ProcessorListener;
import com.soltarix.android.ezvoice.dialogs.DialogCallback;
import com.soltarix.android.ezvoice.dialogs.ProgressDialogFragment;
import com.soltarix.android.ezvoice.effects.MainFragment;
import com.soltarix.android.ezvoice.timer.TickListener;
import com.soltarix.android.globalmenu.AppStorage;
import com.soltarix.android.globalmenu.GlobalMenuActivity;
import com.soltarix.android.globalmenu.RemoteUrls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class EZVoiceActivity extends Activity implements EngineListener, DialogCallback, TickListener {
    /**
     * Tag of the single progress dialog. ImportProgressListener also looks it up by this tag, and
     * back press and onPause check whether a fragment with this tag exists.
     */
    static final String PROGRESS_FRAGMENT = "PROGRESS_FRAGMENT";

    /**
     * Set from engine parameters 31 and 45 in updateParameter. Back press and onDestroy use them
     * to close whichever selection view is open.
     */
    private boolean songSelectActive;
    private boolean presetSelectActive;
    /**
     * True between onStart and onStop. While it is false, progress updates and progress dialog
     * changes are skipped.
     */
    private boolean started;

    private ProcessorListener processorListener;
    private AudioProcessor audioProcessor;
    /**
     * Stops command 5 from starting a second picker. It is cleared on a successful pick and on
     * every resume.
     */
    private boolean pickerOpen;
    private MainFragment mainFragment;

    /**
     * Set when a purchase starts and cleared when the request 6 result comes back, so repeated
     * parameter 49 texts start only one purchase at a time.
     */
    private boolean purchasePending = false;
    /**
     * True once this activity has opened the picker or the menu activity, which makes onDestroy
     * leave the engine's open views alone. It is reset in onCreate and onStart.
     */
    private boolean launchingMenu;
    private RelativeLayout rootLayout;
    /**
     * Picked file path and, on API 16 and up, the ".wav" target name. onActivityResult sets them,
     * onResume consumes them, and ImportProgressListener clears them on success.
     */
    String pendingImportPath;
    String pendingImportName;


    /**
     * Time in ms of the last tick that onTick acted on. Starting at 0 means the first tick always
     * passes.
     */
    private long lastTickTime = 0;
    /**
     * True from the moment a progress dialog is shown until dismissProgress runs.
     */
    private boolean progressShowing;
    ProgressDialogFragment progressFragment;
    /**
     * Assigned in onResume, so it is null until the first resume.
     */
    EngineWrapper engine;

    public EZVoiceActivity() {
        super();
        // Created once per activity. It is attached to the audio processor in onResume and
        // detached in onPause.
        processorListener = new ImportProgressListener(this);
    }

    /**
     * Copies the file into the Music directory and returns the destination, or null when the copy
     * fails. The external path is used whenever the storage state is non-null, which holds on any
     * state value.
     */
    private File exportToMusicDir(File file) {

        String path = Environment.getDataDirectory() + "/" + Environment.DIRECTORY_MUSIC;
        String state = Environment.getExternalStorageState();
        if (state != null) {
            path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MUSIC;
        }

        // The destination keeps the source file name, and FileOutputStream overwrites a file of
        // that name that is already in Music.
        path += "/" + file.getName();
        File dest = new File(path);

        try {

            copyRecursive(file, dest);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return dest;
    }

    /**
     * Detaches the main fragment and this listener from the engine. It runs on every pause, and
     * onResume re-registers through setListener and attachActivity.
     */
    private void releaseResources() {
        if (mainFragment != null) {
            mainFragment.release();
        }
        if (engine != null) {
            engine.removeListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 5 is the audio picker started from updateCommand(5). On API 16 and up a file
        // from the song list directory is rejected with dialog 28. Any other file gets a target
        // name of base dir + title + ".wav", and onResume loads it; a rejected file is dropped.
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    AppStorage storage = new AppStorage(this);

                    pendingImportPath = ListItem.pathFromUri(this, data.getData());
                    if (pendingImportPath.contains(storage.getSongListDir())) {
                        MainApp.getInstance().dialogPresenter.showDialogWithValue(this, 28, -6.0F);
                        pendingImportPath = null;
                    } else {
                        pendingImportName = storage.getBaseDir() + titleFromPath(pendingImportPath) + ".wav";
                    }
                } else {
                    pendingImportPath = ListItem.pathFromUri(this, data.getData());
                }
                pickerOpen = false;
            }
        } else if (requestCode == 6) {
            // Request 6 is the purchase flow. The billing manager sees the result first, and the
            // engine gets commands 0, 1 and 2 whether or not billing handled it, the same three a
            // confirmed purchase sends in onChoice.
            purchasePending = false;

            if (!MainApp.getInstance().billingManager.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
            EngineWrapper.get().setCommand(0);
            EngineWrapper.get().setCommand(1);
            EngineWrapper.get().setCommand(2);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back unwinds one layer per press, in this order: song selection, preset selection,
        // parameter 44 when it is 1 (toggled to (1 + 1) % 2 = 0), then parameter 47 reset to -1
        // with 34 set to 1.
        if (songSelectActive) {
            engine.propagateInternalParameter(31, 0);
            return;
        }
        if (presetSelectActive) {
            engine.propagateInternalParameter(45, 0);
            return;
        }
        if (engine.getRuntimeParameter(44) == 1) {
            engine.setParameter(44, (engine.getRuntimeParameter(44) + 1) % 2);
            return;
        }

        if (engine.getRuntimeParameter(47) != -1) {
            engine.setParameter(47, -1);
            engine.setParameter(34, 1);
            return;
        }
        FragmentManager fm = getFragmentManager();
        Fragment fragment = fm.findFragmentByTag(PROGRESS_FRAGMENT);
        // When none of the above applies, dialog 12 asks about exiting. While a progress dialog is
        // shown, back does nothing.
        if (fragment == null) {
            MainApp.getInstance().dialogPresenter.showDialog(this, 12);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchingMenu = false;
        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(Color.BLACK);
        // The screen stays on unless auto-sleep is enabled. onResume applies the setting again.
        rootLayout.setKeepScreenOn(!MainApp.getInstance().dataStore.isAutoSleep());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        setContentView(rootLayout);
        // The fragment receives the saved state and builds into the root layout; it is attached to
        // this activity later, in onResume.
        mainFragment = new MainFragment(savedInstanceState);
        mainFragment.buildLayout(rootLayout);
        audioProcessor = AudioProcessor.getInstance();

        AppStorage storage = new AppStorage(this);
        // The engine gets the debug log, working and presets directories as text parameters 15, 13
        // and 14, and this activity is registered for the timer ticks that drive onTick.
        EngineWrapper.get().setParameterText(15, storage.getDebugLogPath());
        EngineWrapper.get().setParameterText(13, storage.getWorkingDir());
        EngineWrapper.get().setParameterText(14, storage.getPresetsDir());
        EngineWrapper.get().addTimerListener(this);
        copyPresets(storage.getPresetsDir());


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Copies each asset under "presets" into presetsPath with the "EZVoice_Factory_" prefix
     * removed, so "EZVoice_Factory_Robot" is written as "Robot". A file that already exists is
     * never overwritten. presetsPath is joined without a separator, so it must end with one. An
     * IOException stops the loop and the remaining presets are skipped.
     */
    private void copyPresets(String presetsPath) {
        String[] files;
        try {
            files = getAssets().list("presets");
            for (String file : files) {
                String fileName = file.replace("EZVoice_Factory_", "");
                if (!new File(presetsPath + fileName).exists()) {
                    copyStream(getAssets().open("presets/" + file), new File(presetsPath + fileName));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes ownership of input and closes it in every case, including when the output file cannot
     * be opened. It copies in 1024-byte chunks until read returns 0 or less.
     */
    private static void copyStream(InputStream input, File outFile) throws IOException {
        OutputStream output = null;
        try {
            output = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024]; // Adjust if you want
            int bytesRead;
            while ((bytesRead = input.read(buffer)) > 0) {
                output.write(buffer, 0, bytesRead);
            }
        } finally {
            input.close();
            if (output != null) {
                output.close();
            }
        }
    }

    /**
     * Mirrors a file or directory tree. Only the last missing directory level is created with
     * mkdir, so the target's parent must exist. The streams are closed even if a read or write
     * throws.
     */
    private void copyRecursive(File sourceLocation, File targetLocation) throws IOException {
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }

            String[] children = sourceLocation.list();
            for (String child : children) {
                // Each child is mirrored under the same name in the target directory.
                copyRecursive(new File(sourceLocation, child), new File(targetLocation, child));
            }
        } else {

            // Copy the bits from input stream to output stream
            copyStream(new FileInputStream(sourceLocation), targetLocation);
        }
    }

    /**
     * Uses the media title tag when present. Otherwise it uses the file name without its
     * extension, e.g. "/x/song.mp3" gives "song"; a name with no extension is taken whole.
     */
    private static String titleFromPath(String path) {
        String title;
        // end is the last dot only if it comes after the last slash. So "/a.b/song" gives end =
        // length, and the title is "song".
        int end = path.lastIndexOf(".") > path.lastIndexOf("/") ? path.lastIndexOf(".") : path.length();
        try {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(path);
            title = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            if (title == null || title.equals("")) {
                title = path.substring(path.lastIndexOf("/") + 1, end);
            }
        } catch (Exception e) {
            title = path.substring(path.lastIndexOf("/") + 1, end);
        }
        return title;
    }

    @Override
    protected void onDestroy() {
        // Unless another activity was opened from here, the first open view that applies is
        // closed, using the same steps and order as back press.
        if (!launchingMenu) {
            if (songSelectActive) {
                engine.propagateInternalParameter(31, 0);
            } else if (presetSelectActive) {
                engine.propagateInternalParameter(45, 0);
            } else if (engine.getRuntimeParameter(44) == 1) {
                engine.setParameter(44, (engine.getRuntimeParameter(44) + 1) % 2);
            } else if (engine.getRuntimeParameter(47) != -1) {
                engine.setParameter(47, -1);
                engine.setParameter(34, 1);
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys always adjust the music stream and show the system volume UI, and
        // returning true consumes the key. All other keys go to the default handling.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                AudioManager audioManager1 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager1.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                break;

            case KeyEvent.KEYCODE_VOLUME_UP:
                AudioManager audioManager0 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager0.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    @Override
    protected void onPause() {
        // Listeners are removed first. When background audio is off, engine parameters 117, 113,
        // 112 and 127 are set to 0.
        releaseResources();
        DialogPresenter presenter = MainApp.getInstance().dialogPresenter;

        if (!MainApp.getInstance().dataStore.isBackgroundAudio()) {
            engine.setParameter(117, 0);
            engine.setParameter(113, 0);
            engine.setParameter(112, 0);
            engine.setParameter(127, 0);
        }

        FragmentManager fm = getFragmentManager();
        Fragment fragment = fm.findFragmentByTag(PROGRESS_FRAGMENT);
        // A progress dialog that is still present means a job is running: the import is cancelled,
        // 125 is set to -1 and the dialog is closed.
        if (fragment != null) {
            audioProcessor.cancel();
            engine.setParameter(125, -1);
            dismissProgress();
        }
        if (audioProcessor != null) {
            // Import callbacks are cut off while paused, and onResume sets the listener again.
            audioProcessor.setListener(null);
        }

        super.onPause();
    }

    /**
     * Closes the tracked dialog if there is one and resets both trackers, so that the next visible
     * status can open a new dialog. It is also called from ImportProgressListener.
     */
    final void dismissProgress() {
        if (progressFragment != null) {
            progressFragment.dismiss();
        }
        progressFragment = null;
        progressShowing = false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // By now the picker has returned whether or not a file was chosen, so command 5 can open
        // it again.
        pickerOpen = false;
        engine = EngineWrapper.get();

        engine.setListener(this);
        // Parameter 33 is sent again with its current runtime value, 34 is set to 1 and 47 to -1,
        // and then the stored parameters are applied.
        engine.propagateInternalParameter(33, engine.getRuntimeParameter(33));
        engine.propagateInternalParameter(34, 1);
        engine.setParameter(47, -1);
        MainApp.getInstance().dataStore.applyParameters();
        rootLayout.setKeepScreenOn(!MainApp.getInstance().dataStore.isAutoSleep());

        mainFragment.attachActivity(this);

        if (audioProcessor != null) {
            audioProcessor.setListener(processorListener);
        }
        // Below API 16 a picked ".wav" is handed straight to the engine as session 18, with no
        // conversion; the user's file stays where it is, and 119 is set to 121. Other types show
        // dialog 28 with the SDK level once, and the pending path is dropped. Paths shorter than
        // 4 characters throw.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN && pendingImportPath != null) {
            // Takes the last four characters, so "/sdcard/a.mp3" gives ".mp3", which is not
            // ".wav".
            String extension = pendingImportPath.substring(pendingImportPath.length() - 4, pendingImportPath.length());
            if (extension.equals(".wav")) {
                MainApp.getInstance().sessionName = pendingImportPath;
                engine.setParameterText(18, MainApp.getInstance().sessionName);
                engine.setParameter(119, 121);
                pendingImportPath = null;
                pendingImportName = null;
                return;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                MainApp.getInstance().dialogPresenter.showDialogWithValue(this, 28, Build.VERSION.SDK_INT);
                pendingImportPath = null;
                return;
            }
        }

        // On API 16 and up the picked file is converted by AudioProcessor to pendingImportName.
        // Progress and the result arrive through ImportProgressListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && pendingImportPath != null) {
            audioProcessor = AudioProcessor.getInstance();
            audioProcessor.setPaths(pendingImportPath, pendingImportName);
            audioProcessor.start();
            pendingImportPath = null;
            pendingImportName = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("PROVA", 1);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        started = true;

        // Returning to the front resets the flag, so a later destroy closes the engine's open
        // views again.
        launchingMenu = false;
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    /**
     * The message uses value clamped at 100, while the fragment gets value * 100; for example 42.5
     * gives "Progress 42%" and setProgress(4250). ImportProgressListener scales processor progress
     * by 100 before calling this, and engine values arrive unscaled through onUpdateProgressValue.
     */
    void updateProgress(float value) {
        if (!started) {
            return;
        }
        FragmentManager fm = getFragmentManager();
        progressFragment = (ProgressDialogFragment) fm.findFragmentByTag(PROGRESS_FRAGMENT);

        if (progressFragment != null) {
            float displayValue = Math.min(100.0F, value);
            String message = "Progress " + (int) (displayValue) + "%";
            progressFragment.setProgress(value * 100.0F);
            progressFragment.setMessage(message);
        }
    }

    @Override
    public void onTick() {

        long now = new Date().getTime();
        // Ticks within 2000 ms of the last accepted one are ignored. With ticks at t, t+1500 and
        // t+2500, the second is skipped and the third acts (2500 > 2000). Command 16 is sent only
        // while runtime parameter 19 is not -1.
        if (now - lastTickTime <= 2000) {
            return;
        }
        lastTickTime = now;
        if (engine != null && engine.getRuntimeParameter(19) != -1) {
            engine.setCommand(16);
        }
    }

    @Override
    public void onUpdateProgressText(int progressType, String text) {
    }

    @Override
    public void onUpdateProgressValue(int progressType, float value) {
        updateProgress(value);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Commands 22, 11, 16, 23, 43, 42 and 111 each show the dialog with the same ID, and its
     * answer returns to onChoice under that ID. Command 5 sets parameter 30 to 0 and opens the
     * system audio picker as request 5, and command 7 opens the menu activity. Any other command
     * is ignored.
     */
    @Override
    public void updateCommand(int command) {
        if (command == 22) {
            MainApp.getInstance().dialogPresenter.showDialog(this, command);
        } else if (command == 5) {
            if (!pickerOpen) {
                engine.setParameter(30, 0);
                Intent mediaChooser = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                mediaChooser.putExtra("CONTENT_TYPE", "video/*");
                startActivityForResult(mediaChooser, 5);
                pickerOpen = true;
                launchingMenu = true;
            }
        } else if (command == 7) {
            launchingMenu = true;
            Intent starter = new Intent(this, GlobalMenuActivity.class);
            startActivity(starter);
        } else if (command == 11 || command == 16) {
            MainApp.getInstance().dialogPresenter.showDialog(this, command);
        } else if (command == 23) {
            MainApp.getInstance().dialogPresenter.showDialog(this, command);
        } else if (command == 43) {
            MainApp.getInstance().dialogPresenter.showDialog(this, command);
        } else if (command == 42) {
            MainApp.getInstance().dialogPresenter.showDialog(this, command);
        } else if (command == 111) {
            MainApp.getInstance().dialogPresenter.showDialog(this, command);
        }
    }

    @Override
    public void updateParameter(int parameterID, float value) {
        if (parameterID == 31) {
            // A value of 1 means open; any other value means closed.
            songSelectActive = value == 1;
            return;
        }
        if (parameterID == 45) {
            presetSelectActive = value == 1;
            return;
        }
    }

    @Override
    public void updateParameters(int parameterID, float value1, float value2) {

    }

    @Override
    public void updateParameterText(int parameterID, String value) {
        // Parameter 49 carries an item name. "reverb" shows dialog 10, which onChoice answers by
        // opening a registration link. Any other name starts a billing purchase when the store is
        // connected and none is pending, and its result arrives as request 6.
        if (parameterID == 49) {
            if (!value.equals("reverb")) {
                if (MainApp.getInstance().purchaseStore.isConnected() && !purchasePending) {
                    MainApp.getInstance().billingManager.beginPurchase(this, value);
                    purchasePending = true;
                }
            } else {
                MainApp.getInstance().dialogPresenter.showDialog(this, 10);
            }
        } else if (parameterID == 7) {
            openMenu(value);
        } else if (parameterID == 128) {
            // Parameter 128 carries a rendered file path, and an empty path is ignored. The file
            // is copied to Music and shared from there; nothing is shared if the copy fails.
            if (value.equals("")) {
                return;
            }
            File out = new File(value);
            File dest = exportToMusicDir(out);
            if (dest == null) {
                return;
            }

            Intent shareTo = new Intent(Intent.ACTION_SEND).setType("audio/*");

            Uri uri = Uri.fromFile(dest);
            shareTo.putExtra(Intent.EXTRA_STREAM, uri);

            Intent chooser = Intent.createChooser(shareTo, "Share to");
            startActivity(chooser);
        }
    }

    /**
     * Passes the link to the menu activity under the extra key "7" and sets launchingMenu so
     * onDestroy leaves the engine's views alone.
     */
    private void openMenu(String link) {
        launchingMenu = true;
        Intent intent = new Intent(this, GlobalMenuActivity.class);
        Bundle extras = new Bundle();
        extras.putString("7", link);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void onChoice(int requestCode, String value) {
        if (requestCode == 12) {
            if (engine.getRuntimeParameter(119) != 120) {
                EngineWrapper.get().setCommand(111);
            }
            MainApp.getInstance().saveState();


            mainFragment.release();
            releaseResources();
            System.exit(0);


        } else if (requestCode == 16) {
            // Request 16 brings a new session name, which is accepted only if list 21 does not
            // contain it; otherwise dialog 16 is shown again. Acceptance clears the session name,
            // sets 114 to 0.5, sends the name as text 20 and sets 119 to 120.
            SessionList sessionList = engine.readList(21);
            int index = sessionList.indexOfName(value);
            if (index == -1) {
                MainApp.getInstance().sessionName = null;
                engine.setParameter(114, 0.5f);
                engine.setParameterText(20, value);
                engine.setParameter(119, 120);
            } else {
                MainApp.getInstance().dialogPresenter.showDialogWithValue(this, 16, -1);
            }
        } else if (requestCode == 23) {

            // Request 23 processes the queued song names in order: each one's index in list 21
            // goes to parameter 23, then 29 is set to -1 and the name is removed. The list is read
            // again on every pass, so each index comes from the list as it stands after the
            // previous step. Afterwards the song selection views 31 and 32 are closed.
            while (true) {

                SessionList sessionList = engine.readList(21);
                if (MainApp.getInstance().songs.size() == 0) {
                    break;
                }
                int index = sessionList.indexOfName(MainApp.getInstance().songs.get(0));
                engine.setParameter(23, index);
                engine.setParameter(29, -1f);
                MainApp.getInstance().songs.remove(0);
            }
            engine.propagateInternalParameter(31, 0);
            engine.propagateInternalParameter(32, 0);

        } else if (requestCode == 22) {
            // Request 22 saves the name as text 22 only if list 21 does not already hold it;
            // otherwise dialog 22 is shown again.
            SessionList sessionList = engine.readList(21);
            if (sessionList.indexOfName(value) == -1) {

                engine.setParameterText(22, value);
                engine.propagateInternalParameter(31, 0);
                engine.propagateInternalParameter(32, 0);

            } else {
                MainApp.getInstance().dialogPresenter.showDialogWithValue(this, 22, -1);
            }
        } else if (requestCode == 42) {

            // Request 42 does the same for the queued presets, against list 40 with parameters 42
            // and 41, and then closes views 31, 45 and 46.
            while (true) {

                SessionList sessionList = engine.readList(40);
                if (MainApp.getInstance().presets.size() == 0) {
                    break;
                }
                int index = sessionList.indexOfName(MainApp.getInstance().presets.get(0));
                engine.setParameter(42, index);
                engine.setParameter(41, -1f);
                MainApp.getInstance().presets.remove(0);
            }
            engine.propagateInternalParameter(31, 0);
            engine.propagateInternalParameter(45, 0);
            engine.propagateInternalParameter(46, 0);

        } else if (requestCode == 49) {
            // Request 49 marks the current SKU as purchased, clears it, and then sends commands 0,
            // 1 and 2.
            MainApp.getInstance().purchaseStore.setPurchased(MainApp.getInstance().purchaseStore.getCurrentSku(), 0, true);
            MainApp.getInstance().purchaseStore.clearCurrentSku();
            engine.setCommand(0);
            engine.setCommand(1);
            engine.setCommand(2);

        } else if (requestCode == 10) {
            String url = RemoteUrls.buildPurchaseRegUrl(this);
            openMenu(url);
        } else if (requestCode == 43) {

            // Request 43 names a new preset. If the name is new, it is sent as text 43, list 40 is
            // read again, and the entry found by that name is selected through its id in parameter
            // 41.
            SessionList sessionList = engine.readList(40);
            if (sessionList.indexOfName(value) >= 0) {
                MainApp.getInstance().dialogPresenter.showDialogWithValue(this, 43, -1);
            } else {
                engine.setParameterText(43, value);
                sessionList = engine.readList(40);
                engine.setParameter(41, sessionList.get(sessionList.indexOfName(value)).id);
            }
        } else if (requestCode == 111) {
            // Request 111 resets to a new session with the same steps as request 16, and also sets
            // 112 to 0 and sends command 111.
            MainApp.getInstance().sessionName = null;
            engine.setParameter(114, 0.5f);
            engine.setParameter(112, 0);
            engine.setCommand(111);
            engine.setParameter(119, 120);
        }
    }

    @Override
    public void onUpdateProgressStatus(int progressType, boolean visible) {
        if (!started) {
            return;
        }

        String title = null;
        String subtitle = null;
        boolean showProgress = false;

        // Only type 125 (save) and type 28 (import) use the progress dialog; other types are
        // ignored.
        if (progressType == 125) {
            title = "Save Song";
            subtitle = "Please wait for a few seconds and your song will be ready";
            showProgress = true;
        } else if (progressType == 28) {
            title = "Song import";
            subtitle = "Please wait for a few seconds and your song will be ready";
            showProgress = true;
        }

        if (showProgress) {
            FragmentManager fm = getFragmentManager();
            progressFragment = (ProgressDialogFragment) fm.findFragmentByTag(PROGRESS_FRAGMENT);

            if (visible) {
                // The show is committed at once, so the tag is findable by the next callback;
                // progressShowing also keeps repeated progress callbacks to one dialog.
                if (progressFragment == null && !progressShowing) {
                    progressFragment = ProgressDialogFragment.newInstance(progressType, title,
                            subtitle, "Cancel");
                    progressFragment.show(getFragmentManager(), PROGRESS_FRAGMENT);
                    getFragmentManager().executePendingTransactions();
                    progressShowing = true;
                }
            } else {
                dismissProgress();
            }
        }
    }

    @Override
    public void onAction(int requestCode) {
        // Handles the dialog's Cancel button. Type 28 cancels the import and clears the pending
        // dialog request, and type 125 sets parameter 125 to -1, as onPause does. The dialog is
        // closed in every case.
        if (requestCode == 28) {
            audioProcessor.cancel();
            MainApp.getInstance().dialogPresenter.clearRequest();
        } else if (requestCode == 125) {
            engine.setParameter(125, -1);
        }

        dismissProgress();
    }
}
