/*
 * Ad controller backed by the IronSource mediation SDK: it creates the rewarded, interstitial and
 * banner sessions and starts the SDK. initSdk registers the impression listener, starts the
 * ad-quality SDK, then starts IronSource for the three ad units. The init callback sets the flag
 * that isReady reports and asks AdLoadManager to check and load. Each later impression is logged,
 * sent to ThinkingTracker, Firebase and Adjust, and added to a revenue total kept in PrefsStore.
 */
package ad.sdkinit

import ad.core.AdLoadManager
import ad.loader.AdController
import ad.loader.AdSession
import android.app.Activity
import android.os.Bundle
import app.util.DebugLog
import app.util.PrefsStore
import app.util.ThinkingTracker
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.ironsource.adapters.supersonicads.SupersonicConfig
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData
import strings.StringDecoder

object IronSourceManager : AdController() {

    /**
     * Set only by markInitialized. It answers isReady and makes later initSdk calls return at
     * once.
     */
    private var initialized = false

    override fun createRewardSession(): AdSession = RewardedVideoAdapter()

    override fun createInterstitialSession(): AdSession = InterstitialAd()

    override fun createBannerSession(): AdSession = IronSourceBannerAdapter()

    override fun isReady(): Boolean = initialized

    override fun initSdk(activity: Activity, appKey: String) {
        if (initialized) return

        // The user id is the advertiser id read for this device. The impression listener is
        // registered before IronSource.init runs.
        IronSource.setUserId(IronSource.getAdvertiserId(activity))
        IronSource.addImpressionDataListener(::onImpression)
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true)

        val adQualityConfig = ISAdQualityConfig.Builder()
            .setTestMode(false)
            .setAdQualityInitListener(QualityInitListener())
            .build()
        // The ad-quality SDK starts with the same app key and test mode off. Its listener only
        // logs the outcome.
        IronSourceAdQuality.getInstance().initialize(activity, appKey, adQualityConfig)

        // Init covers the rewarded, interstitial and banner units; its completion callback calls
        // markInitialized.
        IronSource.init(
            activity, appKey,
            { markInitialized() },
            IronSource.AD_UNIT.REWARDED_VIDEO,
            IronSource.AD_UNIT.INTERSTITIAL,
            IronSource.AD_UNIT.BANNER
        )
        IronSource.shouldTrackNetworkState(activity, true)
    }

    override fun closeSplash() {}

    override fun pauseAd() {}

    override fun destroyAd() {}

    /**
     * Runs when IronSource reports init done: it marks the SDK ready, asks AdLoadManager to check
     * and load, and tracks a duration event.
     */
    fun markInitialized() {
        initialized = true
        val msg = StringDecoder.decode("", "")
        DebugLog.log(msg)
        AdLoadManager.checkAndLoad()
        ThinkingTracker.trackDuration(StringDecoder.decode("", ""))
    }

    private fun onImpression(impression: ImpressionData) {
        // Maps the impression's ad unit name to the numeric type sent to ThinkingTracker. The
        // first matching branch wins, and an unmatched unit gives 0.
        val adType: Int
        when (impression.adUnit) {
            StringDecoder.decode("", "") -> adType = 1
            StringDecoder.decode("", "") -> adType = 2
            StringDecoder.decode("", "") -> adType = 1
            StringDecoder.decode("", "") -> adType = 3
            StringDecoder.decode("", "") -> adType = 6
            else -> adType = 0
        }

        DebugLog.log(StringDecoder.decode("", "") + impression.adUnit +
            StringDecoder.decode("", "") + impression.instanceName +
            StringDecoder.decode("", "") + impression.adNetwork +
            StringDecoder.decode("", "") + (impression.revenue ?: 0.0) * 1000)

        // Revenue is sent multiplied by 1000, so 0.0025 becomes 2.5. A missing revenue counts as
        // 0.
        ThinkingTracker.trackMetrics(
            (impression.revenue ?: 0.0) * 1000,
            adType,
            impression.adNetwork ?: StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )

        val firebase = Firebase.analytics
        val firebaseBundle = Bundle()
        val revenue = impression.revenue ?: 0.0
        firebaseBundle.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        firebaseBundle.putString(StringDecoder.decode("", ""), impression.adNetwork ?: StringDecoder.decode("", ""))
        firebaseBundle.putString(StringDecoder.decode("", ""), impression.adUnit ?: StringDecoder.decode("", ""))
        firebaseBundle.putString(StringDecoder.decode("", ""), impression.instanceName ?: StringDecoder.decode("", ""))
        firebaseBundle.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        firebaseBundle.putDouble(StringDecoder.decode("", ""), revenue)
        // The same bundle goes out under two decoded event names.
        firebase.logEvent(StringDecoder.decode("", ""), firebaseBundle)
        firebase.logEvent(StringDecoder.decode("", ""), firebaseBundle)

        // Revenue adds up in a stored float until the total reaches 0.01. A stored 0.006 plus
        // 0.005 gives 0.011, so the total is logged as its own event and the store resets to 0. A
        // stored 0.006 plus 0.003 gives 0.009, which is only saved.
        val total = PrefsStore.getInstance().getFloat(StringDecoder.decode("", "")) + revenue.toFloat()
        if (total >= 0.01f) {
            firebase.logEvent(StringDecoder.decode("", ""),
                Bundle().apply {
                    putDouble(StringDecoder.decode("", ""), total.toDouble())
                    putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                })
            PrefsStore.getInstance().putFloat(0f, StringDecoder.decode("", ""))
        } else {
            PrefsStore.getInstance().putFloat(total, StringDecoder.decode("", ""))
        }

        // Adjust gets the raw revenue, not the value times 1000. Network, unit and placement each
        // fall back to a decoded default when missing.
        val adjust = AdjustAdRevenue(StringDecoder.decode("", ""))
        adjust.setRevenue(impression.revenue, StringDecoder.decode("", ""))
        adjust.setAdRevenueNetwork(impression.adNetwork ?: StringDecoder.decode("", ""))
        adjust.setAdRevenueUnit(impression.adUnit ?: StringDecoder.decode("", ""))
        adjust.setAdRevenuePlacement(impression.placement ?: StringDecoder.decode("", ""))
        Adjust.trackAdRevenue(adjust)
    }

    /**
     * Only logs whether the ad-quality SDK started, and on failure the error and the reason.
     */
    private class QualityInitListener : ISAdQualityInitListener {
        override fun adQualitySdkInitSuccess() {
            DebugLog.log(StringDecoder.decode("", ""))
        }

        override fun adQualitySdkInitFailed(error: ISAdQualityInitError?, reason: String?) {
            DebugLog.log(StringDecoder.decode("", "") + error + StringDecoder.decode("", "") + reason)
        }
    }
}
