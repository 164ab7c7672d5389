// Stand-in for the IronSource ad quality SDK's IronSourceAdQuality class: initialize reports success to the config's listener.
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IronSourceAdQuality {

    private static final IronSourceAdQuality INSTANCE = new IronSourceAdQuality();

    public static IronSourceAdQuality getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String appKey, ISAdQualityConfig config) {
        ISAdQualityInitListener listener = config.getAdQualityInitListener();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::adQualitySdkInitSuccess);
        }
    }
}
