// Stand-in for the cocos2d-x engine's helper (engine, not rebuilt): the running activity, its
// assets, and the GL thread (the main looper here).
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.res.AssetManager;

public class Cocos2dxHelper {
    private static Activity sActivity = null;

    static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static AssetManager getAssetManager() {
        return sActivity.getAssets();
    }

    public static void runOnGLThread(final Runnable runnable) {
        ((Cocos2dxActivity) sActivity).runOnGLThread(runnable);
    }
}
