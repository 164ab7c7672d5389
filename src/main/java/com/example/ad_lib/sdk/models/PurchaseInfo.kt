/*
 * A paid purchase as PlayBillingClient passes it on: its first product id, its settling type, the
 * cached details if they were fetched, and the Purchase that the getters read.
 */
package com.example.ad_lib.sdk.models

import com.android.billingclient.api.Purchase
import com.example.ad_lib.sdk.enums.SkuProductType

class PurchaseInfo(
    val product: String,
    val skuProductType: SkuProductType,
    val productInfo: ProductInfo?,
    val purchase: Purchase
) {
    val originalJson: String get() = purchase.originalJson
    val isAcknowledged: Boolean get() = purchase.isAcknowledged
    val quantity: Int get() = purchase.quantity
}
