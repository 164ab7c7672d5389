/*
 * Bridge object for page script. evalJS logs and forwards script to the activity saved by
 * SdkHelper.initAdSdk, so it needs that call first. requestReview passes the callback id to the ad
 * manager. reportEvent ignores its input.
 */
package org.cocos2dx.javascript;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.zalsarel.SdkHelperBase;

public class SdkHelperImpl extends SdkHelperBase {
    @Override
    public void evalJS(String script) {
        Log.d("SdkHelper", "evalJS: " + script);
        ((AppActivity) SdkHelper.context).evalJs(script, null);
    }

    @Override
    @JavascriptInterface
    public void inited() {
        super.inited();
    }

    /**
     * Assumes manager is the WCommercialAdManager set by SdkHelper.initAdSdk; any other manager
     * type makes the cast throw.
     */
    @JavascriptInterface
    public void requestReview(String callbackId) {
        ((WCommercialAdManager) manager).requestReview(callbackId);
    }

    @Override
    @JavascriptInterface
    public void reportEvent(String event, String params) {
    }
}
