// Stand-in for the IronSource SDK's ISBannerSize class: the standard banner size, with its adaptive flag.
package com.ironsource.mediationsdk;

public class ISBannerSize {

    public static final ISBannerSize BANNER = new ISBannerSize();

    private boolean adaptive;

    private ISBannerSize() {
    }

    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
    }
}
