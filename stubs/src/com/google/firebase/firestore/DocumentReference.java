// Stand-in for Cloud Firestore: a document in the in-memory database. Not the real SDK.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public String getPath() { return path; }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(db, FirebaseFirestore.checkPath(path + "/" + collectionPath, 1));
    }

    /** Replaces the whole document. */
    public Task<Void> set(Map<String, Object> data) {
        synchronized (db) {
            db.documents.put(path, new HashMap<>(data));
        }
        return new Task<>(null);
    }

    /**
     * This stub's read always succeeds at once, unlike Firestore, whose read can fail, such as
     * offline.
     */
    public Task<DocumentSnapshot> get() {
        synchronized (db) {
            Map<String, Object> data = db.documents.get(path);
            return new Task<>(new DocumentSnapshot(data == null ? null : new HashMap<>(data)));
        }
    }
}
