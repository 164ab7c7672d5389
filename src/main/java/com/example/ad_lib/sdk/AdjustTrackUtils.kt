/*
 * Sends Adjust events to the Adjust SDK and writes debug logs around each call.
 */
package com.example.ad_lib.sdk

import strings.StringDecoder
import ad.core.AdManager
import app.util.DebugLog
import app.util.JsonUtils
import android.app.Application
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

object AdjustTrackUtils {

    /**
     * Adjust自定义事件统计接口
     */
    fun trackEvent(adjustEvent: AdjustEvent?) {
        val application: Application = AdManager.application
        // A not-ready state is only logged. The event is still passed to Adjust below.
        if (!AdManager.adjustReady) {
            StringDecoder.decode("", "").also {
                DebugLog.log(
                    it
                )
            }
        }
        // A null event is logged and dropped without calling Adjust.
        if (adjustEvent == null) {
            StringDecoder.decode(
                "",
                ""
            ).also { DebugLog.log(it) }
            return
        }
        Adjust.trackEvent(adjustEvent)
        // The event is serialized to JSON only for the log line, after it has been tracked.
        StringDecoder.decode(
            "",
            ""
        ).also { DebugLog.log(it + JsonUtils.toJson(adjustEvent)) }
    }
}
