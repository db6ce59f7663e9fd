package jp.co.evrinia.libtlcore.social.request;

public class UserSelectRequest extends SocialRequest {
    @Override
    protected String getActivityName() {
        // No fixed target: the system resolves the send intent.
        return "";
    }
}
