/*
 * Billing error passed to the listener: its category, debug message and Play Billing response
 * code.
 */
package com.example.ad_lib.sdk.models

import com.example.ad_lib.sdk.enums.ErrorType

class BillingResponse(val errorType: ErrorType, val debugMessage: String, val responseCode: Int)
