/*
 * Uploads a local image file to an S3 bucket under a given key. The client is built on the first
 * call from Cognito caching credentials in AP_NORTHEAST_1 and then reused, so the identityPoolId
 * on later calls has no effect. Each upload is marked public-read, typed image/png with one-hour
 * cache control, and sent on a new thread. Failures on either thread are only printed.
 */
package jp.co.evrinia.brainwars.managers;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AWSManager {
	//AWS SDK API
	private static AmazonS3Client s3client;

	public static void s3upload(final String bucketName, final String identityPoolId,
								final String imagePath, final String uploadKey) {
		try {
			// The static client is created only once. Later calls with a different identity pool
			// still use the first credentials.
			if (s3client == null) {
				CognitoCachingCredentialsProvider credentials = new CognitoCachingCredentialsProvider
						(Cocos2dxHelper.getActivity().getApplicationContext(), identityPoolId, Regions.AP_NORTHEAST_1);
				s3client = new AmazonS3Client(credentials);
			}

			final PutObjectRequest request = new PutObjectRequest(bucketName, uploadKey, new File(imagePath));
			request.setCannedAcl(CannedAccessControlList.PublicRead);

			ObjectMetadata meta = new ObjectMetadata();
			meta.setContentType("image/png");
			meta.setCacheControl("max-age=3600");
			request.setMetadata(meta);

			// putObject blocks until the upload completes, so it runs on its own thread and
			// s3upload returns before the upload finishes.
			new Thread (new Runnable() {
				@Override
				public void run() {
					try {
						s3client.putObject(request);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
