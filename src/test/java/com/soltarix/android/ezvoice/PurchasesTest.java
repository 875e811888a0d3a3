/*
 * Checks how locked effects on the FX screen react to the store's purchase result, to registering
 * through the menu activity, and to the purchase.txt cache when store setup fails. IabHelper's
 * test hooks are called on the class and choose which product ids are owned and what setup
 * returns. Their settings outlive a test, which is why forget resets them afterwards. Each test
 * sets any hook or cache file first and only then calls openEffects, so the app reads them at
 * start-up.
 */
package com.soltarix.android.ezvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.android.vending.billing.util.IabHelper;
import com.soltarix.android.ezvoice.activity.EZVoiceActivity;
import com.soltarix.android.ezvoice.widget.StateImageButton;
import com.soltarix.android.globalmenu.AppStorage;
import com.soltarix.android.globalmenu.GlobalMenuActivity;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Purchases through the billing stand-in, which answers unpaid unless the test itself says otherwise. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    /**
     * Product ids are this prefix plus a short name such as "morph" or "tune".
     */
    private static final String PREFIX = "com.soltarix.android.ezvoice.";
    private EZVoiceActivity main;
    private EngineWrapper engine;

    @Before
    public void noMenuServer() {
        // Set before each test and cleared in forget, so the property never carries over to
        // another test.
        System.setProperty("ezvoice.server", "http://127.0.0.1:9");
    }

    @After
    public void forget() {
        // Puts ownership and the setup response back to the defaults the other tests expect.
        IabHelper.setOwnedForTest(PREFIX + "morph", false);
        IabHelper.setOwnedForTest(PREFIX + "tune", false);
        IabHelper.setSetupResponseForTest(0);
        System.clearProperty("ezvoice.server");
    }

    private void openEffects() throws Exception {
        // The start is left to each test, after its hooks are set, rather than done in a @Before
        // method.
        main = TestApp.start().get();
        engine = EngineWrapper.get();
        TestApp.button(main, R.drawable.mode_fx_btn_off).performClick();
        TestApp.idle(100);
    }

    private StateImageButton effect(int image) {
        return TestApp.button(main, image);
    }

    /** A tap on a locked effect: the store's purchase screen opens with request code 6. */
    private ShadowActivity.IntentForResult buy(int image) {
        TestApp.tap(effect(image));
        // The pending intent is returned so the test can deliver a result of its choosing back to
        // the activity.
        ShadowActivity.IntentForResult purchase = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(6, purchase.requestCode);
        assertEquals(IabHelper.PURCHASE_ACTION, purchase.intent.getAction());
        return purchase;
    }

    /**
     * The same path that quitting writes and that cacheBought fills by hand.
     */
    private File cache() {
        return new File(new AppStorage(RuntimeEnvironment.getApplication()).getBaseDir(), "purchase.txt");
    }

    @Test
    public void anUnpaidPurchaseLeavesTheEffectLocked() throws Exception {
        openEffects();
        ShadowActivity.IntentForResult purchase = buy(R.drawable.fx_effects_morph_btn_off);
        // After a cancelled result the effect stays dimmed at alpha 0.4 and parameter 50 stays -1.
        // The final buy shows that a second tap still goes to the store.
        shadowOf(main).receiveResult(purchase.intent, Activity.RESULT_CANCELED, null);
        TestApp.idle(10);
        assertEquals(0.4f, effect(R.drawable.fx_effects_morph_btn_off).getAlpha(), 0f);
        assertEquals(-1f, engine.getRuntimeParameter(50), 0f);
        buy(R.drawable.fx_effects_morph_btn_off);
    }

    @Test
    public void aProductTheStoreReportsBoughtUnlocksItsEffect() throws Exception {
        openEffects();
        ShadowActivity.IntentForResult purchase = buy(R.drawable.fx_effects_morph_btn_off);
        // Ownership is set before the result arrives, so the activity's check after RESULT_OK
        // finds the product owned. The effect then shows at alpha 1, and a tap puts 52 into
        // parameter 50.
        IabHelper.setOwnedForTest(PREFIX + "morph", true);
        shadowOf(main).receiveResult(purchase.intent, Activity.RESULT_OK, new Intent());
        TestApp.idle(10);
        assertEquals(1f, effect(R.drawable.fx_effects_morph_btn_off).getAlpha(), 0f);
        TestApp.tap(effect(R.drawable.fx_effects_morph_btn_off));
        assertEquals(52f, engine.getRuntimeParameter(50), 0f);
    }

    @Test
    public void registeringThroughTheMenuUnlocksReverb() throws Exception {
        openEffects();
        // Unregistered, the Reverb tap leaves parameter 92 at -1 and asks to register. Yes opens
        // GlobalMenuActivity with an extra "7" that carries R=PRREGGM.
        TestApp.tap(effect(R.drawable.fx_effects_reverb_btn_off));
        assertEquals(-1f, engine.getRuntimeParameter(92), 0f);
        assertEquals("Register EZVoice", TestApp.dialogTitle());
        TestApp.yes();
        Intent menu = shadowOf(main).getNextStartedActivity();
        assertEquals(GlobalMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertTrue(menu.getStringExtra("7").contains("R=PRREGGM"));

        // Builds the menu activity from that intent and feeds its WebView client an appevent URL
        // with UNAME=singer. The data store must then report that username.
        GlobalMenuActivity activity = Robolectric.buildActivity(GlobalMenuActivity.class, menu).setup().get();
        WebView web = TestApp.find(activity.getWindow().getDecorView(), WebView.class, v -> true);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "appevent://PRODREG?USERREQ=NEWUSER&APPREG=0&HWREG=0&UNAME=singer&EXIT=1");
        assertEquals("singer", MainApp.getInstance().dataStore.getUsername());

        // After registering, a tap puts 95 into 92 and a double tap puts 95 into 47.
        TestApp.tap(effect(R.drawable.fx_effects_reverb_btn_off));
        assertEquals(95f, engine.getRuntimeParameter(92), 0f);
        TestApp.doubleTap(effect(R.drawable.fx_effects_reverb_btn_off));
        assertEquals("the Reverb editor opens", 95f, engine.getRuntimeParameter(47), 0f);

        View size = TestApp.find(main.getWindow().getDecorView(), com.soltarix.android.ezvoice.widget.ZoomLayout.class, v -> true);
        // A second finger goes down with spread 0, then moves apart by scaleSize(584). Parameter
        // 108 must become 1 even though the pointer ids are 0 and 2.
        size.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0));
        size.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, MainApp.getInstance().scaleSize(584)));
        assertEquals("a pinch with a replaced finger sizes the room", 1f, engine.getRuntimeParameter(108), 0f);
    }

    /** Two fingers with ids 0 and 2, as when a finger is put down again after others were lifted. */
    private static MotionEvent pinch(int action, float spread) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 2;
        // The first finger is at x 10 and the second at 20 + spread. The gap is 10 at spread 0 and
        // 10 + scaleSize(584) on the move.
        at[0].x = 10;
        at[1].x = 20 + spread;
        long now = SystemClock.uptimeMillis();
        // After the coordinates come meta state 0, button state 0, precision 1 and 1, device 0,
        // edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void quittingSavesTheOwnedProducts() throws Exception {
        IabHelper.setOwnedForTest(PREFIX + "tune", true);
        openEffects();
        // saveState writes the cache, which must hold a purchase entry for tune and a timestamp.
        MainApp.getInstance().saveState();
        String saved = new String(Files.readAllBytes(cache().toPath()));
        assertTrue(saved, saved.contains("<purchase>tune</purchase>"));
        assertTrue(saved.contains("<timestamp>"));
    }

    /**
     * Writes the same format as saveState, with the timestamp moved back by age milliseconds.
     */
    private void cacheBought(String sku, long age) throws Exception {
        try (PrintWriter out = new PrintWriter(cache(), "UTF-8")) {
            out.println("<timestamp>" + (System.currentTimeMillis() - age) + "</timestamp>");
            out.println("<purchases><purchase>" + sku + "</purchase></purchases>");
        }
    }

    @Test
    public void aLockedEffectSaysSoWhenTheStoreCannotBeReached() throws Exception {
        // Setup response 3 is set before start. A tap on a locked effect then gives the message
        // dialog instead of a purchase intent.
        IabHelper.setSetupResponseForTest(3);
        openEffects();
        TestApp.tap(effect(R.drawable.fx_effects_morph_btn_off));
        assertEquals("Can not download the package selected. Are you connected with your Play Store account?", TestApp.dialogTitle());
    }

    @Test
    public void aFreshCacheRestoresPurchasesWhenSetupFails() throws Exception {
        // 60 * 60 * 1000 = 3,600,000 ms, an hour old. tune is restored at alpha 1, while morph,
        // which is not cached, stays at 0.4.
        cacheBought("tune", 60 * 60 * 1000L);
        IabHelper.setSetupResponseForTest(3);
        openEffects();
        assertEquals(1f, effect(R.drawable.fx_effects_tune_btn_off).getAlpha(), 0f);
        assertEquals(0.4f, effect(R.drawable.fx_effects_morph_btn_off).getAlpha(), 0f);
    }

    @Test
    public void aStaleCacheIsDroppedWhenSetupFails() throws Exception {
        // 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, two days old. tune stays locked and the file
        // is deleted.
        cacheBought("tune", 2 * 24 * 60 * 60 * 1000L);
        IabHelper.setSetupResponseForTest(3);
        openEffects();
        assertEquals(0.4f, effect(R.drawable.fx_effects_tune_btn_off).getAlpha(), 0f);
        assertFalse(cache().exists());
    }
}
