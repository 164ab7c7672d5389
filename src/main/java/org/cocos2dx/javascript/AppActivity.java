/*
 * Game activity built on MixAppActivity. When it is the task root, onCreate registers it in
 * LauncherMain, loads the game and starts the ad SDK. The resume, pause, destroy, activity-result
 * and permission callbacks are each passed on to WCommercialSDK after the superclass has handled
 * them.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.example.ad_lib.sdk.WCommercialSDK;
import com.zalsarel.SdkHelperBase;
import com.zalsarel.activity.LauncherMain;
import com.zalsarel.activity.MixAppActivity;

public class AppActivity extends MixAppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy that is not the task root skips game loading and SDK setup, but its later
        // callbacks still reach WCommercialSDK.
        if (!isTaskRoot()) {
            // MixAppActivity set nothing up
            return;
        }
        // This is set before the game loads. While it is set, a repeat launch through LauncherMain
        // only finishes. onDestroy clears it.
        LauncherMain.mAppActivity = this;
        loadMixGame();
        SdkHelper.initAdSdk(this, null);
    }

    @Override
    protected SdkHelperBase getSdkHelperImpl() {
        return SdkHelper.getImpl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WCommercialSDK.INSTANCE.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WCommercialSDK.INSTANCE.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WCommercialSDK.INSTANCE.onDestroy();
        LauncherMain.mAppActivity = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WCommercialSDK.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WCommercialSDK.INSTANCE.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
