// Native-core stand-in (the game's C++ core is not rebuilt): records each call into ADMMessageHandler's
// native methods in NativeLog.
package nativecore;

import org.robolectric.shadows.ShadowIntentService;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(jp.co.evrinia.brainwars.adm.ADMMessageHandler.class)
public class ShadowADMMessageHandler extends ShadowIntentService {
    @Implementation
    protected void onReceiveBattle(String hostUserId, String battleCode) {
        NativeLog.record("ADMMessageHandler.onReceiveBattle", hostUserId, battleCode);
    }

    @Implementation
    protected void onReceiveMessage(long mid, long fid) {
        NativeLog.record("ADMMessageHandler.onReceiveMessage", mid, fid);
    }
}
