package com.zenbevio.startup;

import android.app.Activity;

/**
 * Run first thing in LauncherMain.onCreate, before the activity is set up.
 */
public class StartupHook {

    public static void run(Activity activity) {
        // nothing to prepare before the launcher starts
    }
}
