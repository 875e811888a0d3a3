package com.soltarix.android.globalmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soltarix.android.ezvoice.AppSettings;
import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.billing.Refreshable;
import com.soltarix.android.ezvoice.dialogs.DialogCallback;

import java.io.InputStream;

public class GlobalMenuActivity extends Activity implements Refreshable, DialogCallback, MessageListener {

    /**
     * Names of the query parameters that handleUrl reads from a PRODREG registration link: user
     * type, app result, hardware result and user name.
     */
    private static String userRequestParam = "USERREQ";
    private static String appRegParam = "APPREG";
    private static String hwRegParam = "HWREG";
    private static String unameParam = "UNAME";
    /**
     * Name under which an ActivityBinder is exposed to page JavaScript in initViews.
     */
    static String globalMenuInterface = "GlobalMenu";

    /**
     * URI schemes recognised by handleUrl. For appevent the action is the URI authority. For
     * appurl, storefooterurl and storeurl the text after the scheme is a page name for resolveUrl.
     * For browser and url the link is reopened as http in an outside app.
     */
    private static String appEventScheme = "appevent";
    private static String appUrlScheme = "appurl";
    private static String storeFooterUrlScheme = "storefooterurl";
    private static String storeUrlScheme = "storeurl";
    private static String browserScheme = "browser";
    private static String urlScheme = "url";

    /**
     * Page names used in two ways: as appevent authorities in handleUrl and as keys that
     * resolveUrl maps to full URLs.
     */
    static String accountPage = "account";
    private static String prodRegParam = "PRODREG";
    static String helpMenuPage = "helpmenu";
    static String rateAppPage = "rateapp";
    private static String tellAFriendPage = "tellafriend";
    static String creditsPage = "credits.html";
    private static String helpPage = "help";
    private static String userManualPage = "usermanual";
    private static String restoreInAppPage = "restoreinapp";
    private static String closeBrowserPage = "closebrowser";
    private static String settingsPage = "settings";

    /**
     * Top-level store page; both it and storeSongsPage select tab 0 in updateTitleAndTabs.
     */
    static String storePage = "store.html";

    static String storeAccessoriesPage = "store-accessories.html";
    static String storeAppsPage = "store-apps.html";
    static String storeSongsPage = "store-songs.html";
    /**
     * Generic store prefix, tested last in resolveUrl. A name that matches no earlier rule
     * resolves under the menu directory rather than the store directory.
     */
    private static String storePrefix = "store-";

    static String storeAccessoriesPrefix = "store-accessories-";
    static String storeAppsPrefix = "store-apps-";

    static String detailsSuffix = "-details.html";

    /**
     * For buyevent, the URI authority is passed to the billing manager as the item to buy. A
     * nullbuyevent link is consumed with no action.
     */
    private static String buyEventScheme = "buyevent";
    private static String nullBuyEventScheme = "nullbuyevent";

    WebView webView;
    LinearLayout buttonBar;
    Button inAppsButton, accessoriesButton, appsButton;
    ProgressBar progressBar;

    /**
     * Values from the last PRODREG link. handleUrl acts only when registrationResult or
     * hwRegResult is 0.
     */
    private String userType;
    private int registrationResult;
    private int hwRegResult;
    private String userName;

    /**
     * Page loaded by onResult. Back navigation returns here, and its URL gives the default title.
     */
    String homeUrl;

    /**
     * Active store tab: 0 for in-apps, 1 for accessories, 2 for apps. It sets the button colours
     * and keeps its last value on non-tab pages.
     */
    int storeTab;

    /**
     * Created once in onCreate. resolveUrl dereferences it for every file-based page, so it must
     * be set before any page name is resolved.
     */
    private AppStorage storagePaths;

    /**
     * Text of the raw addon resource read in onCreate. It stays null if reading throws.
     */
    String addonData;

    private RelativeLayout rootLayout;

