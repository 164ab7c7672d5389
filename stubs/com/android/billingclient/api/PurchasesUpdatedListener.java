// Stand-in for the Play Billing library's PurchasesUpdatedListener: the result of a billing flow (the stand-in client never calls it).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
