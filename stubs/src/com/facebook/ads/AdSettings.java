// Stand-in for the Facebook Audience Network SDK (ad service, plain): keeps the data processing
// options it is given. Not the real SDK.
package com.facebook.ads;

public class AdSettings {
    private static String[] dataProcessingOptions;

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }
}
