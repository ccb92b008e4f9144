/*
 * Gathers details about the running app and device, and offers helpers for network state, the
 * clipboard and opening links or web screens. One shared AppTool is fetched with GetInstance, and
 * Init must run first. Init stores the Context that the network and clipboard helpers and
 * GetClientInfoStr rely on. It also fills the version, channel, source and device id fields from
 * the package manager, manifest meta-data and a prefs file. GetClientInfoStr packs those fields,
 * plus live network and notch state, into one JSON string, while the Open methods start screens
 * from MainActivity's static activity.
 */
package com.qw.fish.util;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.qw.fish.BuildConfig;
import com.qw.fish.MainActivity;
import com.qw.fish.webview.H5WebActivity;
import com.qw.fish.webview.ServiceWebActivity;
import com.qw.fish.webview.ThirdWebView;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AppTool {
    /**
     * These starting values stay in use only until Init reads the real ones from the installed
     * package and its meta-data.
     */
    private int _verCode = BuildConfig.VERSION_CODE;
    private String _verName = "7.6.0";
    private int _source = 1006;
    /**
     * If the meta-data bundle exists but lacks QWChannel, Bundle.getString sets this to null, and
     * a missing QWSource sets _source to 0.
     */
    private String _channel = "cf_h5_crazyfish_os";
    private String _deviceId = "";
    /**
     * Created lazily on the first GetInstance call and then shared by every caller.
     */
    private static AppTool instance = null;
    private Context _context;

    public int get_verCode() {
        return _verCode;
    }

    public String get_verName() {
        return _verName;
    }

    public int get_source() {
        return _source;
    }

    public String get_channel() {
        return _channel;
    }

    public String get_deviceId() {
        return _deviceId;
    }

    public static AppTool GetInstance() {
        if (instance == null) {
            instance = new AppTool();
        }
        return instance;
    }

    /**
     * Must be called before any method that reads _context, or those methods fail with a
     * NullPointerException.
     */
    public void Init(Context ctx) {
        _context = ctx;
        GetClientInfo();
    }

    /**
     * Builds a flat JSON object whose version, channel, source and device id reflect what Init
     * loaded, and whose network and notch values are read fresh on every call.
     */
    public String GetClientInfoStr() throws JSONException {
        JSONObject objectJson = new JSONObject();
        objectJson.put("AppVersionCode", _verCode);
        objectJson.put("AppVersionName", _verName);
        objectJson.put("Source", _source);
        objectJson.put("Channel", _channel);
        // Sent as 1 when any network is connected and -1 otherwise, not as a boolean.
        objectJson.put("NetState", IsNetworkAvailable() ? 1 : -1);
        objectJson.put("device_id", _deviceId);
        objectJson.put("Package", _context.getPackageName());
        objectJson.put("DeviceModel", Build.MODEL);
        objectJson.put("IsNotchScreen", NotchScreen.hasNotchScreen(MainActivity.s_mainActivity));
        // The flag is written as the string "true" or "false", not as a JSON boolean.
        objectJson.put("debug", QWLog.showLog ? "true" : "false");
        objectJson.put("UpdateConfigUrl", BuildConfig.UPDATE_CONFIG_URL);

        return objectJson.toString();
    }

    /**
     * Returns true as soon as one network reports CONNECTED, and false when the service is
     * missing, no networks are listed or none is connected.
     */
    public boolean IsNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            QWLog.e("IsNetworkAvailable cm == null");
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void GetClientInfo() {
        try {
            PackageManager packMgr = _context.getPackageManager();
            PackageInfo packInfo = packMgr.getPackageInfo(
                    _context.getPackageName(), 0);
            _verCode = packInfo.versionCode;
            _verName = packInfo.versionName;

            ApplicationInfo appInfo = _context.getPackageManager()
                    .getApplicationInfo(_context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                _channel = appInfo.metaData.getString("QWChannel");
                _source = appInfo.metaData.getInt("QWSource");
                // Logging turns on only when QWMode is exactly 999, and any other value, including
                // a missing key read as 0, turns it off.
                QWLog.showLog = (appInfo.metaData.getInt("QWMode") == 999);
            }

            _deviceId = GetDeviceId();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            QWLog.e(e.getMessage());
        }
    }

    private String GetDeviceId() {
        String strUuid = "";
        // Locking on MainActivity.class means only one thread at a time reads the prefs file and
        // derives an id.
        synchronized (MainActivity.class) {
            SharedPreferences prefs = _context.getSharedPreferences(
                    "device_id.xml", Context.MODE_PRIVATE);
            String id = prefs.getString("device_id", null);
            if (id != null) {
                // Use the id already stored in the prefs file
                UUID uuid = UUID.fromString(id);
                strUuid = uuid.toString();
            } else {
                final String androidId = Settings.Secure.getString(_context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // Use the Android ID unless it is the known broken value,
                // in which case fall back on the telephony device id
                try {
                    if (!"9774d56d682e549c".equals(androidId)) {
                        // nameUUIDFromBytes hashes the bytes, so the same Android ID always maps
                        // to the same UUID across calls and launches.
                        UUID uuid = UUID.nameUUIDFromBytes(androidId
                                .getBytes("utf8"));
                        strUuid = uuid.toString();
                    } else {
                        TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
                        String deviceId = tm.getDeviceId();
                        // When the telephony id is null or empty, strUuid stays "" and the device
                        // id is sent as an empty string.
                        if (deviceId != null && !deviceId.isEmpty()) {
                            UUID uuid = UUID.nameUUIDFromBytes(deviceId
                                    .getBytes("utf8"));
                            strUuid = uuid.toString();
                        }
                    }
                } catch (SecurityException e) {
                    throw new RuntimeException(e);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            return strUuid;
        }
    }

    public String getLanguage() {
        Locale locale = Locale.getDefault();
        String lan = locale.getLanguage();
        QWLog.i("System lan = " + lan);
        return lan;
    }

    public void CopyTextToClipboard(String str) {
        try {
            // Prepares a Looper on a calling thread that has none before the clipboard service is
            // fetched.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            ClipboardManager copy = (ClipboardManager) _context
                    .getSystemService(Service.CLIPBOARD_SERVICE);
            ClipData textCd = ClipData.newPlainText("data", str);
            copy.setPrimaryClip(textCd);
        } catch (Exception e) {
            e.printStackTrace();
            QWLog.e(e.getMessage());
        }

    }

    /**
     * Returns "" when there is no clip, the clip is not plain text, its first item has no text, or
     * any exception occurs, and only the first item is ever read.
     */
    public String GetClipboardContent() {
        String content = "";
        try {
            ClipboardManager cm = (ClipboardManager) _context
                    .getSystemService(Service.CLIPBOARD_SERVICE);
            if (cm.hasPrimaryClip()
                    && cm.getPrimaryClipDescription().hasMimeType(
                    ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
                if (item.getText() != null) {
                    content = item.getText().toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            QWLog.e(e.getMessage());
        }
        return content;
    }

    public void OpenBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // The new-task flag lets the browser start as its own task, separate from this activity
        // stack.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainActivity.s_mainActivity.startActivity(it);
    }

    public void OpenH5WebView(String PayUrl) throws JSONException {
        Intent i = new Intent(MainActivity.s_mainActivity, H5WebActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The URL is passed under the "PayUrl" extra, which H5WebActivity reads by that key.
        i.putExtra("PayUrl", PayUrl);
        MainActivity.s_mainActivity.startActivity(i);
    }

    public void OpenServiceWebView(String url) {
        // The intent is built with MainActivity.s_context but started from s_mainActivity, and it
        // passes the URL under the "url" extra.
        Intent intent = new Intent(MainActivity.s_context, ServiceWebActivity.class);
        intent.putExtra("url", url);
        MainActivity.s_mainActivity.startActivity(intent);
    }

    public void OpenH5GameWebView(String url){
        ThirdWebView.GetInstance().OpenWebView(url,MainActivity.s_mainActivity);
        // The flag is set only after OpenWebView returns, so code run during that call still sees
        // its earlier value.
        ThirdWebView.GetInstance().isOpenH5GameWebView = true;
    }
}
