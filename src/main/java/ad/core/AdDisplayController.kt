/*
 * Picks and shows interstitial and reward-video ads across several ad channels, removes the
 * banner, and runs an app availability check. init fills itemMap with configs keyed by decoded
 * type names and registers each resolved AdController in adInstances under its business name; the
 * show methods read both maps, so init must run before the second pass can find a channel. Each
 * show method walks its id list twice: first for an ad already ready in AdLoadManager's pool, then
 * for a registered channel that reports ready. If neither is found, it reports failure through
 * AdManager.callback, tracks it and dismisses loading. Both show methods end with
 * checkAvailability, which can throw.
 */
package ad.core

import strings.StringDecoder
import ad.loader.AdController
import ad.loader.AdTypeResolver
import ad.loader.BannerAdUnit
import ad.loader.AdLoader
import android.app.Activity
import app.ads.cache.AdConfigCache
import app.util.AdEventType
import app.util.DebugLog
import app.util.ThinkingTracker
import com.example.ad_lib.sdk.FoolTools
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.example.ad_lib.sdk.bean.BusinessBean
import com.example.ad_lib.sdk.bean.SDKConfig

/**
 * 广告展示控制器
 *
 * 核心状态:
 * - itemMap: LinkedHashMap<类型, 配置> - 广告类型到配置的映射
 * - adInstances: LinkedHashMap<业务名, AdController> - 业务名到广告通道实例的映射
 * - isBannerShowing: Boolean - Banner 是否正在展示
 *
 * 核心方法:
 * - init(): 初始化广告配置与广告通道
 * - showInterstitial(): 展示插屏广告
 * - removeBanner(): 移除 Banner 广告
 * - showRewardVideo(): 展示激励视频
 * - checkAvailability(): 校验广告可用性
 */
object AdDisplayController {

    // 广告类型到配置的映射
    val itemMap: LinkedHashMap<String, AdConfigBean> = LinkedHashMap()
    // 业务名到广告通道实例的映射
    val adInstances: LinkedHashMap<String?, AdController> = LinkedHashMap()

    /**
     * Marked volatile so a write on one thread is seen by reads on other threads; within this
     * object it is only ever set to false, by removeBanner.
     */
    @Volatile
    var isBannerShowing: Boolean = false

    var currentIndex: Int = 0

    /**
     * 初始化广告展示
     *
     * 1. 预置4种广告配置
     * 2. 遍历 itemMap 输出日志
     * 3. 创建 BusinessBean 列表并初始化各广告通道
     */
    fun init(activity: Activity, config: SDKConfig, resolver: AdTypeResolver) {
        // Clearing makes a repeated init replace the configs rather than add to them; adInstances
        // is not cleared, so entries from an earlier init stay unless the same business name is
        // registered again.
        itemMap.clear()

        // 初始化4种广告配置
        itemMap[StringDecoder.decode("", "")] = AdConfigBean(
            StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", ""), ""
        )
        // Each assignment is keyed by a decoded type name; if two keys decode equal, the later
        // entry replaces the earlier one, so the map holds up to four entries in insertion order.
        itemMap[StringDecoder.decode("", "")] = AdConfigBean(
            StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", ""), ""
        )
        itemMap[StringDecoder.decode("", "")] = AdConfigBean(
            StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", ""), ""
        )
        itemMap[StringDecoder.decode("", "")] = AdConfigBean(
            StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", ""), ""
        )

        // 遍历配置 map 输出调试日志
        for ((_, value) in itemMap) {
            // Logs the business and type of each config in insertion order, since itemMap is a
            // LinkedHashMap.
            DebugLog.log(
                StringDecoder.decode("", "") +
                        value.business +
                        StringDecoder.decode("", "") +
                        value.type + "]"
            )
        }

        // 创建业务列表并初始化广告
        val businessBeans = mutableListOf(
            BusinessBean(
                StringDecoder.decode("", ""),
                config.isAppKey.trim()
            ),
            BusinessBean(StringDecoder.decode("", ""), ""),
            BusinessBean(StringDecoder.decode("", ""), "")
        )

        // 初始化每个广告实例
        for (business in businessBeans) {
            // Only the first bean carries the trimmed app key from config; the resolver may return
            // null for a name, and that business is then neither initialised nor registered.
            val loader = resolver.resolveAdType(business.name)
            loader?.initSdk(activity, business.appKey)
            if (loader != null) {
                // initSdk runs before registration, so an exception there leaves the channel out
                // of adInstances; a repeated business name overwrites the earlier instance.
                adInstances[business.name] = loader
            }
        }
    }

