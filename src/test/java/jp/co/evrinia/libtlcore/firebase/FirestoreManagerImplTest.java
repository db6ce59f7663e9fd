/*
 * Tests FirestoreManagerImpl's reads and queries against a Firestore fake, reading each answer
 * from the native completion callback. upsertDocument seeds users/test_data, and the test writes
 * three games and one sub-collection document. Single reads answer a JSON object, and collection
 * and equality queries answer a JSON array. A missing document or an empty result answers an empty
 * string.
 */
package jp.co.evrinia.libtlcore.firebase;

import static org.junit.Assert.*;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

import nativecore.Host;
import nativecore.NativeLog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FirestoreManagerImplTest {
    /**
     * Returns the second callback argument, the text between the first ", " and the final ")". For
     * example, "…Completed(2, )" gives "".
     */
    private static String answer() {
        ShadowLooper.idleMainLooper();
        String call = NativeLog.last();
        assertTrue(call, call.startsWith("FirestoreManagerImpl.nativeCallbackGetDocumentCompleted("));
        return call.substring(call.indexOf(", ") + 2, call.length() - 1);
    }

    /**
     * Each game holds a string, a boolean, a Timestamp, a reference to users/test_data and a null,
     * so one document covers every conversion case.
     */
    private static void game(String id, String name, boolean open) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Map<String, Object> game = new HashMap<>();
        game.put("name", name);
        game.put("open", open);
        game.put("at", new Timestamp(1700000000L, 5));
        game.put("host", db.collection("users").document("test_data"));
        game.put("winner", null);
        db.collection("games").document(id).set(game);
    }

    @Test
    public void readsAndQueriesAnswerAsJson() throws Exception {
        Host.start();
        FirestoreManagerImpl.init(false);
        // The test reads firstname and born without writing them, so upsertDocument is what writes
        // them.
        FirestoreManagerImpl.upsertDocument();
        FirestoreManagerImpl.getDocument("1", "users", "test_data");
        JSONObject user = new JSONObject(answer());
        assertEquals("Alex", user.getString("firstname"));
        assertEquals(1986, user.getInt("born"));
        FirestoreManagerImpl.getDocument("2", "users", "nobody");
        assertEquals("", answer());

        game("g1", "a", true);
        game("g2", "a", false);
        game("g3", "b", true);
        FirebaseFirestore.getInstance().collection("users/test_data/scores").document("s1").set(new HashMap<String, Object>());
        // All three games are returned.
        FirestoreManagerImpl.getDocuments("3", "games");
        assertEquals(3, new JSONArray(answer()).length());
        FirestoreManagerImpl.getDocumentsSubCollection("4", "users", "test_data", "scores");
        // The empty sub-collection document serialises as {}.
        assertEquals("[{}]", answer());
        FirestoreManagerImpl.getDocumentsWhereEqualString("5", "games", "name", "a");
        assertEquals(2, new JSONArray(answer()).length());
        // Filtering on name "a" and open false leaves only g2.
        FirestoreManagerImpl.getDocumentsWhereEqualStringBool("6", "games", "name", "a", "open", false);
        JSONArray one = new JSONArray(answer());
        assertEquals(1, one.length());
        assertFalse(one.getJSONObject(0).getBoolean("open"));
        // The Timestamp comes out as its seconds (the 5 nanoseconds are dropped), the reference as
        // its path, and the null as JSON null.
        assertEquals(1700000000L, one.getJSONObject(0).getLong("at"));
        assertEquals("users/test_data", one.getJSONObject(0).getString("host"));
        assertTrue(one.getJSONObject(0).isNull("winner"));
        FirestoreManagerImpl.getDocumentsWhereEqualString("7", "games", "name", "z");
        // No match gives an empty string, not "[]".
        assertEquals("", answer());
    }
}
