/* Stand-in for Play Billing's purchase flow parameters (the billing service is not rebuilt here). */
package com.android.billingclient.api;

public final class BillingFlowParams {
    final String obfuscatedAccountId;
    final SkuDetails skuDetails;

    private BillingFlowParams(Builder builder) {
        obfuscatedAccountId = builder.mObfuscatedAccountId;
        skuDetails = builder.mSkuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String mObfuscatedAccountId;
        private SkuDetails mSkuDetails;

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            mObfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mSkuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }
}
