/*
 * Keeps the Google Play purchase state for the app and reports purchase results to the ad layer.
 * init builds a PlayBillingClient from the GpConfig product lists and registers one listener;
 * every later billing event arrives through that listener. The listener rebuilds the in-memory
 * purchasedInApps and subscriptions lists, writes a persisted per-product flag through PrefsStore,
 * and forwards each result to AdManager.callback and the tracking calls. refreshPurchases,
 * release, purchase and purchaseSku reach the client only after init has finished, so init must
 * run first.
 */
package billing

import ad.core.AdManager
import app.util.DebugLog
import app.util.PrefsStore
import app.util.ThinkingTracker
import app.util.ToastHelper
import strings.StringDecoder
import android.app.Activity
import android.app.Application
import android.text.TextUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.example.ad_lib.sdk.FoolTools
import com.example.ad_lib.sdk.bean.GpConfig
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

/**
 * A process-wide singleton, so the public lists and maps are shared by every caller; the code does
 * no locking around them, and they change whenever the listener runs.
 */
object BillingManager {
    // 计费客户端
    private lateinit var billingClient: PlayBillingClient

    // 是否已初始化
    private var initialized = false

    // 当前购买的商品ID (用于埋点)
    private var currentProductId: String? = null

    // 已购买的一次性商品列表
    val purchasedInApps = ArrayList<PurchaseInfo>()

    // 已订阅的订阅列表
    val subscriptions = ArrayList<PurchaseInfo>()

    // 商品信息列表
    val productInfos = ArrayList<ProductInfo>()

    // 商品价格映射 <productId, price>
    val prices = HashMap<String, String>()

    // 商品获取回调标志 <type, fetched>
    private val purchaseFlags = HashMap<String, Boolean>()

    /**
     * 验证被屏蔽的应用
     */
    private fun verifyBlockedApps() {
        // Does nothing when AdManager.blockedApps is null. Otherwise it checks each trimmed entry
        // with FoolTools.isFool and stops at the first match. If no entry matches, it throws an
        // IllegalArgumentException, which reaches the caller of purchase or purchaseSku.
        AdManager.blockedApps?.let { blockedApps ->
            var found = false
            for (blockedApp in blockedApps) {
                if (FoolTools.isFool(
                        AdManager.application,
                        blockedApp.trim()
                    )
                ) {
                    found = true
                    break
                }
            }
            // An empty blockedApps list also ends up here with found still false, so it throws as
            // well.
            if (!found) {
                throw IllegalArgumentException(StringDecoder.decode("", ""))
            }
            DebugLog.log(StringDecoder.decode("", ""))
        }
    }

    /**
     * 刷新购买信息
     */
    fun refreshPurchases() {
        // billingClient is lateinit, so reading it before init has assigned it would throw
        // UninitializedPropertyAccessException; the initialized flag guards against that.
        if (initialized) {
            billingClient.refresh()
        }
    }

