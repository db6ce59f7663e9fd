/*
 * Static helpers for form-style URL encoding in UTF-8 and for Base64 without line breaks, turning
 * caught failures into fallback values instead of throwing.
 */
package jp.co.evrinia.brainwars.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil {

    public static String urlEncode(String rawUrl) {
        System.out.println(rawUrl);
        String url = null;
        try {
            // Spaces become "+" rather than "%20", e.g. "a b&c" gives "a+b%26c"; if the charset is
            // rejected, the method returns null.
            url = URLEncoder.encode(rawUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url;
    }

    public static String base64Encode(byte[] target) {
        String encoded = Base64.encodeToString(target, Base64.NO_WRAP);
        if (encoded == null || encoded.isEmpty()) {
            encoded = "";
        }
        return encoded;
    }

    public static byte[] base64Decode(String target) {
        byte[] decoded = null;
        try {
            // Any decode failure, such as malformed Base64, gives an empty array rather than null.
            decoded = Base64.decode(target, Base64.NO_WRAP);
        } catch (Exception e) {
            decoded = "".getBytes();
        }
        return decoded;
    }
}
