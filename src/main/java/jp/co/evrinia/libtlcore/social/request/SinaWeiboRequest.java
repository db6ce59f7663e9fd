package jp.co.evrinia.libtlcore.social.request;

public class SinaWeiboRequest extends SocialRequest {
    @Override
    protected String getActivityName() {
        // Part of the Sina Weibo app's share activity class name.
        return "com.sina.weibo";
    }
}
