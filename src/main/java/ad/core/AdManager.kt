/*
 * Boots an ad, attribution, analytics and billing stack from a JSON config read out of the app's
 * assets, and then gates each ad request on it. init must run first: it loads the config, starts
 * network monitoring and queues more setup on MainHandler. setCallBack must follow it, because it
 * marks the object started and stores the host activity and callback, and interstitial, rewarded
 * and delayed-banner requests are refused or dropped until then. Adjust attribution reaches the
 * callback in one of two ways: at once, or deferred through attributionPending until a callback
 * exists; attributionHandled can suppress a late notification. Interstitials also pass a persisted
 * request counter through frequency rules cached in AdConfigCache.
 */
package ad.core

import ad.loader.AdTypeResolver
import ad.sdkinit.IronSourceManager
import app.ads.cache.AdConfigCache
import app.facebook.FacebookLogin
import app.review.ReviewHelper
import app.util.AdEventType
import app.util.AdvertisingIdHolder
import app.util.DebugLog
import app.util.JsonUtils
import app.util.MainHandler
import app.util.PrefsStore
import app.util.ShareHelper
import app.util.ThinkingTracker
import app.util.VibrationHelper
import billing.BillingManager
import network.monitor.NetworkMonitor
import ui.loading.LoadingDialog
import strings.StringDecoder
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.applovin.sdk.AppLovinSdk
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.sdk.FoolTools
import com.example.ad_lib.sdk.StatisticsUtils
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.enums.ShareMethod
import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.ironsource.mediationsdk.IronSource
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.SoftReference
import org.json.JSONObject

/**
 * All state sits in this one process-wide object as plain vars. Methods posted to MainHandler and
 * SDK listeners read and write it.
 */
object AdManager {

    /**
     * Assigned only in init. loadConfig, initAdjust and showMediationDebugger read it unguarded,
     * so calling them before init throws UninitializedPropertyAccessException.
     */
    lateinit var application: Application
    /**
     * Stays null until setCallBack, so any failure reported before that is dropped by the safe
     * calls.
     */
    @JvmField
    var callback: WCommercialSDKCallBack? = null

    /**
     * Set once by setCallBack and never cleared; ad requests check it before doing anything
     * visible.
     */
    private var started = false
    /**
     * Set before the config is loaded, so a second init returns at once even if the first one
     * stopped on a missing config or an exception.
     */
    var initialized = false
    var debugMode = false
    var config: SDKConfig? = null
    /**
     * A SoftReference, so the activity can be collected; every reader must handle get() returning
     * null.
     */
    var currentActivity = SoftReference<Activity>(null)
    /**
     * Rebuilt by loadConfig from fixed entries plus the config's extra package names.
     */
    var blockedApps: ArrayList<String>? = null
    var pendingIntent: Intent? = null
    /**
     * True when Adjust already had an attribution at initAdjust time but no callback was
     * registered yet; setCallBack then delivers it.
     */
    private var attributionPending = false

    var adjustReady = false

    /**
     * Started only when initAdjust finds no attribution; onAttributionChanged and cancelTimeout
     * cancel it.
     */
    private var timeoutTimer: AdTimeoutTimer? = null

    /**
     * Reset to false each time the timer starts. Once markAttributionHandled sets it, a later
     * attribution change skips the callback and the splash request.
     */
    private var attributionHandled = false

    /**
     * Timestamps for the 800 ms debounce in showInterstitial and showRewardedVideo.
     */
    private var lastInterstitialTime: Long = 0

    private var lastRewardTime: Long = 0

    /**
     * Created lazily for the first live activity and reused after that, even when later activities
     * are current.
     */
    private var loadingDialog: LoadingDialog? = null

