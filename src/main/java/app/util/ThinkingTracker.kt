/*
 * Wraps the TDAnalytics SDK in a process-wide singleton that builds JSON property objects and
 * sends them as tracked events or user-once properties. init reads an app id and server url from a
 * ThinkingConfig, sets enabled, configures and starts the SDK, stores the named instance and logs
 * in with the stored advertising id. AdManager.initAdjust runs on both the rejected and the
 * accepted path. The tracking methods return early while enabled is false and send through getSdk,
 * which calls init lazily from AdManager's loaded config when no instance exists yet. The ad-event
 * methods choose properties by the ordinal of AdEventType, so reordering that enum changes what
 * each branch sends.
 */
package app.util

import ad.core.AdManager
import billing.BillingManager
import app.ads.cache.AdConfigCache
import strings.StringDecoder

import android.app.Application
import android.text.TextUtils

import cn.thinkingdata.analytics.TDAnalytics
import cn.thinkingdata.analytics.TDConfig
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK

import com.example.ad_lib.sdk.bean.ThinkingConfig

import java.util.Date
import java.util.TimeZone

import org.json.JSONException
import org.json.JSONObject

object ThinkingTracker {
    /**
     * Becomes true only after init accepts a config with non-empty app_id and server_url. While it
     * is false, getSdk returns null even if sdkInstance was set earlier, so nothing is sent.
     */
    var enabled = false
    /**
     * Read back from TDAnalytics.sInstances by the config's name. getSdk treats null as the signal
     * to try init again.
     */
    var sdkInstance: ThinkingAnalyticsSDK? = null
    /**
     * Epoch-millisecond reference for trackDuration. It stays 0 until updateStartTime is called,
     * and in that case the reported duration is simply the current epoch time.
     */
    private var startTime = 0L

    /**
     * Configures and starts the SDK, or disables tracking when the config is null or lacks an app
     * id or server url.
     */
    fun init(application: Application, thinkingConfig: ThinkingConfig?) {
        // TextUtils.isEmpty treats both null and "" as empty. AdManager.initAdjust is called here
        // as well as at the end of the accepted path, so it runs whichever way init ends.
        if (thinkingConfig == null || TextUtils.isEmpty(thinkingConfig.app_id) || TextUtils.isEmpty(thinkingConfig.server_url)) {
            enabled = false
            DebugLog.log(StringDecoder.decode("", ""))
            AdManager.initAdjust()
            return
        }
        enabled = true
        // Both values are trimmed before use. The returned config's name is the key used below to
        // find the started instance.
        val config = TDConfig.getInstance(
            application,
            thinkingConfig.app_id.trim(),
            thinkingConfig.server_url.trim()
        )
        config.setDefaultTimeZone(TimeZone.getTimeZone(StringDecoder.decode("", "")))
        config.setMode(TDConfig.ModeEnum.NORMAL)
        TDAnalytics.init(config)
        // This lookup only finds an instance after TDAnalytics.init has run on the same config, so
        // the two lines must stay in this order.
        sdkInstance = TDAnalytics.sInstances[config.name]
        DebugLog.log(StringDecoder.decode("", ""))
        // enabled and sdkInstance are already set at this point, so the getSdk call inside
        // trackDuration returns the new instance rather than entering init again.
        trackDuration(StringDecoder.decode("", ""))
        enableLog()
        // Calibrates the SDK's clock against the device's current time in milliseconds.
        TDAnalytics.calibrateTime(System.currentTimeMillis())
        // login checks enabled, which is true by now, and runs only after the SDK has been started
        // above.
        login()
        TDAnalytics.enableThirdPartySharing(4)
        AdManager.initAdjust()
        // Registers a callback rather than a fixed value, so the zone name is read whenever the
        // SDK asks for it instead of once at init.
        TDAnalytics.setDynamicSuperProperties { getTimeZoneProperties() }
    }

    fun enableAutoTrack() {
        // Does nothing until init has succeeded, so calls made before then are lost rather than
        // deferred.
        if (!enabled) return
        // Bitmask of the auto-tracked event types
        TDAnalytics.enableAutoTrack(63)
    }

    // Initializes the SDK from the stored config on first use
    fun getSdk(): ThinkingAnalyticsSDK? {
        // If loadConfig or its thConfig is null, nothing happens and null is returned. If init
        // rejects the config, sdkInstance stays null, so every later call reloads the config and
        // retries.
        if (sdkInstance == null) {
            val thConfig = AdManager.loadConfig()?.thConfig
            if (thConfig != null) {
                init(AdManager.application, thConfig)
            }
        }
        return if (enabled) sdkInstance else null
    }

    fun enableLog() {
        if (!enabled) return
        // Turns on SDK logging in debug mode or when the cached ad count is exactly 1, and turns
        // it off otherwise.
        TDAnalytics.enableLog(AdManager.debugMode || 1 == AdConfigCache.getAdCount())
    }

