// Native-core stand-in (the game's C++ core is not rebuilt): records each call into FirestoreManagerImpl's
// native methods in NativeLog.
package nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(jp.co.evrinia.libtlcore.firebase.FirestoreManagerImpl.class)
public class ShadowFirestoreManagerImpl {
    @Implementation
    protected static void nativeCallbackGetDocumentCompleted(String requestId, String json) {
        NativeLog.record("FirestoreManagerImpl.nativeCallbackGetDocumentCompleted", requestId, json);
    }
}
