/*
 * Purchase kinds: in-app, subscription, or both combined.
 */
package com.example.ad_lib.sdk.enums

enum class ProductType {
    INAPP,
    SUBS,
    COMBINED
}
