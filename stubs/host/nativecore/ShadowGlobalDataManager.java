// Native-core stand-in (the game's C++ core is not rebuilt): records each call into GlobalDataManager's
// native methods in NativeLog.
package nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each shadowed static GlobalDataManager setter only hands its qualified name and arguments to
 * NativeLog, instead of running the class's own body.
 */
@Implements(jp.co.evrinia.brainwars.managers.GlobalDataManager.class)
public class ShadowGlobalDataManager {
    @Implementation
    protected static void setRealTimeChallengeData(String hostUserId, String battleCode) {
        NativeLog.record("GlobalDataManager.setRealTimeChallengeData", hostUserId, battleCode);
    }

    @Implementation
    protected static void setLaunchedByBattlePushFlag(boolean flag) {
        NativeLog.record("GlobalDataManager.setLaunchedByBattlePushFlag", flag);
    }

    @Implementation
    protected static void setEnableSuspendProcFlag(boolean flag) {
        NativeLog.record("GlobalDataManager.setEnableSuspendProcFlag", flag);
    }

    @Implementation
    protected static void setFriendIdForMessage(int friendId) {
        NativeLog.record("GlobalDataManager.setFriendIdForMessage", friendId);
    }

    @Implementation
    protected static void setLaunchedByMessagePushFlag(boolean flag) {
        NativeLog.record("GlobalDataManager.setLaunchedByMessagePushFlag", flag);
    }
}