    /**
     * 初始化计费
     *
     * @param application Application实例
     * @param config      GP配置
     */
    fun init(application: Application, config: GpConfig?) {
        // The guards run in this order: null config, already initialized, purchase not needed.
        // Each early return leaves initialized false, so a later call with a usable config can
        // still set up billing.
        if (config == null) {
            DebugLog.logWithTag(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            return
        }

        if (this.initialized) {
            return
        }

        if (!config.isNeedPurchase) {
            DebugLog.logWithTag(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            return
        }

        // 消耗型商品
        val consumableIds = ArrayList<String>()
        // The prices map uses the productId exactly as given, and only the value is trimmed, while
        // the id list gets the trimmed id. For example, an id " gem " is stored in prices under "
        // gem " but listed as "gem". If one id appears in several categories, the later loop
        // overwrites its price.
        config.consumableIds?.forEach { product ->
            prices[product.productId] = product.dollar_price.trim()
            consumableIds.add(product.productId.trim())
        }

        // 非消耗型商品 (一次性)
        val nonConsumableIds = ArrayList<String>()
        config.nonConsumableIds?.forEach { product ->
            prices[product.productId] = product.dollar_price.trim()
            nonConsumableIds.add(product.productId.trim())
        }

        // 订阅商品
        val subscriptionIds = ArrayList<String>()
        config.subscribeIds?.forEach { product ->
            prices[product.productId] = product.dollar_price.trim()
            subscriptionIds.add(product.productId.trim())
        }

        // 创建计费客户端
        billingClient = PlayBillingClient(application, config.license_key?.trim())
            .consumableIds(consumableIds)
            .nonConsumableIds(nonConsumableIds)
            .subscriptionIds(subscriptionIds)
            .connect()
            .verify()
            .restore()
            .build()

        // The listener is set after build(). initialized becomes true only after this
        // registration, so purchase calls cannot reach a client that has no listener.
        billingClient.setPurchaseListener(object : PurchaseListener {

            // type must equal one of the two decoded keys, or this throws IllegalStateException.
            // Each call sets that type's flag and appends its products. The callback fires only
            // once both flags are true. The flags are never reset, so every later fetch notifies
            // again with the whole list.
            override fun onProductsFetched(type: String, products: List<ProductInfo>) {
                when (type) {
                    StringDecoder.decode("", "") -> {
                        purchaseFlags[StringDecoder.decode("", "")] = true
                    }
                    StringDecoder.decode("", "") -> {
                        purchaseFlags[StringDecoder.decode("", "")] = true
                    }
                    else -> throw IllegalStateException(StringDecoder.decode("", ""))
                }

                // 保存商品信息
                products.forEach { productInfo ->
                    productInfos.add(productInfo)
                }

                // 检查是否所有类型都已获取完毕
                if (purchaseFlags[StringDecoder.decode("", "")] == true &&
                    purchaseFlags[StringDecoder.decode("", "")] == true) {

                    // 输出商品信息日志
                    productInfos.forEach { productInfo ->
                        DebugLog.logWithTag(
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "") + productInfo.product +
                                StringDecoder.decode("", "") + productInfo.skuProductType
                        )
                    }

                    // 通知回调
                    AdManager.callback?.onProductsFetched(productInfos)
                }
            }

            // The callback receives the full purchases list, including unacknowledged entries,
            // even though the local lists keep only acknowledged ones.
            override fun onPurchasedProductsFetched(type: ProductType, purchases: MutableList<PurchaseInfo>) {
                when (type) {
                    // The list is cleared and then refilled from this fetch, so an in-app purchase
                    // missing from the latest result drops out of purchasedInApps.
                    ProductType.INAPP -> {
                        purchasedInApps.clear()
                        DebugLog.logWithTag(
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "") + purchases.size
                        )

                        purchases.forEach { purchase ->
                            DebugLog.logWithTag(
                                StringDecoder.decode("", ""),
                                StringDecoder.decode("", "") + purchase.originalJson
                            )

                            // Only acknowledged purchases count. Their persisted flag is set here
                            // but never cleared anywhere in this object, so isPurchaseStored stays
                            // true even after the purchase disappears from a later fetch.
                            if (purchase.isAcknowledged) {
                                // 标记商品已购买
                                markPurchased(purchase.product)
                                purchasedInApps.add(purchase)
                            }
                        }
                    }
                    // Subscriptions are rebuilt the same way, but no persisted flag is written for
                    // them; isSubscribed therefore depends only on this in-memory list.
                    ProductType.SUBS -> {
                        subscriptions.clear()
                        DebugLog.logWithTag(
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "") + purchases.size
                        )

                        purchases.forEach { purchase ->
                            DebugLog.logWithTag(
                                StringDecoder.decode("", ""),
                                StringDecoder.decode("", "") + purchase.originalJson
                            )

                            if (purchase.isAcknowledged) {
                                subscriptions.add(purchase)
                            }
                        }
                    }
                    // For a combined result, only the size is logged; neither local list changes.
                    ProductType.COMBINED -> {
                        DebugLog.logWithTag(
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "") + purchases.size
                        )
                    }
                    else -> {
                    }
                }

                // 通知回调
                AdManager.callback?.onPurchasedProductsFetched(type, purchases)
            }

            // Handles a finished purchase. Non-consumables and subscriptions are added to their
            // list at most once per product id. Every product type, consumables included, then
            // gets the success callback, the named tracking event and revenue tracking.
            override fun onPurchaseComplete(purchase: PurchaseInfo) {
                DebugLog.logWithTag(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "") + purchase.product
                )

                // A consumable matches neither branch, so it is never stored in a list or in the
                // persisted flags along this path.
                if (purchase.skuProductType === SkuProductType.NON_CONSUMABLE) {
                    // 非消耗型商品，检查是否已存在
                    var existing = false
                    for (inApp in purchasedInApps) {
                        if (inApp.product == purchase.product) {
                            existing = true
                            break
                        }
                    }
                    if (!existing) {
                        purchasedInApps.add(purchase)
                    }
                    // 标记商品已购买
                    markPurchased(purchase.product)
                } else if (purchase.skuProductType === SkuProductType.SUBSCRIPTION) {
                    // 订阅商品，检查是否已存在
                    var existing = false
                    for (sub in subscriptions) {
                        if (sub.product == purchase.product) {
                            existing = true
                            break
                        }
                    }
                    if (!existing) {
                        subscriptions.add(purchase)
                    }
                }

                // 通知购买成功回调
                AdManager.callback?.onPurchaseSuccess(purchase)

                // 统计埋点
                ThinkingTracker.trackWithName(purchase.product)

                // 统计收益
                trackRevenue(purchase)
            }

