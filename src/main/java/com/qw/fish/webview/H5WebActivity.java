package com.qw.fish.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the page named by the intent's "PayUrl" extra in a WebView that fills the screen. */
public class H5WebActivity extends Activity {
    protected String urlExtra = "PayUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NewWebView(this, getIntent().getStringExtra(urlExtra)));
    }

    /** A WebView with JavaScript on that keeps the pages it follows inside itself, loading url. */
    static WebView NewWebView(Context context, String url) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return webView;
    }
}
