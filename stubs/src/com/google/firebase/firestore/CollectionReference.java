// Stand-in for Cloud Firestore: a collection in the in-memory database. Not the real SDK.
package com.google.firebase.firestore;

import java.util.ArrayList;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path, new ArrayList<Object[]>());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(db, FirebaseFirestore.checkPath(path + "/" + documentPath, 0));
    }
}
