/*
 * A singleton AdController for Google Mobile Ads that initializes the SDK and forwards ad revenue
 * to Firebase Analytics. initSdk starts initialization, and its completion sets the flag that
 * isReady reports, then triggers AdLoadManager.checkAndLoad. logAdRevenue logs a per-event revenue
 * record and keeps a running total in PrefsStore, logging a second event and resetting the total
 * once it reaches 0.01. It creates no banner, interstitial or reward sessions, and its splash,
 * destroy and pause hooks do nothing.
 */
package app.ads

import ad.core.AdLoadManager
import strings.StringDecoder
import ad.loader.AdController
import ad.loader.AdSession
import app.util.DebugLog
import app.util.PrefsStore
import app.util.ThinkingTracker
import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

object MobileAdsManager : AdController() {

    /**
     * Exposed as a plain static field to Java callers; it becomes true only in onInitialized.
     */
    @JvmField
    var initialized = false

    override fun initSdk(activity: Activity, appKey: String) {
        // appKey is unused; only the activity is passed on, as a Context.
        initializeMobileAds(activity)
    }

    override fun isReady(): Boolean = initialized

    /* ------------------------------------------------------------
       初始化 AdMob，并在初始化完成后尝试触发加载
       ------------------------------------------------------------ */
    fun initializeMobileAds(context: Context) {
        // The flag is set only on completion, so each call made before initialization finishes
        // still calls MobileAds.initialize.
        if (!initialized) {
            MobileAds.initialize(context) { onInitialized(it) }
        }
    }

    fun onInitialized(status: InitializationStatus) {
        // Set before checkAndLoad, so isReady already returns true while that call runs.
        initialized = true
        DebugLog.log(StringDecoder.decode("", ""))
        // 初始化完成后尝试加载一次
        AdLoadManager.checkAndLoad()
        ThinkingTracker.trackDuration(StringDecoder.decode("", ""))
    }

    /* ------------------------------------------------------------
       上报广告收益至 Firebase Analytics
       ------------------------------------------------------------ */
    fun logAdRevenue(value: AdValue) {
        val fbAnalytics = Firebase.analytics
        // ① 本次实收
        val revenue = value.valueMicros / 1_000_000.0
        val adParams = Bundle().apply {
            putDouble(StringDecoder.decode("", ""), revenue)
            putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            putString(
                StringDecoder.decode("", ""),
                when (value.precisionType) {
                    0    -> StringDecoder.decode("", "")
                    1    -> StringDecoder.decode("", "")
                    2    -> StringDecoder.decode("", "")
                    3    -> StringDecoder.decode("", "")
                    else -> StringDecoder.decode("", "")
                }
            )
        }
        fbAnalytics.logEvent(StringDecoder.decode("", ""), adParams)

        // ② 累加收益，达到 >= 0.01 后上报累计事件并清零
        val targetValue = 0.01f
        val prefs       = PrefsStore.getInstance()
        // The running total is stored as a Float, so each revenue value is narrowed to Float
        // before it is added.
        val oldSum      = prefs.getFloat(StringDecoder.decode("", ""))
        val newSum      = oldSum + revenue.toFloat()

        // Worked example: a stored 0.004 plus 0.007 gives 0.011, which is at least 0.01, so the
        // event carries 0.011 and the total is reset; 0.004 plus 0.003 gives 0.007, which is
        // simply saved.
        if (newSum >= targetValue) {
            val targetParams = Bundle().apply {
                putDouble(StringDecoder.decode("", ""),    newSum.toDouble())
                putString(StringDecoder.decode("", ""),  StringDecoder.decode("", ""))
            }
            fbAnalytics.logEvent(StringDecoder.decode("", ""), targetParams)
            // The total resets to 0, not to the remainder, so any amount above 0.01 is not carried
            // into the next total.
            prefs.putFloat(0f, StringDecoder.decode("", ""))
        } else {
            prefs.putFloat(newSum, StringDecoder.decode("", ""))
        }
    }

    /**
     * A null return here, and in the interstitial and reward factories below, means this
     * controller provides none of those session types.
     */
    override fun createBannerSession(): AdSession? {
        return null
    }

    override fun closeSplash() {
    }

    override fun createInterstitialSession(): AdSession? {
        return null
    }

    override fun createRewardSession(): AdSession? {
        return null
    }

    override fun destroyAd() {

    }

    override fun pauseAd() {

    }

}
