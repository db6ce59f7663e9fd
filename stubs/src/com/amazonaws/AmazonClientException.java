// Stand-in for the AWS Mobile SDK for Android: the failure a refused call gives. Not the real SDK.
package com.amazonaws;

public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
