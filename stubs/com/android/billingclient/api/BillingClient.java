/*
 * Stand-in for Play Billing 4.0's client (the billing service is not rebuilt here). It answers at
 * once. The store lists no product and answers every purchase unpaid (USER_CANCELED, no purchase)
 * unless a test's own call lists a product or lets the next purchase through; such a purchase is
 * PURCHASED with a new token, and queries list it until its token is consumed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    // The store's side, shared by every client as a server's would be.
    private static final Set<String> sListedSkus = new HashSet<>();
    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static boolean sNextPurchaseGoesThrough = false;

    /** Called only by a test's own code. */
    public static void listProduct(String sku) {
        sListedSkus.add(sku);
    }

    /** Called only by a test's own code. */
    public static void letNextPurchaseThrough() {
        sNextPurchaseGoesThrough = true;
    }

    private final String mPackageName;
    private final PurchasesUpdatedListener mListener;

    private BillingClient(Builder builder) {
        mPackageName = builder.mPackageName;
        mListener = builder.mListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context.getPackageName());
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (sListedSkus.contains(sku)) {
                found.add(new SkuDetails(sku));
            }
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!sNextPurchaseGoesThrough) {
            mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        } else {
            sNextPurchaseGoesThrough = false;
            Purchase purchase = new Purchase(UUID.randomUUID().toString(), params.skuDetails.getSku(), mPackageName,
                    params.obfuscatedAccountId);
            sOwned.put(purchase.getPurchaseToken(), purchase);
            mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(sOwned.values()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean owned = sOwned.remove(params.getPurchaseToken()) != null;
        listener.onConsumeResponse(new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
                params.getPurchaseToken());
    }

    public static final class Builder {
        private final String mPackageName;
        private PurchasesUpdatedListener mListener;

        private Builder(String packageName) {
            mPackageName = packageName;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(this);
        }
    }
}
