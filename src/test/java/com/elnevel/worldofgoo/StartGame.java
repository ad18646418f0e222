/*
 * Runs one scripted session: start the chosen edition, bring up the GL surface at the view's
 * render size, draw frames, feed a tap and a back press, and tear down, with the whole log
 * streamed to standard output.
 */
package com.elnevel.worldofgoo;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.elnevel.standin.GlStandIn;
import com.elnevel.worldofgoofull.WorldOfGooFull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import javax.microedition.khronos.opengles.GL10;

/**
 * The start: does the Android host's part for one run of the game, with the log on standard
 * output. Run by "mvn -B test -Dtest=StartGame", with -Dedition=demo for the demo.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void run() {
        // Set before the start, so messages from create onward are printed too.
        ShadowLog.stream = System.out;
        Class<? extends WorldOfGoo> edition = "demo".equals(System.getProperty("edition")) ? WorldOfGoo.class : WorldOfGooFull.class;
        ActivityController<? extends WorldOfGoo> host = Game.start(edition);
        WorldOfGoo game = host.get();
        DemoGLSurfaceView view = Game.view(game);
        GL10 gl = GlStandIn.gl();
        view.mRenderer.onSurfaceCreated(gl, null);
        // The surface uses the view's new size, which may be scaled, so the engine renders at the
        // size that touches are mapped to.
        view.mRenderer.onSurfaceChanged(gl, (int) view.mNewScreenWidth, (int) view.mNewScreenHeight);
        for (int frame = 0; frame < 3; frame++) view.mRenderer.onDrawFrame(gl);
        // Each input is followed by a frame, because queued input reaches the engine only when a
        // frame is drawn.
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        view.mRenderer.onDrawFrame(gl);
        game.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 200, 0));
        view.mRenderer.onDrawFrame(gl);
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.mRenderer.onDrawFrame(gl);
        // Ends with pause, stop and destroy, so the engine sees its full shutdown and the audio
        // track is released.
        host.pause().stop().destroy();
    }
}
