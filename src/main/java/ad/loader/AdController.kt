/*
 * Maps an ad-type string to an action. Three types return a new session from the matching subclass
 * factory. Three others run a lifecycle hook (closing the splash, destroying or pausing) and
 * return null. Unmatched types return null.
 */
package ad.loader

import strings.StringDecoder
import android.app.Activity

abstract class AdController {
    fun dispatch(adType: String): AdSession? {
        // Branches are tested top to bottom, so if two decoded keys were equal only the first
        // branch would run.
        when (adType) {
            StringDecoder.decode("", "") -> return createInterstitialSession()
            StringDecoder.decode("", "") -> { closeSplash(); return null }
            StringDecoder.decode("", "") -> return createRewardSession()
            StringDecoder.decode("", "") -> { destroyAd(); return null }
            StringDecoder.decode("", "") -> return createBannerSession()
            StringDecoder.decode("", "") -> { pauseAd(); return null }
            else -> return null
        }
    }

    abstract fun createInterstitialSession(): AdSession?
    abstract fun createRewardSession(): AdSession?
    abstract fun createBannerSession(): AdSession?

    abstract fun initSdk(activity: Activity, appKey: String)
    abstract fun isReady(): Boolean
    abstract fun closeSplash()
    abstract fun destroyAd()
    abstract fun pauseAd()
}