    fun init(app: Application) {
        if (initialized) return

        // The start time is recorded before the guard flag and config, so it covers the whole
        // boot.
        ThinkingTracker.updateStartTime(System.currentTimeMillis())

        initialized = true
        application = app

        AdvertisingIdHolder.fetchAdvertisingId(app)

        // loadConfig can throw IllegalArgumentException when no listed package passes its check;
        // that exception propagates out of init.
        loadConfig()
        if (config == null) {
            DebugLog.log(StringDecoder.decode("", "")); return
        }

        NetworkMonitor.registerNetworkCallback()

        // Tracker, splash and billing setup runs through MainHandler.post, mediation setup through
        // MainHandler.execute. Both run after init has returned its control flow.
        MainHandler.post { initAdsAfterConfig(app) }

        MainHandler.execute { initMediation() }
    }

    /**
     * Builds the config only once; once config is non-null, later calls return the cached value
     * without rereading assets or rechecking packages.
     */
    fun loadConfig(): SDKConfig? {
        if (config == null) {
            val stringBuilder = StringBuilder()
            try {
                val bf =
                    BufferedReader(
                        InputStreamReader(
                            application.resources.assets.open(StringDecoder.decode("", ""))
                        )
                    )
                // Lines are joined without separators, which keeps JSON valid because the format
                // does not depend on newlines.
                var line: String?
                while ((bf.readLine().also { line = it }) != null) {
                    stringBuilder.append(line)
                }
                bf.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            config =
                JsonUtils.fromJson(stringBuilder.toString(), SDKConfig::class.java)
            // The list is recreated on every build: seven fixed entries, then the config's fool
            // entries.
            blockedApps = ArrayList()
            blockedApps!!.add(StringDecoder.decode("", ""))
            blockedApps!!.add(StringDecoder.decode("", ""))
            blockedApps!!.add(StringDecoder.decode("", ""))
            blockedApps!!.add(StringDecoder.decode("", ""))
            blockedApps!!.add(StringDecoder.decode("", ""))
            blockedApps!!.add(StringDecoder.decode("", ""))
            blockedApps!!.add(StringDecoder.decode("", ""))
            val foolPackages = config?.fool

            if (foolPackages != null && foolPackages.size != 0) {
                for (appPackage in foolPackages) {
                    // Blank entries and duplicates are skipped after trimming. For example, [" a
                    // ", "a", ""] adds "a" only once.
                    if (!TextUtils.isEmpty(appPackage) && !(blockedApps!!.contains(appPackage.trim().toString()))) {
                        blockedApps!!.add(appPackage.trim().toString())
                    }
                }
            }
            // Throws unless at least one listed package passes FoolTools.isFool
            var found = false
            for (s in blockedApps!!) {
                if (FoolTools.isFool(application, s.trim().toString())) {
                    found = true
                    break
                }
            }
            // config was already assigned above, so a later loadConfig call after this throw
            // returns the parsed config without repeating the check.
            if (!found) {
                throw IllegalArgumentException(StringDecoder.decode("", ""))
            } else {
                DebugLog.log(StringDecoder.decode("", ""))
            }
        }
        return config
    }

    /**
     * Never returns null: a fallback string covers both a missing attribution and an empty
     * campaign.
     */
    fun getAttributionCampaign(): String {
        val attribution = Adjust.getAttribution()
        if (attribution == null) {
            DebugLog.log(StringDecoder.decode("", ""))
            return StringDecoder.decode("", "")
        }
        var campaign = attribution.campaign

        if (TextUtils.isEmpty(campaign)) {
            campaign = StringDecoder.decode("", "")
        }
        return campaign
    }

    /**
     * Returns the part of the creative after the last delimiter. Kotlin's substringAfterLast
     * returns the whole string when the delimiter is absent, and an empty string when the
     * delimiter is last; the empty case then gets the fallback.
     */
    fun getAttributionCreative(): String {
        val attribution = Adjust.getAttribution()
        if (attribution == null) {
            DebugLog.log(StringDecoder.decode("", ""))
            return StringDecoder.decode("", "")
        }

        val raw = attribution.creative

        if (TextUtils.isEmpty(raw)) {
            return StringDecoder.decode("", "")
        }

        val result = raw.substringAfterLast(StringDecoder.decode("", ""))

        if (TextUtils.isEmpty(result)) {
            return StringDecoder.decode("", "")
        }

        return result
    }

    fun updateAttributionProperties() {
        val campaign = getAttributionCampaign()
        val creative = getAttributionCreative()
        ThinkingTracker.setUserOnceProperty(campaign)
        ThinkingTracker.setUserOnceAttribute(creative)
    }

    /**
     * Shows with no debounce, counter or frequency checks; the rule-checked path is
     * showInterstitial.
     */
    fun displayInterstitial() {
        AdDisplayController.showInterstitial()
    }
    /**
     * Posts a display only after setCallBack; otherwise it only logs. It bypasses the counter, the
     * rules and the loading dialog.
     */
    fun requestInterstitial() {
        DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
        if (started) {
            MainHandler.post { displayInterstitial() }
        }
    }
    fun showInterstitial() {
        // Calls within 800 ms of the last accepted one return silently without a fail callback.
        // For example, calls at 0 ms and 500 ms produce one attempt.
        if (System.currentTimeMillis() - lastInterstitialTime < 800) {
            DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
            return
        }
        // Updated before the rules run, so a request the rules reject still opens a new 800 ms
        // window.
        lastInterstitialTime = System.currentTimeMillis()

        DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
        ThinkingTracker.trackWithExtras(
            AdEventType.REQUEST, 0f, 0, StringDecoder.decode("", ""), 2
        )

        val key = StringDecoder.decode("", "")
        // Incremented and stored on every call that passes the debounce, including calls made
        // before start and calls the rules reject.
        val count = PrefsStore.getInstance().prefs.getInt(key, 0) + 1
        PrefsStore.getInstance().putInt(count, key)

        if (started) {
            AdConfigCache.getBmsConfig()
            // Falls back to parsing the bundled asset text when no id list is cached yet.
            if (AdConfigCache.getIdList() == null) {
                AdConfigCache.parseIdList(AdConfigCache.loadAssetText())
            }

            // Show rules from the cached list: switch, threshold, interval and cap
            val adIds = AdConfigCache.getIdList()
            // The first four values are read as switch, threshold, interval and cap. A shorter or
            // missing list is treated as a failure further down.
            if (adIds != null && adIds.size >= 4) {
                val noAds = adIds[0]
                val drop = adIds[1]
                val mid = adIds[2]
                val max = adIds[3]

                // A value of 0 rejects every interstitial request.
                if (noAds == 0) {
                    val msg = StringDecoder.decode("", "")
                    callback?.onInterstitialShowFail(msg)
                    ThinkingTracker.trackWithExtras(
                        AdEventType.SHOW_FAIL, 0f, 999999, StringDecoder.decode("", ""), 2
                    )
                    DebugLog.logWithTag(DebugLog.tag, msg)
                    return
                }

                // With drop 3, counts 1 and 2 are rejected and count 3 goes on.
                if (drop != 0 && count < drop) {
                    val msg = StringDecoder.decode("", "") + count + StringDecoder.decode("", "") + drop
                    callback?.onInterstitialShowFail(msg)
                    ThinkingTracker.trackWithExtras(
                        AdEventType.SHOW_FAIL, 0f, 999999, StringDecoder.decode("", ""), 2
                    )
                    DebugLog.logWithTag(DebugLog.tag, msg)
                    return
                }

                // Only every mid-th request after the threshold passes. With drop 3 and mid 2,
                // counts 3, 5 and 7 pass, and 4 and 6 are rejected with remainder 1. With drop 0
                // and mid 3, counts 3, 6 and 9 pass.
                if (mid != 0 && (count - drop) % mid != 0) {
                    val rem = (count - drop) % mid
                    val msg = StringDecoder.decode("", "") + rem + StringDecoder.decode("", "") + mid
                    callback?.onInterstitialShowFail(msg)
                    ThinkingTracker.trackWithExtras(
                        AdEventType.SHOW_FAIL, 0f, 999999, StringDecoder.decode("", ""), 2
                    )
                    DebugLog.logWithTag(DebugLog.tag, msg)
                    return
                }

                if (max != 0) {
                    // The cap checks a separate stored counter, not count; this method only reads
                    // it. initMediation resets it to 0.
                    val storedCount = PrefsStore.getInstance().prefs.getInt(PrefsStore.SHOW_COUNT_KEY, 0)
                    if (storedCount >= max) {
                        val msg = StringDecoder.decode("", "")
                        callback?.onInterstitialShowFail(msg)
                        ThinkingTracker.trackWithExtras(
                            AdEventType.SHOW_FAIL, 0f, 999999, StringDecoder.decode("", ""), 2
                        )
                        DebugLog.logWithTag(DebugLog.tag, msg)
                        return
                    }
                }

                // The dialog and the display are posted in this order, so the dialog is queued
                // first.
                scheduleLoadingDialog()

                MainHandler.post { displayInterstitial() }
            } else {
                val msg = StringDecoder.decode("", "")
                callback?.onInterstitialShowFail(msg)
                // Interstitial events pass 2 as the last argument, while the rewarded events below
                // pass 1. Failures use code 999999.
                ThinkingTracker.trackWithExtras(
                    AdEventType.SHOW_FAIL, 0f, 999999, msg, 2
                )
                DebugLog.logWithTag(DebugLog.tag, msg)
            }
        } else {
            val msg = StringDecoder.decode("", "")
            callback?.onInterstitialShowFail(msg)
            ThinkingTracker.trackWithExtras(
                AdEventType.SHOW_FAIL, 0f, 999999, msg, 2
            )
            DebugLog.logWithTag(DebugLog.tag, msg)
        }
    }


    /**
     * Same debounce as interstitials but with its own timestamp. No counter or frequency rules
     * apply; only the started flag is checked.
     */
    fun showRewardedVideo() {
        if (System.currentTimeMillis() - lastRewardTime < 800) {
            DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
            return
        }
        lastRewardTime = System.currentTimeMillis()

        DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))

