/*
 * Wraps an AdCallback so each ad event from a loader is logged with the tag, unit id and ad id,
 * then passed to the outer listener with the session's placement in place of the one reported. A
 * load failure while a show is pending reports a show failure to AdManager's callback, chosen by
 * placement. For every unit except one, it then schedules a reload with exponential backoff on the
 * main handler. Show failures and closes reload the adapter. Shows bump persisted counters, and
 * for two units the forwarder suspends SplashManager on show and resumes it on close.
 */
package ad.loader

import strings.StringDecoder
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
    val session: AdLoader,
    listener: AdCallback?,
) : AdCallback {

    val listener: AdCallback? = listener

    companion object {
        /**
         * Reloads whatever adapter the loader holds when the delayed post runs; if it is null by
         * then, nothing happens.
         */
        private fun retryLoad(loader: AdLoader) {
            loader.adapter?.reload()
        }
    }

    override fun onLoaded(ad: AdSession?, price: Float?) {
        DebugLog.logWithTag(DebugLog.tag, "$adTag ${session.unitId} ${session.adapter?.adId}${StringDecoder.decode("", "")}$price${StringDecoder.decode("", "")}")
        // A success resets the backoff, so the next failure waits 2 seconds again (count 0 becomes
        // 1, and 2^1 = 2).
        session.retryCount = 0.0
        session.adapter = ad
        listener?.onLoaded(ad, price)
        // Only when a show was requested and the load finished before the timeout does it re-apply
        // the stored placement through setPlacement.
        if (session.loading && !session.timedOut) {
            session.setPlacement(session.placement)
        }
    }

    override fun onLoadFailed(code: Int?, message: String?, price: Float?) {
        DebugLog.log(adTag + ' ' + session.unitId + ' ' + session.adapter?.adId + StringDecoder.decode("", "") + code + StringDecoder.decode("", "") + message)
        // The failure is reported as a show failure only while a show request is pending;
        // clearLoading then ends that pending state.
        if (session.loading) {
            when (session.placement) {
                StringDecoder.decode("", "") -> {
                    AdManager.application
                    AdManager.callback?.onBannerShowFail(message)
                    AdManager.dismissLoadingAsync()
                }
                StringDecoder.decode("", "") -> {
                    AdManager.application
                    AdManager.callback?.onRewardVideoShowFail(message, SourceKeys.sourceIndex(session.unitId))
                    AdManager.dismissLoadingAsync()
                    ThinkingTracker.trackEvent(AdEventType.SHOW_FAIL, 0.0f, 999999, message)
                }
                StringDecoder.decode("", "") -> {
                    AdManager.application
                    AdManager.callback?.onInterstitialShowFail(message, SourceKeys.sourceIndex(session.unitId))
                    AdManager.dismissLoadingAsync()
                    ThinkingTracker.trackEventDefault(AdEventType.SHOW_FAIL, 0.0f, 999999, message)
                }
            }
            session.clearLoading()
        }
        // One unit id is excluded from automatic retries; every other unit gets a delayed reload.
        if (StringDecoder.decode("", "") != session.unitId) {
            session.retryCount = session.retryCount + 1.0
            // Exponential backoff: 2^n seconds, capped at 2^6
            val retryDelay = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, session.retryCount)).toLong())
            // Worked delays: a third consecutive failure waits 2^3 = 8000 ms, and the sixth and
            // every later one wait 64000 ms.
            DebugLog.log("$adTag ${session.unitId} ${session.adapter?.adId}${StringDecoder.decode("", "")}${session.retryCount}${StringDecoder.decode("", "")}$retryDelay ")
            // The lambda captures the session rather than the current adapter, so the retry
            // reaches whichever adapter is set after the delay.
            MainHandler.handler.postDelayed({ AdEventForwarder.retryLoad(session) }, retryDelay)
        }
        session.cancelTimer()
        listener?.onLoadFailed(code, message)
    }

    override fun onLoadStarted() {
        DebugLog.logWithTag(DebugLog.tag, "$adTag ${session.unitId} ${session.adapter?.adId}${StringDecoder.decode("", "")}")
        listener?.onLoadStarted()
    }

    override fun onImpression(placement: String?) {
        DebugLog.logWithTag(DebugLog.tag, "$adTag ${session.unitId} ${session.adapter?.adId}${StringDecoder.decode("", "")}")
        // The placement argument is ignored; listeners always receive the session's stored
        // placement.
        listener?.onImpression(session.placement)
    }

    override fun onClicked(placement: String?) {
        DebugLog.logWithTag(DebugLog.tag, "$adTag ${session.unitId} ${session.adapter?.adId}${StringDecoder.decode("", "")}")
        listener?.onClicked(session.placement)
    }

    /**
     * Code and message are only logged; the listener gets just the placement. The adapter is
     * reloaded so another ad is fetched.
     */
    override fun onShowFailed(code: Int?, message: String?, placement: String?) {
        DebugLog.logWithTag(DebugLog.tag, "$adTag ${session.unitId} ${session.adapter?.adId}${StringDecoder.decode("", "")}$code${StringDecoder.decode("", "")}$message")
        session.timer?.cancel()
        session.adapter?.reload()
        listener?.onShowFailed(placement = session.placement)
    }

    override fun onClosed(success: Boolean, placement: String?) {
        DebugLog.log(adTag + ' ' + session.unitId + ' ' + session.adapter?.adId + StringDecoder.decode("", ""))
        session.cancelTimer()
        session.adapter?.reload()
        listener?.onClosed(success, session.placement)
        // Undoes the suspension set in onShown for the same two units, so the splash can resume
        // after their ad closes.
        if (StringDecoder.decode("", "") == session.unitId || StringDecoder.decode("", "") == session.unitId) {
            SplashManager.setSuspended(false)
        }
    }

    override fun onShown(placement: String?) {
        DebugLog.log(adTag + ' ' + session.unitId + ' ' + session.adapter?.adId + StringDecoder.decode("", ""))
        listener?.onShown(session.placement)
        // Each of two placements keeps its own persisted show count.
        when (session.placement) {
            StringDecoder.decode("", "") -> {
                val prefsStore = PrefsStore.getInstance()
                val key = PrefsStore.SHOW_COUNT_KEY
                // Read-increment-write: a stored 4 becomes 5. The value is read and written
                // through separate getInstance calls.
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
        // While one of these two units is showing, the loading indicator is dismissed and the
        // splash is held suspended until onClosed.
        if (StringDecoder.decode("", "") == session.unitId || StringDecoder.decode("", "") == session.unitId) {
            AdManager.application
            AdManager.dismissLoadingAsync()
            SplashManager.setSuspended(true)
        }
    }
}
