package com.qw.fish.webview;

import android.app.Activity;
import android.view.ViewGroup;

/** Lays a WebView with an H5 game over the whole of an activity's content. */
public class ThirdWebView {
    private static ThirdWebView instance = null;
    public boolean isOpenH5GameWebView = false;

    public static ThirdWebView GetInstance() {
        if (instance == null) {
            instance = new ThirdWebView();
        }
        return instance;
    }

    /** Callable from any thread: the view is made on the activity's UI thread. */
    public void OpenWebView(final String url, final Activity activity) {
        activity.runOnUiThread(() -> activity.addContentView(H5WebActivity.NewWebView(activity, url),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)));
    }
}
