// Stand-in for Google Play licensing's obfuscator (licence server, always refuses): nothing is cached
// for it to obfuscate, as no licence is ever granted.
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
