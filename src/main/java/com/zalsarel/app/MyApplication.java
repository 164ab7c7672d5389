/*
 * Application subclass that names AppActivity as BaseApplication's main activity. After the base
 * onCreate, it runs an empty config step and initialises WCommercialSDK with itself.
 */
package com.zalsarel.app;

import android.app.Activity;

import com.example.ad_lib.sdk.WCommercialSDK;
import com.zalsarel.application.BaseApplication;

import org.cocos2dx.javascript.AppActivity;

public class MyApplication extends BaseApplication {

    public static boolean isDebuggable = false;

    @Override
    public void onCreate() {
        super.onCreate();
        this.initConf();
        this.initSdks();
    }

    @Override
    protected Class<? extends Activity> getMainActivity() {
        return AppActivity.class;
    }

    private void initSdks() {
        WCommercialSDK.INSTANCE.init(this);
    }

    private void initConf() {
    }
}
