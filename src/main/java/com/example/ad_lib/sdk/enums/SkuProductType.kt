/*
 * Decides settling: consumables are consumed, the other two are acknowledged.
 */
package com.example.ad_lib.sdk.enums

enum class SkuProductType {
    CONSUMABLE,
    NON_CONSUMABLE,
    SUBSCRIPTION
}
