/*
 * Tests the effects grid, the effect editors and the preset list through EngineWrapper. Each test
 * marks some products as owned, starts the app, taps the effects mode button and then reads its
 * results back from runtime parameters and the engine's lists. forgetPurchases resets the owned
 * flags after each test.
 */
package com.soltarix.android.ezvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.android.vending.billing.util.IabHelper;
import com.soltarix.android.ezvoice.activity.EZVoiceActivity;
import com.soltarix.android.ezvoice.fragments.SetupFragment;
import com.soltarix.android.ezvoice.widget.StateImageButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Effects screen (mode 38), as the app starts it, behind the purchase check. */
@RunWith(RobolectricTestRunner.class)
public class EffectsScreenTest {
    /**
     * Same value as AppSettings.packagePrefix; the owned flags are keyed by the full product id.
     */
    private static final String PREFIX = "com.soltarix.android.ezvoice.";
    private EZVoiceActivity main;
    private EngineWrapper engine;

    /** Starts the app with the products the store reports as bought (the test's own call), then opens Effects. */
    private void openEffects(String... owned) throws Exception {
        for (String sku : owned) {
            // The flags are set before TestApp.start, so the app starts with them already in
            // place.
            IabHelper.setOwnedForTest(PREFIX + sku, true);
        }
        main = TestApp.start().get();
        engine = EngineWrapper.get();
        TestApp.button(main, R.drawable.mode_fx_btn_off).performClick();
        // Lets queued work settle before the test reads the new screen.
        TestApp.idle(100);
    }

    @After
    public void forgetPurchases() {
        // setOwnedForTest is static, so without this reset an owned flag would outlive its test;
        // the list covers every sku these tests pass in.
        for (String sku : new String[] {"tune", "morph", "chorus", "allfxbndl"}) {
            IabHelper.setOwnedForTest(PREFIX + sku, false);
        }
    }

    private StateImageButton effect(int image) {
        return TestApp.button(main, image);
    }

    @Test
    public void theGridSetsAndClearsAnOwnedEffectAndDimsTheLockedOnes() throws Exception {
        openEffects("tune");
        assertTrue(main.getFragmentManager().findFragmentById(100) instanceof SetupFragment);
        // List 48 holds nine effects. With only tune owned, tune's button is fully opaque while
        // morph is dimmed to alpha 0.4.
        assertEquals(9, engine.readList(48).size());
        assertEquals(1f, effect(R.drawable.fx_effects_tune_btn_off).getAlpha(), 0f);
        assertEquals(0.4f, effect(R.drawable.fx_effects_morph_btn_off).getAlpha(), 0f);

        // A tap on an owned effect puts 51 into parameter 50 and turns the button on (value 1); a
        // second tap puts -1 back.
        TestApp.tap(effect(R.drawable.fx_effects_tune_btn_off));
        assertEquals(51f, engine.getRuntimeParameter(50), 0f);
        assertEquals(1f, effect(R.drawable.fx_effects_tune_btn_off).getValue(), 0f);
        TestApp.tap(effect(R.drawable.fx_effects_tune_btn_off));
        assertEquals(-1f, engine.getRuntimeParameter(50), 0f);
    }

    @Test
    public void aLockedEffectStaysUnset() throws Exception {
        // With nothing owned, a tap on morph leaves parameter 50 at -1 and the button off.
        openEffects();
        TestApp.tap(effect(R.drawable.fx_effects_morph_btn_off));
        assertEquals(-1f, engine.getRuntimeParameter(50), 0f);
        assertEquals(0f, effect(R.drawable.fx_effects_morph_btn_off).getValue(), 0f);
    }

    @Test
    public void aDoubleTapOpensEachOwnedEditorAndBackClosesIt() throws Exception {
        openEffects("allfxbndl");
        // Each pair holds an effect button's drawable and the value parameter 47 must take while
        // that effect's editor is open; owning allfxbndl is enough for all eight.
        int[][] editors = {
            {R.drawable.fx_effects_tune_btn_off, 51}, {R.drawable.fx_effects_morph_btn_off, 52},
            {R.drawable.fx_effects_choir_btn_off, 53}, {R.drawable.fx_effects_eq_btn_off, 78},
            {R.drawable.fx_effects_filter_btn_off, 79}, {R.drawable.fx_effects_level_btn_off, 80},
            {R.drawable.fx_effects_chorus_btn_off, 93}, {R.drawable.fx_effects_delay_btn_off, 94}};
        for (int[] editor : editors) {
            StateImageButton button = effect(editor[0]);
            TestApp.doubleTap(button);
            assertEquals(editor[1], engine.getRuntimeParameter(47), 0f);
            assertEquals("grid hidden behind the editor", View.GONE, ((View) button.getParent()).getVisibility());
            // While an editor shows, the grid holding the button is GONE; Back must put 47 back to
            // -1 and the grid back to VISIBLE before the next pair runs.
            main.onBackPressed();
            TestApp.idle(10);
            assertEquals(-1f, engine.getRuntimeParameter(47), 0f);
            assertEquals(View.VISIBLE, ((View) button.getParent()).getVisibility());
        }
    }

