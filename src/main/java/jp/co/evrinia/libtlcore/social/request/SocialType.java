package jp.co.evrinia.libtlcore.social.request;

/**
 * Share destinations by the type code the native side passes. A code matching no destination
 * yields SIZE, which no request handles.
 */
public enum SocialType {
    USER_SELECT(0),
    FACEBOOK(1),
    TWITTER(2),
    LINE(3),
    SINA_WEIBO(4),

    SIZE(5);

    private final int typeCode;

    SocialType(final int typeCode) {
        this.typeCode = typeCode;
    }

    public static SocialType getByTypeCode(final int typeCode) {
        for (SocialType type : values()) {
            if (type.typeCode == typeCode) {
                return type;
            }
        }
        return SIZE;
    }
}
