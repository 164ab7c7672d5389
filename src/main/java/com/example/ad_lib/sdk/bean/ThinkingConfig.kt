/*
 * Holds an app id and server URL together with a custom text form of them.
 */
package com.example.ad_lib.sdk.bean

import strings.StringDecoder

data class ThinkingConfig(
    var app_id: String,
    var server_url: String
) {
    override fun toString(): String {
        // Joins decoded label text with each field in turn, then closes with a parenthesis.
        return StringDecoder.decode("", "") + app_id +
                StringDecoder.decode("", "") + server_url +
                ")"
    }
}
