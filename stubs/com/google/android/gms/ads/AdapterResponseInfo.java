// Stand-in for the Google Mobile Ads SDK's AdapterResponseInfo class: the ad source's name.
package com.google.android.gms.ads;

public class AdapterResponseInfo {

    private final String adSourceName;

    public AdapterResponseInfo(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    public String getAdSourceName() {
        return adSourceName;
    }
}