            // Logs the products and their quantities, then closes the loading UI; no state changes
            // and no callback fires.
            override fun onPurchasesUpdated(purchases: List<PurchaseInfo>) {
                DebugLog.logWithTag(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "") + purchases.size
                )

                purchases.forEach { purchase ->
                    DebugLog.logWithTag(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "") + purchase.product +
                            StringDecoder.decode("", "") + purchase.quantity
                    )
                }

                // 关闭加载动画
                AdManager.dismissLoadingAsync()
            }

            // Unlike onPurchaseComplete, this sets the persisted flag for any product type and
            // adds nothing to the in-memory lists. It still fires the success callback, the
            // tracking event and revenue tracking.
            override fun onPurchaseConfirmed(purchase: PurchaseInfo) {
                DebugLog.logWithTag(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "") + purchase.product
                )

                // 标记商品已购买
                markPurchased(purchase.product)

                // 通知购买成功回调
                AdManager.callback?.onPurchaseSuccess(purchase)

                // 统计埋点
                ThinkingTracker.trackWithName(purchase.product)

                // 统计收益
                trackRevenue(purchase)
            }

            // The listed error types fall into an empty branch, and any other type gets one extra
            // log line. The detailed log and the failure handling below run for every type.
            override fun onBillingError(client: PlayBillingClient, billingResponse: BillingResponse) {
                when (billingResponse.errorType) {
                    ErrorType.CLIENT_NOT_READY,
                    ErrorType.CLIENT_DISCONNECTED,
                    ErrorType.PRODUCT_NOT_EXIST,
                    ErrorType.CONSUME_ERROR,
                    ErrorType.CONSUME_WARNING,
                    ErrorType.ACKNOWLEDGE_ERROR,
                    ErrorType.ACKNOWLEDGE_WARNING,
                    ErrorType.FETCH_PURCHASED_PRODUCTS_ERROR,
                    ErrorType.BILLING_ERROR,
                    ErrorType.USER_CANCELED,
                    ErrorType.SERVICE_UNAVAILABLE,
                    ErrorType.BILLING_UNAVAILABLE,
                    ErrorType.ITEM_UNAVAILABLE,
                    ErrorType.DEVELOPER_ERROR,
                    ErrorType.ERROR,
                    ErrorType.ITEM_ALREADY_OWNED,
                    ErrorType.ITEM_NOT_OWNED -> {
                        // 这些错误类型不处理
                    }
                    else -> {
                        DebugLog.logWithTag(
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                        )
                    }
                }

                DebugLog.logWithTag(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "") + billingResponse.errorType +
                        StringDecoder.decode("", "") + billingResponse.responseCode +
                        StringDecoder.decode("", "") + billingResponse.debugMessage
                )

                // BILLING_ERROR skips the failure tracking, the toast, the failure callback and
                // the dismissal of the loading UI. Every other type, USER_CANCELED included, goes
                // through all of them.
                if (ErrorType.BILLING_ERROR != billingResponse.errorType) {
                    // 统计购买失败埋点
                    currentProductId?.let { productId ->
                        ThinkingTracker.trackWithProperties(
                            productId,
                            billingResponse.errorType.toString(),
                            billingResponse.debugMessage
                        )
                    }

                    // 显示错误提示
                    if (TextUtils.isEmpty(billingResponse.debugMessage)) {
                        // TextUtils.isEmpty treats null as empty, so a missing debug message falls
                        // back to the error type's name.
                        ToastHelper.showToast(billingResponse.errorType.toString())
                    } else {
                        ToastHelper.showToast(billingResponse.debugMessage)
                    }

                    // 通知购买失败回调
                    AdManager.callback?.onPurchaseFail(
                        currentProductId ?: "",
                        billingResponse.responseCode,
                        billingResponse.errorType.toString(),
                        billingResponse.debugMessage
                    )
                    AdManager.dismissLoadingAsync()
                }
            }
        })

        // Set only after the client and listener both exist; this is what every other public
        // method checks.
        this.initialized = true
    }

    /**
     * 释放计费连接
     */
    fun release() {
        // Without this guard, release() would touch the lateinit client before init had assigned
        // it.
        if (initialized) {
            billingClient.release()
        }
    }

    /**
     * 发起购买
     *
     * @param activity  Activity
     * @param productId 商品ID
     */
    fun purchase(activity: Activity, productId: String) {
        // currentProductId is set before the launch so that a later onBillingError can name the
        // product. It is never cleared, so an error that arrives later is reported under the last
        // id launched.
        if (initialized) {
            currentProductId = productId
            billingClient.launchPurchase(activity, productId)
            // Runs after launchPurchase, so the purchase flow has already been requested by the
            // time this can throw.
            verifyBlockedApps()
        } else {
            // 未初始化，回调失败
            AdManager.dismissLoadingAsync()
            // When not initialized, this fails at once with PRODUCT_NOT_EXIST, without touching
            // billingClient and without running verifyBlockedApps.
            AdManager.callback?.onPurchaseFail(
                productId,
                999999,
                ErrorType.PRODUCT_NOT_EXIST.toString(),
                StringDecoder.decode("", "")
            )
        }
    }

    /**
     * 检查是否订阅
     *
     * @param productId 商品ID
     * @return 是否已订阅
     */
    fun isSubscribed(productId: String): Boolean {
        // Matches only against the in-memory list, so it returns false until a SUBS fetch or a
        // completed subscription has filled it, for example right after process start.
        if (subscriptions.isEmpty()) {
            return false
        }

        for (subscription in subscriptions) {
            if (productId == subscription.product) {
                return true
            }
        }

        return false
    }

    /**
     * 检查是否已购买
     *
     * @param productId 商品ID
     * @return 是否已购买
     */
    fun isPurchaseStored(productId: String): Boolean {
        // The key is a decoded prefix plus the raw productId, built the same way as in
        // markPurchased; the two must stay in step, or stored flags will not be found.
        val key = StringDecoder.decode("", "") + productId
        return PrefsStore.getInstance().getFlag(key)
    }

    /**
     * 发起订阅购买
     *
     * @param activity Activity
     * @param skuId    订阅商品ID
     */
    fun purchaseSku(activity: Activity, skuId: String) {
        // Mirrors purchase() but launches the subscription flow, with the same attribution, the
        // same check after the launch and the same fallback when not initialized.
        if (initialized) {
            currentProductId = skuId
            billingClient.launchSubscription(activity, skuId)
            verifyBlockedApps()
        } else {
            // 未初始化，回调失败
            AdManager.dismissLoadingAsync()
            AdManager.callback?.onPurchaseFail(
                skuId,
                999999,
                ErrorType.PRODUCT_NOT_EXIST.toString(),
                StringDecoder.decode("", "")
            )
        }
    }

    /**
     * 标记商品已购买
     *
     * @param productId 商品ID
     */
    private fun markPurchased(productId: String) {
        // Only ever writes true, so a flag stays set once stored for a product.
        val key = StringDecoder.decode("", "") + productId
        PrefsStore.getInstance().putBoolean(true, key)
    }

    /**
     * 统计收益
     *
     * @param purchase 购买信息
     */
    private fun trackRevenue(purchase: PurchaseInfo) {
        // Subscription revenue comes from the first offer's first pricing phase. get(0) throws
        // IndexOutOfBoundsException if either list is empty, and a null anywhere in the chain
        // gives 0.0 revenue.
        if (purchase.skuProductType === SkuProductType.SUBSCRIPTION) {
            // 订阅商品收益统计
            val priceMicros = purchase.productInfo
                ?.subscriptionOfferDetails?.get(0)
                ?.pricingPhases?.pricingPhaseList?.get(0)
                ?.priceAmountMicros

            val currency = purchase.productInfo
                ?.subscriptionOfferDetails?.get(0)
                ?.pricingPhases?.pricingPhaseList?.get(0)
                ?.priceCurrencyCode

            // Converts micros to currency units; for example, 4990000 micros gives 4.99. The
            // tracker then receives revenue * 1000, which is 4990.0, under event type 3.
            val revenue = priceMicros?.div(1000000.0) ?: 0.0
            ThinkingTracker.trackWithValues(
                revenue * 1000,
                3,
                purchase.product,
                currency ?: StringDecoder.decode("", "")
            )

            // Adjust收益统计
            val adjustToken = AdManager.loadConfig()?.gpConfig?.adjust_event_key?.trim()

            // The Adjust token is read from a fresh loadConfig on each purchase, and the event is
            // sent only when the trimmed token is non-empty. Adjust gets the unscaled amount, for
            // example 4.99.
            if (!TextUtils.isEmpty(adjustToken)) {
                val event = AdjustEvent(adjustToken)
                event.setRevenue(
                    priceMicros?.div(1000000.0) ?: 0.0,
                    currency ?: StringDecoder.decode("", "")
                )
                Adjust.trackEvent(event)
            }

        } else {
            // 一次性商品收益统计
            val priceMicros = purchase.productInfo
                ?.oneTimePurchaseOfferDetails
                ?.priceAmountMicros

            val currency = purchase.productInfo
                ?.oneTimePurchaseOfferDetails
                ?.priceCurrencyCode

            // A one-time purchase with no oneTimePurchaseOfferDetails records 0.0 revenue instead
            // of failing.
            val revenue = (priceMicros?.div(1000000.0) ?: 0.0)
            // CONSUMABLE maps to 1, and every other non-subscription type, such as NON_CONSUMABLE,
            // maps to 2.
            val eventType = if (purchase.skuProductType === SkuProductType.CONSUMABLE) 1 else 2
            ThinkingTracker.trackWithValues(
                revenue * 1000,
                eventType,
                purchase.product,
                currency ?: StringDecoder.decode("", "")
            )

            // Adjust收益统计
            val adjustToken = AdManager.loadConfig()?.gpConfig?.adjust_event_key?.trim()

            // Uses the same Adjust token rule as the subscription branch and sends the same
            // unscaled amount.
            if (!TextUtils.isEmpty(adjustToken)) {
                val event = AdjustEvent(adjustToken)
                event.setRevenue(
                    priceMicros?.div(1000000.0) ?: 0.0,
                    currency ?: StringDecoder.decode("", "")
                )
                Adjust.trackEvent(event)
            }
        }
    }
}