    @Test
    public void anEditorControlReachesTheEngineAndRedrawsFromItsEcho() throws Exception {
        openEffects("chorus");
        // The value is set before the editor opens, so the slider has to take the engine's current
        // value.
        engine.setParameter(96, 0.6f);
        TestApp.doubleTap(effect(R.drawable.fx_effects_chorus_btn_off));
        assertEquals(93f, engine.getRuntimeParameter(47), 0f);
        View editor = main.getFragmentManager().findFragmentById(100).getView();
        com.soltarix.android.ezvoice.widget.SliderView level = TestApp.find(editor, com.soltarix.android.ezvoice.widget.SliderView.class,
                v -> v.isShown());
        assertEquals("the editor opens with the engine's value", 0.6f, level.getValue(), 0f);
        // Dragging by 40 must move the slider above zero and write that same value to parameter
        // 96.
        TestApp.drag(level, 40);
        assertTrue(level.getValue() > 0);
        assertEquals(level.getValue(), engine.getRuntimeParameter(96), 0f);
        // A change made on the engine side must redraw the slider without any touch on it.
        engine.setParameter(96, 0.75f);
        assertEquals(0.75f, level.getValue(), 0f);
    }

    private android.widget.ListView presetList() {
        TestApp.idle(50);
        // The preset list is the first ListView found in the current fragment's view.
        return TestApp.find(main.getFragmentManager().findFragmentById(100).getView(), android.widget.ListView.class, v -> true);
    }

    private android.widget.TextView presetRow(int position) {
        android.widget.ListView list = presetList();
        // getChildAt counts only the rows on screen, so the adapter position is shifted by the
        // first visible position.
        return (android.widget.TextView) list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void savePreset(String name) {
        TestApp.button(main, R.drawable.actionbar_add_btn_off).performClick();
        assertEquals("Choose a name for this preset.", TestApp.dialogTitle());
        // The add button opens a naming dialog, and the positive button submits the typed name.
        TestApp.answer(name, android.content.DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void presetsListLoadAndSaveWithTheGridFollowing() throws Exception {
        openEffects("tune");
        TestApp.tap(effect(R.drawable.fx_effects_tune_btn_off));
        savePreset("Tuned");
        // Saving makes the new preset current: parameter 41 holds its id as list 40 reports it.
        int tuned = engine.readList(40).indexOfName("Tuned");
        assertTrue(tuned >= 0);
        assertEquals("the saved preset is the current one", engine.readList(40).get(tuned).id, engine.getRuntimeParameter(41), 0f);
        // Tune is cleared again, so loading Tuned later has an effect to restore.
        TestApp.tap(effect(R.drawable.fx_effects_tune_btn_off));
        assertEquals(-1f, engine.getRuntimeParameter(50), 0f);

        TestApp.button(main, R.drawable.actionbar_list_btn_off).performClick();
        TestApp.idle(600);
        // Opening the list sets parameter 44 to 1; the factory presets come first and the current
        // preset's row is blue.
        assertEquals(1f, engine.getRuntimeParameter(44), 0f);
        assertEquals("factory presets", "Bright", presetRow(0).getText().toString());
        assertEquals("Clean", presetRow(1).getText().toString());
        assertEquals(main.getResources().getColor(R.color.EZ_BLUE), presetRow(tuned).getCurrentTextColor());

        // A row click loads that preset into parameter 41 and moves the blue highlight; loading
        // Tuned sets tune again both on the engine and on its button.
        shadowOf(presetList()).performItemClick(1);
        TestApp.idle(10);
        assertEquals(engine.readList(40).get(1).id, engine.getRuntimeParameter(41), 0f);
        assertEquals(main.getResources().getColor(R.color.EZ_BLUE), presetRow(1).getCurrentTextColor());
        shadowOf(presetList()).performItemClick(tuned);
        TestApp.idle(10);
        assertEquals("the grid follows the preset", 51f, engine.getRuntimeParameter(50), 0f);
        assertEquals(1f, effect(R.drawable.fx_effects_tune_btn_off).getValue(), 0f);
    }

    @Test
    public void aPresetNameAlreadyListedIsRefused() throws Exception {
        openEffects();
        savePreset("Clean");
        // A name already in the list brings up an error dialog instead of a save.
        assertEquals("Preset not save", TestApp.dialogTitle());
    }

    @Test
    public void selectedPresetsAreDeletedAfterTheDialog() throws Exception {
        openEffects();
        TestApp.button(main, R.drawable.actionbar_list_btn_off).performClick();
        TestApp.idle(600);
        android.widget.ListView list = presetList();
        // The long click starts the selection with Bright, the click on row 2 adds Warm, and both
        // names land in MainApp.presets in that order.
        list.getOnItemLongClickListener().onItemLongClick(list, presetRow(0), 0, list.getItemIdAtPosition(0));
        TestApp.idle(10);
        presetRow(2).performClick();
        TestApp.idle(10);
        assertEquals(java.util.Arrays.asList("Bright", "Warm"), MainApp.getInstance().presets);
        TestApp.button(main, R.drawable.actionbar_delete_btn).performClick();
        assertEquals("Delete presets", TestApp.dialogTitle());
        // Confirming deletes both, leaving Clean alone in list 40 and in the top row.
        TestApp.yes();
        SessionList presets = engine.readList(40);
        assertEquals(1, presets.size());
        assertEquals("Clean", presets.get(0).name);
        assertEquals("Clean", presetRow(0).getText().toString());
        // Back first closes the list, putting parameter 44 back to 0.
        main.onBackPressed();
        assertEquals("the first Back closes the preset list", 0f, engine.getRuntimeParameter(44), 0f);
    }
}