        ThinkingTracker.trackWithParams(
            AdEventType.REQUEST, 0f, 0,
            StringDecoder.decode("", ""), 1
        )

        if (started) {
            scheduleLoadingDialog()
            MainHandler.post {
                displayRewardedVideo()
            }
        } else {
            val msg = StringDecoder.decode("", "")
            callback?.onRewardVideoShowFail(msg)
            ThinkingTracker.trackWithParams(
                AdEventType.SHOW_FAIL, 0f, 999999, msg, 1
            )
            DebugLog.logWithTag(DebugLog.tag, msg)
        }
    }
    private fun displayRewardedVideo() {
        AdDisplayController.showRewardVideo()
    }

    /**
     * Cancels any running timer so that only one is active, then clears attributionHandled for the
     * new wait.
     */
    private fun startTimeout() {
        if (timeoutTimer != null) timeoutTimer!!.cancel()
        timeoutTimer = AdTimeoutTimer()
        timeoutTimer!!.start()
        attributionHandled = false
    }

    private fun scheduleTimeout() {
        MainHandler.post { startTimeout() }
    }
    /**
     * The tracker starts only when a config exists, but splash and billing start anyway; billing
     * then receives a null gpConfig. The parameter shadows the field, yet init passes the same
     * Application to both.
     */
    private fun initAdsAfterConfig(application: Application) {
        if (config != null) {
            ThinkingTracker.init(this.application, config!!.thConfig)
            ThinkingTracker.enableAutoTrack()
        }

        SplashManager.init()
        BillingManager.init(application, config?.gpConfig)
    }

    /**
     * Uses config!!; setCallBack posts this only after checking that config is non-null.
     */
    private fun initAdChannels(act: Activity) {
        AdDisplayController.init(act, config!!, AdTypeResolver())
    }

    /**
     * Returns silently when no config is loaded.
     */
    fun initAdjust() {
        val config = config ?: return

        val adjustConfig =
            AdjustConfig(
                application,
                config.ajConfig.token.trim().toString(),
                StringDecoder.decode("", "")
            )
        // The app secret is set only when the key has exactly five parts. Each part must parse as
        // a Long, or toLong throws NumberFormatException.
        if (config.ajConfig.key.size == 5) {
            adjustConfig.setAppSecret(
                config.ajConfig.key[0].toLong(),
                config.ajConfig.key[1].toLong(),
                config.ajConfig.key[2].toLong(),
                config.ajConfig.key[3].toLong(),
                config.ajConfig.key[4].toLong()
            )
        }
        adjustConfig.setLogLevel(if (debugMode) LogLevel.DEBUG else LogLevel.SUPRESS)
        adjustConfig.setOnAttributionChangedListener { attribution: AdjustAttribution? ->
            this.onAttributionChanged(attribution)
        }

        Adjust.onCreate(adjustConfig)

        // The attribution may still be null right after onCreate. In that case the listener below
        // delivers it later and the timer covers the wait.
        val currentAttribution = Adjust.getAttribution()
        DebugLog.log(StringDecoder.decode("", "") + currentAttribution)
        adjustReady = true

        // An attribution known now is delivered at once if a callback exists, or parked in
        // attributionPending for setCallBack.
        if (currentAttribution != null) {
            @Suppress("KotlinConstantConditions")
            if (callback != null) {
                attributionPending = false
                callback!!.onAdjustCallBack(true)
                ThinkingTracker.setUserOnceProperty(getAttributionCampaign())
                ThinkingTracker.setUserOnceAttribute(getAttributionCreative())
            } else {
                attributionPending = true
            }
        } else {
            scheduleTimeout()
        }
        ThinkingTracker.trackDuration(StringDecoder.decode("", ""))
        // Adjust needs resume and pause forwarded for its session tracking; these callbacks do
        // that for every activity.
        application.registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
    }

    class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * Cancels the timer first so the timeout path cannot also fire for this attribution.
     */
    private fun onAttributionChanged(attribution: AdjustAttribution?) {
        timeoutTimer?.cancel()

        if (!attributionHandled) {
            callback?.onAdjustCallBack(true)

            // A splash that is waiting on attribution is released and requested only on the
            // unhandled path.
            if (SplashManager.isWaitingAttribution()) {
                SplashManager.clearAttributionPending()
                SplashManager.requestSplash()
            }
        }

        // Properties are refreshed even when the callback was suppressed.
        ThinkingTracker.setUserOnceProperty(getAttributionCampaign())
        ThinkingTracker.setUserOnceAttribute(getAttributionCreative())

        DebugLog.log(StringDecoder.decode("", "") + attribution)

        val jsonObject = JSONObject()
        // When attribution is null the adid is null, and JSONObject.put with a null value removes
        // the key instead of storing it.
        jsonObject.put(StringDecoder.decode("", ""), attribution?.adid)
        StatisticsUtils.trackUserProperty(jsonObject)
    }

    /**
     * Resets both interstitial counters to 0 on every init, so counting and the cap start over at
     * each process start, before the remote config fetch.
     */
    private fun initMediation() {
        PrefsStore.getInstance().putInt(0, StringDecoder.decode("", ""))
        PrefsStore.getInstance().putInt(0, PrefsStore.SHOW_COUNT_KEY)
        DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
        AdConfigCache.getBmsConfig()
        AdConfigCache.fetchConfig()
    }
    /**
     * Needs a live current activity; with none, nothing happens. Any exception from creating or
     * showing the dialog is printed, not rethrown.
     */
    private fun showLoadingDialog() {
        try {
            val act = currentActivity.get()
            if (act != null) {
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(act)
                }
                if (loadingDialog?.isShowing == false) {
                    loadingDialog?.show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    @JvmStatic
    fun dismissLoadingAsync() {
        MainHandler.post { dismissLoading() }
    }


    fun showMediationDebugger() {
        AppLovinSdk.getInstance(application).showMediationDebugger()
    }
    fun hideBanner() {
        AdDisplayController.removeBanner()
    }
    fun scheduleLoadingDialog() {
        MainHandler.post { showLoadingDialog() }
    }


    /**
     * Stops the attribution timeout without marking anything handled.
     */
    fun cancelTimeout() {
        timeoutTimer?.cancel()
    }

    /**
     * Stays set until the next startTimeout clears it.
     */
    fun markAttributionHandled() {
        attributionHandled = true
    }

    /**
     * Only the first call after init takes effect. A call made before init only logs, and later
     * calls are ignored, so the first callback and activity are kept.
     */
    fun setCallBack(activity: Activity, call: WCommercialSDKCallBack) {
        if (!initialized) {
            DebugLog.log(StringDecoder.decode("", "")); return
        }
        if (started) {
            return
        }

        started = true
        currentActivity = SoftReference(activity)

        callback = call

        // Delivers an attribution that initAdjust parked because no callback existed yet.
        if (attributionPending) {
            callback!!.onAdjustCallBack(true)
            ThinkingTracker.setUserOnceProperty(getAttributionCampaign())
            ThinkingTracker.setUserOnceAttribute(getAttributionCreative())
        }
        AdConfigCache.getBmsConfig()
        // Delivers the BMS config only when the cache is ready. An empty cached value is replaced
        // with the bundled asset text.
        if (AdConfigCache.isReady() && callback != null) {
            val valid = AdConfigCache.isConfigValid()
            val value = AdConfigCache.getBmsConfig().let {
                if (it.isNullOrEmpty()) AdConfigCache.loadAssetText() else AdConfigCache.getBmsConfig()
            }
            callback!!.onBMSConfigCallBack(valid, value)
        }

        // Retries loading, which may throw. If it still fails, this returns after started is
        // already true, without initializing the ad channels.
        if (config == null) {
            loadConfig()
        }
        if (config == null) {
            DebugLog.log(StringDecoder.decode("", ""))
            return
        }

        // Channel setup is posted and uses the activity passed here rather than the soft
        // reference.
        MainHandler.post {
            initAdChannels(activity)
        }
    }
    fun requestReview(activity: Activity) {
        ReviewHelper.requestReview(activity)
    }
    /**
     * The host must forward its onResume and onPause here for IronSource.
     */
    fun onResume(activity: Activity) {
        IronSource.onResume(activity)
    }
    /**
     * Index and showing flag are set before any check, so they are updated even when the show
     * fails.
     */
    fun showBanner(index: Int) {
        AdDisplayController.currentIndex = index
        AdDisplayController.isBannerShowing = true

        // A ready cached ad is forwarded first. Otherwise a load is started if IronSource is
        // ready, and failing both the request fails.
        if (AdLoadManager.isAdReady(StringDecoder.decode("", ""))) {
            DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
            AdLoadManager.forwardData(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        } else if (IronSourceManager.isReady()) {
            DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
            AdLoadManager.loadOrUpdate(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        } else {
            val msg = StringDecoder.decode("", "")
            DebugLog.logWithTag(DebugLog.tag, msg)
            callback?.onBannerShowFail(msg)
            ThinkingTracker.trackByOrdinal(AdEventType.SHOW_FAIL)
        }
        // SHOW is tracked on every path, including right after a SHOW_FAIL.
        ThinkingTracker.trackByOrdinal(AdEventType.SHOW)
    }

    /**
     * A request made before setCallBack is dropped with only a log line.
     */
    fun showBannerDelayed(index: Int) {
        DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
        if (started) {
            MainHandler.post { showBanner(index) }
        }
    }

    fun purchasesProduct(activity: Activity, productId: String) {
        BillingManager.purchase(activity, productId)
    }
    /**
     * Returns false when the flag was never stored.
     */
    fun isSplashAdDisable(): Boolean {
        return PrefsStore.getInstance().prefs.getBoolean(
            StringDecoder.decode("", ""),
            false
        )
    }

    /**
     * Unlike purchasesProduct, this shows the loading dialog before starting the purchase.
     */
    fun subscribe(activity: Activity, productId: String) {
        scheduleLoadingDialog()
        BillingManager.purchaseSku(activity, productId)
    }
    fun isPurchased(productId: String): Boolean {
        return BillingManager.isPurchaseStored(productId)
    }

    fun isSubscribe(productId: String): Boolean {
        return BillingManager.isSubscribed(productId)
    }

    fun onPause(activity: Activity) {
        IronSource.onPause(activity)
    }



    /**
     * Refuses and only logs before init, because application is needed.
     */
    fun vibrate(pattern: LongArray, repeat: Int) {
        if (!initialized) {
            DebugLog.log(StringDecoder.decode("", "")); return
        }
        VibrationHelper.vibratePattern(application, pattern, repeat)
    }

    /**
     * The intent is stored and the permission step waits 1800 ms. The activity is captured in the
     * meantime, hence the destroyed check below.
     */
    fun initFirebaseMessage(from: Activity, intent: Intent) {
        pendingIntent = intent
        MainHandler.handler.postDelayed(
            {
                requestNotificationPermission(
                    from
                )
            },
            1800
        )
    }

    private fun requestNotificationPermission(activity: Activity) {
        if (activity.isDestroyed) {
            return
        }
        // Passes false so this token result is not reported to the callback.
        fetchFcmToken(false)

        // The runtime permission check and request run only on API 33 and above; older versions
        // skip both.
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(
                activity,
                StringDecoder.decode("", "")
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Request code 999 is matched by onRequestPermissionsResult, which the host activity
            // must forward.
            ActivityCompat.requestPermissions(
                activity,
                arrayOf<String>(StringDecoder.decode("", "")),
                999
            )
        }
    }

    /**
     * Asynchronous: the result arrives in onFcmTokenResult, and only fromCallback true reports it
     * to the callback.
     */
    fun fetchFcmToken(fromCallback: Boolean) {
        Firebase.messaging.getToken()
            .addOnCompleteListener { task -> this.onFcmTokenResult(fromCallback, task) }
    }

    /**
     * On failure the exception message is reported with a null token; on success the token is
     * reported with a null error.
     */
    private fun onFcmTokenResult(fromCallback: Boolean, task: Task<String?>) {
        if (!task.isSuccessful) {
            DebugLog.log(StringDecoder.decode("", "") + task.getException())
            if (fromCallback && callback != null) {
                callback!!.onFCMTokenCallBack(false, null, task.getException()?.message)
            }
            return
        }

        val token = task.result
        if (fromCallback) {
            callback?.onFCMTokenCallBack(true, token, null)
        }
    }

    /**
     * Only logs the outcome for request code 999; other codes are ignored.
     */
    @Suppress("deprecation")
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (999 == requestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DebugLog.log(StringDecoder.decode("", ""))
            } else {
                DebugLog.log(StringDecoder.decode("", ""))
            }
        }
    }

    /**
     * The host must forward its activity results here so the Facebook login and share callback
     * managers receive them.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callbackManager = FacebookLogin.callbackManager
        callbackManager?.onActivityResult(requestCode, resultCode, data)

        ShareHelper.callbackManager

        ShareHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Needs init and a still-reachable current activity; if the activity was collected, nothing is
     * shared and nothing is reported.
     */
    fun share(shareText: String, imagePath: String, method: ShareMethod) {
        if (!initialized) {
            DebugLog.log(StringDecoder.decode("", "")); return
        }
        val activity = currentActivity.get()
        if (activity != null) {
            ShareHelper.callbackManager
            ShareHelper.share(activity, shareText, imagePath, method)
        }
    }

    /**
     * Finds this process's entry by pid and compares its name with the package name. A default
     * process is named after the package, while a secondary one, such as one with a colon suffix,
     * returns false.
     */
    fun isMainProcess(context: Context): Boolean {
        val myPid = Process.myPid()
        val am =
            context.getSystemService(StringDecoder.decode(
                "",
                "",
            ))
        // The cast throws ClassCastException if the service is not an ActivityManager; a null
        // process list gives false.
        val processList = (am as ActivityManager).runningAppProcesses ?: return false

        for (processInfo in processList) {
            if (processInfo.pid == myPid) {
                if (context.packageName == processInfo.processName) {
                    return true
                }
            }
        }
        return false
    }


}
