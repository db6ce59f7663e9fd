package jp.co.evrinia.libtlcore.social.request;

public class FacebookRequest extends SocialRequest {
    @Override
    protected String getActivityName() {
        // Part of the Facebook app's share activity class name.
        return "com.facebook.composer";
    }
}
