// Native-core stand-in (the game's C++ core is not rebuilt): records each call into StoreManager's
// native methods in NativeLog.
package nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each shadowed StoreManager purchase callback only hands its qualified name and every argument,
 * in order, to NativeLog, instead of its own body.
 */
@Implements(jp.co.evrinia.brainwars.managers.StoreManager.class)
public class ShadowStoreManager {
    @Implementation
    protected static void nativeCallbackGetProducts(int storeCode, String[] productList) {
        NativeLog.record("StoreManager.nativeCallbackGetProducts", storeCode, productList);
    }

    @Implementation
    protected static void nativeCallbackBuyProduct(int storeCode, int resultCode, String errorResponse, String payload, String requestId, String productId) {
        NativeLog.record("StoreManager.nativeCallbackBuyProduct", storeCode, resultCode, errorResponse, payload, requestId, productId);
    }

    @Implementation
    protected static void nativeCallbackRestoreProduct(int storeCode, int resultCode, String errorResponse, String payload, String requestId, String productId) {
        NativeLog.record("StoreManager.nativeCallbackRestoreProduct", storeCode, resultCode, errorResponse, payload, requestId, productId);
    }
}
