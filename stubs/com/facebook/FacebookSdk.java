// Stand-in for the Facebook SDK's FacebookSdk class: sdkInitialize marks it initialized and calls its callback
// on the main looper.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FacebookSdk {

    public interface InitializeCallback {
        void onInitialized();
    }

    private static boolean initialized;

    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static void sdkInitialize(Context context, InitializeCallback callback) {
        initialized = true;
        new Handler(Looper.getMainLooper()).post(callback::onInitialized);
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
