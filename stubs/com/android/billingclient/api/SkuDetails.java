/* Stand-in for Play Billing's product details (the billing service is not rebuilt here). */
package com.android.billingclient.api;

public final class SkuDetails {
    private final String mSku;

    SkuDetails(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
