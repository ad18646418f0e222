// Stand-in for the device's EGLContext, placed before android-all on the test class path: the real
// one starts the native EGL, which does not run under Robolectric. getEGL() gives an EGL10 stand-in.
package javax.microedition.khronos.egl;

import com.elnevel.standin.GlStandIn;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = GlStandIn.egl();

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
