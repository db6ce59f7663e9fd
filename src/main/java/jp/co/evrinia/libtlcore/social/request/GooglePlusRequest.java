/*
 * Supplies the activity class name that SocialRequest asks for through getActivityName.
 */
package jp.co.evrinia.libtlcore.social.request;

public class GooglePlusRequest extends SocialRequest {
    @Override
    protected String getActivityName() {
        return "com.google.android.libraries.social.gateway.GatewayActivity";
    }
}
