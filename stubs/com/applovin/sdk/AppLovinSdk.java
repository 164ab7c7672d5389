// Stand-in for the AppLovin SDK's AppLovinSdk class: one instance; the mediation debugger has nothing to show here.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public void showMediationDebugger() {
    }
}
