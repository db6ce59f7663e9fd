// Stand-in for the Facebook SDK (sign-in service, plain): a share's outcome. Not the real SDK.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
