/*
 * Wraps the app name that SDKConfig carries as requestConfig.
 */
package com.example.ad_lib.sdk.bean

import strings.StringDecoder

data class RequestConfig(
    var app_name: String
){
    override fun toString(): String {
        return "${StringDecoder.decode("", "")}$app_name)"
    }
}
