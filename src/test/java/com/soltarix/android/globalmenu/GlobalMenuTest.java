/*
 * Drives the global menu end to end under Robolectric: each test points the app at a server
 * address through the ezvoice.server system property, starts the main screen, taps its menu button
 * and builds the activity that tap started. The menu's WebView does not run pages here, so the
 * tests act as the page would: pageFinished reports a finished load and follow hands a link to the
 * WebView client. The tests then check the loaded URL, the files unpacked under AppStorage, the
 * activities and dialogs started, and the app's stored state. A property or server left from one
 * test would steer the next, so both are torn down after each one.
 */
package com.soltarix.android.globalmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.android.vending.billing.util.IabHelper;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.TestApp;
import com.soltarix.android.ezvoice.activity.EZVoiceActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import menuserver.MenuServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The global menu, opened from the main screen's action bar, against the menu server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GlobalMenuTest {
    /**
     * Set only by the tests that call serve; the tests that use the unreachable address leave it
     * null.
     */
    private MenuServer server;
    private EZVoiceActivity main;
    private GlobalMenuActivity menu;
    private WebView web;
    private AppStorage storage;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        // Without this, the next test would inherit this test's server address.
        System.clearProperty("ezvoice.server");
    }

    /**
     * wrongMd5 asks the server for archives whose checksum will not match, which drives the
     * failed-update path.
     */
    private void serve(boolean wrongMd5) throws Exception {
        server = MenuServer.start(0, new File("."), wrongMd5);
        // The address is built from server.port() and not from the 0 passed to start.
        System.setProperty("ezvoice.server", "http://127.0.0.1:" + server.port());
    }

    /** The action bar's menu button on the main screen, then the menu it starts, until a page loads. */
    private void openMenu() throws Exception {
        main = TestApp.start().get();
        TestApp.button(main, R.drawable.actionbar_globalmenu_btn).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GlobalMenuActivity.class.getName(), started.getComponent().getClassName());
        menu = Robolectric.buildActivity(GlobalMenuActivity.class, started).setup().get();
        web = TestApp.find(menu.getWindow().getDecorView(), WebView.class, v -> true);
        storage = new AppStorage(menu);
        // Waits up to about 10 seconds of real time (400 rounds of 25 ms). The real sleep gives
        // work on other threads time to finish, and idle then runs whatever it posted to the main
        // looper.
        for (int i = 0; i < 400 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            Thread.sleep(25);
            TestApp.idle(25);
        }
        assertNotNull("a page loads", shadowOf(web).getLastLoadedUrl());
    }

    private String home() {
        return "file://" + storage.getHomePagePath();
    }

    /** The WebView has finished the page it was given, as it reports on a device, and keeps it in its history. */
    private void pageFinished() {
        // The history entry has to exist before onPageFinished, because the back handling later
        // reads that history to decide between going home and closing the menu.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    private void follow(String link) {
        // Handing the link to shouldOverrideUrlLoading is how a tapped link reaches the app's own
        // scheme handling (appurl, appevent, storeurl and so on). The short idle then runs
        // anything that handling posted.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        TestApp.idle(10);
    }

    @Test
    public void theUpdateDownloadsChecksAndUnzipsBothArchivesThenShowsHome() throws Exception {
        serve(false);
        openMenu();
        // Even after a successful update, the first page shown is the home page under AppStorage.
        assertEquals(home(), shadowOf(web).getLastLoadedUrl());
        assertTrue(new File(storage.getStoreDir(), "store-apps.html").exists());
        assertTrue(new File(storage.getStoreDir(), "irig-voice-details.html").exists());
        assertTrue(new File(storage.getMenuDir(), "home.html").exists());
        assertTrue(new File(storage.getMenuZipPath()).exists());
        // The product list is filled in from the downloaded store data through the billing helper,
        // which here reports the queried products as not bought.
        assertTrue("products loaded", MainApp.getInstance().purchaseStore.products.size() >= 9);
    }

    @Test
    public void aWrongChecksumUnzipsNothingAndTheMenuStillOpens() throws Exception {
        serve(true);
        openMenu();
        assertEquals(home(), shadowOf(web).getLastLoadedUrl());
        // The archive was refused, so no store page was unpacked; the home page still shows.
        assertFalse(new File(storage.getStoreDir(), "store-apps.html").exists());
    }

    @Test
    public void withTheServerDownTheMenuOpensOnTheBundledPages() throws Exception {
        // The test treats this address as a server that is down, so the update fails and the menu
        // falls back on the pages bundled with the app.
        System.setProperty("ezvoice.server", "http://127.0.0.1:9");
        openMenu();
        assertEquals(home(), shadowOf(web).getLastLoadedUrl());
        assertTrue(new File(storage.getMenuDir(), "home.html").exists());
    }

    @Test
    public void aLoadedPageGetsItsDataTitleAndTabsAndBackReturnsHome() throws Exception {
        System.setProperty("ezvoice.server", "http://127.0.0.1:9");
        openMenu();
        pageFinished();
        // The finished page is sent this exact script, so a change to the call string breaks this
        // assertion.
        assertEquals("javascript: init();", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, menu.progressBar.getVisibility());
        assertEquals("Global Menu", menu.getActionBar().getTitle().toString());
        assertEquals(View.GONE, menu.buttonBar.getVisibility());

        // An appurl link loads the named page from the menu directory and switches the action bar
        // to the store title and its tab bar.
        follow("appurl://store.html");
        assertEquals("file://" + storage.getMenuDir() + "store.html", shadowOf(web).getLastLoadedUrl());
        pageFinished();
        assertEquals("Store", menu.getActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, menu.buttonBar.getVisibility());
        menu.accessoriesButton.performClick();
        pageFinished();
        assertEquals("Accessories", menu.getActionBar().getTitle().toString());
        // The accessories tab is stored as index 1.
        assertEquals(1, menu.storeTab);

        // The page the user reads has the focus, as a device's WebView takes it when touched;
        // Robolectric's WebView takes none, so the test sets its focused flag.
        java.lang.reflect.Field flags = View.class.getDeclaredField("mPrivateFlags");
        flags.setAccessible(true);
        flags.setInt(web, flags.getInt(web) | 2);
        assertTrue(web.isFocused());
        // With the page focused and history present, back returns to the home page and does not
        // close the menu; the second back, after the home page has finished, closes it.
        menu.onBackPressed();
        assertEquals(home(), shadowOf(web).getLastLoadedUrl());
        assertFalse(menu.isFinishing());
        pageFinished();
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void appEventsOpenPagesScreensAndDialogs() throws Exception {
        System.setProperty("ezvoice.server", "http://127.0.0.1:9");
        openMenu();
        follow("appevent://helpmenu");
        assertEquals("file://" + storage.getMenuDir() + "help.html", shadowOf(web).getLastLoadedUrl());
        follow("appevent://credits.html");
        assertEquals("file://" + storage.getMenuDir() + "credits.html", shadowOf(web).getLastLoadedUrl());
        follow("appevent://account");
        // The account page is loaded from the configured server, not from local files, so its URL
        // starts with that server's address.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:9/remote_apps_interactions/router.php?R=PRREGGM"));
        follow("appevent://help");
        assertEquals(QuickStartGuideActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        follow("appevent://settings");
        assertEquals(SettingsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        follow("appevent://tellafriend");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(menu).getNextStartedActivity().getAction());
        follow("appevent://rateapp");
        // Rate-app only asks first; the market link opens after the positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(10);
        assertEquals("market://details?id=com.soltarix.android.ezvoice", shadowOf(menu).getNextStartedActivity().getDataString());
        follow("appevent://usermanual");
        // The user manual is refused until the user is registered, and the refusal shows as a
        // dialog.
        assertEquals("Please register the app in order to view the User Manual",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        follow("appevent://closebrowser");
        assertTrue(menu.isFinishing());
    }

    @Test
    public void pageLinksLoadMenuAndStorePagesAndOutsideLinksLeave() throws Exception {
        System.setProperty("ezvoice.server", "http://127.0.0.1:9");
        openMenu();
        follow("storeurl://store-songs.html");
        assertEquals("file://" + storage.getMenuDir() + "store-songs.html", shadowOf(web).getLastLoadedUrl());
        follow("storefooterurl://store-apps.html");
        assertEquals("file://" + storage.getStoreDir() + "store-apps.html", shadowOf(web).getLastLoadedUrl());
        follow("browser://example.org/curling-mic");
        Intent outside = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        // A browser link leaves the app through ACTION_VIEW, with its scheme swapped for http.
        assertEquals("only the scheme changes", "http://example.org/curling-mic", outside.getDataString());
        follow("buyevent://tune");
        // A buy link starts the store's purchase screen for a result, with
        // IabHelper.PURCHASE_ACTION as the intent action.
        assertEquals(IabHelper.PURCHASE_ACTION, shadowOf(menu).getNextStartedActivityForResult().intent.getAction());
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theRegistrationFormEndsInALinkThatStoresTheUser() throws Exception {
        serve(false);
        openMenu();
        follow("appevent://account");
        // Fetches the account page directly from the server, bypassing the WebView, so its HTML
        // can be read.
        String form = get(shadowOf(web).getLastLoadedUrl());
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(form);
        assertTrue(form, action.find() && form.contains("name=\"UNAME\""));
        // Submits the form's action path with UNAME=singer, as the page's own form would.
        String answer = get("http://127.0.0.1:" + server.port() + action.group(1) + "?UNAME=singer");
        Matcher link = Pattern.compile("href=\"(appevent://PRODREG[^\"]+)\"").matcher(answer);
        assertTrue(answer, link.find());
        // The href comes from HTML, so &amp; has to become & before the link is handed to the
        // client as a URL.
        follow(link.group(1).replace("&amp;", "&"));
        assertEquals("singer", MainApp.getInstance().dataStore.getUsername());
        assertTrue(MainApp.getInstance().dataStore.isRegistered());
    }
}
