package com.example.ad_lib.sdk

import android.content.Context

/**
 * The SDK runs only inside the apps it is configured for: a listed package must be this app's own.
 */
object FoolTools {

    fun isFool(context: Context, packageName: String): Boolean = context.packageName == packageName
}
