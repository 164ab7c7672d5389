/*
 * Describes an ad card's pixel width, height and name, and offers two shared preset sizes.
 */
package com.example.ad_lib.sdk.bean

import strings.StringDecoder

class WCardAdSize(var width: Int, var height: Int, var sizeName: String) {
    companion object {
        /**
         * Each preset is one shared instance with mutable fields, so changing them affects every
         * user.
         */
        val SIZE640X360: WCardAdSize = WCardAdSize(640, 360, StringDecoder.decode("", ""))

        val SIZE300X250: WCardAdSize = WCardAdSize(300, 250, StringDecoder.decode("", ""))
    }
}
