/*
 * Bridges Firestore reads to native code. init stores a configured FirebaseFirestore in the static
 * db field with on-device persistence turned on, and every other public method reads that field,
 * so init must run first. Each get method starts an asynchronous query; its completion listener
 * hands the task to onCompletedGetDocument or onCompletedGetDocuments, which turn snapshots into
 * JSON through parseSnapshot and pass the text, with the caller's requestId, to
 * nativeCallbackGetDocumentCompleted. The requestId lets the native side pair each reply with its
 * request.
 */
package jp.co.evrinia.libtlcore.firebase;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirestoreManagerImpl {

    private static final String TAG = "Firebase/Firestore";

    private static FirestoreManagerImpl manager = new FirestoreManagerImpl ();
    /**
     * Assigned only by init, and null before that call.
     */
    private static FirebaseFirestore db;
    
    private static FirestoreManagerImpl getInstance(){
        return manager;
    }

    /**
     * Converts top-level fields to JSON. A Timestamp becomes whole seconds since the epoch, with
     * nanoseconds dropped. A DocumentReference becomes its path, e.g. "users/test_data". Matching
     * is by exact class, and other values, null included, pass through as they are.
     */
    private static JSONObject parseSnapshot(DocumentSnapshot document) {
        Map<String, Object> main = new HashMap<>();
        // Both callers pass only documents that exist (query results, or a single document after
        // its exists() check), so a field map is present.
        Map<String, Object> data = document.getData();
        for(Map.Entry<String, Object> e : data.entrySet()) {
            String key = e.getKey();
            Object value = e.getValue();
            if(value != null && value.getClass() == Timestamp.class) {
                Timestamp ts = (Timestamp) value;
                value = ts.getSeconds();
            } else if(value != null && value.getClass() == DocumentReference.class) {
                DocumentReference dr = (DocumentReference) value;
                value = dr.getPath();
            }
            main.put(key, value);
        }
        JSONObject json = new JSONObject();
        try {
            // The JSONObject map constructor wraps nested maps and lists; if it throws, the empty
            // object made above is returned.
            json = new JSONObject(main);
        } catch(Exception e) {}
        return json;
    }

    private static void onCompletedGetDocuments(String requestId, Task<QuerySnapshot> task) {
        // isSuccessful is checked first because getResult on a failed task throws. Failure and an
        // empty result both send "", so the native side cannot tell an error from no matches;
        // otherwise it gets a JSON array of document objects, e.g. [{"name":"a"}].
        if (task.isSuccessful() && !task.getResult().isEmpty()) {
            QuerySnapshot querySnapshot = task.getResult();
            JSONArray array = new JSONArray();
            for (DocumentSnapshot document : querySnapshot.getDocuments()) {
                JSONObject json = parseSnapshot(document);
                Log.i(TAG, "Document jsonString: " + json.toString());
                array.put(json);
            }
            nativeCallbackGetDocumentCompleted(requestId, array.toString());
        } else {
            nativeCallbackGetDocumentCompleted(requestId, "");
        }
    }


    /**
     * Same contract for one document: a JSON object string when the read succeeds and the document
     * exists, otherwise "".
     */
    private static void onCompletedGetDocument(String requestId, Task<DocumentSnapshot> task) {
        if (task.isSuccessful() && task.getResult().exists()) {
            DocumentSnapshot document = task.getResult();
            JSONObject json = parseSnapshot(document);
            Log.i(TAG, "Document jsonString: " + json.toString());
            nativeCallbackGetDocumentCompleted(requestId, json.toString());
        } else {
            nativeCallbackGetDocumentCompleted(requestId, "");
        }
    }

    public static void init(boolean isDev) {
    
        Log.i(TAG, "will initialize");
        // Settings must be applied before the instance serves any read or write, so they are set
        // on this local before the static field is assigned.
        FirebaseFirestore db = FirebaseFirestore.getInstance();
    
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build();
        db.setFirestoreSettings(settings);
        
        FirestoreManagerImpl.db = db;
    }

    public static void upsertDocument() {
    
        Log.i(TAG, "upsertDocument");
      
        // Create a new user with a first and last name
        Map<String, Object> user = new HashMap<>();
        user.put("firstname", "Alex");
        user.put("lastname", "Sample");
        user.put("born", 1986);
        user.put("update_from", "Android");
    
        // set replaces the whole users/test_data document with these four fields instead of
        // merging; the outcome is only logged and never reported to native code.
        db.collection("users")
                .document("test_data")
                .set(user)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "Upsert Document");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "Error adding document", e);
                    }
                });
    }

    public static void getDocument(String requestId, String collectionPath, String documentPath) {
        Log.i(TAG, "getDocument");
        // Fetches one document by collection and document ID; the listener runs on the main thread
        // when the fetch ends, whether it succeeded or not.
        db.collection(collectionPath)
                .document(documentPath)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        onCompletedGetDocument(requestId, task);
                    }
                });
    }

    public static void getDocuments(String requestId, String collectionPath) {
        Log.i(TAG, "getDocuments");
        // Reads every document in the collection, with no filter.
        db.collection(collectionPath)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        onCompletedGetDocuments(requestId, task);
                    }
                });
    }

    public static void getDocumentsSubCollection(String requestId, String collectionPath, String documentPath, String subCollection) {
        Log.i(TAG, "getDocumentsSubCollection");
        // Reads all documents under collectionPath/documentPath/subCollection, e.g.
        // "users/u1/items".
        db.collection(collectionPath)
                .document(documentPath)
                .collection(subCollection)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        onCompletedGetDocuments(requestId, task);
                    }
                });
    }

    public static void getDocumentsWhereEqualString(String requestId, String collectionPath, String whereField, String whereValue) {
        Log.i(TAG, "getDocumentsWhereEqualString");
        // Matches documents whose whereField equals the string exactly; Firestore compares types,
        // so a stored number 5 does not match "5".
        db.collection(collectionPath)
                .whereEqualTo(whereField, whereValue)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        onCompletedGetDocuments(requestId, task);
                    }
                });
    }

    public static void getDocumentsWhereEqualStringBool(String requestId, String collectionPath, String whereField1, String whereValue1, String whereField2, boolean whereValue2) {
        Log.i(TAG, "getDocumentsWhereEqualStringBool");
        // The two equality filters combine with AND, so both fields must match.
        db.collection(collectionPath)
                .whereEqualTo(whereField1, whereValue1)
                .whereEqualTo(whereField2, whereValue2)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        onCompletedGetDocuments(requestId, task);
                    }
                });
    }
    
    /**
     * Implemented in native code and called from the completion handlers; requestId is passed back
     * exactly as the caller gave it.
     */
    static native void nativeCallbackGetDocumentCompleted(String requestId, String json);

}
