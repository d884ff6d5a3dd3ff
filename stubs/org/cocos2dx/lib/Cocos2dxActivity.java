// Stand-in for the cocos2d-x engine's activity, which is not part of this project. It loads the
// native libraries and makes the GL surface the content view, as the engine does; it draws nothing.
package org.cocos2dx.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
    protected GLSurfaceView mGLSurfaceView = null;

    /**
     * Empty here, so nothing loads; the engine's version loads the game's native library.
     */
    protected void onLoadNativeLibraries() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLoadNativeLibraries();
        mGLSurfaceView = new GLSurfaceView(this);
        setContentView(mGLSurfaceView);
    }
}
