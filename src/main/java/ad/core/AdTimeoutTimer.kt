package ad.core

import android.os.CountDownTimer

/**
 * Waits for the Adjust attribution; when none comes in time the SDK goes on without it.
 */
class AdTimeoutTimer : CountDownTimer(WAIT_MILLIS, WAIT_MILLIS) {
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        AdManager.markAttributionHandled()
        AdManager.callback?.onAdjustCallBack(false)
    }

    companion object {
        private const val WAIT_MILLIS = 10000L
    }
}