    /**
     * Opens the URI in whatever app handles ACTION_VIEW. NEW_TASK starts that app in its own task.
     */
    void launchViewIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    final String resolveUrl(String url) {
        if (url.equals(accountPage)) {
            return RemoteUrls.buildPurchaseRegUrl(this);

        } else if (url.equals(helpMenuPage)) {
            return "file://" + this.storagePaths.getMenuDir() + "help.html";

        } else if (url.equals(rateAppPage)) {
            return AppSettings.storeUrl;

        } else if (url.equals(helpPage)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                    + AppSettings.emptyText;

        } else if (url.equals(userManualPage)) {
            return RemoteUrls.buildUserManagerUrl(getBaseContext());

        } else if (url.equals(storePage)) {
            return "file://" + storagePaths.getMenuDir() + url;

        } else if (url.equals(creditsPage)) {
            return "file://" + storagePaths.getMenuDir() + url;

        } else if (url.equals(storeAccessoriesPage)) {
            return "file://" + storagePaths.getStoreDir() + url;

        } else if (url.equals(storeAppsPage)) {
            return "file://" + storagePaths.getStoreDir() + url;

        } else if (url.equals(storeSongsPage)) {
            return "file://" + storagePaths.getMenuDir() + url;

        } else if (url.contains(storeAccessoriesPrefix)) {
            return "file://" + this.storagePaths.getStoreDir() + url;

        } else if (url.contains(storeAppsPrefix)) {
            return "file://" + storagePaths.getStoreDir() + url;

        } else if (url.contains(detailsSuffix)) {
            return "file://" + storagePaths.getStoreDir() + url;

        } else if (url.contains(storePrefix)) {
            return "file://" + storagePaths.getMenuDir() + url;
        }

        return url;
    }

