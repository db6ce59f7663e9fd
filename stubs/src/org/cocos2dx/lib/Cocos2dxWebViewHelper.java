// Stand-in for the cocos2d-x engine's web view helper (engine, not rebuilt): it keeps the layout
// that the engine's web views would be added to.
package org.cocos2dx.lib;

import android.widget.FrameLayout;

public class Cocos2dxWebViewHelper {
    private static FrameLayout sLayout;

    public Cocos2dxWebViewHelper(FrameLayout layout) {
        sLayout = layout;
    }
}
