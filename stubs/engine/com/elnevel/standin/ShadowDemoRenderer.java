// Stand-in for the native engine's renderer side: a Robolectric shadow whose native methods of
// DemoRenderer write one log line each, tag "Engine".
package com.elnevel.standin;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.elnevel.worldofgoo.DemoRenderer")
public class ShadowDemoRenderer {
    @Implementation
    protected static void nativeResize(int w, int h) {
        Log.i(ShadowWorldOfGoo.TAG, "nativeResize(" + w + ", " + h + ")");
    }

    @Implementation
    protected static void nativeOnSurfaceCreated() {
        Log.i(ShadowWorldOfGoo.TAG, "nativeOnSurfaceCreated()");
    }

    @Implementation
    protected static void nativeRender(boolean backKey, boolean menuKey) {
        Log.i(ShadowWorldOfGoo.TAG, "nativeRender(back=" + backKey + ", menu=" + menuKey + ")");
    }

    @Implementation
    protected void nativeTouchEvent(int code, float x, float y, int pointerId) {
        Log.i(ShadowWorldOfGoo.TAG, "nativeTouchEvent(" + code + ", " + x + ", " + y + ", id=" + pointerId + ")");
    }
}
