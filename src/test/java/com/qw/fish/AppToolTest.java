/*
 * Tests AppTool under Robolectric by launching MainActivity before each test and then checking
 * what the singleton reports or starts. Each launch stores an ANDROID_ID in secure settings, so
 * the expected device ids can be derived from it. Package meta-data, telephony, connectivity,
 * clipboard and locale are changed through shadows or platform APIs and read back through the
 * tool. Web pages are checked by building the activity from the intent the tool started and
 * reading the last child of its content view.
 */
package com.qw.fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.qw.fish.util.AppTool;
import com.qw.fish.util.QWLog;
import com.qw.fish.webview.H5WebActivity;
import com.qw.fish.webview.ServiceWebActivity;
import com.qw.fish.webview.ThirdWebView;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppToolTest {
    /**
     * Device id that every launch in setup uses; startReadsPackageMetaDataAndDeviceId expects the
     * tool to report the name-based UUID of it.
     */
    private static final String ANDROID_ID = "0123456789abcdef";
    private MainActivity activity;
    private AppTool tool;

    @Before
    public void launch() {
        // Each test starts from a fresh MainActivity, whose onCreate initialises the same AppTool
        // singleton that tool holds.
        activity = Start.launch(ANDROID_ID);
        tool = AppTool.GetInstance();
    }

    /**
     * Name-based (MD5, version 3) UUID of the id's bytes in the default charset, the form the
     * tests expect for a derived device id.
     */
    private static String uuidOf(String id) {
        return UUID.nameUUIDFromBytes(id.getBytes()).toString();
    }

    /**
     * The last child of the content frame is the view added most recently, since addContentView
     * appends; the cast fails if that child is not a WebView.
     */
    private static WebView webViewOf(android.app.Activity shown) {
        ViewGroup content = shown.findViewById(android.R.id.content);
        return (WebView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void startReadsPackageMetaDataAndDeviceId() {
        assertSame(activity, MainActivity.s_mainActivity);
        assertSame(activity, MainActivity.s_context);
        // Version code comes from BuildConfig, while name, channel and source are fixed values the
        // test expects from the package meta-data.
        assertEquals(BuildConfig.VERSION_CODE, tool.get_verCode());
        assertEquals("7.6.0.0", tool.get_verName());
        assertEquals("cf_h5_crazyfish_os", tool.get_channel());
        assertEquals(1006, tool.get_source());
        assertFalse(QWLog.showLog);
        assertEquals(uuidOf(ANDROID_ID), tool.get_deviceId());
    }

    @Test
    public void onlyQWMode999TurnsLoggingOn() throws Exception {
        PackageManager pm = activity.getPackageManager();
        PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        // Changing the installed package's meta-data only shows after the next launch, hence the
        // second Start.launch below.
        info.applicationInfo.metaData.putInt("QWMode", 999);
        shadowOf(pm).installPackage(info);
        Start.launch(ANDROID_ID);
        assertTrue(QWLog.showLog);
    }

    @Test
    public void deviceIdFallsBackOnTelephonyAndPrefersTheStoredOne() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("");
        // With this ANDROID_ID the tool uses the telephony device id instead: an empty one gives
        // an empty device id, a non-empty one its UUID.
        Start.launch("9774d56d682e549c");
        assertEquals("", tool.get_deviceId());
        shadowOf(tm).setDeviceId("356938035643809");
        Start.launch("9774d56d682e549c");
        assertEquals(uuidOf("356938035643809"), tool.get_deviceId());

        String stored = UUID.randomUUID().toString();
        // A device id already stored in device_id.xml is returned as is, instead of the one
        // ANDROID_ID would give.
        activity.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE).edit()
                .putString("device_id", stored).commit();
        Start.launch(ANDROID_ID);
        assertEquals(stored, tool.get_deviceId());

        // With the stored id cleared, a null ANDROID_ID makes the launch throw rather than yield
        // some id.
        activity.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE).edit().clear().commit();
        assertThrows(RuntimeException.class, () -> Start.launch(null));
    }

    @Test
    public void clientInfoHasEveryKey() throws Exception {
        JSONObject info = new JSONObject(tool.GetClientInfoStr());
        for (String key : new String[] {"AppVersionCode", "AppVersionName", "Source", "Channel",
                "device_id", "Package", "DeviceModel"}) {
            assertTrue(key, info.has(key));
        }
        // NetState is 1 while Robolectric's default network is connected; debug is compared as the
        // string "false", not as a boolean.
        assertEquals(1, info.getInt("NetState"));
        assertFalse(info.getBoolean("IsNotchScreen"));
        assertEquals("false", info.get("debug"));
        assertEquals(BuildConfig.UPDATE_CONFIG_URL, info.getString("UpdateConfigUrl"));
    }

    @Test
    public void networkIsAvailableOnlyWhileConnected() throws Exception {
        assertTrue(tool.IsNetworkAvailable());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile and Wi-Fi are both marked disconnected; with that the tool reports no network and
        // NetState turns to -1.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        assertFalse(tool.IsNetworkAvailable());
        assertEquals(-1, new JSONObject(tool.GetClientInfoStr()).getInt("NetState"));
    }

    @Test
    public void languageIsTheDefaultLocales() {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("vi", "VN"));
        // The default locale is restored in finally so the changed language cannot leak into later
        // tests in the same run.
        try {
            assertEquals("vi", tool.getLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void clipboardCopiesFromAnyThreadAndReadsPlainTextOnly() throws Exception {
        tool.CopyTextToClipboard("main");
        assertEquals("main", tool.GetClipboardContent());
        // The copy from a worker thread is checked after join, showing it reaches the clipboard
        // without being called on the main thread.
        Thread thread = new Thread(() -> tool.CopyTextToClipboard("worker"));
        thread.start();
        thread.join();
        assertEquals("worker", tool.GetClipboardContent());

        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // An HTML clip and an empty clipboard both read back as an empty string rather than null.
        cm.setPrimaryClip(ClipData.newHtmlText("html", "text", "<b>text</b>"));
        assertEquals("", tool.GetClipboardContent());
        cm.clearPrimaryClip();
        assertEquals("", tool.GetClipboardContent());
    }

    @Test
    public void openBrowserViewsTheUrlInANewTask() {
        tool.OpenBrowser("https://example.com/page");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/page", intent.getDataString());
        // The flag bit is tested by masking, since other flags may be set as well.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void payPageLoadsThePayUrl() throws Exception {
        tool.OpenH5WebView("https://pay.example/order");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The started intent is replayed into a real H5WebActivity so the page it would show can
        // be inspected.
        H5WebActivity page = Robolectric.buildActivity(H5WebActivity.class, intent).setup().get();
        WebView webView = webViewOf(page);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("https://pay.example/order", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void servicePageLoadsTheUrl() {
        tool.OpenServiceWebView("https://service.example/chat");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // ServiceWebActivity reads the "url" extra rather than "PayUrl", so this shows the tool
        // puts the address under the key that subclass expects.
        ServiceWebActivity page = Robolectric.buildActivity(ServiceWebActivity.class, intent).setup().get();
        assertEquals("https://service.example/chat", shadowOf(webViewOf(page)).getLastLoadedUrl());
    }

    @Test
    public void h5GameOpensOverMainActivityFromTheScriptsThread() throws Exception {
        Thread thread = new Thread(() -> tool.OpenH5GameWebView("https://game.example/h5"));
        thread.start();
        thread.join();
        // ThirdWebView posts the view with runOnUiThread, so the main looper must be idled before
        // the WebView exists on MainActivity's content.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://game.example/h5", shadowOf(webViewOf(activity)).getLastLoadedUrl());
        // The open flag is asserted on the ThirdWebView singleton, not on the tool.
        assertTrue(ThirdWebView.GetInstance().isOpenH5GameWebView);
    }
}
