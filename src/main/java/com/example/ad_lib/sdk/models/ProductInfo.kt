/*
 * Pairs Play Billing product details with the SkuProductType that the id lists give the product.
 * The getters read the details on each call, so an offer property is null when the product has no
 * offer of that kind.
 */
package com.example.ad_lib.sdk.models

import com.android.billingclient.api.ProductDetails
import com.example.ad_lib.sdk.enums.SkuProductType

class ProductInfo(val skuProductType: SkuProductType, val productDetails: ProductDetails) {
    val product: String get() = productDetails.productId
    val oneTimePurchaseOfferDetails: ProductDetails.OneTimePurchaseOfferDetails?
        get() = productDetails.oneTimePurchaseOfferDetails
    val subscriptionOfferDetails: List<ProductDetails.SubscriptionOfferDetails>?
        get() = productDetails.subscriptionOfferDetails
}
