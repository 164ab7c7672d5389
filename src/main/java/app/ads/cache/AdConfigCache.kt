/*
 * Keeps one remote ad configuration for the whole process, along with the lists and limits parsed
 * from it. When the fetch fails or yields nothing usable, it falls back to a bundled asset text.
 * fetchConfig is guarded by the fetching flag and a 30-minute interval, and it sends a GET
 * carrying the app version and app name. A 200 reply with a body stores the extracted JSON object
 * string in bmsConfig and runs it through every parse method, each of which overwrites only its
 * own field. A network failure raises retryBackoff and schedules fetchConfig again on the main
 * handler. Results go to AdManager.callback when one is set, and otherwise to markReady.
 */
package app.ads.cache

import ad.core.AdManager
import strings.StringDecoder
import app.util.DebugLog
import app.util.JsonUtils
import app.util.MainHandler
import app.util.ThinkingTracker
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.sdk.bean.NativeIdBean
import com.example.ad_lib.sdk.bean.NativeIdList
import com.example.ad_lib.sdk.bean.PromotionBean
import com.example.ad_lib.sdk.bean.PromotionWeightList
import com.example.ad_lib.sdk.bean.SplashIdBean
import com.example.ad_lib.sdk.bean.SplashIdList
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * Being a Kotlin object, every field below is one instance shared by all callers, written from the
 * HTTP callback thread and read by the getters.
 */
object AdConfigCache {

    private var bmsConfig: String? = null
    /**
     * Exponent for the retry delay: it rises by one per network failure and returns to 0 on any
     * 200 reply.
     */
    private var retryBackoff = 0.0
    /**
     * Becomes true only when a 200 reply yields a non-empty config object string; every failure
     * path sets it false.
     */
    private var configValid = false

    /**
     * These lists stay null until their parser succeeds; a failed or empty parse leaves the
     * previous value in place.
     */
    private var cachedIds: ArrayList<Int>? = null
    private var promoIds: ArrayList<Int>? = null
    private var splashBeans: ArrayList<SplashIdBean>? = null
    private var idList: ArrayList<Int>? = null
    private var adIds: ArrayList<Int>? = null
    private var assetText: String? = null
    /**
     * Set only by markReady, and never cleared in this object.
     */
    private var ready: Boolean = false

    /**
     * Defaults that parseAdLimits restores whenever its key cannot be read as an int.
     */
    private var adLimit: Int = 1
    private var adCount: Int = 0

    fun getAdLimit() = adLimit
    fun getAdCount() = adCount

    fun getBmsConfig() = bmsConfig
    fun isConfigValid() = configValid
    fun isReady() = ready
    fun getAdIds(): ArrayList<Int>? = adIds
    fun getIdList(): ArrayList<Int>? = idList

    fun getRetryBackoff() = retryBackoff
    fun setRetryBackoff(value: Double) {
        retryBackoff = value
    }

    fun setBmsConfig(value: String?) {
        bmsConfig = value
    }

    fun setConfigValid(value: Boolean) {
        configValid = value
    }

    fun markReady() {
        ready = true
    }

    private var lastFetchTime = 0L
    /**
     * 1,800,000 ms is 30 minutes. lastFetchTime starts at 0, so the first call always passes the
     * interval check.
     */
    private const val CONFIG_INTERVAL_MS = 1800000L

    fun setLastFetchTime(timestamp: Long) {
        lastFetchTime = timestamp
    }

    /**
     * Prevents overlapping requests. It is set just before the request is queued and cleared in
     * both callbacks.
     */
    private var fetching = false
    fun clearFetching() {
        fetching = false
    }

    /**
     * Connect, write and read each get 5 s, and the whole call is bounded at 10 s.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(5L, TimeUnit.SECONDS)
        .writeTimeout(5L, TimeUnit.SECONDS)
        .readTimeout(5L, TimeUnit.SECONDS)
        .callTimeout(10L, TimeUnit.SECONDS)
        .build()

    /**
     * The two values are read in separate try blocks, so a bad first key does not stop the second
     * one from loading. A bad key resets its own field to the default instead of keeping the old
     * value. Null or empty input returns before either field or the tracker log is touched.
     */
    fun parseAdLimits(json: String?) {
        if (json.isNullOrEmpty()) return
        try {
            val o = JSONObject(json)
            adLimit = o.getInt(StringDecoder.decode("", ""))
        } catch (e: Exception) {
            adLimit = 1
            e.printStackTrace()
        }
        try {
            val o = JSONObject(json)
            adCount = o.getInt(StringDecoder.decode("", ""))
        } catch (e: Exception) {
            adCount = 0
            e.printStackTrace()
        }
        ThinkingTracker.enableLog()
    }

