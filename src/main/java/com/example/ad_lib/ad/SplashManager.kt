/*
 * Decides when an app-open splash ad is loaded and shown each time the process returns to the
 * foreground, and relays the ad's lifecycle to analytics and to AdManager.callback. A process
 * ON_START event runs requestSplash after a short delay. requestSplash checks the disable, pause
 * and suspend flags, then the frequency values from AdConfigCache.getAdIds, and finally either
 * calls setPlacement directly or defers to the Adjust attribution. setPlacement shows the ad if
 * the single AppOpenAdManager held in adLoader has one; otherwise loadSplashAd creates a new
 * loader whose callback shows it once it has loaded. Counters are persisted in PrefsStore, and
 * init must run first so that the observer is registered.
 */
package com.example.ad_lib.ad

import android.text.TextUtils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import com.adjust.sdk.Adjust

import strings.StringDecoder

import app.ads.AppOpenAdManager
import app.ads.MobileAdsManager
import app.ads.cache.AdConfigCache

import ad.core.AdLoadManager
import ad.core.AdManager
import ad.core.SourceKeys

import ad.loader.AdCallback
import ad.loader.AdSession

import app.util.AdEventType
import app.util.DebugLog
import app.util.PrefsStore
import app.util.ThinkingTracker

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Singleton, so every flag and counter here is shared by all callers; the lifecycle callback and
 * its coroutine run on the main thread.
 */
object SplashManager : LifecycleObserver {

    /**
     * Holds at most one loader. loadSplashAd replaces it with a fresh instance, and a close or
     * show failure clears it before reloading, so isLoaderReady reflects only the newest load.
     */
    private var adLoader: AppOpenAdManager? = null

    // 配置缺失时记录的时间戳
    var lastRetryTime: Long = 0L

    /**
     * Dropping the reference makes isLoaderReady false, so the next setPlacement starts a new load
     * instead of showing the old ad.
     */
    fun clearAdLoader() {
        adLoader = null
    }

    /**
     * While true, requestSplash returns early with an error event; loadSplashAd and setPlacement
     * do not check this flag.
     */
    fun setSuspended(state: Boolean){
        isSuspended = state
    }

    /**
     * True when the ad config was missing on the last splash request.
     */
    var needsConfigRetry = false

    /**
     * Set from loadSplashAd's argument and reset by onLoadFailed; when it is true at onLoaded, the
     * loaded ad is shown at once for currentPlacement.
     */
    var isLoading = false
    private var isSuspended = false

    /**
     * True while waiting for the Adjust attribution to become available.
     */
    var isAttributionPending = false

    fun isWaitingAttribution(): Boolean = isAttributionPending
    fun clearAttributionPending() { isAttributionPending = false }

    fun isLoaderReady(): Boolean {
        return adLoader?.isLoaded() == true
    }

    /**
     * Must run before the first foreground event: it initializes the ads SDK with
     * AdManager.application and registers this object, so onMoveToForeground fires on each process
     * ON_START.
     */
    fun init() {
        MobileAdsManager.initializeMobileAds(AdManager.application)

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        ThinkingTracker.trackByCategory(AdEventType.LOAD)
        // Each foreground event gets a new main-thread scope. The 300 ms delay comes before the
        // counter update and the request, so two quick starts each add to the count and each call
        // requestSplash.
        CoroutineScope(Dispatchers.Main).launch(Dispatchers.Main) {
            delay(300)
            // Persisted counter under a decoded key is read, incremented and written back, e.g. 4
            // becomes 5, before the request runs.
            val count = PrefsStore.getInstance().getInt(StringDecoder.decode("", "")) + 1
            DebugLog.log(StringDecoder.decode("", "") + count)
            PrefsStore.getInstance().putInt(count, StringDecoder.decode("", ""))
            requestSplash()
        }
    }

    private fun reloadAd() {
        loadSplashAd(false)
    }


