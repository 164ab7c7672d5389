/*
 * Pairs a package name with a Double weight; toString interleaves decoded fragments with both
 * fields.
 */
package com.example.ad_lib.sdk.bean

import strings.StringDecoder

data class PromotionBean(var weight: Double, var packName: String) {
    override fun toString(): String {
        return "${StringDecoder.decode("", "")}$weight${StringDecoder.decode("", "")}$packName)"
    }
}
