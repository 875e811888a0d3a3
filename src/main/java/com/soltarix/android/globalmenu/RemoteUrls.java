/*
 * Builds GET URLs for the remote global-menu page and for router requests such as user management
 * and purchase registration. The query strings use single-letter parameters: request code, app
 * key, app version, device ID and, for router requests, user, hardware, OS, language and
 * registration flag. onServer lets the system property ezvoice.server replace the default host in
 * both base URLs.
 */
package com.soltarix.android.globalmenu;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.soltarix.android.ezvoice.AppSettings;
import com.soltarix.android.ezvoice.MainApp;

import java.util.Locale;

public final class RemoteUrls
{
    /**
     * Static values are evaluated once at class load, so languageCode keeps the locale that was in
     * effect then.
     */
    private static String appKey = AppSettings.appKey;
    private static String languageCode = Locale.getDefault().getLanguage();
    private static String routerUrl = "https://www.ikstore.com/remote_apps_interactions/router.php";
    private static String menuUrl = "https://www.ikstore.com/remote_apps_interactions/common/globalmenu/index.php";
    private static String userManagerCode = "USERMAN";
    private static String purchaseRegCode = "PRREGGM";

    /**
     * The menu server's address: the system property ezvoice.server (e.g. http://127.0.0.1:8080)
     * replaces the default host when it is set.
     */
    private static String onServer(String url)
    {
        String server = System.getProperty("ezvoice.server");
        // replace substitutes every occurrence of the host string in the URL.
        return server == null ? url : url.replace("https://www.ikstore.com", server);
    }

    public static String getUserId()
    {
        return MainApp.getInstance().dataStore.getUsername();
    }

    /**
     * Each addParameter call leaves a trailing "&", so the optional U parameter can be appended
     * last without one, e.g. "...index.php?R=IAPMENU&A=<key>&V=<version>&D=<id>&U=<name>". With no
     * user, the URL ends in "&".
     */
    public static String buildMenuUrl(Context context)
    {
        StringBuilder submitUrl = new StringBuilder();
        submitUrl.append(onServer(menuUrl));
        submitUrl.append("?");
        addParameter(submitUrl, "R", "IAPMENU");
        addParameter(submitUrl, "A", appKey);
        addParameter(submitUrl, "V", getAppVersion(context));
        addParameter(submitUrl, "D", getDeviceId(context));
        // the user parameter is only added when a user is known, and is the last one
        if (getUserId() != null)
        {
            // The user ID is trimmed and then percent-encoded; values passed to addParameter are
            // not encoded.
            submitUrl.append("U=" + Uri.encode(getUserId().trim()));
        }
        return submitUrl.toString();
    }

    private static String buildRequestUrl(Context context, String request)
    {
        String id = getUserId();

        StringBuilder requestUrl = new StringBuilder();
        requestUrl.append(onServer(routerUrl));
        requestUrl.append("?");
        addParameter(requestUrl, "R", request);
        addParameter(requestUrl, "A", appKey);
        addParameter(requestUrl, "V", getAppVersion(context));
        addParameter(requestUrl, "D", getDeviceId(context));
        // An unknown user is sent as an empty "U=" value instead of being omitted.
        addParameter(requestUrl, "U", id == null ? "" : Uri.encode(id));
        // Spaces are replaced after trimming, e.g. device "d", manufacturer "a b" and model "m"
        // give "d+a-b+m".
        addParameter(requestUrl, "H", (Build.DEVICE + "+" + Build.MANUFACTURER + "+" + Build.MODEL).trim().replace(" ", "-"));
        addParameter(requestUrl, "O", "Android");
        addParameter(requestUrl, "S", languageCode);
        // T is the final parameter and gets no "&". Its value is "HWREG" when the data store
        // reports registration and empty otherwise.
        requestUrl.append("T=" + (MainApp.getInstance().dataStore.isRegistered() ? "HWREG" : ""));

        return requestUrl.toString();
    }

    private static void addParameter(StringBuilder base, String alias, String value)
    {
        // Appends "alias=value&" verbatim.
        base.append(alias + "=" + value + "&");
    }

    public static String buildPurchaseRegUrl(Context context)
    {
        return buildRequestUrl(context, purchaseRegCode);
    }

    public static String buildUserManagerUrl(Context context)
    {
        return buildRequestUrl(context, userManagerCode);
    }

    private static String getAppVersion(Context context)
    {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try
        {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // versionName of this app's own package, as reported by PackageManager.
        return info.versionName;
    }

    private static String getDeviceId(Context context)
    {
        // The device's Settings.Secure ANDROID_ID string, sent as the D parameter.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
