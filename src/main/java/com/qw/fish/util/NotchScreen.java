package com.qw.fish.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class NotchScreen {
    /** True when the activity's window reports a display cutout (API 28 and up). */
    static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
