package jp.co.evrinia.libtlcore.social.request;

public class LineRequest extends SocialRequest {
    @Override
    protected String getActivityName() {
        // Part of the LINE app's share activity class name.
        return "jp.naver.line.";
    }
}
