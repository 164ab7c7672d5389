/*
 * Base receiver for connectivity changes: subclasses implement onReceive and can call
 * isNetworkAvailable.
 */
package com.zalsarel.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Receives the connectivity changes; the subclass handles them in onReceive.
 */
public abstract class NetworkChangeReceiver extends BroadcastReceiver {

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager.getActiveNetwork();
        // A missing active network or missing capabilities counts as offline. Only a network that
        // declares the INTERNET capability counts as available, which does not prove it can reach
        // the internet.
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
