/*
 * Bridge between the game page in a WebView and the native ad manager. The page calls the methods
 * marked @JavascriptInterface, and each hands its work to the UI thread with runOnUiThread. Ad
 * requests go to the BaseAdManager given to the four-argument init. Results go back through
 * doCallbackJs, which builds a script for the subclass to run with evalJS.
 */
package com.zalsarel;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.zalsarel.activity.MixAppActivity;
import com.zalsarel.ads.BaseAdManager;
import com.zalsarel.ads.BaseAdParams;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The object the game page reaches as window.SdkHelper.
 * Calls from the page arrive on the WebView's bridge thread; they are handed to the UI thread.
 */
public abstract class SdkHelperBase {
    private static final String TAG = "SdkHelper";

    protected Activity activity;
    protected BaseAdManager manager;

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores the activity and manager before calling manager.init, which receives this helper as
     * its bridge to the page.
     */
    public void init(Activity activity, BaseAdManager manager, BaseAdParams params, BaseAdManager.SdkListener listener) {
        this.activity = activity;
        this.manager = manager;
        manager.init(activity, this, params, listener);
    }

    public abstract void evalJS(String script);

    /**
     * The game page has loaded: ends the splash.
     */
    @JavascriptInterface
    public void inited() {
        // The cast requires the activity to be a MixAppActivity. onGameInited runs on the UI
        // thread.
        activity.runOnUiThread(() -> ((MixAppActivity) activity).onGameInited());
    }

    @JavascriptInterface
    public void reportEvent(String event, String params) {
        Log.d(TAG, "reportEvent: " + event + " " + params);
    }

    /**
     * Answers a call of the page: App.Utils.EventManager.emit('onSdkCallback', callbackId, code, data).
     */
    public void doCallbackJs(String callbackId, int code, HashMap<String, Object> data) {
        // For example, id v1, code 0 and data {a=1} give
        // App?.Utils?.EventManager?.emit?.('onSdkCallback', "v1", 0, {"a":1}). The quoted id is
        // escaped for JavaScript. The optional chaining makes the script do nothing when any link
        // of the chain is missing on the page.
        String script = "App?.Utils?.EventManager?.emit?.('onSdkCallback', " + JSONObject.quote(callbackId)
                + ", " + code + ", " + new JSONObject(data) + ");";
        evalJS(script);
    }

    @JavascriptInterface
    public void showBoxAd() {
        activity.runOnUiThread(() -> manager.showBoxAd());
    }

    @JavascriptInterface
    public void showFullScreenAd() {
        activity.runOnUiThread(() -> manager.showFullScreenAd());
    }

    @JavascriptInterface
    public void showSplashAd() {
        activity.runOnUiThread(() -> manager.showSplashAd());
    }

    @JavascriptInterface
    public void showInsertAd() {
        activity.runOnUiThread(() -> manager.showInsertAd());
    }

    @JavascriptInterface
    public void showBannerAd(boolean show) {
        activity.runOnUiThread(() -> manager.showBannerAd(show));
    }

    @JavascriptInterface
    public void showVideoAd(String placementId, String callbackId) {
        // placementId and callbackId are passed to the manager unchanged.
        activity.runOnUiThread(() -> manager.showVideoAd(placementId, callbackId));
    }
}
