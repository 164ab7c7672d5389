/*
 * Holds a Facebook user's id, display name and avatar URL.
 */
package com.example.ad_lib.sdk.bean

data class FaceBookInfo(var id: String, var name: String, var avatarUrl: String)
