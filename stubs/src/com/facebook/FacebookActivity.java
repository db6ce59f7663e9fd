// Stand-in for the Facebook SDK (sign-in service, plain): the login and share screen that
// LoginManager and ShareDialog start for a result. Here the user accepts at once. Not the real SDK.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
