// Stand-in for the AWS Mobile SDK for Android: an object's metadata. Not the real SDK.
package com.amazonaws.services.s3.model;

public class ObjectMetadata {
    private String contentType;
    private String cacheControl;

    public void setContentType(String contentType) { this.contentType = contentType; }
    public String getContentType() { return contentType; }
    public void setCacheControl(String cacheControl) { this.cacheControl = cacheControl; }
    public String getCacheControl() { return cacheControl; }
}
