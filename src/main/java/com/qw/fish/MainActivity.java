package com.qw.fish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.qw.fish.util.AppTool;

/**
 * The program's start. The game's own view belongs to its engine, which is not part of this
 * project, so no content is set here.
 */
public class MainActivity extends Activity {
    public static MainActivity s_mainActivity;
    public static Context s_context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s_mainActivity = this;
        s_context = this;
        AppTool.GetInstance().Init(this);
    }
}
