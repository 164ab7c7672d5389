package com.zalsarel.ads;

/**
 * Ad parameters; init() is run by BaseAdManager before the SDK starts.
 */
public abstract class BaseAdParams {

    protected abstract void init();
}