    // Sets the action bar title for the current page and highlights the active store tab.
    final void updateTitleAndTabs() {
        // getUrl is null before the first page loads; that case gets the default title.
        String url = webView.getUrl();
        String title = "";
        if (url == null) {
            title = "Global Menu";
        } else if (url.equals(homeUrl)) {
            title = "Global Menu";
        } else if (url.equals(resolveUrl(helpMenuPage))) {
            title = "Help";
        } else if (url.toLowerCase().contains("USERMAN".toLowerCase())) {
            title = "User Manual";
        } else if (url.equals(resolveUrl(accountPage))) {
            title = "Registration";
        } else if (url.contains("PRREGGM")) {
            title = "Registration";
        } else if (url.contains(resolveUrl(storePage))) {
            title = "Store";
        } else if (url.contains(resolveUrl(creditsPage))) {
            title = "Info";
        } else if (url.equals(resolveUrl(storeSongsPage))) {
            title = "ezvoice Songs";
        } else if (url.equals(resolveUrl(storeAccessoriesPage))) {
            title = "Accessories";
        } else if (url.equals(resolveUrl(storeAppsPage))) {
            title = "Apps";
        } else if (url.contains(storeAccessoriesPrefix)) {
            // Takes the text between the prefix and the first ".html" and capitalises its first
            // letter. Example: ".../store-accessories-cables.html" gives "cables", then "Cables".
            // An empty name would make substring throw.
            String name = url.substring(url.indexOf(storeAccessoriesPrefix) + storeAccessoriesPrefix.length(),
                    url.indexOf(".html"));
            title = name.substring(0, 1).toUpperCase() + name.substring(1);
        } else if (url.contains(detailsSuffix)) {
            // Takes the text after "store/" (6 characters) up to the details suffix. Example:
            // ".../store/some-item-details.html" gives "some-item". Some exact names then get
            // fixed display names.
            String name = url.substring(url.indexOf("store/") + 6, url.indexOf(detailsSuffix));
            if (name.equals("irig-keys")) {
                name = name + " with lightning";
            } else if (name.equals("iklip-stand")) {
                name = name + " for ipad";
            } else if (name.equals("iklip-2-mini")) {
                name = "iklip 2 for ipad mini";
            } else if (name.equals("iklip-2")) {
                name = "iklip 2 for ipad";
            } else if (name.equals("iklip-mini")) {
                name = "iklip MINI";
            }
            // Turns hyphens into spaces, then applies a fixed chain of capitalisation and
            // expansion replacements. Each replace sees the output of the ones before it, so
            // reordering them changes the titles.
            title = name.replace("-", " ").replace("irig", "iRig").replace(" pro", " PRO")
                    .replace("blueboard", "BlueBoard")
                    .replace(" hd", " HD").replace("stomp", " Stomp").replace(" midi", " MIDI").replace(" mic", " MIC")
                    .replace(" cast", " Cast").replace(" pre", " PRE").replace(" keys", " KEYS")
                    .replace("lightning", "Lightning").replace(" mix", "MIX").replace("iklip", "iKlip")
                    .replace(" stand", " Stand").replace(" ipad", " iPad").replace("studio", "Studio")
                    .replace("iloud", " iLoud").replace("iline", "iLine").replace(" moa", " - Mono Output Adapter")
                    .replace(" ioe", " - Input/output Extension").replace(" soe", " - Stereo Aux Cable")
                    .replace(" hpss", " - Headphone/Speaker Stereo Splitter").replace(" rcas", " - RCA Output Adapter")
                    .replace(" ojs", " - Mono Output Splitter");
        } else if (url.contains(storeAppsPrefix)) {
            String name = url.substring(url.indexOf(storeAppsPrefix) + storeAppsPrefix.length(),
                    url.indexOf(".html"));
            title = name.substring(0, 1).toUpperCase() + name.substring(1);
        }
        // getActionBar can be null when the window has no action bar, so the title is set only
        // when one exists.
        if (getActionBar() != null) {
            getActionBar().setTitle(title);
        }
        // The tab bar is shown only on the four top-level store pages; on any other page it is
        // hidden and storeTab is left unchanged.
        String currentUrl = webView.getUrl();
        String storeUrl = resolveUrl(storePage);
        String songsUrl = resolveUrl(storeSongsPage);
        String accessoriesUrl = resolveUrl(storeAccessoriesPage);
        String appsUrl = resolveUrl(storeAppsPage);
        if (currentUrl != null && (currentUrl.equals(storeUrl) || currentUrl.equals(songsUrl)
                || currentUrl.equals(accessoriesUrl) || currentUrl.equals(appsUrl))) {
            if (currentUrl.equals(storeUrl) || currentUrl.equals(songsUrl)) {
                storeTab = 0;
            } else if (currentUrl.equals(accessoriesUrl)) {
                storeTab = 1;
            } else if (currentUrl.equals(appsUrl)) {
                storeTab = 2;
            }
            buttonBar.setVisibility(View.VISIBLE);
            // The active tab is drawn white and the other two gray.
            inAppsButton.setTextColor(storeTab == 0 ? Color.WHITE : Color.GRAY);
            accessoriesButton.setTextColor(storeTab == 1 ? Color.WHITE : Color.GRAY);
            appsButton.setTextColor(storeTab == 2 ? Color.WHITE : Color.GRAY);
        } else {
            buttonBar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the whole view tree in code. A black RelativeLayout holds the tab bar at the bottom,
     * the web view filling the space above it, and a progress bar placed by translation.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        rootLayout = new RelativeLayout(this);
        rootLayout.setLayoutParams(
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.BLACK);
        // Keeps the screen on unless the user setting allows auto sleep.
        rootLayout.setKeepScreenOn(!MainApp.getInstance().dataStore.isAutoSleep());
        setContentView(rootLayout);
        buttonBar = new LinearLayout(this);
        buttonBar.setVisibility(View.GONE);
        // RelativeLayout rules refer to sibling views by id, so the bar needs an id for the web
        // view's ABOVE rule below.
        buttonBar.setId(123456);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonBar.setLayoutParams(params);
        buttonBar.setBackgroundColor(Color.BLACK);
        rootLayout.addView(buttonBar);
        webView = new WebView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ABOVE, buttonBar.getId());
        webView.setLayoutParams(layoutParams);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for page scripts to reach the ActivityBinder registered under
        // globalMenuInterface.
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new GlobalWebViewClient(this));
        webView.setWebChromeClient(new GlobalWebChromeClient(this));
        webView.setVisibility(View.INVISIBLE);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.addJavascriptInterface(new ActivityBinder(this), globalMenuInterface);
        rootLayout.addView(webView);
        // The bar's side is a scaled 150. x centres it on a scaled 640-unit width: (width - side)
        // / 2. y centres it on the scaled 1136 long side less the action bar height.
        int side = MainApp.getInstance().scaleSize(150);
        progressBar = new ProgressBar(this);
        progressBar.setLayoutParams(new LayoutParams(side, side));
        float x = (MainApp.getInstance().scaleX(640) - side) / 2F;
        progressBar.setTranslationX(x);
        float y = (MainApp.getInstance().getLongSide(1136) - side - getActionBar().getHeight()) / 2F;
        progressBar.setTranslationY(y);
        rootLayout.addView(progressBar);
        inAppsButton = new Button(this);
        buttonBar.addView(inAppsButton);
        inAppsButton.setBackgroundColor(Color.TRANSPARENT);
        inAppsButton.setTypeface(null, Typeface.BOLD);
        // Each of the three buttons gets a third of the scaled 640-unit width, so together they
        // span the bar.
        int buttonWidth = (int) MainApp.getInstance().scaleX(640 / 3F);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
        inAppsButton.setLayoutParams(buttonParams);
        inAppsButton.setText("In-Apps");
        inAppsButton.setTextSize(MainApp.getInstance().toDp(31));
        inAppsButton.setOnClickListener(new LoadUrlClickListener(this));
        accessoriesButton = new Button(this);
        buttonBar.addView(accessoriesButton);
        accessoriesButton.setText("Accessories");
        accessoriesButton.setTypeface(null, Typeface.BOLD);
        accessoriesButton.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
        accessoriesButton.setLayoutParams(params2);
        accessoriesButton.setTextSize(MainApp.getInstance().toDp(31));
        accessoriesButton.setOnClickListener(new StoreAccessoriesClickListener(this));
        appsButton = new Button(this);
        buttonBar.addView(appsButton);
        appsButton.setBackgroundColor(Color.TRANSPARENT);
        appsButton.setTypeface(null, Typeface.BOLD);
        appsButton.setText("Apps");
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
        appsButton.setLayoutParams(params3);
        appsButton.setTextSize(MainApp.getInstance().toDp(31));
        appsButton.setOnClickListener(new StoreAppsClickListener(this));
        // Registers this activity as the purchase store's refresher so that refresh() reloads the
        // page; onStop clears it.
        MainApp.getInstance().purchaseStore.setRefresher(this);
    }

    /**
     * Sends a prefilled email intent through a chooser, and shows a toast if no app can take it.
     * It always returns true, which handleUrl passes on as its result.
     */
    private boolean shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        String recipients[] = new String[] {
                ""
        };
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT,
                "Check out this application");
        intent.putExtra(
                Intent.EXTRA_TEXT,
                "Check out this application: <ANDROID STORE>");

        try {
            startActivity(Intent.createChooser(intent,
                    "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(GlobalMenuActivity.this,
                    "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    /**
     * Refreshable callback: reloads the current page so it shows up-to-date purchase state.
     */
    @Override
    public final void refresh() {
        webView.reload();
    }

    @Override
    public final void onAction(int action) {
    }

    /**
     * Acts only on choice 49. It marks the current SKU as purchased, clears it, sends engine
     * commands 0, 1 and 2 in that order, then reloads the page. Other choices are ignored.
     */
    @Override
    public final void onChoice(int choice, String tag) {
        if (choice == 49) {
            MainApp.getInstance().purchaseStore.setPurchased(
                    MainApp.getInstance().purchaseStore.getCurrentSku(), 0, true);
            MainApp.getInstance().purchaseStore.clearCurrentSku();
            EngineWrapper.get().setCommand(0);
            EngineWrapper.get().setCommand(1);
            EngineWrapper.get().setCommand(2);
            webView.reload();
        }
    }

    /**
     * Returns true when the app has consumed the link and false when the web view should handle
     * it. Null URLs and URIs without a scheme or authority return false. Unknown appevent hosts
     * and closebrowser also return false. appevent links containing restoreinapp stay true with no
     * action taken.
     */
    public final boolean handleUrl(String url) {
        boolean res = false;
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String scheme = uri.getScheme();
                String host = uri.getAuthority();
                if (scheme != null && host != null) {
                    if (scheme.equals(appEventScheme)) {
                        res = true;
                        if (host.equals(accountPage)) {
                            url = resolveUrl(accountPage);
                            webView.loadUrl(url);
                        } else if (host.equals(helpMenuPage)) {
                            url = resolveUrl(helpMenuPage);
                            webView.loadUrl(url);
                        } else if (host.equals(rateAppPage)) {
                            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
                            dlgBuilder.setMessage("We really appreciate you taking "
                                    + "time to rate or review ezvoice. Thank you!");
                            dlgBuilder.setPositiveButton("Rate / Review",
                                    new OpenUrlDialogListener(this));
                            dlgBuilder.setNegativeButton("Close",
                                    new CancelDialogListener(this));
                            dlgBuilder.show();
                        } else if (host.equals(tellAFriendPage)) {
                            res = shareApp();
                        } else if (host.equals(creditsPage)) {
                            url = resolveUrl(creditsPage);
                            webView.loadUrl(url);
                        } else if (host.equals(helpPage)) {
                            Intent intent = new Intent(this, QuickStartGuideActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getBaseContext().startActivity(intent);
                        } else if (host.equals(userManualPage)) {
                            if (MainApp.getInstance().dataStore.isRegistered()) {
                                url = resolveUrl(userManualPage);
                                webView.loadUrl(url);
                            } else {
                                AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
                                dlgBuilder.setMessage("Please "
                                        + "register the app in order to view the User Manual");
                                dlgBuilder.setPositiveButton("Register",
                                        new AccountDialogListener(this));
                                dlgBuilder.setNegativeButton("Cancel",
                                        new DismissDialogListener(this));
                                dlgBuilder.show();
                            }
                        } else if (host.equals(prodRegParam)) {
                            userType = uri.getQueryParameter(userRequestParam);
                            registrationResult = Integer.parseInt(uri
                                    .getQueryParameter(appRegParam));
                            hwRegResult = Integer.parseInt(uri.getQueryParameter(hwRegParam));
                            userName = uri.getQueryParameter(unameParam);
                            if (userType.equals("EXISTINGUSER")
                                    || userType.equals("NEWUSER")) {
                                if (hwRegResult == 0) {
                                    MainApp.getInstance().dataStore.setHwRegistered(true);
                                }
                                if (registrationResult == 0) {
                                    Toast.makeText(this, "Application registered",
                                            Toast.LENGTH_LONG).show();
                                    // An empty user name leaves the stored name unchanged.
                                    if (!userName.equals("")) {
                                        MainApp.getInstance().dataStore.setUsername(userName);
                                    }
                                    if (!MainApp.getInstance().dataStore.isRegistered()) {
                                        MainApp.getInstance().dataStore.setRegistered(true);
                                    }
                                }
                            }
                        } else if (!uri.toString().contains(restoreInAppPage)) {
                            if (host.equals(closeBrowserPage)) {
                                // Saves the data store before finishing, because this activity
                                // closes here.
                                MainApp.getInstance().dataStore.save(this);
                                finish();
                                res = false;
                            } else if (host.equals(settingsPage)) {
                                Intent intent = new Intent(this, SettingsActivity.class);
                                startActivity(intent);
                            } else {
                                res = false;
                            }
                        }
                    } else if (scheme.equals(appUrlScheme)) {
                        res = true;
                        url = resolveUrl(uri.toString().replace("appurl://", ""));
                        if (!webView.getUrl().equals(url)) {
                            webView.loadUrl(url);
                        }
                    } else if (scheme.equals(storeFooterUrlScheme)) {
                        res = true;
                        url = resolveUrl(uri.toString().replace("storefooterurl://", ""));
                        if (!webView.getUrl().equals(url)) {
                            webView.loadUrl(url);
                        }
                    } else if (scheme.equals(storeUrlScheme)) {
                        res = true;
                        url = resolveUrl(uri.toString().replace("storeurl://", ""));
                        // Unlike appurl and storefooterurl, this always loads, even if it is the
                        // current page.
                        webView.loadUrl(url);
                    } else if (scheme.equals(buyEventScheme)) {
                        res = true;
                        // A purchase starts only while the purchase store is connected; otherwise
                        // the link is consumed silently.
                        if (MainApp.getInstance().purchaseStore.isConnected()) {
                            MainApp.getInstance().billingManager.beginPurchase(this, host);
                        }
                    } else if (scheme.equals(nullBuyEventScheme)) {
                        res = true;
                    } else if (scheme.equals(browserScheme) || scheme.equals(urlScheme)) {
                        res = true;
                        launchViewIntent(uri.buildUpon().scheme("http").build());
                    } else if (url.contains("https://play.google.com/store/apps/details?id")) {
                        res = true;
                        String appId = url.substring(url.indexOf("id=") + 3);
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://"
                                    + "details?id=" + appId)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://"
                                    + "play.google.com/store/apps/details?id=" + appId)));
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * UpdateChecker callback carrying the menu directory. Without launch extras the home page is
     * that directory as a file URL. With extras it is the string under key "7", which is null if
     * the key is absent.
     */
    @Override
    public final void onResult(String menuDir) {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            homeUrl = "file://" + menuDir;
        } else {
            homeUrl = extras.getString("7");
        }
        webView.loadUrl(homeUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request code 6 go to the billing manager first. The default handling runs
        // only if the billing manager does not consume the result.
        if (requestCode == 6) {
            if (!MainApp.getInstance().billingManager.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // When the focused web view has history and is away from home, Back returns to homeUrl and
        // clears the history so that the next Back leaves the activity.
        if (webView.isFocused() && webView.canGoBack() && !webView.getUrl().equals(homeUrl)) {
            webView.loadUrl(homeUrl);
            webView.clearHistory();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the first of two initViews calls. The second, below, builds a fresh view tree
        // and replaces the content view and every view field this one set.
        initViews();
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setBackgroundDrawable(
                    getResources().getDrawable(
                            com.soltarix.android.ezvoice.R.drawable.background_actionbar));
        }
        try {
            InputStream inputStream = getResources().openRawResource(
                    com.soltarix.android.ezvoice.R.raw.addon);
            // Reads the resource into a buffer sized by available() and decodes it with the
            // default charset. Any exception is swallowed, leaving addonData null.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            addonData = new String(buffer);
            inputStream.close();
        } catch (Exception exc) {
        }
        initViews();
        storeTab = 0;
        // storagePaths is created here, before the update check, so that onResult and resolveUrl
        // have it when the home page loads.
        if (storagePaths == null) {
            storagePaths = new AppStorage(this);
        }
        // The checker runs with the application context and reports to this activity, whose
        // onResult loads the first page.
        UpdateChecker checker = new UpdateChecker(getApplicationContext());
        checker.listener = this;
        checker.startUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Saves the data store, then detaches the refresher so that purchase updates stop
        // reloading this activity's web view.
        MainApp.getInstance().dataStore.save(this);
        MainApp.getInstance().purchaseStore.clearRefresher();
        super.onStop();
    }
}
