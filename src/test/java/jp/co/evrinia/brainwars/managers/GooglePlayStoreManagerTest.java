/*
 * Exercises StoreManager's Play billing flows against a fake billing service under Robolectric.
 * setUp starts the host activity and seeds the fake with three products, and each test drives a
 * StoreManager call or an activity result through call(). call() returns the native callbacks that
 * step produced. Assertions compare those callback strings: the number after the fixed prefix is
 * the outcome code for the case, and empty payload arguments show up as blanks between commas.
 */
package jp.co.evrinia.brainwars.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.PlayStoreBillingService;

import jp.co.evrinia.brainwars.AppActivity;
import nativecore.Host;
import nativecore.NativeLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayStoreManagerTest {
    /**
     * COIN behaves as a consumable, because owning it lets the next buy open the purchase screen
     * again. NO_ADS behaves as a kept purchase, because owning it makes buyProduct answer 6 at
     * once.
     */
    static final String COIN = "jp.co.evrinia.brainwars.coin_small_pack";
    static final String NO_ADS = "jp.co.evrinia.brainwars.no_ads_pack";
    /**
     * BUY and RESTORE hold the expected callback text up to the first argument; tests append the
     * outcome code and the four remaining arguments.
     */
    static final String BUY = "StoreManager.nativeCallbackBuyProduct(2, ";
    static final String RESTORE = "StoreManager.nativeCallbackRestoreProduct(2, ";
    AppActivity activity;
    ShadowActivity screen;

    @Before
    public void setUp() throws Exception {
        activity = Host.start();
        screen = shadowOf(activity);
        PlayStoreBillingService.addProduct(COIN, "¥120", "Coins", "A few coins");
        PlayStoreBillingService.addProduct(NO_ADS, "¥360", "No ads", "No more ads");
        // This SKU is known to the billing service, yet getProducts reports only two products, so
        // products outside the app's own list are left out.
        PlayStoreBillingService.addProduct("other.sku", "¥1", "Other", "Not sold here");
    }

    /** Runs r as the native core would and returns the native calls it caused. */
    static String call(Runnable r) {
        // Clearing first makes the result hold only the calls caused by r. Draining the main
        // looper runs any callbacks r posted so they are logged before reading. The result is ""
        // when r causes no native call.
        NativeLog.clear();
        r.run();
        idleMainLooper();
        return String.join("\n", NativeLog.calls());
    }

    @Test
    public void paymentAndStoreTypeAfterSetup() {
        assertTrue(StoreManager.canMakePayment());
        assertEquals(2, StoreManager.getStoreType());
    }

    @Test
    public void getProductsListsKnownCatalogueProducts() {
        String log = call(StoreManager::getProducts);
        // A successful listing answers with 1 and a JSON array that has COIN first and NO_ADS
        // after it.
        assertTrue(log, log.startsWith("StoreManager.nativeCallbackGetProducts(1, [{\"productId\":\"" + COIN));
        assertTrue(log, log.contains("}, {\"productId\":\"" + NO_ADS));
        // Splitting on "productId" with two occurrences gives three pieces, so 3 - 1 = 2 proves no
        // third product was listed.
        assertEquals(log, 2, log.split("productId").length - 1);

        // With the fake set to error 6, getProducts reports failure as 0 and a null list.
        PlayStoreBillingService.setErrorResponse(6);
        assertEquals("StoreManager.nativeCallbackGetProducts(0, null)", call(StoreManager::getProducts));
    }

    @Test
    public void buyCoinPackCancelThenUnverifiedPurchase() throws Exception {
        // Starting a purchase logs nothing: it only launches the purchase screen through an
        // IntentSender with the IAB request code, and the outcome arrives later through
        // onActivityResult.
        assertEquals("", call(() -> StoreManager.buyProduct(COIN)));
        assertEquals(AppActivity.ActivityRequestCodes.IAB.toInt(), screen.getLastIntentSenderRequest().requestCode);
        assertEquals(COIN, screen.getNextStartedActivity().getStringExtra("productId"));
        // Request code 1 is the IAB code, as the assertion on the same request code further down
        // shows. A cancel reports 3 with every payload argument blank.
        assertEquals(BUY + "3, , , , )",
                call(() -> activity.onActivityResult(1, Activity.RESULT_CANCELED, null)));

        StoreManager.buyProduct(COIN);
        // purchase builds the RESULT_OK intent carrying purchase data and signature, and the
        // callback echoes both with outcome 4.
        Intent result = PlayStoreBillingService.purchase(COIN);
        // the app's public key is a placeholder, so the signature check fails
        assertEquals(BUY + "4, " + result.getStringExtra("INAPP_PURCHASE_DATA") + ", "
                        + result.getStringExtra("INAPP_DATA_SIGNATURE") + ", , )",
                call(() -> activity.onActivityResult(1, Activity.RESULT_OK, result)));
    }

    @Test
    public void buyOwnedProducts() throws Exception {
        PlayStoreBillingService.addOwned(NO_ADS);
        // An owned NO_ADS is answered immediately with 6, and no purchase screen is started.
        assertEquals(BUY + "6, , , , )", call(() -> StoreManager.buyProduct(NO_ADS)));
        assertNull(screen.getLastIntentSenderRequest());

        PlayStoreBillingService.addOwned(COIN);
        // An owned COIN is consumed on the spot and reported with 4 and no payload, again without
        // a purchase screen.
        assertEquals(BUY + "4, , , , )", call(() -> StoreManager.buyProduct(COIN)));
        assertNull(screen.getLastIntentSenderRequest());
        // consumed: the next buy opens the purchase screen
        assertEquals("", call(() -> StoreManager.buyProduct(COIN)));
        assertEquals(1, screen.getLastIntentSenderRequest().requestCode);
    }

    @Test
    public void restoreNoAdsPack() throws Exception {
        PlayStoreBillingService.addOwned(COIN);
        // Restoring NO_ADS while only COIN is owned reports 0 with no payload.
        assertEquals(RESTORE + "0, , , , )", call(() -> StoreManager.restoreProduct(NO_ADS)));

        // addOwned returns the purchase data and signature, which restoreProduct echoes with
        // outcome 5.
        String[] owned = PlayStoreBillingService.addOwned(NO_ADS);
        assertEquals(RESTORE + "5, " + owned[0] + ", " + owned[1] + ", , )",
                call(() -> StoreManager.restoreProduct(NO_ADS)));

        PlayStoreBillingService.setErrorResponse(6);
        // A billing error during restore reports 4 with no payload.
        assertEquals(RESTORE + "4, , , , )", call(() -> StoreManager.restoreProduct(NO_ADS)));
    }
}
