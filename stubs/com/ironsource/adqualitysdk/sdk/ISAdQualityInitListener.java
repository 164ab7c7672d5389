// Stand-in for the IronSource ad quality SDK's ISAdQualityInitListener interface: told how init went.
package com.ironsource.adqualitysdk.sdk;

public interface ISAdQualityInitListener {
    void adQualitySdkInitSuccess();

    void adQualitySdkInitFailed(ISAdQualityInitError error, String reason);
}