    /**
     * 展示插屏广告
     *
     * 1. 获取 promoIds 列表
     * 2. 优先展示缓存池中已就绪的广告, 其次使用已就绪的广告通道
     * 3. 均不可用时回调失败
     * 4. 最后校验广告可用性
     */
    fun showInterstitial() {
        // A null list and an empty list both fall through to the failure branch below.
        val promoIds = AdConfigCache.getPromoIds()
        if (promoIds != null && promoIds.isNotEmpty()) {
            // The labeled run lets a success return from the whole block, which skips the second
            // pass and the failure report but still reaches checkAvailability at the end.
            run display@{
                // 第一轮遍历: 检查缓存池
                for (id in promoIds) {
                    // Keys equal to the decoded skip value are skipped only in this first pass;
                    // the second pass still looks them up.
                    val typeKey = SourceKeys.sourceName(id)
                    if (typeKey == StringDecoder.decode("", "")) {
                        DebugLog.log(StringDecoder.decode("", "") + typeKey + StringDecoder.decode("", ""))
                        continue
                    }

                    // 缓存池中无该广告
                    if (AdLoadManager.isAdReady(typeKey).not()) {
                        DebugLog.log(StringDecoder.decode("", "") + typeKey + StringDecoder.decode("", ""))
                        continue
                    }

                    // 缓存池有广告 -> 展示
                    DebugLog.log(StringDecoder.decode("", "") + typeKey + StringDecoder.decode("", ""))
                    // The first ready key in list order wins, so with ids [a, b] both ready, only
                    // a is forwarded.
                    AdLoadManager.forwardData(typeKey, StringDecoder.decode("", ""))
                    return@display
                }

                // 第二轮遍历: 检查已有 loader 是否就绪
                for (id in promoIds) {
                    val typeKey = SourceKeys.sourceName(id)
                    // A type missing from itemMap gives a null business, and containsKey(null)
                    // matches only if a channel was registered under a null name.
                    val loader = itemMap[typeKey]
                    if (adInstances.containsKey(loader?.business)) {
                        val adLoader = adInstances[loader?.business]
                        // Comparing with true treats a missing instance the same as one that is
                        // not ready.
                        if (adLoader?.isReady() == true) {
                            DebugLog.log(
                                StringDecoder.decode("", "") + typeKey +
                                        StringDecoder.decode("", "")
                            )
                            // This path calls loadOrUpdate, not forwardData as the pool path does.
                            AdLoadManager.loadOrUpdate(typeKey, StringDecoder.decode("", ""))
                            return@display
                        }
                    }
                }

                // 所有 loader 都未就绪
                val message = StringDecoder.decode("", "")
                DebugLog.log(message)
                // The callback is optional; the failure is still logged, tracked and the loading
                // view dismissed without it.
                AdManager.callback?.onInterstitialShowFail(message)
                ThinkingTracker.trackEventDefault(AdEventType.SHOW_FAIL, 0f, 999999, message)
                AdManager.dismissLoadingAsync()
            }
        } else {
            // promoIds 为空
            val message = StringDecoder.decode("", "")
            DebugLog.log(message)
            AdManager.callback?.onInterstitialShowFail(message)
            ThinkingTracker.trackEventDefault(AdEventType.SHOW_FAIL, 0f, 999999, message)
            AdManager.dismissLoadingAsync()
        }
        // Runs after every outcome, including a success or a failure callback already fired, so an
        // exception here reaches the caller after those.
        checkAvailability()
    }

    /**
     * 移除 Banner 广告
     *
     * 1. 从缓存池获取对应的 AdLoader
     * 2. 检查其 adapter 是否为 BannerAdUnit
     * 3. 调用 adapter.destroy() 销毁 Banner
     * 4. 通知宿主 onBannerRemoved
     */
    fun removeBanner() {
        // Cleared before the lookup, so the flag is false even when no matching loader or banner
        // adapter exists.
        isBannerShowing = false
        if (AdLoadManager.activeLoaders.containsKey(StringDecoder.decode("", ""))) {
            val splashAd = AdLoadManager.activeLoaders[StringDecoder.decode("", "")]
            val adapterInfo = splashAd?.adapter
            // Only a BannerAdUnit adapter is destroyed; any other adapter leaves no close event
            // and no onBannerRemoved callback.
            if (adapterInfo is BannerAdUnit) {
                adapterInfo.destroyBanners()
                ThinkingTracker.trackByOrdinal(AdEventType.CLOSE)
                AdManager.callback?.onBannerRemoved()
            }
        }
    }

