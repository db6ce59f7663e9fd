// Stand-in for androidx.core's FileProvider (support library, not served as a jar): serves the
// app's files and cache folders as content://<authority>/files/... and content://<authority>/cache/...
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

public class FileProvider extends ContentProvider {
    private static final String[] ROOTS = {"files", "cache"};

    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String path = file.getCanonicalPath();
            File[] roots = {context.getFilesDir(), context.getCacheDir()};
            for (int i = 0; i < roots.length; i++) {
                String root = roots[i].getCanonicalPath();
                if (path.startsWith(root + File.separator)) {
                    return new Uri.Builder().scheme("content").authority(authority)
                            .appendPath(ROOTS[i]).appendEncodedPath(Uri.encode(path.substring(root.length() + 1), "/"))
                            .build();
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + file);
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
