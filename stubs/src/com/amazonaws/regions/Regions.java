// Stand-in for the AWS Mobile SDK for Android: the region used. Not the real SDK.
package com.amazonaws.regions;

public enum Regions {
    AP_NORTHEAST_1("ap-northeast-1");

    private final String name;

    Regions(String name) { this.name = name; }

    public String getName() { return name; }
}
