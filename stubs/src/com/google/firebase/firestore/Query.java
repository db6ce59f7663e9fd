// Stand-in for Cloud Firestore: a query on one collection, answered from the in-memory database. Not the real SDK.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseFirestore db;
    final String path;
    private final List<Object[]> filters;

    Query(FirebaseFirestore db, String path, List<Object[]> filters) {
        this.db = db;
        this.path = path;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> more = new ArrayList<>(filters);
        more.add(new Object[] {field, value});
        return new Query(db, path, more);
    }

    /** The collection's documents that pass every filter, ordered by id. */
    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> found = new ArrayList<>();
        synchronized (db) {
            for (Map.Entry<String, Map<String, Object>> e : db.documents.subMap(path + "/", path + "0").entrySet()) {
                if (e.getKey().indexOf('/', path.length() + 1) < 0 && matches(e.getValue())) {
                    found.add(new DocumentSnapshot(new HashMap<>(e.getValue())));
                }
            }
        }
        // Never fails here.
        return new Task<>(new QuerySnapshot(found));
    }

    private boolean matches(Map<String, Object> data) {
        for (Object[] f : filters) {
            // This stub looks the field up as one key, while Firestore reads a dotted name such as
            // "a.b" as nested maps.
            Object v = data.get(f[0]);
            boolean equal = v instanceof Number && f[1] instanceof Number
                    ? ((Number) v).doubleValue() == ((Number) f[1]).doubleValue()
                    : data.containsKey(f[0]) && java.util.Objects.equals(v, f[1]);
            if (!equal) return false;
        }
        return true;
    }
}
