// Stand-in for the Facebook SDK (sign-in service, plain): a successful login (the new token is the
// current one). Not the real SDK.
package com.facebook.login;

public final class LoginResult {
}
