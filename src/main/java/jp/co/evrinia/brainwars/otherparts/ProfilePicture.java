/*
 * Downloads a profile picture as raw bytes with Volley and hands the result to native code on the
 * GL thread, keyed by the caller's tag. One request queue is created on the first call and shared
 * by all later requests. Its HTTP stack uses a socket factory taken from a TLS context.
 */
package jp.co.evrinia.brainwars.otherparts;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import jp.co.evrinia.brainwars.AppActivity;
import jp.co.evrinia.brainwars.volley.ByteArrayRequest;

/**
 *  プロフィール写真
 */
public class ProfilePicture {

	private static RequestQueue requestQueue;

	/* プロフィール写真をURLから取得 */
	public static void requestPicture(String url, final String tag, int timeout) {
		final AppActivity activity = (AppActivity)AppActivity.getActivity();
		// Created on first use and kept in the static field, so later calls reuse the same queue.
		if(requestQueue == null) {
			requestQueue = Volley.newRequestQueue(AppActivity.getContext(), new HurlStack(null, getSocketFactory()));
		}

		// リクエスト成功コールバック
		Response.Listener<byte[]> onSuccess = new Response.Listener<byte[]>() {
			@Override
			public void onResponse(final byte[] response) {
				// GLスレッドで実行
				activity.runOnGLThread(new Runnable() {

					@Override
					public void run() {
						// The tag passed to requestPicture identifies which request these bytes
						// answer.
						requestSuccessCallback(tag, response);
					}
					
				});
			}
		};

		// リクエスト失敗コールバック
		Response.ErrorListener onFailed = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// GLスレッドで実行
				activity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						requestFailureCallback(tag);
					}
                });
			}
		};

		// Create ByteArray request
		ByteArrayRequest request = new ByteArrayRequest(url, onSuccess, onFailed);

		// Disable caching
		request.setShouldCache(false);

		// Set timeout
		request.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 1.0f));

		// Set tag
		request.setTag(tag);

		// By now the request skips Volley's cache, so each call goes to the network. timeout is in
		// milliseconds with zero retries and a 1.0 backoff, so the request fails after one attempt
		// once timeout passes. The tag also lets RequestQueue.cancelAll(tag) drop the request.
		requestQueue.add(request);
	}

	/**
	 * Any exception while getting the TLS context or its factory yields null, which is then passed
	 * to HurlStack as its socket factory.
	 */
	private static SSLSocketFactory getSocketFactory() {
		try{
			return SSLContext.getInstance("TLS").getSocketFactory();
		}catch(Exception e){
			return null;
		}
	}

	/* ネイティブイベント */
	public static native void requestSuccessCallback(final String tag, final byte[] picture);
	public static native void requestFailureCallback(final String tag);

}
