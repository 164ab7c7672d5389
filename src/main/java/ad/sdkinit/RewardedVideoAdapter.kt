/*
 * Adapts IronSource's rewarded video to the AdSession lifecycle, with SDK callbacks driving all
 * state after a load starts. The object registers itself as the rewarded listener at construction.
 * load() sets LOADING and posts the SDK load to the main thread. onAdAvailable or onAdUnavailable
 * then moves the state to READY or IDLE and reports the timing. Reward tracking runs from
 * onAdOpened through onAdRewarded to onAdClosed.
 */
package ad.sdkinit

import ad.core.AdManager
import ad.loader.AdCallback
import ad.loader.AdState
import ad.loader.AdSession
import android.os.Handler
import android.os.Looper
import app.util.DebugLog
import app.util.MainHandler
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener
import strings.StringDecoder

class RewardedVideoAdapter :
    AdSession(),
    LevelPlayRewardedVideoListener {
    /**
     * Cleared when an ad opens and set by onAdRewarded; it decides the flag passed to onClosed.
     */
    var isRewarded: Boolean = false

    init {
        // Registers for callbacks at creation, so events from an SDK load already in progress
        // reach this object.
        IronSource.setLevelPlayRewardedVideoListener(this)
    }

    override fun load(
        slot: String?,
        listener: AdCallback?,
    ) {
        this.adId = slot
        this.listener = listener
        // Availability comes from the SDK, so an ad loaded before this call still counts and no
        // new load starts.
        if (isLoaded()) {
            DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
            return
        }
        if (state == AdState.LOADING) {
            DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
            return
        }
        postStart()
        state = AdState.LOADING
        startTime = System.currentTimeMillis()
        val activity = AdManager.currentActivity.get()
        // Without an activity the state goes back to IDLE, so the LOADING check above does not
        // block later calls.
        if (activity == null) {
            cancelTimer()
            state = AdState.IDLE
            listener?.onLoadFailed(999999, StringDecoder.decode("", ""))
            return
        }
        // onLoadStarted fires before the posted SDK load runs; the result comes later through
        // onAdAvailable or onAdUnavailable.
        MainHandler.post { loadRewardedVideo() }
        listener?.onLoadStarted()
    }

    override fun showAd(name: String) {
        if (isLoaded()) {
            IronSource.showRewardedVideo()
        } else {
            listener?.onShowFailed(999999, StringDecoder.decode("", ""))
        }
    }

    override fun reload() {
        load(adId, listener)
    }

    /**
     * Only raises the state to READY; when no ad is available the state is left unchanged.
     */
    override fun isLoaded(): Boolean {
        val available = IronSource.isRewardedVideoAvailable()
        if (available) {
            state = AdState.READY
        }
        return available
    }

    override fun onAdAvailable(info: AdInfo?) {
        cancelTimer()
        state = AdState.READY
        listener?.onLoaded(this, AdSession.toSeconds(System.currentTimeMillis() - startTime))
    }

    override fun onAdUnavailable() {
        cancelTimer()
        state = AdState.IDLE
        listener?.onLoadFailed(
            999999,
            StringDecoder.decode("", ""),
            AdSession.toSeconds(System.currentTimeMillis() - startTime),
        )
    }

    override fun onAdOpened(info: AdInfo?) {
        isRewarded = false
        cancelTimer()
        listener?.onShown(StringDecoder.decode("", ""))
        // Resetting here makes later durations count from when the ad opened rather than from the
        // load.
        startTime = System.currentTimeMillis()
    }

    override fun onAdShowFailed(
        error: IronSourceError?,
        info: AdInfo?,
    ) {
        cancelTimer()
        state = AdState.IDLE
        listener?.onShowFailed(error?.errorCode, error?.errorMessage)
    }

    override fun onAdClicked(placement: Placement?, info: AdInfo?) {
        listener?.onClicked(StringDecoder.decode("", ""))
    }

    override fun onAdRewarded(
        placement: Placement?,
        info: AdInfo?,
    ) {
        DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
        isRewarded = true
    }

    override fun onAdClosed(info: AdInfo?) {
        cancelTimer()
        if (isRewarded) {
            listener?.onClosed(true, StringDecoder.decode("", ""))
        } else {
            // Give a late reward callback time to arrive before reporting the close
            Handler(Looper.getMainLooper()).postDelayed (::notifyClosed,300)
        }
    }

    /**
     * Reads isRewarded 300 ms after the close, so a reward that arrives within that delay is still
     * reported as true.
     */
    private fun notifyClosed() {
        listener?.onClosed(isRewarded, StringDecoder.decode("", ""))
    }

    companion object {
        fun loadRewardedVideo() {
            IronSource.loadRewardedVideo()
        }
    }
}
