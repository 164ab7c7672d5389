// Stand-in for the Google Mobile Ads SDK's OnInitializationCompleteListener interface: told when init completes.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
