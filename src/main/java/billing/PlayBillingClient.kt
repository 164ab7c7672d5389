/*
 * Wraps the Google Play Billing client for one set of product ids. Builder-style calls set the
 * consumable, non-consumable and subscription ids and the connect, verify and restore flags; build
 * then creates the client and acts on them. Once connected, the client queries product details and
 * caches them in products, restores purchases when asked, and launches purchases from that cache.
 * Purchases from a restore or a purchase flow are filtered, passed to the PurchaseListener, and
 * then consumed or acknowledged. Failures reach the listener as onBillingError with a
 * BillingResponse.
 */
package billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

/**
 * Google Play 计费封装: 连接, 查询商品, 恢复购买, 校验签名, 确认/消耗, 回调监听
 */
class PlayBillingClient(private val context: Context, private val licenseKey: String?) {
    /**
     * These lists decide each product's SkuProductType in skuTypeOf. The connection callback reads
     * them when it queries product details.
     */
    private var consumableIds: List<String> = emptyList()
    private var nonConsumableIds: List<String> = emptyList()
    private var subscriptionIds: List<String> = emptyList()
    /**
     * connect and restore are read once by build and its connection callback. verify is read at
     * each purchase check.
     */
    private var shouldConnect = false
    private var shouldVerify = false
    private var shouldRestore = false
    private var listener: PurchaseListener? = null
    /**
     * Product details cache. queryProducts fills it, and launch and toPurchaseInfo read it. Each
     * query adds entries without removing earlier ones.
     */
    private val products = ArrayList<ProductInfo>()
    /**
     * Created in build. Calling refresh, a launch or release before build throws because the
     * lateinit property is uninitialized.
     */
    private lateinit var client: BillingClient

    /**
     * toList copies the list, so later changes to the caller's list do not affect lookups.
     */
    fun consumableIds(ids: List<String>) = apply { consumableIds = ids.toList() }

    fun nonConsumableIds(ids: List<String>) = apply { nonConsumableIds = ids.toList() }

    fun subscriptionIds(ids: List<String>) = apply { subscriptionIds = ids.toList() }

    fun connect() = apply { shouldConnect = true }

    fun verify() = apply { shouldVerify = true }

    fun restore() = apply { shouldRestore = true }

