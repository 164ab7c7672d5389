// Stand-in for the IronSource ad quality SDK's ISAdQualityInitError type: the reason an init failed (init never fails here).
package com.ironsource.adqualitysdk.sdk;

public class ISAdQualityInitError {
}
