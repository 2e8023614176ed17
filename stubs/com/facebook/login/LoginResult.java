/* Stand-in for the Facebook SDK's login result (Facebook's sign-in service is not rebuilt here). */
package com.facebook.login;

public class LoginResult {
}
