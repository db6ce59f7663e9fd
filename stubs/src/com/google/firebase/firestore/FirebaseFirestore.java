// Stand-in for Cloud Firestore (server): one in-memory database of documents by path. Reads and writes
// finish at once; their Task calls back on the main looper. Not the real SDK.
package com.google.firebase.firestore;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    /** Document path ("users/test_data") to its fields. Guarded by this. */
    final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();
    private boolean started;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public synchronized void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        if (started && settings.persistenceEnabled != this.settings.persistenceEnabled) {
            throw new IllegalStateException("FirebaseFirestore has already been started and its settings can no longer be changed.");
        }
        this.settings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        synchronized (this) { started = true; }
        return new CollectionReference(this, checkPath(collectionPath, 1));
    }

    /** A collection path has an odd number of segments (parity 1), a document path an even one. */
    static String checkPath(String path, int parity) {
        String[] segments = path.split("/", -1);
        for (String s : segments) {
            if (s.isEmpty()) throw new IllegalArgumentException("Invalid path (" + path + "). Paths must not contain // in them.");
        }
        if (segments.length % 2 != parity) {
            throw new IllegalArgumentException("Invalid " + (parity == 1 ? "collection" : "document") + " reference: " + path);
        }
        return path;
    }
}
