/*
 * Base of the ad managers that SdkHelperBase forwards the page's ad calls to. init stores the
 * activity, helper and listener, prepares the params, and starts the SDK through initSdk. The
 * subclass calls sdkInited once its SDK is ready; that loads the ads through initAds and then
 * notifies the listener.
 */
package com.zalsarel.ads;

import android.app.Activity;

import com.zalsarel.SdkHelperBase;

public abstract class BaseAdManager {

    public interface SdkListener {
        void onSdkInited();
    }

    protected Activity activity;
    protected SdkHelperBase sdkHelper;
    /**
     * May be null; sdkInited then only loads the ads.
     */
    private SdkListener listener;

    public void init(Activity activity, SdkHelperBase sdkHelper, BaseAdParams params, SdkListener listener) {
        this.activity = activity;
        this.sdkHelper = sdkHelper;
        this.listener = listener;
        params.init();
        initSdk();
    }

    /**
     * Called by the subclass once its SDK is ready: loads the ads and tells the listener.
     */
    protected void sdkInited() {
        initAds();
        if (listener != null) {
            listener.onSdkInited();
        }
    }

    protected abstract void initSdk();

    protected abstract void initAds();

    public abstract void showBoxAd();

    public abstract void showFullScreenAd();

    public abstract void showSplashAd();

    public abstract void showInsertAd();

    public abstract void showBannerAd(boolean show);

    public abstract void showVideoAd(String placementId, String callbackId);
}
