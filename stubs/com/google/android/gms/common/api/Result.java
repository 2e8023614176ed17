/* Stand-in for Google Play services' call result (Google's services are not rebuilt here). */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
