/*
 * Writes debug-level log messages under one shared tag, but only while AdManager.debugMode is on
 * or AdConfigCache.getAdCount() returns 1.
 */
package app.util

import strings.StringDecoder
import ad.core.AdManager
import android.util.Log
import app.ads.cache.AdConfigCache

object DebugLog {

    val tag: String = StringDecoder.decode("", "")


    fun log(logStr: String) = logWithTag(tag, logStr)

    fun logWithTag(customTag: String, logStr: String?) {
        if (AdManager.debugMode || AdConfigCache.getAdCount() == 1) {
            logStr?.let { Log.d(customTag ?: tag, it, null) }
        }
    }
}
