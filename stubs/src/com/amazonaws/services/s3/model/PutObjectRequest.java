// Stand-in for the AWS Mobile SDK for Android: an upload of a file. Not the real SDK.
package com.amazonaws.services.s3.model;

import java.io.File;

public class PutObjectRequest {
    private final String bucketName;
    private final String key;
    private final File file;
    private CannedAccessControlList cannedAcl;
    private ObjectMetadata metadata;

    /**
     * Only the file form exists here; the SDK also takes an InputStream with metadata.
     */
    public PutObjectRequest(String bucketName, String key, File file) {
        this.bucketName = bucketName;
        this.key = key;
        this.file = file;
    }

    public String getBucketName() { return bucketName; }
    public String getKey() { return key; }
    public File getFile() { return file; }
    public void setCannedAcl(CannedAccessControlList cannedAcl) { this.cannedAcl = cannedAcl; }
    public CannedAccessControlList getCannedAcl() { return cannedAcl; }
    public void setMetadata(ObjectMetadata metadata) { this.metadata = metadata; }
    public ObjectMetadata getMetadata() { return metadata; }
}
