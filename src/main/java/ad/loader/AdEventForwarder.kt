package ad.loader

import strings.StringDecoder
import ad.core.AdEventListener
import ad.core.AdManager
import ad.core.SourceKeys
import app.util.AdEventType
import app.util.DebugLog
import app.util.MainHandler
import app.util.PrefsStore
import app.util.ThinkingTracker
import com.example.ad_lib.ad.SplashManager
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

internal class AdEventForwarder(
    val adTag: String,
    val session: SplashAd,
    listener: AdEventListener?,
) : AdCallback {

    val listener: AdCallback? = listener

    companion object {
        private fun stopAd(ad: SplashAd) {
            SplashAd.adapterOf(ad)?.release()
        }
    }

    override fun onAdLoaded(ad: AdSession?, price: Float?) {
        DebugLog.logWithTag(DebugLog.tag, "$adTag ${SplashAd.unitIdOf(session)} ${SplashAd.adapterOf(session)?.adId}${StringDecoder.decode("", "")}$price${StringDecoder.decode("", "")}")
        session.bidPrice = 0.0
        session.adapter = ad
        listener?.onAdLoaded(ad, price)
        if (SplashAd.isAdLoading(session) && !SplashAd.isAlreadyDestroy(session)) {
            session.showAd(SplashAd.placementOf(session))
        }
    }

    override fun onAdRequestFailed(code: Int?, message: String?, price: Float?) {
        DebugLog.log(adTag + ' ' + SplashAd.unitIdOf(session) + ' ' + SplashAd.adapterOf(session)?.adId + StringDecoder.decode("", "") + code + StringDecoder.decode("", "") + message)
        if (SplashAd.isAdLoading(session)) {
            when (SplashAd.placementOf(session)) {
                StringDecoder.decode("", "") -> {
                    AdManager.application
                    AdManager.callback?.onBannerShowFail(message)
                    AdManager.dismissLoadingAsync()
                }
                StringDecoder.decode("", "") -> {
                    AdManager.application
                    AdManager.callback?.onRewardVideoShowFail(message, SourceKeys.sourceIndex(SplashAd.unitIdOf(session)))
                    AdManager.dismissLoadingAsync()
                    ThinkingTracker.trackRewardEvent(AdEventType.SHOW_FAIL, 0.0f, 999999, message)
                }
                StringDecoder.decode("", "") -> {
                    AdManager.application
                    AdManager.callback?.onInterstitialShowFail(message, SourceKeys.sourceIndex(SplashAd.unitIdOf(session)))
                    AdManager.dismissLoadingAsync()
                    ThinkingTracker.trackInterstitialEvent(AdEventType.SHOW_FAIL, 0.0f, 999999, message)
                }
            }
            SplashAd.resetAdLoading(session)
        }
        if (StringDecoder.decode("", "") != SplashAd.unitIdOf(session)) {
            session.bidPrice = SplashAd.bidPriceOf(session) + 1.0
            // Exponential backoff: 2^n seconds, capped at 2^6
            val createRetryDelay = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, SplashAd.bidPriceOf(session))).toLong())
            DebugLog.log("$adTag ${SplashAd.unitIdOf(session)} ${SplashAd.adapterOf(session)?.adId}${StringDecoder.decode("", "")}${SplashAd.bidPriceOf(session)}${StringDecoder.decode("", "")}$createRetryDelay ")
            MainHandler.handler.postDelayed({ AdEventForwarder.stopAd(session) }, createRetryDelay)
        }
        SplashAd.cancelTimer(session)
        listener?.onAdRequestFailed(code, message)
    }

    override fun onAdShown() {
        DebugLog.logWithTag(DebugLog.tag, "$adTag ${SplashAd.unitIdOf(session)} ${SplashAd.adapterOf(session)?.adId}${StringDecoder.decode("", "")}")
        listener?.onAdShown()
    }

    override fun onAdImpression(placement: String?) {
        DebugLog.logWithTag(DebugLog.tag, "$adTag ${SplashAd.unitIdOf(session)} ${SplashAd.adapterOf(session)?.adId}${StringDecoder.decode("", "")}")
        listener?.onAdImpression(SplashAd.placementOf(session))
    }

    override fun onAdClicked(placement: String?) {
        DebugLog.logWithTag(DebugLog.tag, "$adTag ${SplashAd.unitIdOf(session)} ${SplashAd.adapterOf(session)?.adId}${StringDecoder.decode("", "")}")
        listener?.onAdClicked(SplashAd.placementOf(session))
    }

    override fun onAdDestroyed(code: Int?, message: String?, placement: String?) {
        DebugLog.logWithTag(DebugLog.tag, "$adTag ${SplashAd.unitIdOf(session)} ${SplashAd.adapterOf(session)?.adId}${StringDecoder.decode("", "")}$code${StringDecoder.decode("", "")}$message")
        session.timer?.cancel()
        SplashAd.adapterOf(session)?.release()
        listener?.onAdDestroyed(placement = SplashAd.placementOf(session))
    }

    override fun onSplashFinished(success: Boolean, placement: String?) {
        DebugLog.log(adTag + ' ' + SplashAd.unitIdOf(session) + ' ' + SplashAd.adapterOf(session)?.adId + StringDecoder.decode("", ""))
        SplashAd.cancelTimer(session)
        SplashAd.adapterOf(session)?.release()
        listener?.onSplashFinished(success, SplashAd.placementOf(session))
        if (StringDecoder.decode("", "") == SplashAd.unitIdOf(session) || StringDecoder.decode("", "") == SplashAd.unitIdOf(session)) {
            SplashManager.setSuspended(false)
        }
    }

    override fun onAdError(placement: String?) {
        DebugLog.log(adTag + ' ' + SplashAd.unitIdOf(session) + ' ' + SplashAd.adapterOf(session)?.adId + StringDecoder.decode("", ""))
        listener?.onAdError(SplashAd.placementOf(session))
        when (SplashAd.placementOf(session)) {
            StringDecoder.decode("", "") -> {
                val prefsStore = PrefsStore.getInstance()
                val key = PrefsStore.SHOW_COUNT_KEY
                val count = prefsStore.getInt(key) + 1
                PrefsStore.getInstance().putInt(count, key)
                DebugLog.log(StringDecoder.decode("", "") + count)
            }
            StringDecoder.decode("", "") -> {
                val prefsStore2 = PrefsStore.getInstance()
                val key = PrefsStore.ALT_SHOW_COUNT_KEY
                val count = prefsStore2.getInt(key) + 1
                PrefsStore.getInstance().putInt(count, key)
                DebugLog.log(StringDecoder.decode("", "") + count)
            }
        }
        if (StringDecoder.decode("", "") == SplashAd.unitIdOf(session) || StringDecoder.decode("", "") == SplashAd.unitIdOf(session)) {
            AdManager.application
            AdManager.dismissLoadingAsync()
            SplashManager.setSuspended(true)
        }
    }
}