    fun getTimeZoneProperties(): JSONObject {
        val props = JSONObject()
        try {
            // Passing false requests the standard-time short name. For example, America/New_York
            // yields "EST" even during summer. If put fails, the object is returned empty.
            props.put(StringDecoder.decode("", ""), TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return props
    }

    fun getTimeString(time: Date): String {
        // Returns an empty string when tracking is disabled or no SDK instance is available.
        return getSdk()?.getTimeString(time) ?: ""
    }

    fun trackDuration(event: String) {
        if (!enabled) return
        val props = JSONObject()
        try {
            props.put(StringDecoder.decode("", ""), event)
            // Elapsed milliseconds since startTime. For example, a startTime of 1000 and a current
            // time of 4500 give 3500.
            props.put(StringDecoder.decode("", ""), System.currentTimeMillis() - startTime)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // track sits outside the try, so if a put fails, the event is still sent with whatever
        // properties were added before the failure.
        getSdk()?.track(StringDecoder.decode("", ""), props)
    }

    fun login() {
        if (!enabled) return
        // A null or empty stored advertising id skips the SDK login entirely.
        val id = AdvertisingIdHolder.storedAdvertisingId
        if (!TextUtils.isEmpty(id)) {
            TDAnalytics.login(id)
        }
    }

    /**
     * Sets the reference that trackDuration subtracts from the current time. Call it before the
     * first duration event you want measured.
     */
    fun updateStartTime(time: Long) {
        startTime = time
    }

    fun trackEvent(eventType: AdEventType, revenue: Float?, code: Int?, message: String?) {
        // Fixes type to 1. type only reaches the event for ordinals 5, 7, 8 and 9.
        trackWithParams(eventType, revenue, code, message, 1)
    }

    fun trackEventName(eventName: String) {
        if (!enabled) return
        val props = JSONObject()
        try {
            props.put(StringDecoder.decode("", ""), eventName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), props)
    }

    fun trackWithName(eventName: String) {
        if (!enabled) return
        val props = JSONObject()
        try {
            props.put(StringDecoder.decode("", ""), eventName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), props)
    }

    fun setUserOnceProperty(value: String) {
        if (!enabled) return
        val props = JSONObject()
        try {
            props.put(StringDecoder.decode("", ""), value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // user_setOnce writes each property only if the user has no value for it yet, so repeated
        // calls keep the first value.
        getSdk()?.user_setOnce(props)
    }

    fun setUserOnceAttribute(value: String) {
        if (!enabled) return
        val props = JSONObject()
        try {
            props.put(StringDecoder.decode("", ""), value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.user_setOnce(props)
    }

    fun trackWithProperties(eventName: String, propertyKey: String, propertyValue: String) {
        if (!enabled) return
        val props = JSONObject()
        try {
            props.put(StringDecoder.decode("", ""), eventName)
            props.put(StringDecoder.decode("", ""), propertyKey)
            props.put(StringDecoder.decode("", ""), propertyValue)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), props)
    }

    /**
     * revenue is put as a double. A NaN or infinite value makes put throw JSONException; the
     * exception is caught and the event is sent without the properties that were not yet added.
     */
    fun trackMetrics(revenue: Double, adType: Int, adNetwork: String, eventType: String) {
        if (!enabled) return
        val props = JSONObject()
        try {
            props.put(StringDecoder.decode("", ""), adType)
            props.put(StringDecoder.decode("", ""), adNetwork)
            props.put(StringDecoder.decode("", ""), revenue)
            props.put(StringDecoder.decode("", ""), eventType)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), props)
    }

    fun trackWithValues(revenue: Double, productType: Int, productId: String, currency: String) {
        if (!enabled) return
        val props = JSONObject()
        try {
            props.put(StringDecoder.decode("", ""), productType)
            props.put(StringDecoder.decode("", ""), revenue)
            props.put(StringDecoder.decode("", ""), currency)
            val valueMap = BillingManager.prices
            // The price property is added only for productIds present in BillingManager.prices. A
            // key mapped to null converts to null, and putting null removes the key, so the event
            // then has no price.
            if (valueMap.containsKey(productId)) {
                props.put(StringDecoder.decode("", ""), valueMap[productId]?.toFloat())
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), props)
    }

    fun trackInt(value: Int) {
        if (!enabled) return
        val props = JSONObject()
        try {
            props.put(StringDecoder.decode("", ""), value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), props)
    }

    fun trackCount(count: Int) {
        if (!enabled) return
        val props = JSONObject()
        try {
            props.put(StringDecoder.decode("", ""), count)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), props)
    }

    fun trackCountAndName(count: Int, name: String) {
        if (!enabled) return
        val props = JSONObject()
        try {
            props.put(StringDecoder.decode("", ""), count)
            props.put(StringDecoder.decode("", ""), name)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), props)
    }

    /**
     * Dispatches on the AdEventType ordinal. Ordinals 0 and 4 send empty properties, 1 and 6 send
     * code and message, 2 and 3 send revenue, and 5, 7, 8 and 9 send type. Any other ordinal sends
     * nothing. A null argument removes its key, so for example ordinal 1 with a null message sends
     * only code.
     */
    fun trackWithParams(
        eventType: AdEventType,
        revenue: Float?,
        code: Int?,
        message: String?,
        type: Int?
    ) {
        if (!enabled) return
        val props = JSONObject()
        try {
            // Here track is inside the try. Unlike the single-event methods above, a failed put
            // (such as a NaN revenue) skips the event entirely.
            when (eventType.ordinal) {
                0 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                1 -> {
                    props.put(StringDecoder.decode("", ""), code)
                    props.put(StringDecoder.decode("", ""), message)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                2 -> {
                    props.put(StringDecoder.decode("", ""), revenue)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                3 -> {
                    props.put(StringDecoder.decode("", ""), revenue)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                4 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                5 -> {
                    props.put(StringDecoder.decode("", ""), type)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                6 -> {
                    props.put(StringDecoder.decode("", ""), code)
                    props.put(StringDecoder.decode("", ""), message)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                7 -> {
                    props.put(StringDecoder.decode("", ""), type)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                8 -> {
                    props.put(StringDecoder.decode("", ""), type)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                9 -> {
                    props.put(StringDecoder.decode("", ""), type)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                else -> { /* no-op */ }
            }
        } catch (e: JSONException) {
            // Only JSONException is caught. An exception thrown by the SDK's track call propagates
            // to the caller.
            e.printStackTrace()
        }
    }

    /**
     * Maps ordinals to properties exactly as trackWithParams does, and is reached from
     * trackEventDefault with type fixed to 2.
     */
    fun trackWithExtras(
        eventType: AdEventType,
        revenue: Float?,
        code: Int?,
        message: String?,
        type: Int?
    ) {
        if (!enabled) return
        val props = JSONObject()
        try {
            when (eventType.ordinal) {
                0 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                1 -> {
                    props.put(StringDecoder.decode("", ""), code)
                    props.put(StringDecoder.decode("", ""), message)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                2 -> {
                    props.put(StringDecoder.decode("", ""), revenue)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                3 -> {
                    props.put(StringDecoder.decode("", ""), revenue)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                4 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                5 -> {
                    props.put(StringDecoder.decode("", ""), type)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                6 -> {
                    props.put(StringDecoder.decode("", ""), code)
                    props.put(StringDecoder.decode("", ""), message)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                7 -> {
                    props.put(StringDecoder.decode("", ""), type)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                8 -> {
                    props.put(StringDecoder.decode("", ""), type)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                9 -> {
                    props.put(StringDecoder.decode("", ""), type)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                else -> { /* no-op */ }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackEventDefault(eventType: AdEventType, revenue: Float?, code: Int?, message: String?) {
        // Fixes type to 2, which appears only in events for ordinals 5, 7, 8 and 9.
        trackWithExtras(eventType, revenue, code, message, 2)
    }

    /**
     * The defaults let callers pass only the event type. Ordinals 7, 8 and 9 here send empty
     * properties, so type reaches the event only for ordinal 5, where it defaults to 4.
     */
    fun trackTyped(
        eventType: AdEventType,
        revenue: Float? = 0f,
        code: Int? = 0,
        message: String? = StringDecoder.decode("", ""),
        type: Int? = 4
    ) {
        if (!enabled) return
        val props = JSONObject()
        try {
            when (eventType.ordinal) {
                0 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                1 -> {
                    props.put(StringDecoder.decode("", ""), code)
                    props.put(StringDecoder.decode("", ""), message)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                2 -> {
                    props.put(StringDecoder.decode("", ""), revenue)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                3 -> {
                    props.put(StringDecoder.decode("", ""), revenue)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                4 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                5 -> {
                    props.put(StringDecoder.decode("", ""), type)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                6 -> {
                    props.put(StringDecoder.decode("", ""), code)
                    props.put(StringDecoder.decode("", ""), message)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                7 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                8 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                9 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                else -> { /* no-op */ }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Sends only for ordinals 0, 5 and 9, each with an empty property object. Every other ordinal
     * is ignored.
     */
    fun trackByOrdinal(eventType: AdEventType) {
        if (!enabled) return
        val props = JSONObject()
        try {
            when (eventType.ordinal) {
                0 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                5 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                9 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                else -> { /* no-op */ }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Same branches as trackTyped, but every optional argument defaults to null. An omitted value
     * is therefore absent from the event rather than sent as 0 or an empty string.
     */
    fun trackByCategory(
        eventType: AdEventType,
        revenue: Float? = null,
        code: Int? = null,
        message: String? = null,
        type: Int? = null
    ) {
        if (!enabled) return
        val props = JSONObject()
        try {
            when (eventType.ordinal) {
                0 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                1 -> {
                    props.put(StringDecoder.decode("", ""), code)
                    props.put(StringDecoder.decode("", ""), message)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                2 -> {
                    props.put(StringDecoder.decode("", ""), revenue)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                3 -> {
                    props.put(StringDecoder.decode("", ""), revenue)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                4 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                5 -> {
                    props.put(StringDecoder.decode("", ""), type)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                6 -> {
                    props.put(StringDecoder.decode("", ""), code)
                    props.put(StringDecoder.decode("", ""), message)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                7 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                8 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                9 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                else -> { /* no-op */ }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