    /**
     * Entries are kept only if they have exactly two elements: the first becomes a float, the
     * second the id. For example, [[0.5,101],[1,202,3]] keeps only the first entry. The kept beans
     * are sorted by SplashIdComparator before they replace splashBeans, and an empty decoded list
     * leaves splashBeans as it was.
     */
    fun parseSplashIds(json: String?) {
        if (json.isNullOrEmpty()) return
        try {
            val jo = JSONObject(json)
            val arr = jo.getJSONArray(StringDecoder.decode("", ""))
            val list = JsonUtils.fromJson(
                arr.toString(),
                SplashIdList::class.java
            )
            if (!list.isNullOrEmpty()) {
                val out = ArrayList<SplashIdBean>()
                list.forEach {
                    if (it.size == 2) {
                        val p = it[0]
                        val id = it[1]
                        out.add(SplashIdBean(p.toFloat(), id))
                    }
                }
                out.sortWith(SplashIdComparator())
                splashBeans = out
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each element is cast straight to Int. A string, a fraction, or a number too large for Int
     * (which org.json reads as Long) throws inside the try, and adIds then stays unchanged.
     */
    fun parseAdIds(json: String?) {
        if (json.isNullOrEmpty()) return
        try {
            val jo = JSONObject(json)
            val arr = jo.getJSONArray(StringDecoder.decode("", ""))
            val ids = ArrayList<Int>()
            for (i in 0 until arr.length()) ids.add(arr.get(i) as Int)
            adIds = ids
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The three load methods below only delegate to their matching parse method.
     */
    fun loadIdList(json: String?) {
        parseIdList(json)
    }

    fun loadCachedIds(json: String?) {
        parseCachedIds(json)
    }

    fun loadPromoIds(json: String?) {
        parsePromoIds(json)
    }

    fun parseIdList(json: String?) {
        if (json.isNullOrEmpty()) return
        try {
            val jo = JSONObject(json)
            val arr = jo.getJSONArray(StringDecoder.decode("", ""))
            val ids = ArrayList<Int>()
            for (i in 0 until arr.length()) ids.add(arr.get(i) as Int)
            idList = ids
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * getCachedIds also calls this lazily, with the asset text, while cachedIds is still null.
     */
    fun parseCachedIds(json: String?) {
        if (json.isNullOrEmpty()) return
        try {
            val jo = JSONObject(json)
            val arr = jo.getJSONArray(StringDecoder.decode("", ""))
            val ids = ArrayList<Int>()
            for (i in 0 until arr.length()) ids.add(arr.get(i) as Int)
            cachedIds = ids
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * getPromoIds also calls this lazily, with the asset text, while promoIds is still null.
     */
    fun parsePromoIds(json: String?) {
        if (json.isNullOrEmpty()) return
        try {
            val jo = JSONObject(json)
            val arr = jo.getJSONArray(StringDecoder.decode("", ""))
            val ids = ArrayList<Int>()
            for (i in 0 until arr.length()) ids.add(arr.get(i) as Int)
            promoIds = ids
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Decodes the array into NativeIdBean pairs the way parseSplashIds does: a float first, an id
     * second, and entries of any other length dropped.
     */
    fun parseNativeIds(json: String?) {
        if (json.isNullOrEmpty()) return
        try {
            val jo = JSONObject(json)
            val arr = jo.getJSONArray(StringDecoder.decode("", ""))
            val list = JsonUtils.fromJson(
                arr.toString(),
                NativeIdList::class.java
            )
            if (!list.isNullOrEmpty()) {
                val out = ArrayList<NativeIdBean>()
                for (pair in list) {
                    if (pair.size == 2) {
                        out.add(
                            NativeIdBean(
                                pair[0].toFloat(),
                                pair[1]
                            )
                        )
                    }
                }
                out.sortedWith(NativeIdComparator())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same pairing as parseNativeIds, but the first element becomes a double weight inside a
     * PromotionBean.
     */
    fun parseWeights(json: String?) {
        if (json.isNullOrEmpty()) return
        try {
            val jo = JSONObject(json)
            val arr = jo.getJSONArray(StringDecoder.decode("", ""))
            val list = JsonUtils.fromJson(
                arr.toString(),
                PromotionWeightList::class.java
            )
            if (!list.isNullOrEmpty()) {
                val out = ArrayList<PromotionBean>()
                for (pair in list) {
                    if (pair.size == 2) {
                        out.add(
                            PromotionBean(
                                pair[0].toDouble(),
                                pair[1]
                            )
                        )
                    }
                }
                out.sortedWith(PromotionComparator())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Casts each array element to Int. A failure is only printed, and no field is changed.
     */
    fun validateIdList(json: String?) {
        if (json.isNullOrEmpty()) return
        try {
            val jo = JSONObject(json)
            val arr = jo.getJSONArray(StringDecoder.decode("", ""))
            val ids = ArrayList<Int>()
            for (i in 0 until arr.length()) ids.add(arr.get(i) as Int)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun validateIntList(json: String?) {
        if (json.isNullOrEmpty()) return
        try {
            val jo = JSONObject(json)
            val arr = jo.getJSONArray(StringDecoder.decode("", ""))
            val ids = ArrayList<Int>()
            for (i in 0 until arr.length()) ids.add(arr.get(i) as Int)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the asset once and caches it for the life of the process. readLine strips line breaks,
     * so lines "a" and "b" are cached as "ab". After an IOException, whatever was read so far,
     * possibly an empty string, is cached, and the asset is not read again.
     */
    fun loadAssetText(): String? {
        if (assetText == null) {
            val sb = StringBuilder()
            try {
                val context = AdManager.application
                val s = context.getResources().getAssets().open(StringDecoder.decode("", ""))
                val reader = InputStreamReader(s)
                val br = BufferedReader(reader)
                var line: String?
                while (br.readLine().also { line = it } != null) {
                    sb.append(line)
                }
                br.close()
                reader.close()
                s.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            assetText = sb.toString()
        }
        return assetText
    }

    fun getSplashBeans() = splashBeans
    /**
     * When the config has no such key, cachedIds stays null, and each call re-parses the cached
     * asset string without reopening the asset.
     */
    fun getCachedIds(): ArrayList<Int>? {
        if (cachedIds == null) parseCachedIds(loadAssetText())
        return cachedIds
    }

    fun getPromoIds(): ArrayList<Int>? {
        if (promoIds == null) parsePromoIds(loadAssetText())
        return promoIds
    }

    /**
     * Returns without any request while a fetch is in flight, while the 30-minute window since the
     * last 200 reply is still open, or when AdManager supplies no request config.
     */
    fun fetchConfig() {
        if (fetching) return
        if (System.currentTimeMillis() - lastFetchTime < CONFIG_INTERVAL_MS) return

        val cfgObj = AdManager.loadConfig()
        val cfg = cfgObj?.requestConfig
        if (cfg == null) return
        // The flag is set only after the config check, so a missing config never leaves fetching
        // stuck at true.
        fetching = true

        val url = StringDecoder.decode("", "")
        val params: MutableMap<String, String> = HashMap()
        // Falls back to an empty version string when the package lookup throws or versionName is
        // null.
        params[StringDecoder.decode("", "")] = try {
            val context = AdManager.application
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            val versionName: String = info.versionName ?: ""
            versionName
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        params[StringDecoder.decode("", "")] = cfg.app_name.trim()

        DebugLog.log(
            StringDecoder.decode("", "") +
                    (try {
                        val context = AdManager.application
                        val info = context.packageManager.getPackageInfo(context.packageName, 0)
                        val versionName: String = info.versionName ?: ""
                        versionName
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ""
                    }) + StringDecoder.decode("", "") + cfg.app_name.trim()
        )

        // Each parameter is appended as key, separator, value and a trailing separator.
        // deleteCharAt then drops the final character of that last trailing separator.
        val sb = StringBuilder()
        sb.append(url + "?")
        if (!params.isEmpty()) {
            for (key in params.keys) {
                sb.append(key).append(StringDecoder.decode("", ""))
                    .append(params[key]).append(StringDecoder.decode("", ""))
            }
        }
        val fullUrl = sb.deleteCharAt(sb.length - 1).toString()
        val request = Request.Builder().url(fullUrl).get().build()

        // enqueue runs the callbacks on an OkHttp worker thread, which is why the splash check is
        // posted to MainHandler.
        httpClient.newCall(request).enqueue(object : Callback {
            // Reports failure with the asset text as a fallback, then clears the flag before
            // scheduling the retry so that the retried fetchConfig is not blocked.
            override fun onFailure(call: Call, e: IOException) {
                DebugLog.log(StringDecoder.decode("", "") + e.message)
                configValid = false
                if (AdManager.callback == null) {
                    markReady()
                } else {
                    AdManager.callback?.onBMSConfigCallBack(false, loadAssetText())
                }
                clearFetching()
                // Example: on the third failure in a row, retryBackoff is 3.0 and the delay is 2^3
                // = 8 s. From the sixth failure on, min holds the exponent at 6.
                retryBackoff += 1.0
                // Retry with exponential backoff, capped at 64 seconds
                val delayMs = TimeUnit.SECONDS.toMillis(
                    2.0.pow(min(6.0, retryBackoff)).toLong()
                )
                MainHandler.handler.postDelayed(Runnable { fetchConfig() }, delayMs)
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // The flag is cleared first, so a later fetchConfig can proceed whatever this
                // reply holds.
                clearFetching()
                if (response.code == 200) {
                    // Any 200 reply restarts the 30-minute window and resets the backoff, even if
                    // its body later proves unusable.
                    lastFetchTime = System.currentTimeMillis()
                    retryBackoff = 0.0
                    // bytes() reads the whole body and closes it.
                    val bodyBytes = response.body?.bytes()
                    if (bodyBytes != null) {
                        val body = String(bodyBytes, Charsets.UTF_8)
                        var conf: String? = null
                        try {
                            val json = JSONObject(body)
                            // conf stays null if the body is not JSON or lacks this key. Every
                            // parse call below then returns early on the null input.
                            val confObj = json.getJSONObject(StringDecoder.decode("", ""))
                            conf = confObj.toString()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        bmsConfig = conf
                        if (bmsConfig.isNullOrEmpty()) {
                            configValid = false
                            // Only warms the asset cache; bmsConfig itself stays null or empty.
                            loadAssetText()
                            DebugLog.log(StringDecoder.decode("", ""))
                        } else {
                            configValid = true
                            DebugLog.log(StringDecoder.decode("", "") + bmsConfig)
                        }
                        // The limits and the id lists, including the splash ids, are parsed before
                        // the splash check is posted. The remaining parsers keep running on the
                        // callback thread.
                        parseAdLimits(bmsConfig)
                        loadIdList(bmsConfig)
                        parseAdIds(bmsConfig)
                        parseSplashIds(bmsConfig)

                        MainHandler.post(Runnable {
                            // Splash is requested again only if SplashManager flagged a pending
                            // retry less than 3000 ms ago; an older pending retry is only logged.
                            if (SplashManager.needsConfigRetry &&
                                System.currentTimeMillis() - SplashManager.lastRetryTime < 3000
                            ) {
                                DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
                                SplashManager.requestSplash()
                            } else if (SplashManager.needsConfigRetry) {
                                DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
                            }
                        })

                        parseNativeIds(bmsConfig)
                        loadPromoIds(bmsConfig)
                        loadCachedIds(bmsConfig)
                        parseWeights(bmsConfig)
                        validateIntList(bmsConfig)
                        validateIdList(bmsConfig)

                        // Reports true for every 200 reply that had a body, passing bmsConfig even
                        // when it ended up null.
                        if (AdManager.callback == null) {
                            markReady()
                        } else {
                            AdManager.callback?.onBMSConfigCallBack(true, bmsConfig)
                        }
                    }
                } else {
                    // The body was never read, so the response is closed explicitly. No retry is
                    // scheduled, and neither lastFetchTime nor the backoff is changed.
                    response.close()
                    configValid = false
                    if (AdManager.callback == null) {
                        markReady()
                    } else {
                        AdManager.callback?.onBMSConfigCallBack(false, loadAssetText())
                    }
                }
            }
        })
    }
}
