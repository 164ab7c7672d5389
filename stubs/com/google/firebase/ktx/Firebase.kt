// Stand-in for the Firebase Kotlin extensions' Firebase object: the receiver of Firebase.analytics and Firebase.messaging.
package com.google.firebase.ktx

object Firebase
