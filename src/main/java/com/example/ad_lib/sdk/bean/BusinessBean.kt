/*
 * Holds a business name and an appKey that may be omitted, and toString joins both between decoded
 * pieces.
 */
package com.example.ad_lib.sdk.bean

import strings.StringDecoder

data class BusinessBean (
    var name: String,

    var appKey: String = ""
) {
    override fun toString(): String {
        return StringDecoder.decode("", "") + name +
                StringDecoder.decode("", "") + appKey + ")"
    }
}
