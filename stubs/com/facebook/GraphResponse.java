/*
 * Stand-in for the Facebook SDK's Graph API response (Facebook's servers are not rebuilt here);
 * the project reads only the object handed beside it.
 */
package com.facebook;

public class GraphResponse {
}
