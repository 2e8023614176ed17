/* Stand-in for the Facebook SDK's share result (Facebook's share screen is not rebuilt here). */
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
