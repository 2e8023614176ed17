/* Stand-in for Play Billing's account identifiers (the billing service is not rebuilt here). */
package com.android.billingclient.api;

public final class AccountIdentifiers {
    private final String mObfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        mObfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId() {
        return mObfuscatedAccountId;
    }
}
