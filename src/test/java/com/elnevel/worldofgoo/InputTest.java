/*
 * Drives the activity's touch and key entry points and the renderer's GL callbacks, then checks
 * which native calls follow through the 'Engine' log. Input dispatched to the activity is queued
 * and reaches the engine only inside onDrawFrame. For that reason each test clears the log, draws
 * one or more frames and compares the exact ordered list of calls. GlStandIn.gl() supplies the
 * GL10 that the renderer's callbacks take.
 */
package com.elnevel.worldofgoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.elnevel.standin.GlStandIn;
import com.elnevel.worldofgoofull.WorldOfGooFull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class InputTest {
    private final GL10 gl = GlStandIn.gl();

    /** A touch event whose pointers are given as id, x, y triples. */
    private static MotionEvent touch(int action, int... idXY) {
        // Three ints per pointer; one or two trailing values are dropped by the integer division,
        // so 7 values give 2 pointers.
        int count = idXY.length / 3;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = idXY[3 * i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = idXY[3 * i + 1];
            coords[i].y = idXY[3 * i + 2];
        }
        // Besides the pointer count, properties, coords and SOURCE_TOUCHSCREEN, every field is
        // zero except the x and y precision, which are 1.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void touchesReachTheEngineOnTheNextFramePerPointer() {
        WorldOfGoo game = Game.start(WorldOfGooFull.class).get();
        DemoGLSurfaceView view = Game.view(game);
        // The visibility is reset first, so the next assertion shows that the touch itself hid the
        // status bar again.
        view.setSystemUiVisibility(0);
        MotionEvent down = touch(MotionEvent.ACTION_DOWN, 0, 10, 20);
        game.dispatchTouchEvent(down);
        // The expected log still shows 10, 20, so the coordinates were taken at dispatch and
        // moving the event afterwards does not change what the engine receives.
        down.setLocation(99, 99);
        assertEquals(View.STATUS_BAR_HIDDEN, view.getSystemUiVisibility());
        // Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP refer
        // to the second pointer, id 7.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        game.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 0, 100, 200, 7, 300, 400));
        game.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 101, 201, 7, 301, 401));
        game.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 0, 101, 201, 7, 301, 401));
        ShadowLog.clear();
        view.mRenderer.onDrawFrame(gl);
        view.mRenderer.onDrawFrame(gl);
        // Action codes 0, 2 and 6 are down, move and pointer up. The pointer-down yields a down
        // for id 7 only, the move yields one event per pointer, and the pointer-up yields one
        // event for id 7. All queued touches go out before the first nativeRender, and the second
        // frame has nothing left to deliver.
        assertEquals(List.of("nativeTouchEvent(0, 10.0, 20.0, id=0)", "nativeTouchEvent(0, 300.0, 400.0, id=7)",
                "nativeTouchEvent(2, 101.0, 201.0, id=0)", "nativeTouchEvent(2, 301.0, 401.0, id=7)",
                "nativeTouchEvent(6, 301.0, 401.0, id=7)", "nativeRender(back=false, menu=false)",
                "nativeRender(back=false, menu=false)"), Game.log("Engine"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void wideScreensBeforeIcsRenderSmallerAndScaleTouches() {
        WorldOfGoo game = Game.start(WorldOfGooFull.class).get();
        int sdk = Build.VERSION.SDK_INT;
        DemoGLSurfaceView view;
        // SDK_INT is forced below Ice Cream Sandwich only while this second view is built; the
        // finally block restores it so later code sees the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.HONEYCOMB_MR2);
        try {
            view = new DemoGLSurfaceView(game, false);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // On a 1280 by 800 dp mdpi screen, this view renders at three quarters of the original
        // size in each dimension.
        assertEquals(0.75f * view.mOrigScreenWidth, view.mNewScreenWidth, 0.01f);
        assertEquals(0.75f * view.mOrigScreenHeight, view.mNewScreenHeight, 0.01f);
        assertTrue(view.isScreenResAltered());
        // The activity's own view was built at the real SDK level, so it keeps full resolution.
        assertFalse(Game.view(game).isScreenResAltered());
        ShadowLog.clear();
        view.mRenderer.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 3, 100, 200));
        // The renderer's own onTouchEvent reaches the engine at once, without a frame. It scales
        // 100, 200 by 0.75 to 75, 150, matching the smaller render size, and passes pointer id 3
        // through unchanged.
        assertEquals(List.of("nativeTouchEvent(0, 75.0, 150.0, id=3)"), Game.log("Engine"));
    }

    @Test
    public void backAndMenuPressesReachExactlyOneFrame() {
        WorldOfGoo game = Game.start(WorldOfGooFull.class).get();
        DemoRenderer renderer = Game.view(game).mRenderer;
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Returning true consumes back, so the system's own back handling does not run.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        ShadowLog.clear();
        renderer.onDrawFrame(gl);
        // A back repeat with repeat count 1 sets nothing, and search is consumed without setting
        // either flag.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent.changeTimeRepeat(back, 0, 1));
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
        renderer.onDrawFrame(gl);
        // Flags set before a frame are passed to that frame's nativeRender and then cleared, so
        // the second frame reports both false.
        assertEquals(List.of("nativeRender(back=true, menu=true)", "nativeRender(back=false, menu=false)"), Game.log("Engine"));
    }

    @Test
    public void surfaceCallbacksTellTheEngineAndMarkTheGlThread() throws Exception {
        WorldOfGoo game = Game.start(WorldOfGooFull.class).get();
        DemoGLSurfaceView view = Game.view(game);
        // Robolectric's default screen gives an original width of 320.
        assertEquals(320f, view.mOrigScreenWidth, 0f);
        // Both flags stay false until the renderer's callbacks have run.
        assertFalse(game.isGlThread());
        assertFalse(game.isVBOSupported());
        ShadowLog.clear();
        view.mRenderer.onSurfaceCreated(gl, null);
        view.mRenderer.onSurfaceChanged(gl, 640, 480);
        view.mRenderer.onDrawFrame(gl);
        // The thread that ran the surface callbacks is recorded as the GL thread, and VBO support
        // is known only after them.
        assertTrue(game.isGlThread());
        assertTrue(game.isVBOSupported());
        // A one-element array lets the lambda write its result back, and join makes that write
        // visible before the assertion.
        boolean[] elsewhere = { true };
        Thread other = new Thread(() -> elsewhere[0] = game.isGlThread());
        other.start();
        other.join();
        assertFalse(elsewhere[0]);
        assertEquals(List.of("nativeOnSurfaceCreated()", "nativeResize(640, 480)", "nativeRender(back=false, menu=false)"),
                Game.log("Engine"));
    }
}
