/*
 * Bridges GLSurfaceView callbacks on the render thread to native game code. Touch events queued in
 * mTouchEventList and back/menu flags set from other threads are handed over under locks and
 * consumed at the start of each frame, then nativeRender draws it. Surface creation reads the
 * chosen config and GL extensions before native setup, and resize passes the new size on. Touch
 * coordinates are multiplied by scaleX/scaleY to match a surface that may be smaller than the
 * view.
 */
package com.elnevel.worldofgoo;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

class DemoRenderer implements GLSurfaceView.Renderer
{
  
  /**
   * Holds a marker only on the thread that ran onSurfaceCreated, so a non-null get() tells code it
   * runs on the graphics thread.
   */
  public ThreadLocal mIsGraphicsThread = new ThreadLocal();

  private static native void nativeResize(int w, int h);
  private static native void nativeDone();
  private static native void nativeOnSurfaceCreated();
  private static native void nativeOnSurfaceDestroyed();
  private static native void nativeRender(boolean backKey, boolean menuKey);

  private native void nativeTouchEvent (int code, float x, float y, int pointerId);

  private boolean backPressed = false;
  private boolean menuPressed = false;

  // this is just to help reuse the previously allocated list
  public ArrayList<MotionEvent> mTouchEventList = new ArrayList<MotionEvent>(100);
  
  boolean vertexBufferObjectSupported = false;
  float scaleY = 1.0f, scaleX = 1.0f;
  
  public OpenFeintMgr mOpenFeintMgr = null;
  
  @Override
  public void onDrawFrame(GL10 gl) {

      // Replays and clears queued events under the list's own lock; code that adds events must
      // hold the same lock, or events can be lost or the iteration can fail.
      synchronized(mTouchEventList) {
        for (MotionEvent event : mTouchEventList)
          onTouchEvent(event);
        mTouchEventList.clear();
      }

      // Runs every frame, so mOpenFeintMgr must be assigned before the first frame is drawn.
      mOpenFeintMgr.setGL10(gl);

      // Each flag is copied and cleared under the lock that the key setters take, so one press
      // reaches exactly one frame.
      boolean backPressed_curFrame, menuPressed_curFrame;
      synchronized(this) {
        backPressed_curFrame = backPressed;
        backPressed = false;

        menuPressed_curFrame = menuPressed;
        menuPressed = false;
      }

      nativeRender(backPressed_curFrame, menuPressed_curFrame);
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int w, int h) {
      nativeResize(w, h);
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      
      Log.i("WorldOfGoo", "LC onSurfaceCreated\n");
    
      EGL10 egl = (EGL10)EGLContext.getEGL();
      EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
      
      // One buffer is reused, so each value is copied out right after its query.
      int [] val = new int [1];
      
      egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_RED_SIZE, val);
      int r = val[0];
  
      egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_GREEN_SIZE, val);
      int g = val[0];
  
      egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_BLUE_SIZE, val);
      int b = val[0];
  
      egl.eglGetConfigAttrib(dpy, config, EGL10.EGL_ALPHA_SIZE, val);
      int a = val[0];
      // Sizes are joined without separators, so an 8-bit RGBA config logs rgba:8888.
      Log.d("WorldOfGoo", "rgba:"+r+g+b+a);
      
      gl.glGetString(GL10.GL_VERSION);
      String extensions = gl.glGetString(GL10.GL_EXTENSIONS);  
      // A substring test: any extension name containing this text counts.
      vertexBufferObjectSupported = extensions.contains("vertex_buffer_object");
      
      nativeOnSurfaceCreated();
      WorldOfGoo.LogMemoryStatus("After nativeOnSurfaceCreated");
      
      mIsGraphicsThread.set(new Object());
  }

  /**
   * Forwards each pointer to native code in surface coordinates. POINTER_DOWN is sent with the
   * ACTION_DOWN code, so extra fingers start like the first one; MOVE reports every pointer, since
   * one event carries them all. Always returns true, and exceptions are logged rather than thrown.
   */
  public boolean onTouchEvent(final MotionEvent event) {
    
    try {
      int count = event.getPointerCount();
      int action = event.getActionMasked();
  
      switch (action)
      {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_UP: 
        case MotionEvent.ACTION_CANCEL:
          {
            int id = event.getPointerId(0);
            Log.d("WorldOfGoo", "ACTION:" + action + " id:" + event.getPointerId(0));
            nativeTouchEvent(action, event.getX(0) * this.scaleX, event.getY(0) * this.scaleY, id);
          }
          break;
          
        case  MotionEvent.ACTION_POINTER_DOWN:
          {
            int index = event.getActionIndex();
            int id = event.getPointerId(index);
            Log.d("WorldOfGoo", "ACTION_POINTER_DOWN id:" + id);   
            nativeTouchEvent(MotionEvent.ACTION_DOWN, event.getX(index) * this.scaleX, event.getY(index) * this.scaleY, id);
          }
          break;
         
        case MotionEvent.ACTION_POINTER_UP:
          {
            int index = event.getActionIndex();
            int id = event.getPointerId(index);
            Log.d("WorldOfGoo", "ACTION_POINTER_UP id:" + id);
            nativeTouchEvent(MotionEvent.ACTION_POINTER_UP, event.getX(index) * this.scaleX, event.getY(index) * this.scaleY, id);
          }
          break;
        
        case MotionEvent.ACTION_MOVE:
          for (int i = 0 ; i < count ; i++) {
            nativeTouchEvent(action, event.getX(i) * this.scaleX, event.getY(i) * this.scaleY, event.getPointerId(i));
          }
          break;
          
         default:
           Log.d("WorldOfGoo", "UNRECOGNIZED POINTER ACTION" + action);
           break;
       }
      
      }
      catch (Exception e) {
        e.printStackTrace();
        Log.e("WorldOfGoo", e.getMessage());
      }
    return true;
  }
  
  /**
   * Uses the same monitor as the flag handoff in onDrawFrame; several presses before one frame
   * collapse into a single press.
   */
  public synchronized void setBackPressed() {
    backPressed = true;
  }
  
  public synchronized void setMenuPressed() {
    menuPressed = true;
  }
}