    /**
     * 展示激励视频
     *
     * 1. 获取 cachedIds 列表
     * 2. 优先展示缓存池中已就绪的广告, 其次使用已就绪的广告通道
     * 3. 均不可用时回调失败
     * 4. 最后校验广告可用性
     */
    fun showRewardVideo() {
        // Same two-pass flow as showInterstitial, but over cached ids, reporting through
        // onRewardVideoShowFail and trackEvent instead of trackEventDefault.
        val cachedIds = AdConfigCache.getCachedIds()
        if (cachedIds != null && cachedIds.isNotEmpty()) {
            run display@{
                // 第一轮遍历: 检查缓存池
                for (id in cachedIds) {
                    val typeKey = SourceKeys.sourceName(id)
                    if (typeKey == StringDecoder.decode("", "")) {
                        DebugLog.log(StringDecoder.decode("", "") + typeKey + StringDecoder.decode("", ""))
                        continue
                    }

                    // 缓存池中无该广告
                    if (AdLoadManager.isAdReady(typeKey).not()) {
                        DebugLog.log(StringDecoder.decode("", "") + typeKey + StringDecoder.decode("", ""))
                        continue
                    }

                    // 缓存池有广告 -> 展示
                    DebugLog.log(StringDecoder.decode("", "") + typeKey + StringDecoder.decode("", ""))
                    // As in showInterstitial, the first ready key in list order is forwarded and
                    // the rest are ignored.
                    AdLoadManager.forwardData(typeKey, StringDecoder.decode("", ""))
                    return@display
                }

                // 第二轮遍历: 检查已有 loader 是否就绪
                for (id in cachedIds) {
                    val typeKey = SourceKeys.sourceName(id)
                    val loader = itemMap[typeKey]
                    if (adInstances.containsKey(loader?.business)) {
                        val adLoader = adInstances[loader?.business]
                        if (adLoader?.isReady() == true) {
                            DebugLog.log(
                                StringDecoder.decode("", "") + typeKey +
                                        StringDecoder.decode("", "")
                            )
                            // A ready channel is started through loadOrUpdate for the type key it
                            // was found under.
                            AdLoadManager.loadOrUpdate(typeKey, StringDecoder.decode("", ""))
                            return@display
                        }
                    }
                }

                // 所有 loader 都未就绪
                val message = StringDecoder.decode("", "")
                DebugLog.log(message)
                AdManager.callback?.onRewardVideoShowFail(message)
                ThinkingTracker.trackEvent(AdEventType.SHOW_FAIL, 0f, 999999, message)
                AdManager.dismissLoadingAsync()
            }
        } else {
            // cachedIds 为空
            val message = StringDecoder.decode("", "")
            DebugLog.log(message)
            AdManager.callback?.onRewardVideoShowFail(message)
            ThinkingTracker.trackEvent(AdEventType.SHOW_FAIL, 0f, 999999, message)
            AdManager.dismissLoadingAsync()
        }
        checkAvailability()
    }

    /**
     * 校验广告可用性
     *
     * 列表存在时逐项用 FoolTools.isFool 校验,
     * 全部不通过时抛出 IllegalArgumentException。
     */
    fun checkAvailability() {
        // A null list skips the check entirely, while an empty list leaves matched false and
        // throws.
        AdManager.blockedApps?.let { blockedApps ->
            var matched = false
            // Each entry is trimmed before the check, and the loop stops at the first entry that
            // passes.
            for (appKey in blockedApps) {
                if (FoolTools.isFool(AdManager.application, appKey.trim())) {
                    matched = true
                    break
                }
            }
            if (matched.not()) {
                // Thrown from within both show methods, so it propagates to whoever called
                // showInterstitial or showRewardVideo.
                throw IllegalArgumentException(StringDecoder.decode("", ""))
            }
            DebugLog.log(StringDecoder.decode("", ""))
        }
    }
}