    /**
     * Registers onPurchasesUpdated as the purchase listener, then connects only if connect was
     * called. On a successful setup both product groups are queried, and purchases are restored if
     * restore was called.
     */
    fun build(): PlayBillingClient {
        client = BillingClient.newBuilder(context)
            .setListener { result, purchases -> onPurchasesUpdated(result, purchases) }
            .enablePendingPurchases()
            .build()
        if (shouldConnect) {
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    // A failed setup reports BILLING_ERROR and queries nothing.
                    if (result.responseCode != BillingResponseCode.OK) {
                        error(ErrorType.BILLING_ERROR, result)
                        return
                    }
                    // Consumable and non-consumable ids share one in-app query; subscriptions get
                    // their own query.
                    queryProducts(BillingClient.ProductType.INAPP, consumableIds + nonConsumableIds)
                    queryProducts(BillingClient.ProductType.SUBS, subscriptionIds)
                    if (shouldRestore) refresh()
                }

                override fun onBillingServiceDisconnected() {
                    // A disconnect is reported as CLIENT_DISCONNECTED with the
                    // SERVICE_DISCONNECTED code and an empty message.
                    error(ErrorType.CLIENT_DISCONNECTED, BillingResponseCode.SERVICE_DISCONNECTED, "")
                }
            })
        }
        return this
    }

    fun setPurchaseListener(listener: PurchaseListener) {
        this.listener = listener
    }

    /** 查询已购买的一次性商品和订阅 */
    fun refresh() {
        // Both results arrive asynchronously through onPurchasedProductsFetched, and each
        // unacknowledged purchase is then settled.
        queryPurchases(BillingClient.ProductType.INAPP, ProductType.INAPP)
        queryPurchases(BillingClient.ProductType.SUBS, ProductType.SUBS)
    }

    /**
     * Purchases and subscriptions go through the same launch. Only products with subscription
     * offers get an offer token.
     */
    fun launchPurchase(activity: Activity, productId: String) = launch(activity, productId)

    fun launchSubscription(activity: Activity, skuId: String) = launch(activity, skuId)

    fun release() {
        client.endConnection()
    }

    /**
     * An id in neither list counts as a subscription, unknown ids included. An id in both lists is
     * consumable.
     */
    private fun skuTypeOf(productId: String) = when (productId) {
        in consumableIds -> SkuProductType.CONSUMABLE
        in nonConsumableIds -> SkuProductType.NON_CONSUMABLE
        else -> SkuProductType.SUBSCRIPTION
    }

    private fun queryProducts(type: String, ids: List<String>) {
        // An empty id list skips the query and reports an empty list for that type straight away.
        if (ids.isEmpty()) {
            listener?.onProductsFetched(type, emptyList())
            return
        }
        val productList = ids.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
        client.queryProductDetailsAsync(params) { result, details ->
            if (result.responseCode != BillingResponseCode.OK) {
                error(ErrorType.BILLING_ERROR, result)
                return@queryProductDetailsAsync
            }
            // Each detail gets its type from the id lists. The listener sees only this batch,
            // while products keeps every batch.
            val fetched = details.map { ProductInfo(skuTypeOf(it.productId), it) }
            products.addAll(fetched)
            listener?.onProductsFetched(type, fetched)
        }
    }

    private fun queryPurchases(type: String, productType: ProductType) {
        val params = QueryPurchasesParams.newBuilder().setProductType(type).build()
        client.queryPurchasesAsync(params) { result, purchases ->
            if (result.responseCode != BillingResponseCode.OK) {
                error(ErrorType.FETCH_PURCHASED_PRODUCTS_ERROR, result)
                return@queryPurchasesAsync
            }
            // Purchases that are unpaid, or that fail the signature check when verify is set, are
            // dropped before the listener sees them. Only unacknowledged ones are settled, so
            // already acknowledged restored purchases get no new confirmation.
            val infos = purchases.mapNotNull { toPurchaseInfo(it) }
            listener?.onPurchasedProductsFetched(productType, infos.toMutableList())
            infos.filter { !it.isAcknowledged }.forEach { settle(it) }
        }
    }

    /** 已付款且签名有效的购买才转为 PurchaseInfo */
    private fun toPurchaseInfo(purchase: Purchase): PurchaseInfo? {
        // Pending and any other non-purchased state yield null, so such purchases never reach the
        // listener.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return null
        if (shouldVerify &&
            !SignatureVerifier.verifySignature(licenseKey, purchase.originalJson, purchase.signature)
        ) return null
        // Only the first product id of the purchase is used. productInfo is null when that
        // product's details have not been fetched.
        val productId = purchase.products[0]
        return PurchaseInfo(productId, skuTypeOf(productId), products.find { it.product == productId }, purchase)
    }

    private fun launch(activity: Activity, productId: String) {
        // A launch needs the cached details. An id that was not fetched is reported as
        // PRODUCT_NOT_EXIST with ITEM_UNAVAILABLE.
        val productInfo = products.find { it.product == productId }
        if (productInfo == null) {
            error(ErrorType.PRODUCT_NOT_EXIST, BillingResponseCode.ITEM_UNAVAILABLE, "")
            return
        }
        val detailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productInfo.productDetails)
        // A subscription uses its first offer's token. A one-time product has no subscription
        // offers and sends no token.
        productInfo.subscriptionOfferDetails?.firstOrNull()?.let { detailsParams.setOfferToken(it.offerToken) }
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(detailsParams.build())).build()
        val result = client.launchBillingFlow(activity, params)
        // Only an immediate launch failure is reported here; the outcome of the flow arrives in
        // onPurchasesUpdated.
        if (result.responseCode != BillingResponseCode.OK) error(errorTypeOf(result.responseCode), result)
    }

    private fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        // A cancelled flow arrives as USER_CANCELED and maps to ErrorType.USER_CANCELED. An OK
        // result with a null list is also reported, as ERROR with code OK.
        if (result.responseCode != BillingResponseCode.OK || purchases == null) {
            error(errorTypeOf(result.responseCode), result)
            return
        }
        val infos = purchases.mapNotNull { toPurchaseInfo(it) }
        listener?.onPurchasesUpdated(infos)
        // Unlike a restore, every new purchase is settled here, whether acknowledged or not.
        infos.forEach { settle(it) }
    }

    /** 消耗型商品消耗, 其余确认; 已确认的直接完成 */
    private fun settle(info: PurchaseInfo) {
        val token = info.purchase.purchaseToken
        // Consumables are consumed even when already acknowledged, and success reports
        // onPurchaseConfirmed. The other types report onPurchaseComplete instead.
        if (info.skuProductType == SkuProductType.CONSUMABLE) {
            client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build()) { result, _ ->
                if (result.responseCode == BillingResponseCode.OK) listener?.onPurchaseConfirmed(info)
                else error(ErrorType.CONSUME_ERROR, result)
            }
        } else if (info.isAcknowledged) {
            listener?.onPurchaseComplete(info)
        } else {
            client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()) { result ->
                if (result.responseCode == BillingResponseCode.OK) listener?.onPurchaseComplete(info)
                else error(ErrorType.ACKNOWLEDGE_ERROR, result)
            }
        }
    }

    /**
     * Unlisted codes fall back to ErrorType.ERROR, including OK when the purchase list was null.
     */
    private fun errorTypeOf(code: Int) = when (code) {
        BillingResponseCode.SERVICE_DISCONNECTED -> ErrorType.CLIENT_DISCONNECTED
        BillingResponseCode.USER_CANCELED -> ErrorType.USER_CANCELED
        BillingResponseCode.SERVICE_UNAVAILABLE -> ErrorType.SERVICE_UNAVAILABLE
        BillingResponseCode.BILLING_UNAVAILABLE -> ErrorType.BILLING_UNAVAILABLE
        BillingResponseCode.ITEM_UNAVAILABLE -> ErrorType.ITEM_UNAVAILABLE
        BillingResponseCode.DEVELOPER_ERROR -> ErrorType.DEVELOPER_ERROR
        BillingResponseCode.ITEM_ALREADY_OWNED -> ErrorType.ITEM_ALREADY_OWNED
        BillingResponseCode.ITEM_NOT_OWNED -> ErrorType.ITEM_NOT_OWNED
        else -> ErrorType.ERROR
    }

    private fun error(type: ErrorType, result: BillingResult) = error(type, result.responseCode, result.debugMessage)

    /**
     * With no listener set, errors are dropped.
     */
    private fun error(type: ErrorType, code: Int, message: String) {
        listener?.onBillingError(this, BillingResponse(type, message, code))
    }
}
