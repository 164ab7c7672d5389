// Stand-in for the IronSource SDK's ImpressionDataListener interface: told of each paid impression.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
