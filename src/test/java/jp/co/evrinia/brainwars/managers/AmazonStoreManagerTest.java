/*
 * Tests AmazonStoreManager against a scriptable PurchasingService. Each test starts signed out
 * with a fresh catalogue, then signs in and grants or cancels purchases. Results are read as
 * native callback strings, whose numeric first and second arguments the assertions compare as a
 * whole.
 */
package jp.co.evrinia.brainwars.managers;

import static org.junit.Assert.*;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;

import java.lang.reflect.Field;
import java.util.List;

import nativecore.Host;
import nativecore.NativeLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AmazonStoreManagerTest {
    static final String COIN = "jp.co.evrinia.brainwars.coin_small_pack";
    static final String NO_ADS = AmazonStoreManager.productName;
    /**
     * Shared prefixes of the buy and restore callbacks; each test appends the remaining arguments
     * it expects.
     */
    static final String BUY = "StoreManager.nativeCallbackBuyProduct(3, ";
    static final String RESTORE = "StoreManager.nativeCallbackRestoreProduct(3, ";

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Resetting clears products, grants and fulfilments, so receipt numbers start again at
        // receipt-1 in each test.
        PurchasingService.reset();
        // The signed-in user is kept in a static field: start each test signed out.
        Field user = AmazonStoreManager.class.getDeclaredField("currentUserId");
        user.setAccessible(true);
        // The field is static, so a user signed in by an earlier test would leak into the next one
        // without this.
        user.set(null, null);
        AmazonStoreManager.onCreate();
        NativeLog.clear();
    }

    /**
     * Drains the main looper so posted responses arrive, then returns and clears the recorded
     * calls.
     */
    static List<String> calls() {
        ShadowLooper.idleMainLooper();
        List<String> calls = NativeLog.calls();
        NativeLog.clear();
        return calls;
    }

    static String last() {
        List<String> calls = calls();
        // Exactly one callback is expected; the message shows the whole list if not.
        assertEquals(calls.toString(), 1, calls.size());
        return calls.get(0);
    }

    static void signIn() {
        PurchasingService.setUser("u1", "JP");
        AmazonStoreManager.onResume();
        // The calls made while signing in are discarded so the test sees only its own.
        calls();
    }

    @Test
    public void canMakePaymentOnlyWithSignedInUser() {
        // With no user set, resuming leaves the manager signed out, so it cannot pay.
        AmazonStoreManager.onResume();
        calls();
        assertFalse(AmazonStoreManager.canMakePayment());
        signIn();
        assertTrue(AmazonStoreManager.canMakePayment());
    }

    @Test
    public void getProductsSendsCatalogueAsJson() {
        AmazonStoreManager.getProducts();
        // Signed out, the catalogue request answers 0 with a null list.
        assertEquals("StoreManager.nativeCallbackGetProducts(0, null)", last());
        signIn();
        PurchasingService.addProduct(new Product(COIN, "Coins", "100 coins", "$0.99"));
        AmazonStoreManager.getProducts();
        // The catalogue is sent to the native core as a JSON array of productId, title,
        // description and price.
        assertEquals("StoreManager.nativeCallbackGetProducts(1, [{\"productId\":\"" + COIN
                + "\",\"title\":\"Coins\",\"description\":\"100 coins\",\"price\":\"$0.99\"}])", last());
    }

    @Test
    public void buyProductFulfilsCoinsButNotNoAds() {
        signIn();
        AmazonStoreManager.buyProduct(COIN);
        // Buying an item that was not granted gives code 4 and empty fields.
        assertEquals(BUY + "4, , , , )", last());
        PurchasingService.grant(COIN);
        AmazonStoreManager.buyProduct(COIN);
        // Receipt numbers count grants within the test: the coin purchase gets receipt-1 and the
        // user u1.
        assertEquals(BUY + "1, , , receipt-1, u1)", last());
        PurchasingService.grant(NO_ADS);
        AmazonStoreManager.buyProduct(NO_ADS);
        assertEquals(BUY + "1, , , receipt-2, u1)", last());
        assertEquals(FulfillmentResult.FULFILLED, PurchasingService.fulfillments().get("receipt-1"));
        // The coin receipt is fulfilled, while the no-ads receipt is left unfulfilled.
        assertFalse(PurchasingService.fulfillments().containsKey("receipt-2"));
        // The unfulfilled no-ads pack cannot be bought again: it is restorable.
        AmazonStoreManager.buyProduct(NO_ADS);
        assertEquals(BUY + "6, , , , )", last());
    }

    @Test
    public void buyProductCanceledOrUnknownSku() {
        signIn();
        PurchasingService.cancel(COIN);
        AmazonStoreManager.buyProduct(COIN);
        // A cancelled purchase returns code 3 with empty receipt and user.
        assertEquals(BUY + "3, , , , )", last());
        PurchasingService.grant("other.sku");
        AmazonStoreManager.buyProduct("other.sku");
        // An unknown SKU sends no callback to the native core, but its receipt, receipt-2 here, is
        // reported UNAVAILABLE.
        assertTrue(calls().isEmpty());
        assertEquals(FulfillmentResult.UNAVAILABLE, PurchasingService.fulfillments().get("receipt-2"));
    }

    @Test
    public void restoreProductFindsNoAdsReceipt() {
        signIn();
        AmazonStoreManager.restoreProduct(NO_ADS);
        // With no purchase, restoring answers 0 with empty fields.
        assertEquals(RESTORE + "0, , , , )", last());
        PurchasingService.grant(NO_ADS);
        AmazonStoreManager.buyProduct(NO_ADS);
        calls();
        AmazonStoreManager.restoreProduct(NO_ADS);
        // After the no-ads pack is bought, restoring returns its receipt, receipt-1, and the user
        // with code 5.
        assertEquals(RESTORE + "5, , , receipt-1, u1)", last());
    }
}
