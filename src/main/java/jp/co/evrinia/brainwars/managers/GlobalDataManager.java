package jp.co.evrinia.brainwars.managers;

/**
 * The native core's global data manager. AppActivity stores the data of a push launch here after
 * initializeGlobalDataManager has run.
 */
public class GlobalDataManager {
    public static native void setRealTimeChallengeData(String hostUserId, String battleCode);
    public static native void setLaunchedByBattlePushFlag(boolean flag);
    public static native void setEnableSuspendProcFlag(boolean flag);
    public static native void setFriendIdForMessage(int friendId);
    public static native void setLaunchedByMessagePushFlag(boolean flag);
}
