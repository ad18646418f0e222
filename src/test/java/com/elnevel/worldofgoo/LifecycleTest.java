/*
 * Follows the activity through its lifecycle and checks the native calls logged under 'Engine',
 * the audio track's play state, sign-in, and the analytics events under the tracker tag. Each
 * edition keeps its save as pers2.dat in its own files directory. The demo's path is derived from
 * the full edition's by swapping the package part. In nativeOnCreate, sameEnv is true only for the
 * activity built by a recreate, and demo is true only for the base WorldOfGoo class.
 */
package com.elnevel.worldofgoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;
import android.view.View;

import com.elnevel.worldofgoofull.WorldOfGooFull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    /**
     * The first engine call expected on a fresh full-edition start.
     */
    private static final String FULL_CREATE = "nativeOnCreate(sameEnv=false, demo=false, galaxyS2=false)";

    @Test
    public void fullEditionStartsAndReportsTheFirstRunOnce() {
        Game.accounts("a@x");
        ActivityController<WorldOfGooFull> host = Game.start(WorldOfGooFull.class);
        WorldOfGoo game = host.get();
        assertEquals(List.of(FULL_CREATE, "nativeOnStart()", "nativeOnResume()"), Game.log("Engine"));
        assertNotNull(game.jniFileUtil);
        // Game.start granted focus, so the track is already playing.
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, game.mAudioManager.mTrack.getPlayState());
        assertTrue(game.mOpenFeintMgr.isLoggedIn());
        assertEquals(View.STATUS_BAR_HIDDEN, Game.view(game).getSystemUiVisibility());
        // The first run is reported once, with the class name and a count of 1. Resolution gives
        // the original and new sizes, which are equal because this screen is not scaled.
        assertEquals(1, Game.count(Game.TRACKER, "event FreshInstall, com.elnevel.worldofgoofull.WorldOfGooFull:1, "));
        assertEquals(1, Game.count(Game.TRACKER, "event Resolution, o:320.0x470.0 n:320.0x470.0, "));

        // A second launch in the same test finds the first run already recorded, so neither event
        // repeats.
        host.pause().stop().destroy();
        ShadowLog.clear();
        Game.start(WorldOfGooFull.class);
        assertEquals(0, Game.count(Game.TRACKER, "event FreshInstall"));
        assertEquals(0, Game.count(Game.TRACKER, "event Resolution"));
    }

    private static File save(String packageName) {
        String files = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        // Only works while the app's files path contains worldofgoofull; otherwise the replace
        // changes nothing and both editions share one path.
        return new File(files.replace("worldofgoofull", packageName), "pers2.dat");
    }

    private static void write(File file, String text) throws Exception {
        // The parent directories are created because nothing else makes the demo's directory.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    @Test
    public void demoSaveIsCarriedOverAndReportedOnce() throws Exception {
        write(save("worldofgoodemo"), "demo save");
        ActivityController<WorldOfGooFull> host = Game.start(WorldOfGooFull.class);
        // With no save of its own, the full edition copies the demo's save with its content
        // intact.
        assertEquals("demo save", Files.readString(save("worldofgoofull").toPath()));
        // A second start and stop cycle does not report DemoConversion again.
        host.pause().stop().start().resume().pause().stop();
        assertEquals(1, Game.count(Game.TRACKER, "event DemoConversion, com.elnevel.worldofgoofull.WorldOfGooFull:1, null, 1"));
    }

    @Test
    public void ownSaveIsNotReplacedByTheDemos() throws Exception {
        write(save("worldofgoodemo"), "demo save");
        write(save("worldofgoofull"), "own save");
        // An existing own save blocks both the copy and the conversion event.
        Game.start(WorldOfGooFull.class).pause().stop();
        assertEquals("own save", Files.readString(save("worldofgoofull").toPath()));
        assertEquals(0, Game.count(Game.TRACKER, "event DemoConversion"));
    }

    @Test
    public void baseActivityStartsAsTheDemo() {
        Game.start(WorldOfGoo.class);
        assertEquals(List.of("nativeOnCreate(sameEnv=false, demo=true, galaxyS2=false)", "nativeOnStart()", "nativeOnResume()"),
                Game.log("Engine"));
    }

    @Test
    public void lifecycleReachesEngineAudioAndSignIn() {
        Game.accounts("a@x");
        ActivityController<WorldOfGooFull> host = Game.start(WorldOfGooFull.class);
        WorldOfGoo game = host.get();
        AudioManager audio = game.mAudioManager;
        // A score held before pause is submitted by the pause.
        game.mOpenFeintMgr.submitScore(12.5f);
        host.pause();
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, audio.mTrack.getPlayState());
        assertEquals(1, Game.count("GamesClient", "submit 125 "));

        // Resuming without window focus leaves the audio paused; play starts only when focus
        // returns.
        host.windowFocusChanged(false).resume();
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, audio.mTrack.getPlayState());
        host.windowFocusChanged(true);
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, audio.mTrack.getPlayState());

        game.sendPerformanceData("1", 10);
        host.pause().stop();
        // The same 125 is sent twice more, across the second pause and the stop, and stop then
        // signs the player out.
        assertEquals(3, Game.count("GamesClient", "submit 125 "));
        assertFalse(game.mOpenFeintMgr.isLoggedIn());
        List<String> analytics = Game.log(Game.TRACKER);
        // The performance event comes just before the session-end line, which stop logs last.
        assertTrue(analytics.get(analytics.size() - 2).startsWith("event Performance<20"));
        assertEquals("session ended for UA-00000000-0", analytics.get(analytics.size() - 1));

        host.destroy();
        // destroy shuts the audio down, which leaves the track null.
        assertEquals(null, audio.mTrack);
        // The resume without focus still reaches the engine; only audio waits for focus.
        assertEquals(List.of(FULL_CREATE, "nativeOnStart()", "nativeOnResume()", "nativeOnPause()", "nativeOnResume()",
                "nativeOnPause()", "nativeOnStop()", "nativeOnDestroy(configChange=false)"), Game.log("Engine"));
    }

    @Test
    public void rotationHandsTheAudioManagerToTheNewActivity() {
        ActivityController<WorldOfGooFull> host = Game.start(WorldOfGooFull.class);
        AudioManager audio = host.get().mAudioManager;
        // recreate destroys and rebuilds the activity the way a rotation does.
        host.recreate();
        // The new activity receives the same AudioManager and its open track, not a rebuilt one.
        assertSame(audio, host.get().mAudioManager);
        assertNotNull(audio.mTrack);
        List<String> engine = Game.log("Engine");
        assertTrue(engine.contains("nativeOnDestroy(configChange=true)"));
        // The destroy is logged with configChange=true, and the very next engine call is the new
        // create with sameEnv=true.
        assertEquals("nativeOnCreate(sameEnv=true, demo=false, galaxyS2=false)", engine.get(engine.indexOf("nativeOnDestroy(configChange=true)") + 1));
    }
}
