/*
 * Loads and shows one ad unit for one placement through the controller registered for the config's
 * business, and reports each outcome to an AdEventReporter. load looks up the controller, asks it
 * for a session for the unit id, and hands that session an AdEventForwarder that links its events
 * to this loader and the reporter. A TimeoutTimer is posted to the main thread on an auto load,
 * and again whenever setPlacement has to reload. setPlacement shows a ready ad at once; otherwise
 * it reloads and waits.
 */
package ad.loader

import ad.core.AdDisplayController
import ad.core.AdEventReporter
import ad.core.AdManager
import android.os.CountDownTimer
import app.util.DebugLog
import app.util.MainHandler
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.sdk.bean.AdConfigBean
import strings.StringDecoder

class AdLoader(
    val unitId: String,
    internal var placement: String,
    private val config: AdConfigBean?
) {
    var adapter: AdSession? = null
    var timer: TimeoutTimer? = null
    private var callback: AdCallback? = null
    /**
     * True while a show waits on a load. load sets it from isAutoLoad and the reload path of
     * setPlacement sets it; a shown ready ad or a timeout clears it.
     */
    var loading = false
    /**
     * Set by the timer when the wait runs out, and reset each time a new timer starts.
     */
    var timedOut = false
    var retryCount = 0.0

    fun isReady(): Boolean = adapter?.isLoaded() == true

    fun load(reporter: AdEventReporter, isAutoLoad: Boolean) {
        loading = isAutoLoad
        callback = reporter

        // Without a business there is no controller to ask. The failure carries the placement only
        // on an auto load.
        val business = config?.business
        if (business == null) {
            val msg = StringDecoder.decode("", "")
            if (isAutoLoad) reporter.onShowFailed(999999, msg, placement)
            else reporter.onShowFailed(999999, msg)
            DebugLog.log(msg)
            return
        }

        val position = config?.adPosition
        val controller = AdDisplayController.adInstances[business]
        if (controller == null) {
            val msg = StringDecoder.decode("", "") + business
            if (isAutoLoad) reporter.onShowFailed(999999, msg, placement)
            else reporter.onShowFailed(999999, msg)
            DebugLog.log(msg)
            return
        }

        // The session comes from the business's controller and is keyed by the unit id. The
        // forwarder routes its events back through this loader to the reporter.
        adapter = controller.dispatch(unitId)
        val forwarder = AdEventForwarder(business, this, reporter)

        // Only an auto load gets a timeout; a plain load ends only through the session's own
        // events.
        if (isAutoLoad) postStartTimer()
        adapter?.load(position!!, forwarder)
    }

    fun postStartTimer() {
        MainHandler.post { startTimer() }
    }

    /**
     * Any earlier timer is cancelled before the new one replaces it, so only the latest countdown
     * can report a timeout.
     */
    private fun startTimer() {
        timedOut = false
        timer?.cancel()
        timer = TimeoutTimer(this).also { it.start() }
    }

    fun cancelTimer() { timer?.cancel() }
    fun markTimedOut() { timedOut = true }
    fun clearLoading() { loading = false }

    fun setPlacement(p: String) {
        placement = p
        if (isReady()) {
            loading = false
            timer?.cancel()
            adapter?.showAd(p)
        } else {
            postStartTimer()
            loading = true
            adapter?.reload()
        }
    }

    // Fails the pending request after 10 s unless cancelled first.
    class TimeoutTimer(private val loader: AdLoader) : CountDownTimer(10000L, 1000L) {
        override fun onTick(p: Long) {}
        /**
         * Ends the wait as a failure. The loader stops loading and marks itself timed out, the
         * reporter gets a show failure for the current placement, and the loading view is
         * dismissed. One decoded placement also sets the splash placement.
         */
        override fun onFinish() {
            loader.clearLoading()
            loader.markTimedOut()
            val placement = loader.placement
            loader.callback?.onShowFailed(999999, StringDecoder.decode("", ""), placement)
            AdManager.dismissLoadingAsync()
            if (placement == StringDecoder.decode("", ""))
                SplashManager.setPlacement(true, StringDecoder.decode("", ""))
        }
    }
}