    private fun loadSplashAd(isPreLoad: Boolean) {
        // Recorded before the early returns, so a skipped call still leaves the flag at the
        // requested value.
        isLoading = isPreLoad

        // 全局标志或加载器已有广告时跳过
        if (AdManager.isSplashAdDisable()) {
            DebugLog.log(StringDecoder.decode("", ""))
            ThinkingTracker.trackByCategory(AdEventType.ERROR, code = 999999, message = StringDecoder.decode("", ""))
            return
        }
        // A loaded ad is kept: no second load starts and nothing is shown from here.
        if (adLoader?.isLoaded() == true) {
            DebugLog.log(StringDecoder.decode("", ""))
            ThinkingTracker.trackByCategory(AdEventType.ERROR, code = 999999, message = StringDecoder.decode("", ""))
            return
        }

        // 轮播广告 ID 解析：按请求计数循环取模
        val splashIds = AdConfigCache.getSplashBeans()
        if (splashIds.isNullOrEmpty()) {
            DebugLog.log(StringDecoder.decode("", ""))
            ThinkingTracker.trackByCategory(AdEventType.ERROR, code = 999999, message = StringDecoder.decode("", ""))
            return
        }
        // Round-robin over the configured units. With 3 units and a stored count of 7, the index
        // is 7 % 3 = 1 and 8 is stored. The count moves on before the unit id is checked, so an
        // empty id still advances the rotation.
        val reqCount = PrefsStore.getInstance().getInt(StringDecoder.decode("", ""))
        val index = reqCount % splashIds.size
        PrefsStore.getInstance().putInt(reqCount + 1, StringDecoder.decode("", ""))
        val adUnitId = splashIds[index].splashId
        if (TextUtils.isEmpty(adUnitId)) {
            DebugLog.log(StringDecoder.decode("", ""))
            ThinkingTracker.trackByCategory(AdEventType.ERROR, code = 999999, message = StringDecoder.decode("", ""))
            return
        }

        DebugLog.log(StringDecoder.decode("", "") + adUnitId)

        // Replaces any previous loader, including one that is still loading.
        adLoader = AppOpenAdManager()
        adLoader?.load(adUnitId.trim(), object : AdCallback {
            override fun onImpression(message: String?) {
                DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
                ThinkingTracker.trackByCategory(AdEventType.SHOW)
            }

            override fun onLoadStarted() {
                DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
                ThinkingTracker.trackByCategory(AdEventType.LOAD)
            }

            override fun onLoadFailed(code: Int?, message: String?, totalRevenue: Float?) {
                // Clearing the flag keeps a later onLoaded from showing an ad automatically.
                isLoading = false
                DebugLog.logWithTag(DebugLog.tag,StringDecoder.decode("", "") + code + StringDecoder.decode("", "") + message)
                ThinkingTracker.trackByCategory(AdEventType.ERROR, code = code, message = message)
                ThinkingTracker.trackByCategory(AdEventType.REVENUE, revenue = totalRevenue)
            }

            override fun onShown(type: String?) {
                setPaused(true)
                // KEY_SPLASH_COUNT counts shows; requestSplash compares it with
                // splashFailAfterCount to stop further shows once the cap is passed.
                val splashCount = PrefsStore.getInstance().getInt(PrefsStore.KEY_SPLASH_COUNT) + 1
                PrefsStore.getInstance().putInt(splashCount, PrefsStore.KEY_SPLASH_COUNT)
                DebugLog.log(StringDecoder.decode("", "") + splashCount)
                ThinkingTracker.trackByCategory(AdEventType.SHOWN, type = SourceKeys.sourceIndex(currentPlacement))
                if (type == StringDecoder.decode("", "")) {
                    AdManager.callback?.onRewardVideoShow(SourceKeys.sourceIndex(type))
                    AdManager.dismissLoadingAsync()
                } else if (type == StringDecoder.decode("", "")) {
                    AdManager.callback?.onInterstitialShow(SourceKeys.sourceIndex(type))
                    AdManager.dismissLoadingAsync()
                }
            }

            override fun onShowFailed(code: Int?, message: String?, type: String?) {
                DebugLog.log(StringDecoder.decode("", "") + code + StringDecoder.decode("", "") + message)
                // Show failure and close follow the same order: drop the loader, unpause, then
                // reloadAd. That reload runs with isLoading false, so the next ad waits for a
                // later setPlacement instead of showing at once.
                clearAdLoader()
                ThinkingTracker.trackByCategory(AdEventType.SHOW_FAIL, code = code, message = message)
                setPaused(false)
                reloadAd()
                if (type == StringDecoder.decode("", "")) {
                    AdManager.callback?.onRewardVideoShowFail(message, SourceKeys.sourceIndex(type))
                    AdManager.dismissLoadingAsync()
                } else if (type == StringDecoder.decode("", "")) {
                    AdManager.callback?.onInterstitialShowFail(message, SourceKeys.sourceIndex(type))
                    AdManager.dismissLoadingAsync()
                }
            }

            override fun onClicked(type: String?) {
                DebugLog.logWithTag(DebugLog.tag, StringDecoder.decode("", ""))
                ThinkingTracker.trackByCategory(AdEventType.CLICK)
            }

            override fun onClosed(isReward: Boolean, type: String?) {
                DebugLog.log(StringDecoder.decode("", ""))
                clearAdLoader()
                setPaused(false)
                ThinkingTracker.trackByCategory(AdEventType.CLOSE)
                reloadAd()
                if (type == StringDecoder.decode("", "")) {
                    if (isReward) {
                        AdManager.callback?.onRewardVideoFinish(SourceKeys.sourceIndex(type))
                    } else {
                        AdManager.callback?.onRewardVideoClose(SourceKeys.sourceIndex(type))
                    }
                    AdManager.dismissLoadingAsync()
                } else if (type == StringDecoder.decode("", "")) {
                    AdManager.callback?.onInterstitialClose(SourceKeys.sourceIndex(type))
                    AdManager.dismissLoadingAsync()
                }
            }

            override fun onLoaded(sdk: AdSession?, revenue: Float?) {
                val message = StringDecoder.decode("", "") + revenue + StringDecoder.decode("", "")
                DebugLog.logWithTag(DebugLog.tag, message)
                ThinkingTracker.trackByCategory(AdEventType.PRICE, revenue = revenue)
                // Only a load started from setPlacement, with isLoading true, shows on arrival;
                // preloads stay cached in adLoader.
                if (isLoading)
                {
                    loadPlacement(currentPlacement)
                }
            }
        })
    }


