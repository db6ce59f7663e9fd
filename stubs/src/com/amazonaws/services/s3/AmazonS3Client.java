// Stand-in for the AWS Mobile SDK for Android (S3 server): the bucket store is the app's files folder,
// s3/<bucket>/<key> holds the object and s3/<bucket>/<key>.meta its headers (Properties). Not the real SDK.
package com.amazonaws.services.s3;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

public class AmazonS3Client {
    private final CognitoCachingCredentialsProvider credentials;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentials) {
        this.credentials = credentials;
    }

    /**
     * Returns nothing here, while the SDK's putObject returns a PutObjectResult; the headers file
     * is written before the object, so a failed copy leaves headers with no object.
     */
    public void putObject(PutObjectRequest request) {
        String owner = credentials.getIdentityId();
        File object = new File(credentials.getContext().getFilesDir(),
                "s3/" + request.getBucketName() + "/" + request.getKey());
        Properties headers = new Properties();
        // Without a canned ACL the SDK sends no x-amz-acl header, but this stub records "private".
        headers.setProperty("x-amz-acl", request.getCannedAcl() == null ? "private" : request.getCannedAcl().toString());
        headers.setProperty("owner", owner);
        ObjectMetadata meta = request.getMetadata();
        if (meta != null && meta.getContentType() != null) headers.setProperty("Content-Type", meta.getContentType());
        if (meta != null && meta.getCacheControl() != null) headers.setProperty("Cache-Control", meta.getCacheControl());
        try {
            object.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(object.getPath() + ".meta")) {
                headers.store(out, null);
            }
            // the object appears whole or not at all
            File part = new File(object.getPath() + ".part");
            Files.copy(request.getFile().toPath(), part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.move(part.toPath(), object.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new AmazonClientException("Unable to upload " + request.getFile(), e);
        }
    }
}
