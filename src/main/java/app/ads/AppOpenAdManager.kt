/*
 * Loads one app-open ad through the Google Mobile Ads SDK, keeps it along with its load time, and
 * shows it over the activity held by AdManager. load stores the ad id and the callback, then
 * reports success or failure together with the elapsed seconds. Each paid event of a loaded ad is
 * sent to ThinkingTracker, MobileAdsManager.logAdRevenue and Adjust. showAd acts only while
 * isLoaded is true, and the cached ad is dropped once it is dismissed or fails to show, so another
 * load must succeed before the next show.
 */
package app.ads

import ad.core.AdManager
import strings.StringDecoder
import ad.loader.AdCallback
import ad.loader.AdSession
import app.util.AdEventType
import app.util.ThinkingTracker
import android.text.TextUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

/**
 * AppOpenAdManager
 *
 * 负责开屏广告（App Open）的加载、缓存和展示。
 */
class AppOpenAdManager
    : AdSession() {

    // Set in onAdLoaded and cleared by the dismiss and show-failure callbacks; isLoaded treats
    // null as not available.
    private var appOpenAd: AppOpenAd? = null   // 已缓存的开屏广告对象
    // Wall-clock time of the last successful load, which isLoaded compares against TIMEOUT_MILLIS.
    private var loadTimeMillis: Long = 0     // 广告加载成功的时间戳
    // Stored by load and read by the full-screen callbacks in showAd, so the events of a show go
    // to the callback of the most recent load.
    private var callback: AdCallback? = null

    /**
     * 尝试显示缓存的开屏广告。
     *
     *  * 如果当前 Activity 不为空且缓存可用，则展示广告
     *  * 否则不做任何处理
     *
     *
     * @param adId 广告位 ID，会回传给回调
     */
    override fun showAd(adId: String) {
        // The activity is read at show time; if it is gone, or the ad is missing or expired,
        // showAd returns without notifying any callback.
        val currentActivity = AdManager.currentActivity.get()
        // 检查是否有可用的缓存广告
        if (currentActivity == null || !isLoaded()) {
            return
        }

        // The listener is attached on every show, so its events carry the adId passed to this call
        // rather than the id used in load.
        appOpenAd?.fullScreenContentCallback =
            object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // 广告被用户关闭后，清空缓存并进入下一流程
                    appOpenAd = null
                    // Clearing the cache first makes isLoaded false, so any later showAd does
                    // nothing until a new load succeeds.
                    callback?.onClosed(true, adId)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // 展示失败，清空缓存并进入下一流程
                    appOpenAd = null
                    // The SDK error code and message are passed on unchanged.
                    callback?.onShowFailed(adError.code, adError.message, adId)
                }

                // Nothing is reported here; onShown is driven by onAdImpression below.
                override fun onAdShowedFullScreenContent() {
                }

                override fun onAdClicked() {
                    callback?.onClicked(adId)
                }
                override fun onAdImpression() {
                    callback?.onShown(adId)
                }
            }

        // 执行展示
        appOpenAd?.show(currentActivity)
    }

    /**
     * 检查当前缓存广告是否可用且未过期。
     *
     * 如果广告存在且加载时间少于 [TIMEOUT_MILLIS]，则返回 true，否则 false。
     *
     * @return 广告是否可展示
     */
    override fun isLoaded(): Boolean {
        // Worked example: for an ad loaded at time T, this returns true up to T+14,399,999 ms, and
        // false from T+14,400,000 ms because the comparison is strict.
        return appOpenAd != null && (Date().time - loadTimeMillis) < TIMEOUT_MILLIS
    }

    override fun load(
        adId: String?,
        callback: AdCallback?
    ) {
        // 广告位 ID 为空：直接回调加载失败并上报
        if (TextUtils.isEmpty(adId)) {
            // An empty or null id fails at once without contacting the SDK, and onLoadStarted is
            // not called on this path.
            callback?.onLoadFailed()
            ThinkingTracker.trackByCategory(
                AdEventType.LOAD,
                null,
                999999,
                StringDecoder.decode("", ""),
                null
            )
            return
        }
        // startTime is the base for the elapsed seconds reported by both load callbacks.
        startTime = System.currentTimeMillis()
        this.adId = adId
        this.callback = callback
        val request: AdRequest = AdRequest.Builder().build()
        // The callbacks below use the callback parameter, not the field, and adId!! cannot throw
        // because a null id already returned above.
        AppOpenAd.load(
            AdManager.application,
            adId!!, request,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    this@AppOpenAdManager.appOpenAd = ad
                    // Revenue is converted from micros: 2,500 micros becomes 0.0025 for Adjust and
                    // Firebase and 2.5 for ThinkingTracker, which receives the value times 1000.
                    appOpenAd?.setOnPaidEventListener { value ->
                        val category = StringDecoder.decode("", "")
                        ThinkingTracker.trackMetrics(
                            value.valueMicros / 1_000_000.0 * 1000,
                            4,
                            category,
                            StringDecoder.decode("", "")
                        )
                        MobileAdsManager.logAdRevenue(value)
                        // The network name comes from the adapter that served the ad, with a
                        // decoded fallback when responseInfo or the adapter info is null.
                        val responseInfo = ad.responseInfo?.loadedAdapterResponseInfo
                        val adj = AdjustAdRevenue(StringDecoder.decode("", ""))
                        adj.setRevenue(value.valueMicros / 1_000_000.0, value.currencyCode)
                        adj.setAdRevenueNetwork(responseInfo?.adSourceName ?: StringDecoder.decode("", ""))
                        Adjust.trackAdRevenue(adj)
                    }
                    // The load time is stamped before onLoaded, so isLoaded already returns true
                    // when the caller is notified.
                    this@AppOpenAdManager.loadTimeMillis = Date().time
                    callback?.onLoaded(
                        this@AppOpenAdManager,
                        AdSession.toSeconds(System.currentTimeMillis() - startTime).toFloat()
                    )
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    callback?.onLoadFailed(
                        loadAdError.code,
                        loadAdError.message,
                        AdSession.toSeconds(System.currentTimeMillis() - startTime).toFloat()
                    )
                }
            }
        )
        // This runs as soon as the request has been issued; the outcome arrives later through the
        // load callbacks above.
        callback?.onLoadStarted()
    }

    public override fun reload() {
    }

    companion object {
        /**
         * 4 × 3,600,000 ms = 14,400,000 ms, which is four hours.
         */
        private const val TIMEOUT_MILLIS: Long = 4 * 3_600_000L
    }
}
