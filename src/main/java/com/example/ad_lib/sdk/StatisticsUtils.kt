/*
 * Wraps ThinkingData analytics through ThinkingTracker. The property getter lazily initializes the
 * tracker from the config that AdManager loads. The track methods build a JSONObject and send it
 * through ThinkingTracker.getSdk(). When that returns null they drop the event silently, and they
 * never trigger the getter's initialization themselves. Each level method stores level + 100000
 * under a decoded key and sends it under its own decoded event name.
 */
package com.example.ad_lib.sdk

import strings.StringDecoder
import ad.core.AdManager
import app.util.ThinkingTracker
import android.app.Application
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.bean.ThinkingConfig
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

object StatisticsUtils {
    /**
     * Initialization runs only while no instance exists and only when both the config and its
     * thConfig are non-null. So each access retries initialization until it succeeds. Even an
     * existing instance is returned as null when the tracker is not enabled.
     */
    val thinkingAnalyticsSDK: ThinkingAnalyticsSDK?
        get() {
            if (ThinkingTracker.sdkInstance == null) {
                val application: Application = AdManager.application
                val config: SDKConfig? = AdManager.loadConfig()
                if (config != null) {
                    val thinkingConfig: ThinkingConfig? = config.thConfig
                    if (thinkingConfig != null) {
                        ThinkingTracker.init(AdManager.application, thinkingConfig)
                    }
                }
            }
            return if (!ThinkingTracker.enabled) null else ThinkingTracker.sdkInstance
        }

    fun getTimeByDate(date: Date): String {
        return ThinkingTracker.getTimeString(date)
    }

    /**
     * The epoch milliseconds are wrapped in a Date, so this gives the same string as getTimeByDate
     * for the same instant.
     */
    fun getTimeByTimeMillis(date: Long): String {
        return ThinkingTracker.getTimeString(Date(date))
    }

    /**
     * If properties is not valid JSON, the exception is printed and the event is not sent. For
     * example, "{}" sends the event with no properties.
     */
    fun trackEvent(eventName: String, properties: String) {
        try {
            val jo = JSONObject(properties)
            val sdk: ThinkingAnalyticsSDK? = ThinkingTracker.getSdk()
            if (sdk != null) {
                sdk.track(eventName, jo)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 关卡号以 level + 100000 上报
     */
    fun trackLevelEnter(level: Int) {
        // Level 7 is reported as 100007. Because the addition is Int arithmetic, levels above
        // Int.MAX_VALUE - 100000 wrap around to negative numbers.
        val properties: JSONObject = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), level + 100000)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // When the SDK is unavailable, the event is lost rather than queued.
        val sdk: ThinkingAnalyticsSDK? = ThinkingTracker.getSdk()
        if (sdk != null) {
            sdk.track(StringDecoder.decode("", ""), properties)
        } // 上传事件
    }


    /**
     * 关卡号以 level + 100000 上报
     */
    fun trackLevelFail(level: Int) {
        // Same pattern as trackLevelEnter, with its own decoded event name. Level 12 becomes
        // 100012.
        val properties: JSONObject = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), level + 100000)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val sdk: ThinkingAnalyticsSDK? = ThinkingTracker.getSdk()
        if (sdk != null) {
            sdk.track(StringDecoder.decode("", ""), properties)
        } // 上传事件
    }


    /**
     * 关卡号以 level + 100000 上报
     */
    fun trackLevelProp(level: Int) {
        // Same offset pattern, so level 0 is reported as 100000.
        val properties: JSONObject = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), level + 100000)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val sdk: ThinkingAnalyticsSDK? = ThinkingTracker.getSdk()
        if (sdk != null) {
            sdk.track(StringDecoder.decode("", ""), properties)
        } // 上传事件
    }


    /**
     * 关卡号以 level + 100000 上报
     */
    fun trackLevelRetry(level: Int) {
        // Same offset pattern. A negative level such as -1 is reported as 99999.
        val properties: JSONObject = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), level + 100000)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val sdk: ThinkingAnalyticsSDK? = ThinkingTracker.getSdk()
        if (sdk != null) {
            sdk.track(StringDecoder.decode("", ""), properties)
        } // 上传事件
    }


    /**
     * 关卡号以 level + 100000 上报
     */
    fun trackLevelRevive(level: Int) {
        // Same offset pattern and the same silent drop when the SDK is null.
        val properties: JSONObject = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), level + 100000)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val sdk: ThinkingAnalyticsSDK? = ThinkingTracker.getSdk()
        if (sdk != null) {
            sdk.track(StringDecoder.decode("", ""), properties)
        } // 上传事件
    }


    /**
     * 关卡号以 level + 100000 上报
     */
    fun trackLevelStart(level: Int) {
        // Same offset pattern. Level 3 becomes 100003 under the start event's decoded name.
        val properties: JSONObject = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), level + 100000)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val sdk: ThinkingAnalyticsSDK? = ThinkingTracker.getSdk()
        if (sdk != null) {
            sdk.track(StringDecoder.decode("", ""), properties)
        } // 上传事件
    }

    /**
     * 关卡号以 level + 100000 上报
     */
    fun trackLevelWin(level: Int) {
        // Same offset pattern. Level 50 becomes 100050 under the win event's decoded name.
        val properties: JSONObject = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), level + 100000)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val sdk: ThinkingAnalyticsSDK? = ThinkingTracker.getSdk()
        if (sdk != null) {
            sdk.track(StringDecoder.decode("", ""), properties)
        } // 上传事件
    }

    /**
     * The string is parsed and then applied with user_set. Malformed JSON is printed and nothing
     * is sent.
     */
    fun trackUserProperty(properties: String) {
        try {
            val pro = JSONObject(properties)
            val sdk: ThinkingAnalyticsSDK? = ThinkingTracker.getSdk()
            if (sdk != null) {
                sdk.user_set(pro)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the event with an empty properties object.
     */
    fun trackEvent(eventName: String) {
        val jsonObject: JSONObject = JSONObject()
        val sdk: ThinkingAnalyticsSDK? = ThinkingTracker.getSdk()
        if (sdk != null) {
            sdk.track(eventName, jsonObject)
        }
    }

    /**
     * The caller's object is sent as is, with no parsing step.
     */
    fun trackUserProperty(properties: JSONObject) {
        try {
            val sdk: ThinkingAnalyticsSDK? = ThinkingTracker.getSdk()
            if (sdk != null) {
                sdk.user_set(properties)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