    private fun setPaused(state: Boolean) {
        isPaused = state
    }

    /**
     * Read by onShown for tracking and by onLoaded to show the ad; it can be changed only through
     * setPlacement.
     */
    var currentPlacement: String = StringDecoder.decode("", "")
        private set

    /**
     * True while a splash ad is on screen; cleared when it closes or fails to show.
     */
    private var isPaused = false

    /**
     * Gates run in this order: disable flag, isPaused, isSuspended, config, frequency, show cap,
     * then placement or attribution. Any early return leaves adLoader as it was.
     */
    fun requestSplash() {
        // 全局标志开启时不请求广告
        if (AdManager.isSplashAdDisable()) {
            DebugLog.log(StringDecoder.decode("", ""))
            ThinkingTracker.trackByCategory(AdEventType.ERROR, code = 999999, message = StringDecoder.decode("", ""))
            return
        }

        if (isPaused) {
            DebugLog.log(StringDecoder.decode("", ""))
            ThinkingTracker.trackByCategory(AdEventType.ERROR, code = 999999, message = StringDecoder.decode("", ""))
            return
        }
        if(isSuspended)
        {
            DebugLog.log(StringDecoder.decode("", ""))
            ThinkingTracker.trackByCategory(AdEventType.ERROR, code = 999999, message = StringDecoder.decode("", ""))
            return
        }
        // App Open 计数
        val splashRequestCount = PrefsStore.getInstance().getInt(StringDecoder.decode("", ""))

        // 读取配置
        val rawAdIds = AdConfigCache.getAdIds()
        // Reset on every request that gets past the flags, then set again with a timestamp if the
        // config holds fewer than four values; that path returns without tracking an error.
        needsConfigRetry = false
        if (null == rawAdIds || rawAdIds.size < 4) {
            needsConfigRetry = true
            lastRetryTime = System.currentTimeMillis()
            DebugLog.log(StringDecoder.decode("", ""))
            return
        }

        DebugLog.log(StringDecoder.decode("", "") + rawAdIds)
        // AdIds: [openFrequency, firstOpenFrequency, splashFailAfterFrequency, splashFailAfterCount, priorityTag(可选)]
        val openFrequency = rawAdIds[0]
        val firstOpenFrequency = rawAdIds[1]
        val splashFailAfterFrequency = rawAdIds[2]
        val splashFailAfterCount = rawAdIds[3]
        val priorityTag = if (rawAdIds.size >= 5) rawAdIds[4] else 0

        // An openFrequency of 0 turns splash ads off; apart from this check, its value is not used
        // here.
        if (openFrequency == 0) {
            DebugLog.log(StringDecoder.decode("", ""))
            ThinkingTracker.trackByCategory(AdEventType.ERROR, code = 999999, message = StringDecoder.decode("", ""))
            return
        }

        // Warm-up: with firstOpenFrequency 2, request counts 0 to 2 only preload an ad (isLoading
        // false) and show nothing; count 3 is the first that may show.
        if (firstOpenFrequency != 0 && splashRequestCount < firstOpenFrequency + 1)
        {
            DebugLog.log(StringDecoder.decode("", "") + firstOpenFrequency + StringDecoder.decode("", "") + splashRequestCount)
            loadSplashAd(false)
            return
        }
        // After warm-up, shows are spaced every splashFailAfterFrequency + 1 requests. With first
        // 2 and value 1, count 3 passes directly, count 4 gives (4-2-1) % 2 = 1 and only preloads,
        // and count 5 gives 0 and continues.
        if (splashFailAfterFrequency != 0 && splashRequestCount != firstOpenFrequency + 1)
        {
            val remainder = (splashRequestCount - firstOpenFrequency - 1) % (splashFailAfterFrequency + 1)
            if (remainder != 0)
            {
                DebugLog.log(StringDecoder.decode("", "") + splashFailAfterFrequency + StringDecoder.decode("", "") + remainder)
                loadSplashAd(false)
                return
            }
        }
        if (splashFailAfterFrequency != 0)
        {
            // Once more shows have been counted than splashFailAfterCount, returns without loading
            // anything; the cap applies only while splashFailAfterFrequency is nonzero.
            val splashClickCount = PrefsStore.getInstance().getInt(PrefsStore.KEY_SPLASH_COUNT)
            if (splashClickCount > splashFailAfterCount) {
                DebugLog.log(StringDecoder.decode("", "") + splashFailAfterCount + StringDecoder.decode("", "") + splashClickCount)
                return
            }
        }
        DebugLog.log(StringDecoder.decode("", ""))
        // priorityTag is 0 when the fifth value is absent, and in that case the ad goes straight
        // through setPlacement.
        if (priorityTag == 0) {
            DebugLog.log(StringDecoder.decode("", ""))
            setPlacement(false, StringDecoder.decode("", ""))
        } else {
            // 需要 Adjust 归因结果后再决定
            if (Adjust.getAttribution() != null) {
                // Attribution ready — skip waiting, go straight to ad decision
                isAttributionPending = false
                // Campaign comes from AdManager. A match with the decoded value goes through
                // setPlacement; any other value is handed to AdLoadManager instead of the splash
                // loader.
                val appFromBg = AdManager.getAttributionCampaign()

                if (StringDecoder.decode("", "") == appFromBg) {
                    DebugLog.log(StringDecoder.decode("", ""))
                    setPlacement(false, StringDecoder.decode("", ""))
                    return
                } else {
                    DebugLog.log(StringDecoder.decode("", "") + appFromBg + StringDecoder.decode("", ""))
                    // A ready ad is forwarded as it is; otherwise AdLoadManager loads or refreshes
                    // it. Neither branch touches adLoader or currentPlacement.
                    if (AdLoadManager.isAdReady(StringDecoder.decode("", ""))) {
                        DebugLog.log(StringDecoder.decode("", ""))
                        AdLoadManager.forwardData(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        return
                    } else {
                        DebugLog.log(StringDecoder.decode("", ""))
                        AdLoadManager.loadOrUpdate(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                        return
                    }
                }
            } else {
                // Attribution not ready — mark it as pending
                isAttributionPending = true
                // No load starts here, and nothing in this object retries when the attribution
                // arrives; the flag is read through isWaitingAttribution and reset through
                // clearAttributionPending.
                DebugLog.log(StringDecoder.decode("", ""))
            }
        }
    }

    /**
     * Runs [setPlacement] for the given placement without the extra log entry.
     */
    private fun loadPlacement(placement: String) {
        setPlacement(false, placement)
    }

    /**
     * Stores the placement, then shows the loaded ad or starts loading one.
     * @param forceReload  adds a log entry when set
     */
    fun setPlacement(forceReload: Boolean, placement: String) {
        // Stored before any check, so a load started below can show this placement from onLoaded.
        // The disable check only blocks the one placement that equals the decoded value.
        currentPlacement = placement
        if (forceReload) {
            DebugLog.log(StringDecoder.decode("", ""))
        }
        // 展示前再次检查全局标志
        if (StringDecoder.decode("", "") == currentPlacement
            && AdManager.isSplashAdDisable()) {
            DebugLog.log(StringDecoder.decode("", ""))
            ThinkingTracker.trackByCategory(AdEventType.SHOW_FAIL, code = 999999, message = StringDecoder.decode("", ""))
            return
        }
        // A ready loader shows now. Otherwise loadSplashAd(true) sets isLoading, so onLoaded calls
        // back into setPlacement with the stored placement, which then takes this branch.
        if (isLoaderReady()) {
            adLoader?.showAd(placement)
        } else {
            loadSplashAd(true)
        }
    }
}
