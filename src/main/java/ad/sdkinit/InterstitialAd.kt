/*
 * Wraps the IronSource LevelPlay interstitial for the AdSession and AdCallback flow. load stores
 * the id and callback, sets state to LOADING and posts the SDK load. The SDK's listener methods
 * below then set state to READY or back to IDLE and forward each result to the stored callback.
 * isLoaded asks the SDK directly, and both load and showAd consult it.
 */
package ad.sdkinit

import strings.StringDecoder
import ad.core.AdManager
import ad.loader.AdCallback
import ad.loader.AdSession
import ad.loader.AdState
import app.util.DebugLog
import app.util.MainHandler
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener

class InterstitialAd : AdSession(), LevelPlayInterstitialListener {

    init {
        // Registers this instance for the SDK's interstitial callbacks on creation, so they are in
        // place before any load.
        IronSource.setLevelPlayInterstitialListener(this)
    }

    override fun load(id: String?, callback: AdCallback?) {
        adId = id
        listener = callback
        // Id and callback are replaced before this check, so even an early return sends later
        // callbacks to the newest caller.
        if (isLoaded()) {
            DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
            return
        }
        // A second call while LOADING only logs, and the pending load then reports to the callback
        // just stored.
        if (state == AdState.LOADING) {
            DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
        } else {
            postStart()
            state = AdState.LOADING
            startTime = System.currentTimeMillis()
            // Without a current activity no SDK load is posted: state returns to IDLE and the
            // failure is reported with code 999999.
            if (AdManager.currentActivity.get() != null) {
                MainHandler.post(::loadInterstitial)
                listener?.onLoadStarted()
            } else {
                cancelTimer()
                state = AdState.IDLE
                listener?.let {
                    it.onLoadFailed(999999, StringDecoder.decode("", ""))
                }
            }
        }
    }

    override fun showAd(placement: String) {
        if (isLoaded()) {
            IronSource.showInterstitial()
        } else {
            listener?.let {
                it.onShowFailed(999999, StringDecoder.decode("", ""), null)
            }
        }
    }

    override fun reload() {
        load(adId, listener)
    }

    companion object {
        fun loadInterstitial() {
            IronSource.loadInterstitial()
        }
    }

    override fun isLoaded(): Boolean {
        // The SDK is queried on each call. A true result lifts state to READY, and a false one
        // leaves state unchanged.
        val ready = IronSource.isInterstitialReady()
        if (ready) {
            state = AdState.READY
        }
        return ready
    }

    override fun onAdClicked(info: AdInfo?) {
        listener?.onClicked(StringDecoder.decode("", ""))
    }

    override fun onAdClosed(info: AdInfo?) {
        cancelTimer()
        // Closing resets state to IDLE, so the next load starts a fresh request.
        state = AdState.IDLE
        listener?.onClosed(true, StringDecoder.decode("", ""))
    }

    override fun onAdLoadFailed(error: IronSourceError?) {
        cancelTimer()
        state = AdState.IDLE
        listener?.onLoadFailed(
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
        state = AdState.READY
        // Elapsed time counts from the startTime set in load. A load started at 10_000 ms that is
        // ready at 12_500 ms passes 2_500 to toSeconds.
        listener?.onLoaded(this, AdSession.toSeconds(System.currentTimeMillis() - startTime))
    }

    override fun onAdShowFailed(error: IronSourceError?, info: AdInfo?) {
        cancelTimer()
        state = AdState.IDLE
        listener?.let {
            it.onShowFailed(error?.errorCode, error?.errorMessage, null)
        }
    }

    override fun onAdShowSucceeded(info: AdInfo?) {
        cancelTimer()
        listener?.onShown(StringDecoder.decode("", ""))
    }
}
