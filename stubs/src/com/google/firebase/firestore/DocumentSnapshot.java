// Stand-in for Cloud Firestore: a document as read. Not the real SDK.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> data;

    /** data is null when the document does not exist. */
    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() { return data != null; }
    public Map<String, Object> getData() { return data; }
}
