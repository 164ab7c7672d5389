// Stand-in for the Firebase Analytics FirebaseAnalytics class: logged events are sent nowhere.
package com.google.firebase.analytics;

import android.os.Bundle;

public class FirebaseAnalytics {

    public void logEvent(String name, Bundle params) {
    }
}
