// The Robolectric host (stands in for the device): installs the Play Store billing stand-in.
package nativecore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.PlayStoreBillingService;

import org.robolectric.RuntimeEnvironment;

/**
 * Makes the Play Store billing stand-in reachable in the Robolectric host: binding the billing
 * service's intent connects to a PlayStoreBillingService with an empty catalogue and nothing owned.
 */
public class PlayStoreHost {
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        PlayStoreBillingService.reset();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", PlayStoreBillingService.class.getName()),
                new PlayStoreBillingService(app));
    }
}
