// Stand-in for androidx.core's FileProvider (support library, not served as a jar): maps files under
// the roots of the provider's android.support.FILE_PROVIDER_PATHS resource (files-path, cache-path)
// to content://<authority>/<name>/... and serves those files back (openFile) to the app that receives them.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Maps files to content URIs and back using the paths resource, but reads only files-path and
 * cache-path entries, while androidx also handles root-path and the external roots. The resource
 * is reread on every call. Unlike androidx, query always gives null rather than a cursor with name
 * and size, and delete removes nothing and gives 0. getType guesses from the file name and may
 * give null, where androidx falls back to application/octet-stream.
 */
public class FileProvider extends ContentProvider {
    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file, e);
        }
        Map.Entry<String, String> best = null;
        for (Map.Entry<String, String> root : roots(context, authority).entrySet()) {
            if (path.startsWith(root.getValue() + File.separator)
                    && (best == null || root.getValue().length() > best.getValue().length())) {
                best = root;
            }
        }
        if (best == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + file);
        }
        return new Uri.Builder().scheme("content").authority(authority).appendPath(best.getKey())
                .appendEncodedPath(Uri.encode(path.substring(best.getValue().length() + 1), "/")).build();
    }

    /** The roots of the provider's paths resource: name to canonical folder path. */
    private static Map<String, String> roots(Context context, String authority) {
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        XmlResourceParser in = info.loadXmlMetaData(pm, META_DATA_FILE_PROVIDER_PATHS);
        if (in == null) {
            throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
        }
        Map<String, String> roots = new HashMap<>();
        try {
            for (int type = in.next(); type != XmlPullParser.END_DOCUMENT; type = in.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                File base = "files-path".equals(in.getName()) ? context.getFilesDir()
                        : "cache-path".equals(in.getName()) ? context.getCacheDir() : null;
                if (base != null) {
                    roots.put(in.getAttributeValue(null, "name"),
                            new File(base, in.getAttributeValue(null, "path")).getCanonicalPath());
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException("Failed to read " + META_DATA_FILE_PROVIDER_PATHS, e);
        }
        return roots;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        String root = roots(getContext(), uri.getAuthority()).get(segments.get(0));
        if (root == null) {
            throw new FileNotFoundException("No configured root named by " + uri);
        }
        File file = new File(root, String.join(File.separator, segments.subList(1, segments.size())));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return URLConnection.guessContentTypeFromName(uri.getPath());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
