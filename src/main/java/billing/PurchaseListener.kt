/*
 * Callbacks of PlayBillingClient: fetched product details per type, restored purchases, new
 * purchases, the outcome of consuming or acknowledging them, and any billing error.
 */
package billing

import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

interface PurchaseListener {
    /**
     * type is the Play Billing product type string that was queried, in-app or subscription.
     */
    fun onProductsFetched(type: String, products: List<ProductInfo>)

    fun onPurchasedProductsFetched(type: ProductType, purchases: MutableList<PurchaseInfo>)

    fun onPurchaseComplete(purchase: PurchaseInfo)

    fun onPurchasesUpdated(purchases: List<PurchaseInfo>)

    fun onPurchaseConfirmed(purchase: PurchaseInfo)

    fun onBillingError(client: PlayBillingClient, billingResponse: BillingResponse)
}
