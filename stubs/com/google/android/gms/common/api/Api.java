/*
 * Stand-in for Google Play services' API name (Google's sign-in and Play Games services are not
 * rebuilt here): an API that a client is built with, and whether it needs a signed-in account.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
    final boolean requiresSignIn;

    public Api(boolean requiresSignIn) {
        this.requiresSignIn = requiresSignIn;
    }
}
