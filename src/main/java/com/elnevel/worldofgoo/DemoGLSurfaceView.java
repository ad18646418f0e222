/*
 * Sets up the game's OpenGL view. It measures the visible window frame and, on older wide screens,
 * shrinks the drawing surface. It gives the renderer the new-to-original size ratio so touches can
 * be scaled. It can also request a high-colour EGL config before attaching the renderer.
 */
package com.elnevel.worldofgoo;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;

class DemoGLSurfaceView extends GLSurfaceView
{
  private static native void nativePause();

  public float mOrigScreenWidth, mOrigScreenHeight;
  public float mNewScreenWidth, mNewScreenHeight;
  
  public DemoGLSurfaceView(Context context, boolean hiColor) {
      super(context);

      Rect r = new Rect();
      getWindowVisibleDisplayFrame(r);

      mOrigScreenWidth = mNewScreenWidth = Math.abs(r.right - r.left);
      mOrigScreenHeight = mNewScreenHeight = Math.abs(r.bottom - r.top);
      
      // On wide screens before Ice Cream Sandwich, render to a smaller fixed-size
      // surface (at least 960 wide, 75% of the original width) keeping the aspect ratio.
      if (mOrigScreenWidth > 960 && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          // Example: 1280x800 gives max(960, 960) = 960 by 600, and 2048 wide gives 1536.
          mNewScreenWidth = Math.max(960f, 0.75f * mOrigScreenWidth);
          mNewScreenHeight = mOrigScreenHeight * (mNewScreenWidth / mOrigScreenWidth);
          getHolder().setFixedSize((int)mNewScreenWidth, (int)mNewScreenHeight);
          Log.i("WorldOfGoo", "New surface resolution: " + mNewScreenWidth + "x" + mNewScreenHeight);
      }
      
      // mRenderer already exists here because field initializers run before the constructor body;
      // both ratios are 1 when the size was left unchanged.
      mRenderer.scaleX = mNewScreenWidth / mOrigScreenWidth;
      mRenderer.scaleY = mNewScreenHeight / mOrigScreenHeight;
      
      // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no stencil.
      if (hiColor) { setEGLConfigChooser (8, 8, 8, 8, 16, 0); }
      setRenderer(mRenderer);
  }

  public boolean isScreenResAltered() {
      return mOrigScreenHeight != mNewScreenHeight || mOrigScreenWidth != mNewScreenWidth;
  }

  public DemoRenderer mRenderer = new DemoRenderer();
}
