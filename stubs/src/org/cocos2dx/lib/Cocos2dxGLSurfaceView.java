// Stand-in for the cocos2d-x engine's GL view (engine, not rebuilt): a plain GLSurfaceView that
// never starts a renderer.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
