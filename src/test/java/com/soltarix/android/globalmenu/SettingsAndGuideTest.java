/*
 * Exercises the settings screen and the quick start guide, each built from the intent that the
 * global menu's link handling starts. Before each test, the main screen and the menu are opened
 * against an address with no server behind it, and follow returns whatever activity a link
 * started. The settings tests read the engine's runtime parameters and the app's data store to
 * check that slider drags and switch taps take effect, and that they change how the main screen
 * behaves when it pauses.
 */
package com.soltarix.android.globalmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.TestApp;
import com.soltarix.android.ezvoice.activity.EZVoiceActivity;
import com.soltarix.android.ezvoice.base.SettingsLayout;
import com.soltarix.android.ezvoice.effects.LayoutMetrics;
import com.soltarix.android.ezvoice.widget.SliderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings screen and the quick start guide, as the global menu's page links open them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndGuideTest {
    private ActivityController<EZVoiceActivity> main;
    private GlobalMenuActivity menu;

    @Before
    public void openMenu() throws Exception {
        // The tests treat this address as unreachable, so the menu opens on its bundled pages and
        // no update runs.
        System.setProperty("ezvoice.server", "http://127.0.0.1:9");
        main = TestApp.start();
        TestApp.button(main.get(), R.drawable.actionbar_globalmenu_btn).performClick();
        // The menu is built from the intent that the menu button started, not from a fresh one.
        menu = Robolectric.buildActivity(GlobalMenuActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
    }

    @After
    public void noServer() {
        System.clearProperty("ezvoice.server");
    }

    private Intent follow(String link) {
        WebView web = TestApp.find(menu.getWindow().getDecorView(), WebView.class, v -> true);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        // Returns the activity started by the link, or null if it started none, so each test can
        // build the screen it opened.
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void settingsSetTheGainsAndSwitchesAndShowTheInputAndVersion() throws Exception {
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, follow("appevent://settings")).setup();
        SettingsActivity settings = screen.get();
        SettingsLayout views = settings.views;
        EngineWrapper engine = EngineWrapper.get();
        for (SliderView slider : new SliderView[] {views.inputGainSlider, views.outputGainSlider}) {
            // These child indexes are what the slider's layout is checked by: index 1 is the line
            // and index 2 is the cursor.
            View line = slider.getChildAt(1), cursor = slider.getChildAt(2);
            assertEquals("the line spans the slider", slider.getLayoutParams().width, line.getLayoutParams().width);
            assertEquals("the cursor is an icon", LayoutMetrics.iconPadding, cursor.getLayoutParams().height);
        }

        TestApp.drag(views.inputGainSlider, 30);
        // The drag moves the slider's value into the engine's parameter 133. The data store is
        // then written from the engine's echo of that value, not from the slider.
        assertEquals(views.inputGainSlider.getValue(), engine.getRuntimeParameter(133), 0f);
        assertEquals("stored from the engine's echo", views.inputGainSlider.getValue(), MainApp.getInstance().dataStore.getInputGain(), 0f);
        // The label shows the value mapped onto -20..20 and truncated to an int; for example, a
        // value of 0.75 gives 0.75 * 40 - 20 = 10.
        assertEquals("" + (int) (views.inputGainSlider.getValue() * 40 - 20), views.inputGainValue.getText().toString());
        TestApp.drag(views.outputGainSlider, -30);
        assertEquals(views.outputGainSlider.getValue(), MainApp.getInstance().dataStore.getOutputGain(), 0f);
        assertTrue(views.outputGainSlider.getValue() < 0.5f);
        TestApp.idle(200);
        assertEquals("no input, no level", 0f, views.inputMeter.getValue(), 0f);

        assertTrue("Auto-Sleep row shows", views.autoSleepSwitch.isShown());
        assertFalse("Input Channel row hidden", views.inputChannelSwitch.isShown());
        views.autoSleepSwitch.performClick();
        assertTrue(MainApp.getInstance().dataStore.isAutoSleep());
        assertEquals("ON", views.autoSleepSwitch.label.getText().toString());
        views.backgroundAudioSwitch.performClick();
        assertTrue(MainApp.getInstance().dataStore.isBackgroundAudio());
        // Pausing and resuming makes the main screen apply the new Auto-Sleep setting;
        // keep-screen-on then reads false on its content view.
        main.pause().resume();
        android.view.ViewGroup content = main.get().findViewById(android.R.id.content);
        assertFalse("the main screen lets the device sleep", content.getChildAt(0).getKeepScreenOn());

        // A headset-plug broadcast with state and microphone both set to 1 gives the input label
        // shown below.
        settings.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
        TestApp.idle(10);
        assertEquals("Input: headset jack with microphone", views.inputLabel.getText().toString());
        assertTrue(views.versionLabel.getText().toString().startsWith("Ver 1.0 ("));

        screen.pause().stop().destroy();
        // Once the settings screen is destroyed, neither listener list of the engine may still
        // hold it through a weak reference.
        for (String list : new String[] {"listeners", "timerListeners"}) {
            java.lang.reflect.Field field = EngineWrapper.class.getDeclaredField(list);
            field.setAccessible(true);
            for (Object listener : (java.util.List<?>) field.get(engine)) {
                assertTrue("the engine lets the closed screen go", ((java.lang.ref.WeakReference<?>) listener).get() != settings);
            }
        }
    }

    @Test
    public void backgroundAudioKeepsPlayingWhenTheMainScreenPauses() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, follow("appevent://settings")).setup().get();
        EngineWrapper engine = EngineWrapper.get();
        // Parameter 127 is set to 1 before each pause, so the read-back shows whether pausing the
        // main screen cleared it.
        engine.setParameter(127, 1);
        main.pause();
        assertEquals("without background audio the output stops", 0f, engine.getRuntimeParameter(127), 0f);
        settings.views.backgroundAudioSwitch.performClick();
        main.resume();
        // Resetting after resume matters because the first pause had already cleared the parameter
        // to 0.
        engine.setParameter(127, 1);
        main.pause();
        assertEquals(1f, engine.getRuntimeParameter(127), 0f);
    }

    @Test
    public void theQuickStartGuidePagesThroughItsThirteenPages() {
        QuickStartGuideActivity guide = Robolectric.buildActivity(QuickStartGuideActivity.class, follow("appevent://help")).setup().get();
        ViewPager pager = TestApp.find(guide.getWindow().getDecorView(), ViewPager.class, v -> true);
        assertEquals(13, pager.getAdapter().getCount());
        // Index 12 is the last of the thirteen pages.
        pager.setCurrentItem(12);
        TestApp.idle(50);
        assertEquals(12, pager.getCurrentItem());
        assertEquals("Quick Start Guide", guide.getActionBar().getTitle().toString());
    }
}
