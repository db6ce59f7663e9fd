// Stand-in for the Facebook SDK (sign-in service, plain): the outcome of a login or share. Not the
// real SDK.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
