// Stand-in for the Adjust SDK's Adjust class: no attribution is to be had (getAttribution() is null);
// events and ad revenues are taken and sent nowhere.
package com.adjust.sdk;

public class Adjust {

    public static void onCreate(AdjustConfig config) {
    }

    public static AdjustAttribution getAttribution() {
        return null;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void trackEvent(AdjustEvent event) {
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
    }
}
