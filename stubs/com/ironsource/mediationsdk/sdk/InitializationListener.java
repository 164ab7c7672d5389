// Stand-in for the IronSource SDK's InitializationListener interface: told when init completes.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
