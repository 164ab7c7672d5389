// Stand-in for the Google Mobile Ads SDK's InitializationStatus interface: handed to the init listener (no member is read).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
