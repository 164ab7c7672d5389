/*
 * Wraps a response as a status code, an optional message and an optional payload of type T, all
 * mutable.
 */
package com.example.ad_lib.sdk.bean

import strings.StringDecoder

open class BaseResponseBean<T> {
    var code = 0
    var message: String? = null
    var data: T? = null

    /**
     * Sets only the code and message, so data stays null until it is assigned.
     */
    constructor(code: Int, msg: String?) {
        this.code = code
        message = msg
    }

    constructor() {}

    override fun toString(): String {
        return StringDecoder.decode("", "") + code +
                StringDecoder.decode("", "") + message +
                StringDecoder.decode("", "") + data + ")"
    }
}
