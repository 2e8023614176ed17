/* Stand-in for Play Billing's purchase (the billing service is not rebuilt here): a paid one. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String mPurchaseToken;
    private final String mSku;
    private final String mPackageName;
    private final AccountIdentifiers mAccountIdentifiers;

    Purchase(String purchaseToken, String sku, String packageName, String obfuscatedAccountId) {
        mPurchaseToken = purchaseToken;
        mSku = sku;
        mPackageName = packageName;
        mAccountIdentifiers = obfuscatedAccountId == null ? null : new AccountIdentifiers(obfuscatedAccountId);
    }

    /**
     * This stub always returns PURCHASED, unlike Play Billing, where a purchase can also be
     * PENDING or in an unspecified state.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(mSku));
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return mAccountIdentifiers;
    }
}
