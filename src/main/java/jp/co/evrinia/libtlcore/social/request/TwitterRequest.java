package jp.co.evrinia.libtlcore.social.request;

public class TwitterRequest extends SocialRequest {
    @Override
    protected String getActivityName() {
        // Part of the Twitter app's share activity class name.
        return "com.twitter.";
    }
}
