// Stand-in for the Play Billing library's Purchase: what a purchase reports. The stand-in client never makes one (no purchase ever).
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private List<String> products;
    private String originalJson;
    private String signature;
    private String purchaseToken;
    private int purchaseState;
    private boolean acknowledged;
    private int quantity;

    public List<String> getProducts() {
        return products;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public int getQuantity() {
        return quantity;
    }
}
