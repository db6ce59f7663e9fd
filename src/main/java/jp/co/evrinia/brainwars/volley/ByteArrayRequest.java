package jp.co.evrinia.brainwars.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;

/**
 * A Volley GET request whose response body is delivered as raw bytes.
 */
public class ByteArrayRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> mListener;

    /**
     * @param url           URL to request
     * @param listener      Listener to receive the byte[] response
     * @param errorListener Error listener
     */
    public ByteArrayRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        if (response == null) {
            return null;
        }
        // Only status 200 succeeds. Any other status, including other 2xx codes, goes to the
        // error listener. The null cache entry means the response is not cached.
        if (response.statusCode != 200) {
            return Response.error(new ServerError(response));
        }
        return Response.success(response.data, null);
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // With no listener, the bytes are dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

}
