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
    var enabled = false
    var sdkInstance: ThinkingAnalyticsSDK? = null
    private var startTime = 0L

    fun init(application: Application, ti: ThinkingConfig?) {
        if (ti == null || TextUtils.isEmpty(ti.app_id) || TextUtils.isEmpty(ti.server_url)) {
            enabled = false
            DebugLog.log(StringDecoder.decode("", ""))
            AdManager.initAdjust()
            return
        }
        enabled = true
        val config = TDConfig.getInstance(
            application,
            ti.app_id.trim(),
            ti.server_url.trim()
        )
        config.setDefaultTimeZone(TimeZone.getTimeZone(StringDecoder.decode("", "")))
        config.setMode(TDConfig.ModeEnum.NORMAL)
        TDAnalytics.init(config)
        sdkInstance = TDAnalytics.sInstances[config.name]
        DebugLog.log(StringDecoder.decode("", ""))
        trackDuration(StringDecoder.decode("", ""))
        enableLog()
        TDAnalytics.calibrateTime(System.currentTimeMillis())
        login()
        TDAnalytics.enableThirdPartySharing(4)
        AdManager.initAdjust()
        TDAnalytics.setDynamicSuperProperties { getTimeZoneProperties() }
    }

    fun enableAutoTrack() {
        if (!enabled) return
        // Bitmask of the auto-tracked event types
        TDAnalytics.enableAutoTrack(63)
    }

    // Initializes the SDK from the stored config on first use
    fun getSdk(): ThinkingAnalyticsSDK? {
        if (sdkInstance == null) {
            val cfg = AdManager.loadConfig()
            val thConfig = cfg?.thConfig
            if (thConfig != null) {
                init(AdManager.application, thConfig)
            }
        }
        return if (enabled) sdkInstance else null
    }

    fun enableLog() {
        if (!enabled) return
        val debug = AdManager.debugMode
        TDAnalytics.enableLog(debug || 1 == AdConfigCache.getAdCount())
    }

    fun getTimeZoneProperties(): JSONObject {
        val props = JSONObject()
        try {
            props.put(StringDecoder.decode("", ""), TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return props
    }

    fun getTimeString(time: Date): String {
        val timeString = getSdk()?.getTimeString(time)
        return timeString ?: ""
    }

    fun trackDuration(event: String) {
        if (!enabled) return
        val props = JSONObject()
        try {
            props.put(StringDecoder.decode("", ""), event)
            props.put(StringDecoder.decode("", ""), System.currentTimeMillis() - startTime)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), props)
    }

    fun login() {
        if (!enabled) return
        val id = AdvertisingIdHolder.storedAdvertisingId
        if (!TextUtils.isEmpty(id)) {
            TDAnalytics.login(id)
        }
    }

    fun updateStartTime(time: Long) {
        startTime = time
    }

    fun trackEvent(eventType: AdEventType, revenue: Float?, timestamp: Int?, adNetwork: String?) {
        trackWithParams(eventType, revenue, timestamp, adNetwork, 1)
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

    fun trackMetrics(revenue: Double, timestamp: Int, adNetwork: String, eventType: String) {
        if (!enabled) return
        val props = JSONObject()
        try {
            props.put(StringDecoder.decode("", ""), timestamp)
            props.put(StringDecoder.decode("", ""), adNetwork)
            props.put(StringDecoder.decode("", ""), revenue)
            props.put(StringDecoder.decode("", ""), eventType)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        getSdk()?.track(StringDecoder.decode("", ""), props)
    }

    fun trackWithValues(revenue: Double, timestamp: Int, adNetwork: String, eventType: String) {
        if (!enabled) return
        val props = JSONObject()
        try {
            props.put(StringDecoder.decode("", ""), timestamp)
            props.put(StringDecoder.decode("", ""), revenue)
            props.put(StringDecoder.decode("", ""), eventType)
            val valueMap = BillingManager.prices
            if (valueMap.containsKey(adNetwork)) {
                val rawValue = valueMap[adNetwork]
                val configValue = rawValue?.toFloat()
                props.put(StringDecoder.decode("", ""), configValue)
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

    fun trackWithParams(
        eventType: AdEventType,
        revenue: Float?,
        timestamp: Int?,
        adNetwork: String?,
        ordinal: Int?
    ) {
        if (!enabled) return
        val props = JSONObject()
        try {
            when (eventType.ordinal) {
                0 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                1 -> {
                    props.put(StringDecoder.decode("", ""), timestamp)
                    props.put(StringDecoder.decode("", ""), adNetwork)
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
                    props.put(StringDecoder.decode("", ""), ordinal)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                6 -> {
                    props.put(StringDecoder.decode("", ""), timestamp)
                    props.put(StringDecoder.decode("", ""), adNetwork)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                7 -> {
                    props.put(StringDecoder.decode("", ""), ordinal)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                8 -> {
                    props.put(StringDecoder.decode("", ""), ordinal)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                9 -> {
                    props.put(StringDecoder.decode("", ""), ordinal)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                else -> { /* no-op */ }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackWithExtras(
        eventType: AdEventType,
        revenue: Float?,
        timestamp: Int?,
        adNetwork: String?,
        ordinal: Int?
    ) {
        if (!enabled) return
        val props = JSONObject()
        try {
            when (eventType.ordinal) {
                0 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                1 -> {
                    props.put(StringDecoder.decode("", ""), timestamp)
                    props.put(StringDecoder.decode("", ""), adNetwork)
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
                    props.put(StringDecoder.decode("", ""), ordinal)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                6 -> {
                    props.put(StringDecoder.decode("", ""), timestamp)
                    props.put(StringDecoder.decode("", ""), adNetwork)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                7 -> {
                    props.put(StringDecoder.decode("", ""), ordinal)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                8 -> {
                    props.put(StringDecoder.decode("", ""), ordinal)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                9 -> {
                    props.put(StringDecoder.decode("", ""), ordinal)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                else -> { /* no-op */ }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun trackEventDefault(eventType: AdEventType, revenue: Float?, timestamp: Int?, adNetwork: String?) {
        trackWithExtras(eventType, revenue, timestamp, adNetwork, 2)
    }

    fun trackTyped(
        eventType: AdEventType,
        revenue: Float? = 0f,
        timestamp: Int? = 0,
        adNetwork: String? = StringDecoder.decode("", ""),
        ordinal: Int? = 4
    ) {
        if (!enabled) return
        val props = JSONObject()
        try {
            when (eventType.ordinal) {
                0 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                1 -> {
                    props.put(StringDecoder.decode("", ""), timestamp)
                    props.put(StringDecoder.decode("", ""), adNetwork)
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
                    props.put(StringDecoder.decode("", ""), ordinal)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                6 -> {
                    props.put(StringDecoder.decode("", ""), timestamp)
                    props.put(StringDecoder.decode("", ""), adNetwork)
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

    fun trackByCategory(
        eventType: AdEventType,
        revenue: Float? = null,
        timestamp: Int? = null,
        adNetwork: String? = null,
        ordinal: Int? = null
    ) {
        if (!enabled) return
        val props = JSONObject()
        try {
            when (eventType.ordinal) {
                0 -> {
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                1 -> {
                    props.put(StringDecoder.decode("", ""), timestamp)
                    props.put(StringDecoder.decode("", ""), adNetwork)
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
                    props.put(StringDecoder.decode("", ""), ordinal)
                    getSdk()?.track(StringDecoder.decode("", ""), props)
                }
                6 -> {
                    props.put(StringDecoder.decode("", ""), timestamp)
                    props.put(StringDecoder.decode("", ""), adNetwork)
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
