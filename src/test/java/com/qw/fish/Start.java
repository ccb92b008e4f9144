package com.qw.fish;

import android.provider.Settings;

import com.qw.fish.util.AppTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start under Robolectric, which stands in for the device: `mvn -q test -Dtest=Start`
 * launches MainActivity as the launcher would and prints the client info that the game reads.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Gives the device an ANDROID_ID, as a real one has, and launches MainActivity. */
    static MainActivity launch(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, androidId);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void start() throws Exception {
        launch("5f3c9a7e1b2d4c60");
        System.out.println(AppTool.GetInstance().GetClientInfoStr());
    }
}
