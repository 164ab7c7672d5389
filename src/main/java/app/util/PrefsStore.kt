package app.util

import ad.core.AdManager
import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's own preferences file: counters, flags and cached values.
 */
class PrefsStore private constructor(context: Context) {

    val prefs: SharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun getInt(key: String): Int = prefs.getInt(key, 0)

    fun putInt(value: Int, key: String) = prefs.edit().putInt(key, value).apply()

    fun getFloat(key: String): Float = prefs.getFloat(key, 0f)

    fun putFloat(value: Float, key: String) = prefs.edit().putFloat(key, value).apply()

    fun getFlag(key: String): Boolean = prefs.getBoolean(key, false)

    fun putBoolean(value: Boolean, key: String) = prefs.edit().putBoolean(key, value).apply()

    fun put(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    companion object {
        private const val FILE_NAME = "wsdk_prefs"

        /** Interstitials shown so far in this run. */
        const val SHOW_COUNT_KEY = "interstitial_show_count"

        /** Rewarded videos shown so far in this run. */
        const val ALT_SHOW_COUNT_KEY = "reward_show_count"

        /** App-open ads shown. */
        const val KEY_SPLASH_COUNT = "splash_show_count"

        private var store: PrefsStore? = null

        @JvmStatic
        fun getInstance(): PrefsStore = store ?: PrefsStore(AdManager.application).also { store = it }
    }
}
