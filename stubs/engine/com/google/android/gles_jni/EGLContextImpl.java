// Stand-in for the device's EGLContextImpl, placed before android-all on the test class path: the
// real one starts the native GL when EGL10's constants are made. Its GL is a GL10 stand-in.
package com.google.android.gles_jni;

import com.elnevel.standin.GlStandIn;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        // Gives a new GL on each call, where the device's context keeps one GL.
        return GlStandIn.gl();
    }
}
