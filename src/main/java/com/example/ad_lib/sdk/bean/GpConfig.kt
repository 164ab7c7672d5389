/*
 * Holds purchase settings: a purchase flag, a license key, an event key and three nullable product
 * lists split by purchase kind.
 */
package com.example.ad_lib.sdk.bean

import strings.StringDecoder

data class GpConfig(
    var isNeedPurchase: Boolean,
    var license_key: String?,
    //消耗类型
    var consumableIds: List<ProduceBean>?,
    //非消耗类型
    var nonConsumableIds: List<ProduceBean>?,
    //订阅类型
    var subscribeIds: List<ProduceBean>?,
    var adjust_event_key: String?
) {
    override fun toString(): String {
        // Puts a decoded fragment before each field in declaration order and closes with a
        // parenthesis; a null list prints as null.
        return "${StringDecoder.decode("", "")}$isNeedPurchase${StringDecoder.decode("", "")}$license_key${StringDecoder.decode("", "")}$consumableIds${StringDecoder.decode("", "")}$nonConsumableIds${StringDecoder.decode("", "")}$subscribeIds${StringDecoder.decode("", "")}$adjust_event_key)"
    }
}
