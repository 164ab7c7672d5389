// Stand-in for the Firebase Messaging FirebaseMessaging class: the FCM token is not to be had, so getToken()
// is a failed task.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {

    public Task<String> getToken() {
        return new Task<>(null, new IllegalStateException("FCM token not available"));
    }
}
