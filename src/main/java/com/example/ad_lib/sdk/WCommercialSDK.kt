package com.example.ad_lib.sdk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.TextUtils
import app.ads.cache.AdConfigCache
import ad.core.AdManager
import billing.BillingManager
import network.monitor.NetworkMonitor
import app.facebook.FacebookLogin
import app.util.AdvertisingIdHolder
import app.util.DebugLog
import app.util.JsonUtils
import app.util.PrefsStore
import app.util.VibrationHelper
import strings.StringDecoder
import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.example.ad_lib.sdk.enums.ShareMethod
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

object WCommercialSDK {

    /**
     * Facebook info saved in the preferences, or null if none is saved.
     */
    fun getFaceBookInfo(): FaceBookInfo? {
        val json = PrefsStore.getInstance().prefs.getString(StringDecoder.decode("", ""), null)
        return if (!TextUtils.isEmpty(json)) JsonUtils.fromJson(json, FaceBookInfo::class.java) else null
    }

    /**
     * Google Advertiser ID; read from the preferences when not cached yet.
     */
    fun getGaId(): String? {
        if (!AdManager.initialized) {
            DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
            return ""
        }
        if (TextUtils.isEmpty(AdvertisingIdHolder.advertisingId)) {
            AdvertisingIdHolder.advertisingId =
                PrefsStore.getInstance().prefs.getString(StringDecoder.decode("", ""), null)
        }
        return AdvertisingIdHolder.advertisingId
    }

    /**
     * Online config, falling back to the default config when the online one is empty.
     */
    fun getOnlineConfig(): String? {
        val config = AdConfigCache.getBmsConfig()
        return if (config.isNullOrEmpty()) AdConfigCache.loadAssetText() else config
    }

    fun getProductList(): MutableList<ProductInfo> {
        return BillingManager.productInfos
    }

    fun getPurchaseInfoList(): MutableList<PurchaseInfo> {
        val list = ArrayList<PurchaseInfo>()
        val purchased = BillingManager.purchasedInApps
        if (purchased.isNotEmpty()) {
            list.addAll(purchased)
        }
        val subscribed = BillingManager.subscriptions
        if (subscribed.isNotEmpty()) {
            list.addAll(subscribed)
        }
        return list
    }

    fun getUserPropertyCampaign(): String? {
        return AdManager.getAttributionCampaign()
    }

    fun getUserPropertyCreative(): String? {
        return AdManager.getAttributionCreative()
    }

    /**
     * hide banner ad
     */
    fun hideBannerAd() {
        AdManager.hideBanner()
    }

    /**
     * initialize sdk
     * @param application app application
     */
    fun init(application: Application) {
        if (AdManager.isMainProcess(application)) {
            AdManager.init(application)
        } else {
            DebugLog.log(StringDecoder.decode("", ""))
        }
    }

    /**
     * Initialize Firebase message
     * @param activity activity
     * @param messageIntent message intent
     */
    fun initFirebaseMessage(activity: Activity, messageIntent: Intent) {
        AdManager.initFirebaseMessage(activity, messageIntent)
    }

    fun isNonConsumablePurchased(productId: String): Boolean = AdManager.isPurchased(productId)

    fun isSplashAdDisable(): Boolean {
        return AdManager.isSplashAdDisable()
    }

    fun isSubscribeValid(productId: String): Boolean = AdManager.isSubscribe(productId)

    fun loginFB() {
        if (!AdManager.initialized) {
            DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
        } else {
            val activity = AdManager.currentActivity.get()
            if (activity != null) {
                FacebookLogin.login(activity)
            }
        }
    }

    /**
     * Activity onActivityResult.
     * @param requestCode requestCode
     * @param resultCode resultCode
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AdManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Cancels the timer and releases billing and network resources.
     */
    fun onDestroy() {
        AdManager.cancelTimeout()
        BillingManager.release()
        NetworkMonitor.unregisterNetworkCallback()
    }

    /**
     * onPause
     * @param activity app all activity
     */
    fun onPause(activity: Activity) {
        AdManager.onPause(activity)
    }

    /**
     * onRequestPermissionsResult
     * @param requestCode requestCode
     * @param permissions permissions
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        AdManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * onResume
     * @param activity app all activity
     */
    fun onResume(activity: Activity) {
        AdManager.onResume(activity)
    }

    fun purchase(activity: Activity, productId: String) {
        AdManager.purchasesProduct(activity, productId)
    }

    /**
     * Registers the SDK callback; only allowed in the main process.
     * @param activity activity
     * @param adCallBack callback of the commercial sdk
     */
    fun registerSDKCallBack(activity: Activity, adCallBack: WCommercialSDKCallBack) {
        if (AdManager.isMainProcess(activity)) {
            AdManager.setCallBack(activity, adCallBack)
        } else {
            DebugLog.log(StringDecoder.decode("", ""))
        }
    }

    /**
     * Get firebase FCM token
     */
    fun requestFCMToken() {
        AdManager.fetchFcmToken(true)
    }

    fun requestReview(activity: Activity) {
        AdManager.requestReview(activity)
    }

    fun setOpenLog(isOpenLog: Boolean) {
        AdManager.debugMode = isOpenLog
    }

    fun setSplashAdDisable(isRemoveAd: Boolean) {
        PrefsStore.getInstance().putBoolean(isRemoveAd, StringDecoder.decode("", ""))
    }

    /**
     * Share message
     * @param shareTitle share title
     * @param shareUrl share url
     * @param shareMethod share method enum
     */
    fun shareMessage(
        shareTitle: String,
        shareUrl: String,
        shareMethod: ShareMethod
    ) {
        AdManager.share(shareTitle, shareUrl, shareMethod)
    }

    /**
     * show banner ad
     */
    fun showBannerAd() {
        AdManager.showBanner(0)
    }

    /**
     * Request static interstitial ad
     */
    fun showInterAd() {
        AdManager.showInterstitial()
    }

    fun showMediationDebugger() {
        AdManager.showMediationDebugger()
    }

    /**
     * Request rewarded video ad
     */
    fun showRewardAd() {
        AdManager.showRewardedVideo()
    }

    fun subscribe(activity: Activity, productId: String) {
        AdManager.subscribe(activity, productId)
    }

    /**
     * Vibrate
     * @param milliseconds vibrate milliseconds
     */
    fun vibrate(milliseconds: Long) {
        if (!AdManager.initialized) {
            DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
        } else {
            VibrationHelper.vibrate(AdManager.application, milliseconds)
        }
    }

    /**
     * Cancel vibrate
     */
    fun vibrateCancel() {
        if (!AdManager.initialized) {
            DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
        } else {
            VibrationHelper.cancelVibration(AdManager.application)
        }
    }

    /**
     * show banner ad by location
     */
    fun showBannerAd(location: Int) {
        AdManager.showBanner(location)
    }

    /**
     * Vibrate when repeat
     * @param pattern vibrate pattern
     * @param repeat vibrate repeat
     */
    fun vibrate(pattern: LongArray, repeat: Int) {
        AdManager.vibrate(pattern, repeat)
    }
}
