// Stand-in for the device's GL host: GL10 and EGL10 objects that do nothing, except that the GL
// lists GL_OES_vertex_buffer_object among its extensions and hands out fresh texture names.
package com.elnevel.standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL10;

public class GlStandIn implements InvocationHandler {
    private static final AtomicInteger nextTexture = new AtomicInteger(1);

    public static GL10 gl() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, new GlStandIn());
    }

    public static EGL10 egl() {
        return (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] { EGL10.class }, new GlStandIn());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
        case "glGetString":
            return (Integer) args[0] == GL10.GL_EXTENSIONS ? "GL_OES_vertex_buffer_object GL_OES_point_sprite" : "OpenGL ES-CM 1.1 stand-in";
        case "glGenTextures":
            if (args[1] instanceof int[]) {
                int[] names = (int[]) args[1];
                for (int i = 0; i < (Integer) args[0]; i++) names[(Integer) args[2] + i] = nextTexture.getAndIncrement();
            }
            return null;
        case "hashCode":
            return System.identityHashCode(proxy);
        case "equals":
            return proxy == args[0];
        case "toString":
            return "GlStandIn";
        }
        // Every other call does nothing and gives false, 0 or null, whereas a device's GL and EGL
        // carry the call out and report success.
        Class<?> type = method.getReturnType();
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        return null;
    }
}
