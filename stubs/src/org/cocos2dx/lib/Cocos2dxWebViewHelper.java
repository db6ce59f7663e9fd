// Stand-in for the cocos2d-x engine's web view helper (engine, not rebuilt): the engine would add its
// web views to the layout it is given; none are made here.
package org.cocos2dx.lib;

import android.widget.FrameLayout;

public class Cocos2dxWebViewHelper {
    public Cocos2dxWebViewHelper(FrameLayout layout) {
    }
}
