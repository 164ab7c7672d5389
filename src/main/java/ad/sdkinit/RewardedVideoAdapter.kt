package ad.sdkinit

import ad.core.AdManager
import ad.loader.AdCallback
import ad.loader.AdState
import ad.loader.RewardedAdUnit
import ad.loader.TimeUtils
import android.os.Handler
import android.os.Looper
import app.util.DebugLog
import app.util.MainHandler
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener
import decoder.StringDecoder

class RewardedVideoAdapter :
    RewardedAdUnit(),
    LevelPlayRewardedVideoListener {
    var isRewarded: Boolean = false

    init {
        IronSource.setLevelPlayRewardedVideoListener(this)
    }

    override fun loadAd(
        slot: String,
        listener: AdCallback?,
    ) {
        this.adId = slot
        this.listener = listener
        if (isAdAvailable()) {
            DebugLog.log(DebugLog.TAG, StringDecoder.decode("", ""))
            return
        }
        if (getState() == AdState.LOADING) {
            DebugLog.log(DebugLog.TAG, StringDecoder.decode("", ""))
            return
        }
        postStart()
        setState(AdState.LOADING)
        startTime = System.currentTimeMillis()
        val activity = AdManager.getActivityRef().get()
        if (activity == null) {
            cancelTimer()
            listener?.onFailed(999999, StringDecoder.decode("", ""))
            return
        }
        MainHandler.post { loadRewardedVideo() }
        listener?.onReady()
    }

    override fun showAd(name: String) {
        if (isAdAvailable()) {
            IronSource.showRewardedVideo()
        } else {
            listener?.onShowFailed(999999, StringDecoder.decode("", ""))
        }
    }

    override fun retryLoad() {
        loadAd(adId, listener)
    }

    override fun isAdAvailable(): Boolean {
        val available = IronSource.isRewardedVideoAvailable()
        if (available) {
            setState(AdState.READY)
        }
        return available
    }

    override fun onAdAvailable(info: AdInfo?) {
        cancelTimer()
        setState(AdState.READY)
        listener?.onLoaded(this, TimeUtils.millisToSeconds(System.currentTimeMillis() - startTime))
    }

    override fun onAdUnavailable() {
        cancelTimer()
        setState(AdState.IDLE)
        listener?.onFailed(
            999999,
            StringDecoder.decode("", ""),
            TimeUtils.millisToSeconds(System.currentTimeMillis() - startTime),
        )
    }

    override fun onAdOpened(info: AdInfo?) {
        isRewarded = false
        cancelTimer()
        listener?.onShown(StringDecoder.decode("", ""))
        startTime = System.currentTimeMillis()
    }

    override fun onAdShowFailed(
        error: IronSourceError?,
        info: AdInfo?,
    ) {
        cancelTimer()
        setState(AdState.IDLE)
        listener?.onShowFailed(error?.errorCode, error?.errorMessage)
    }

    override fun onAdClicked(placement: Placement?, info: AdInfo?) {
        listener?.onClicked(StringDecoder.decode("", ""))
    }

    override fun onAdRewarded(
        placement: Placement?,
        info: AdInfo?,
    ) {
        DebugLog.log(DebugLog.TAG, StringDecoder.decode("", ""))
        isRewarded = true
        listener?.onRewarded(StringDecoder.decode("", ""))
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

    private fun notifyClosed() {
        listener?.onClosed(isRewarded, StringDecoder.decode("", ""))
    }

    companion object {
        fun loadRewardedVideo() {
            IronSource.loadRewardedVideo()
        }
    }
}
