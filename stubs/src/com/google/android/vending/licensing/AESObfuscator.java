// Stand-in for Google Play licensing's obfuscator (licence server, always refuses): keeps what the
// policy's cache would be keyed with. Nothing is cached, as no licence is ever granted.
package com.google.android.vending.licensing;

public class AESObfuscator {
    private final byte[] mSalt;
    private final String mApplicationId;
    private final String mDeviceId;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        mSalt = salt;
        mApplicationId = applicationId;
        mDeviceId = deviceId;
    }
}
