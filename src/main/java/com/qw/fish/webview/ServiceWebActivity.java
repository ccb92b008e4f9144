package com.qw.fish.webview;

/** Shows the page named by the intent's "url" extra, as H5WebActivity does. */
public class ServiceWebActivity extends H5WebActivity {
    public ServiceWebActivity() {
        urlExtra = "url";
    }
}
