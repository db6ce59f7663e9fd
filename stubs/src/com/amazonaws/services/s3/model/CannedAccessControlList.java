// Stand-in for the AWS Mobile SDK for Android: the canned ACL used. Not the real SDK.
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
    PublicRead("public-read");

    private final String header;

    CannedAccessControlList(String header) { this.header = header; }

    /** The x-amz-acl header value. */
    @Override
    public String toString() { return header; }
}
