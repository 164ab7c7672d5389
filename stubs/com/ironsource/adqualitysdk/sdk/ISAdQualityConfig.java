// Stand-in for the IronSource ad quality SDK's ISAdQualityConfig class: test mode and the init listener, via its Builder.
package com.ironsource.adqualitysdk.sdk;

public class ISAdQualityConfig {

    /**
     * Kept but never read by these stubs, so test mode changes nothing here.
     */
    private final boolean testMode;
    private final ISAdQualityInitListener adQualityInitListener;

    private ISAdQualityConfig(boolean testMode, ISAdQualityInitListener adQualityInitListener) {
        this.testMode = testMode;
        this.adQualityInitListener = adQualityInitListener;
    }

    ISAdQualityInitListener getAdQualityInitListener() {
        return adQualityInitListener;
    }

    public static class Builder {
        private boolean testMode;
        private ISAdQualityInitListener adQualityInitListener;

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Builder setAdQualityInitListener(ISAdQualityInitListener listener) {
            this.adQualityInitListener = listener;
            return this;
        }

        public ISAdQualityConfig build() {
            return new ISAdQualityConfig(testMode, adQualityInitListener);
        }
    }
}
