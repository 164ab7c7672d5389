// Stand-in for the IronSource SDK's IronSource class: init calls its listener; a load reports ready/available,
// a show reports opened/shown then closed (rewarded before closed). Callbacks are posted to the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

public class IronSource {

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    private static LevelPlayInterstitialListener interstitialListener;
    private static LevelPlayRewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void init(Activity activity, String appKey, InitializationListener listener, AD_UNIT... adUnits) {
        // The app key and ad units are ignored and init always completes, while the SDK sets up
        // only the listed ad units.
        post(listener::onInitializationComplete);
    }

    public static void setUserId(String userId) {
    }

    /** The advertising id is not to be had here. */
    public static String getAdvertiserId(Context context) {
        return null;
    }

    /** No impressions are paid here, so the listener is never called. */
    public static void addImpressionDataListener(ImpressionDataListener listener) {
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        post(() -> {
            LevelPlayBannerListener listener = banner.getLevelPlayBannerListener();
            if (listener != null) listener.onAdLoaded(new AdInfo());
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        // Only detaches the listener; the layout is not torn down as it is by the SDK's
        // destroyBanner.
        banner.setLevelPlayBannerListener(null);
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        post(() -> {
            // Every load succeeds and onAdLoadFailed is never called, unlike the SDK.
            interstitialReady = true;
            if (interstitialListener != null) interstitialListener.onAdReady(new AdInfo());
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        post(() -> {
            interstitialReady = false;
            if (interstitialListener == null) return;
            AdInfo info = new AdInfo();
            interstitialListener.onAdOpened(info);
            interstitialListener.onAdShowSucceeded(info);
            interstitialListener.onAdClosed(info);
        });
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadRewardedVideo() {
        post(() -> {
            rewardedVideoAvailable = true;
            if (rewardedVideoListener != null) rewardedVideoListener.onAdAvailable(new AdInfo());
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        // Nothing is shown, and the availability flag clears even when no listener is set.
        post(() -> {
            rewardedVideoAvailable = false;
            if (rewardedVideoListener == null) return;
            AdInfo info = new AdInfo();
            rewardedVideoListener.onAdOpened(info);
            rewardedVideoListener.onAdRewarded(new Placement(), info);
            rewardedVideoListener.onAdClosed(info);
        });
    }
}
