package ad.sdkinit

import strings.StringDecoder
import ad.core.AdManager
import ad.loader.AdCallback
import ad.loader.AdListenerBase
import ad.loader.AdSession
import ad.loader.AdState
import app.util.DebugLog
import app.util.MainHandler
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener

class InterstitialAd : AdListenerBase(), LevelPlayInterstitialListener {

    init {
        IronSource.setLevelPlayInterstitialListener(this)
    }

    override fun loadAd(id: String?, callback: AdCallback?) {
        adId = id
        listener = callback
        if (isAdReady()) {
            DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
            return
        }
        if (state == AdState.LOADING) {
            DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
        } else {
            postStart()
            setState(AdState.LOADING)
            startTime = System.currentTimeMillis()
            if (AdManager.currentActivity.get() != null) {
                MainHandler.post(::loadInterstitial)
                listener?.onLoadStarted()
            } else {
                cancelTimer()
                listener?.let {
                    AdCallback.onLoadFailed(it, 999999, StringDecoder.decode("", ""))
                }
            }
        }
    }

    override fun showAd(placement: String) {
        if (isAdReady()) {
            IronSource.showInterstitial()
        } else {
            listener?.let {
                AdCallback.onShowFailed(it, 999999, StringDecoder.decode("", ""), null)
            }
        }
    }

    override fun reloadAd() {
        loadAd(adId, listener)
    }

    companion object {
        fun loadInterstitial() {
            IronSource.loadInterstitial()
        }
    }

    override fun isAdReady(): Boolean {
        val ready = IronSource.isInterstitialReady()
        if (ready) {
            setState(AdState.READY)
        }
        return ready
    }

    override fun onAdClicked(info: AdInfo?) {
        listener?.onAdClicked(StringDecoder.decode("", ""))
    }

    override fun onAdClosed(info: AdInfo?) {
        cancelTimer()
        setState(AdState.IDLE)
        listener?.onAdClosed(StringDecoder.decode("", ""))
        listener?.onAdClosedWithResult(true, StringDecoder.decode("", ""))
    }

    override fun onAdLoadFailed(error: IronSourceError?) {
        cancelTimer()
        setState(AdState.IDLE)
        listener?.onAdLoadFailed(
            error?.errorCode,
            error?.errorMessage,
            AdSession.toSeconds(System.currentTimeMillis() - startTime)
        )
    }

    override fun onAdOpened(info: AdInfo?) {
        cancelTimer()
    }

    override fun onAdReady(info: AdInfo?) {
        cancelTimer()
        setState(AdState.READY)
        listener?.onAdReady(this, AdSession.toSeconds(System.currentTimeMillis() - startTime))
    }

    override fun onAdShowFailed(error: IronSourceError?, info: AdInfo?) {
        cancelTimer()
        setState(AdState.IDLE)
        listener?.let {
            AdCallback.onShowFailed(it, error?.errorCode, error?.errorMessage, null)
        }
    }

    override fun onAdShowSucceeded(info: AdInfo?) {
        cancelTimer()
        listener?.onAdShown(StringDecoder.decode("", ""))
    }
}
