/*
 * Base for one loadable ad: it holds the listener, ad id, load state and start time, while
 * subclasses implement load, show and reload. postStart arms a 60-second watchdog on the main
 * thread that returns a session still LOADING to IDLE. cancelTimer stops it early.
 */
package ad.loader

import strings.StringDecoder
import android.os.CountDownTimer
import app.util.DebugLog
import app.util.MainHandler
import kotlin.math.roundToInt

abstract class AdSession {
    var timer: CountDownTimer? = null
    var listener: AdCallback? = null
    var adId: String? = null
    var state: AdState = AdState.IDLE
    var startTime: Long = 0L

    abstract fun load(adId: String?, listener: AdCallback?)
    abstract fun showAd(adId: String)
    abstract fun reload()
    abstract fun isLoaded(): Boolean

    fun postStart() {
        // Posted to the main handler so the CountDownTimer is created on the main thread.
        MainHandler.post { startCountdown(this) }
    }

    fun cancelTimer() {
        timer?.cancel()
    }

    companion object {
        /**
         * Negative input is clamped to 0, then the result is rounded to two decimals: 1234 ms
         * gives 1.23, and -5 gives 0.0.
         */
        fun toSeconds(millis: Long): Float {
            return ((if (millis < 0) 0.toLong() else millis).toFloat() / 1000.0f * 100.0f).roundToInt() / 100.0f
        }

        private fun startCountdown(session: AdSession) {
            // Cancelling first keeps repeated postStart calls from leaving several watchdogs
            // running on one session.
            session.timer?.cancel()
            // Falls back to idle if loading has not finished within a minute
            session.timer = object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    // Only a session still loading is reset; one that loaded or failed in time
                    // keeps its state.
                    if (session.state == AdState.LOADING) {
                        DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
                        session.state = AdState.IDLE
                    }
                }
            }.start()
        }
    }
}
