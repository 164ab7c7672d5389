// Stand-in for the Firebase Messaging Kotlin extension Firebase.messaging: the one FirebaseMessaging instance.
package com.google.firebase.messaging.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging

private val messagingInstance = FirebaseMessaging()

val Firebase.messaging: FirebaseMessaging
    get() = messagingInstance
