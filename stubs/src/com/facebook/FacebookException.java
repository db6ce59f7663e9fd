// Stand-in for the Facebook SDK (sign-in service, plain): a failed login or share. Not the real SDK.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
