/*
 * Ad manager that maps BaseAdManager requests onto WCommercialSDK calls and receives the SDK's
 * callbacks. Rewarded video and review requests each keep one pending JS callback id. The first
 * result callback to arrive reports a code through sdkHelper.doCallbackJs and clears the id, so
 * each id is answered at most once. Box, full-screen and splash ad requests only log a warning.
 * All other SDK callbacks only log, except onBMSConfigCallBack, which does nothing.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.example.ad_lib.sdk.WCommercialSDK;
import com.example.ad_lib.sdk.WCommercialSDKCallBack;
import com.example.ad_lib.sdk.bean.FaceBookInfo;
import com.example.ad_lib.sdk.enums.ProductType;
import com.example.ad_lib.sdk.models.ProductInfo;
import com.example.ad_lib.sdk.models.PurchaseInfo;
import com.zalsarel.ads.BaseAdManager;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

public class WCommercialAdManager extends BaseAdManager implements WCommercialSDKCallBack {
    private static final String TAG = "WCommercialAdManager";
    /**
     * Pending review id. requestReview sets it and onShareCallBack answers it; onReviewTriggerFail
     * leaves it pending.
     */
    String reviewCallbackId = null;
    /**
     * Pending rewarded-video id, cleared after its one answer.
     */
    private String videoCallbackId;

    @Override
    protected void initSdk() {
        // Reports the SDK as ready right after registering this object, without waiting for any
        // SDK callback.
        WCommercialSDK.INSTANCE.registerSDKCallBack(activity, this);
        sdkInited();
    }

    @Override
    protected void initAds() {
    }

    @Override
    public void showBoxAd() {
        Log.w(TAG, "showBoxAd: no support");
    }

    @Override
    public void showFullScreenAd() {
        Log.w(TAG, "showFullScreenAd: no support");
    }

    @Override
    public void showSplashAd() {
        Log.w(TAG, "showSplashAd: no support");
    }

    @Override
    public void showInsertAd() {
        WCommercialSDK.INSTANCE.showInterAd();
    }

    @Override
    public void showBannerAd(boolean show) {
        if (show) {
            WCommercialSDK.INSTANCE.showBannerAd();
        } else {
            WCommercialSDK.INSTANCE.hideBannerAd();
        }
    }


    @Override
    public void showVideoAd(String placementId, String callbackId) {
        // No ad is shown. The id is stored and onRewardVideoFinish(0) answers it at once with code
        // 0, the same path an SDK-reported finish takes.
        videoCallbackId = callbackId;
        // 不展示广告，直接按播放完成回调
        onRewardVideoFinish(0);
    }

    @Override
    public void onRewardVideoFinish(int actualAdType) {
        Log.d(TAG, "onRewardVideoFinish");
        // Code 0 means finished. Clearing the id means a later close or failure for the same
        // request sends nothing.
        if (videoCallbackId != null) {
            sdkHelper.doCallbackJs(videoCallbackId, 0, new HashMap<>());
            videoCallbackId = null;
        }
    }

    @Override
    public void onRewardVideoClose(int actualAdType) {
        Log.d(TAG, "onRewardVideoClose");
        // Code -1 reports a close with no finish reported first.
        if (videoCallbackId != null) {
            sdkHelper.doCallbackJs(videoCallbackId, -1, new HashMap<>());
            videoCallbackId = null;
        }
    }

    @Override
    public void onRewardVideoShow(int actualAdType) {
        Log.d(TAG, "onRewardVideoShow");
    }

    @Override
    public void onRewardVideoShowFail(@Nullable String error, int actualAdType) {
        Log.d(TAG, "onRewardVideoShowFail");
        // Code -2 reports that the ad failed to show.
        if (videoCallbackId != null) {
            sdkHelper.doCallbackJs(videoCallbackId, -2, new HashMap<>());
            videoCallbackId = null;
        }
    }


    @Override
    public void onInterstitialShow(int actualAdType) {
        Log.d(TAG, "onInterstitialShow");

    }

    @Override
    public void onInterstitialShowFail(@Nullable String error, int actualAdType) {
        Log.d(TAG, "onInterstitialShowFail");

    }

    @Override
    public void onInterstitialClose(int actualAdType) {
        Log.d(TAG, "onInterstitialClose");

    }

    @Override
    public void onBannerShow() {
        Log.d(TAG, "onBannerShow");

    }

    @Override
    public void onBannerShowFail(@Nullable String error) {
        Log.d(TAG, "onBannerShowFail");

    }

    @Override
    public void onBannerRemoved() {
        Log.d(TAG, "onBannerRemoved");

    }

    @Override
    public void onCardAdShow() {
        Log.d(TAG, "onCardAdShow");

    }

    @Override
    public void onCardAdShowFail(@Nullable String error) {
        Log.d(TAG, "onCardAdShowFail");

    }

    @Override
    public void onCardAdRemoved() {
        Log.d(TAG, "onCardAdRemoved");

    }

    @Override
    public void onBMSConfigCallBack(boolean success, @Nullable String configJsonStr) {

    }

    @Override
    public void onFbCancel() {
        Log.d(TAG, "onFbCancel");

    }

    @Override
    public void onFbError(String message) {
        Log.d(TAG, "onFbError");

    }

    @Override
    public void onFbSuccess(FaceBookInfo faceBookInfo) {
        Log.d(TAG, "onFbSuccess");

    }

    @Override
    public void onProductsFetched(List<ProductInfo> list) {
        Log.d(TAG, "onProductsFetched");

    }

    @Override
    public void onPurchasedProductsFetched(ProductType productType, List<PurchaseInfo> list) {
        Log.d(TAG, "onPurchasedProductsFetched");

    }


    @Override
    public void onPurchaseFail(String productId, int errorCode, String errorTypeName, String errorMsg) {
        Log.d(TAG, "onPurchaseFail");

    }

    @Override
    public void onPurchaseSuccess(PurchaseInfo purchaseInfo) {
        Log.d(TAG, "onPurchaseSuccess");

    }

    @Override
    public void onReviewTriggerFail(String errorMsg) {
        Log.d(TAG, "onReviewTriggerFail");

    }

    @Override
    public void onAdjustCallBack(boolean success) {
        Log.d(TAG, "onAdjustCallBack");

    }

    @Override
    public void onFCMTokenCallBack(boolean success, @Nullable String tokenString, @Nullable String errorMessage) {
        Log.d(TAG, "onFCMTokenCallBack");

    }


    @Override
    public void onShareCallBack(boolean success, @Nullable String errorMessage) {
        Log.d(TAG, "onShareCallBack");
        // Success gives 0 and failure gives -1, with an empty result map.
        if (reviewCallbackId != null) {
            sdkHelper.doCallbackJs(reviewCallbackId, success ? 0 : -1, new HashMap<>());
            reviewCallbackId = null;
        }
    }

    public void requestReview(String callbackId) {
        // The id is stored before the SDK call is posted, so onShareCallBack finds it. A second
        // request before an answer replaces the earlier id.
        reviewCallbackId = callbackId;
        // The SDK review call runs on the activity's UI thread, whatever thread the bridge call
        // came from.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WCommercialSDK.INSTANCE.requestReview(activity);
            }
        });
    }
}
