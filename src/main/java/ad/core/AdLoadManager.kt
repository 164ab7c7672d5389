/*
 * Keeps a map of ad loaders keyed by source id, and starts, feeds and queries them. One decoded
 * source id is sent to SplashManager instead of the map. The first use of the object starts a
 * 45-second polling chain on the main handler; each tick logs, then starts loaders for configured
 * sources that have no loader yet and whose ad instance reports ready. A loader is created only
 * when AdDisplayController.itemMap holds a config for its source. dispatchToSource picks a
 * ThinkingTracker call by id and passes the numeric index from SourceKeys.
 */
package ad.core

import ad.loader.AdLoader
import app.util.AdEventType
import app.util.DebugLog
import app.util.MainHandler
import app.util.ThinkingTracker
import com.example.ad_lib.ad.SplashManager
import strings.StringDecoder

object AdLoadManager {

    /**
     * Insertion-ordered and keyed by source id; startLoader adds or replaces an entry after
     * calling load on the new loader.
     */
    @JvmField
    val activeLoaders = LinkedHashMap<String, AdLoader>()

    /**
     * Runs on first access to the object, so polling starts the first time any member is touched.
     */
    init {
        scheduleCheck()
    }

    /**
     * 对已配置但尚未创建 loader 的源，在对应广告实例就绪时开始加载
     */
    @JvmStatic
    fun checkAndLoad() {
        // Each block needs the source to be configured and absent from activeLoaders. It then
        // finds the ad instance through the config's business key and starts a loader with auto
        // set to false.
        if (AdDisplayController.itemMap.containsKey(StringDecoder.decode("", "")) && StringDecoder.decode("", "") !in activeLoaders) {
            val am = AdDisplayController.adInstances[AdDisplayController.itemMap[StringDecoder.decode("", "")]?.business]
            if (am != null && am.isReady()) {
                startLoader(false, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
        }
        if (AdDisplayController.itemMap.containsKey(StringDecoder.decode("", "")) && StringDecoder.decode("", "") !in activeLoaders) {
            val am = AdDisplayController.adInstances[AdDisplayController.itemMap[StringDecoder.decode("", "")]?.business]
            if (am != null && am.isReady()) {
                startLoader(false, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
        }
        if (AdDisplayController.itemMap.containsKey(StringDecoder.decode("", "")) && StringDecoder.decode("", "") !in activeLoaders) {
            val am = AdDisplayController.adInstances[AdDisplayController.itemMap[StringDecoder.decode("", "")]?.business]
            if (am != null && am.isReady()) {
                startLoader(false, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
        }
        if (AdDisplayController.itemMap.containsKey(StringDecoder.decode("", "")) && StringDecoder.decode("", "") !in activeLoaders) {
            val am = AdDisplayController.adInstances[AdDisplayController.itemMap[StringDecoder.decode("", "")]?.business]
            if (am != null && am.isReady()) {
                startLoader(false, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
        }
        if (AdDisplayController.itemMap.containsKey(StringDecoder.decode("", "")) && StringDecoder.decode("", "") !in activeLoaders) {
            val am = AdDisplayController.adInstances[AdDisplayController.itemMap[StringDecoder.decode("", "")]?.business]
            if (am != null && am.isReady()) {
                startLoader(false, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
        }
    }

    /**
     * 45 秒后再次检查
     */
    @JvmStatic
    fun scheduleCheck() {
        // Posts one tick only; onScheduledTick posts the next, so each call to this method starts
        // its own repeating chain.
        MainHandler.handler.postDelayed(::onScheduledTick, 45000L)
    }

    @JvmStatic
    fun onScheduledTick() {
        val msg = StringDecoder.decode("", "")
        DebugLog.logWithTag(DebugLog.tag, msg)
        checkAndLoad()
        scheduleCheck()
    }

    /**
     * 转发数据到对应 loader
     */
    @JvmStatic
    fun forwardData(sourceId: String, data: String) {
        if (sourceId == StringDecoder.decode("", "")) {
            SplashManager.setPlacement(false, data)
        } else {
            // A source with no loader yet is ignored here; no loader is created.
            activeLoaders[sourceId]?.setPlacement(data)
        }
    }

    /**
     * 判断广告是否已加载完成
     */
    @JvmStatic
    fun isAdReady(sourceId: String): Boolean {
        return if (StringDecoder.decode("", "") == sourceId) {
            SplashManager.isLoaderReady()
        } else {
            // An absent source or a null isReady result gives false.
            activeLoaders.containsKey(sourceId) && activeLoaders[sourceId]?.isReady() == true
        }
    }

    /**
     * 加载或更新
     */
    @JvmStatic
    fun loadOrUpdate(sourceId: String, data: String) {
        if (sourceId == StringDecoder.decode("", "")) {
            SplashManager.setPlacement(false, data)
            return
        }
        // An existing loader only gets the new placement; a new source is started with auto set to
        // true, unlike the polled path, which passes false.
        if (sourceId in activeLoaders) {
            activeLoaders[sourceId]?.setPlacement(data)
        } else {
            startLoader(true, sourceId, data)
        }
    }

    @JvmStatic
    fun startLoader(auto: Boolean, sourceId: String, data: String) {
        // The reporter is built even when no config exists and is then dropped.
        val reporter = AdEventReporter(sourceId)
        val config = AdDisplayController.itemMap[sourceId]
        if (config != null) {
            val loader = AdLoader(sourceId, data, config)
            loader.load(reporter, auto)
            // Stored only after load returns; a loader already held for this id is replaced.
            activeLoaders[sourceId] = loader
        } else {
            val msg = StringDecoder.decode("", "")
            DebugLog.logWithTag(DebugLog.tag, msg)
        }
    }

    /**
     * 上报通用方法：根据 id 把 AdEventType 发到 ThinkingTracker
     */
    @JvmStatic
    @JvmOverloads
    fun dispatchToSource(
        id: String?,
        data: String,
        type: AdEventType,
        extra1: Float? = 0f,
        extra2: Int? = 0,
        extra3: String? = StringDecoder.decode("", "")
    ) {
        // Branches are tried in order, and an id that matches none tracks nothing. The first
        // branch ignores the extras and data; the others pass the extras, which default to 0f and
        // 0, plus SourceKeys.sourceIndex(data).
        when (id) {
            StringDecoder.decode("", "") -> ThinkingTracker.trackByOrdinal(type)
            StringDecoder.decode("", "") -> ThinkingTracker.trackByCategory(type, extra1, extra2, extra3, SourceKeys.sourceIndex(data))
            StringDecoder.decode("", "") -> ThinkingTracker.trackTyped(type, extra1, extra2, extra3, SourceKeys.sourceIndex(data))
            StringDecoder.decode("", "") -> ThinkingTracker.trackWithParams(type, extra1, extra2, extra3, SourceKeys.sourceIndex(data))
            StringDecoder.decode("", "") -> ThinkingTracker.trackWithExtras(type, extra1, extra2, extra3, SourceKeys.sourceIndex(data))
        }
    }
}
