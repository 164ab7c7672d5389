/*
 * Top-level settings bundle that nests the request, aj, thinking and purchase configs with an
 * optional string list; only thConfig and fool may be null.
 */
package com.example.ad_lib.sdk.bean

import strings.StringDecoder

data class SDKConfig(
    var isAppKey: String,
    var requestConfig: RequestConfig,
    var ajConfig: AjConfig,
    var thConfig: ThinkingConfig?,
    var gpConfig: GpConfig,
    var fool: List<String>?,
) {
    override fun toString(): String {
        // Each nested config prints through its own toString.
        return "${StringDecoder.decode("", "")}$isAppKey${StringDecoder.decode("", "")}$requestConfig${StringDecoder.decode("", "")}$ajConfig${StringDecoder.decode("", "")}$thConfig${StringDecoder.decode("", "")}$gpConfig${StringDecoder.decode("", "")}$fool)"
    }
}
