/*
 * Application base that, on creation, stores the subclass's main activity class in a static field
 * of LauncherMain before any activity runs.
 */
package com.zalsarel.application;

import android.app.Activity;
import android.app.Application;

import com.zalsarel.activity.LauncherMain;

public abstract class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // LauncherMain starts this activity
        LauncherMain.mMainActivityClass = getMainActivity();
    }

    protected abstract Class<? extends Activity> getMainActivity();
}
