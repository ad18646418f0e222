// Stand-in for the native engine (libworldofgoo), which is not here: a Robolectric shadow whose
// native methods of WorldOfGoo write one log line each, tag "Engine", so a run shows what the
// engine received.
package com.elnevel.standin;

import android.util.Log;

import com.elnevel.worldofgoo.WorldOfGoo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(WorldOfGoo.class)
public class ShadowWorldOfGoo extends ShadowActivity {
    public static final String TAG = "Engine";

    @Implementation
    protected boolean nativeOnCreate(boolean sameEnv, boolean demo, boolean samsungGalaxyS2) {
        Log.i(TAG, "nativeOnCreate(sameEnv=" + sameEnv + ", demo=" + demo + ", galaxyS2=" + samsungGalaxyS2 + ")");
        return false;
    }

    @Implementation
    protected static void nativeOnStart() {
        Log.i(TAG, "nativeOnStart()");
    }

    @Implementation
    protected static void nativeOnStop() {
        Log.i(TAG, "nativeOnStop()");
    }

    @Implementation
    protected static void nativeOnResume() {
        Log.i(TAG, "nativeOnResume()");
    }

    @Implementation
    protected static void nativeOnPause() {
        Log.i(TAG, "nativeOnPause()");
    }

    @Implementation
    protected static void nativeOnDestroy(boolean configChange) {
        Log.i(TAG, "nativeOnDestroy(configChange=" + configChange + ")");
    }
}
