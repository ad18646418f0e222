/*
 * Exercises OpenFeintMgr against the GamesClient class on the test classpath, which logs
 * submissions under 'GamesClient' and keeps the boards in a static leaderboards map. Game.accounts
 * switches the player before each manager is built. That lets one process submit as several
 * players and then read the board back as another. Heights go in as floats, are stored in tenths,
 * and come back as XML from getScoresString.
 */
package com.elnevel.worldofgoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elnevel.worldofgoofull.WorldOfGooFull;
import com.google.android.gms.games.GamesClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
    /**
     * The leaderboard id that submissions and the dashboard intent must carry.
     */
    private static final String BOARD = "CgkI7Lzs2v8FEAIQAQ";

    /** The games server stand-in lives as long as the process; each test starts with an empty one. */
    @Before
    public void emptyServer() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(GamesClient.class, "leaderboards").clear();
    }

    private static void submitAs(String player, float height) {
        Game.accounts(player);
        // A plain Activity is enough here, and onStart is called by hand because no game activity
        // drives this manager's lifecycle.
        OpenFeintMgr manager = new OpenFeintMgr(Robolectric.setupActivity(Activity.class));
        manager.onStart();
        manager.submitScore(height);
        manager.submitHighScore();
    }

    private static OpenFeintMgr signedIn(String player) {
        Game.accounts(player);
        OpenFeintMgr manager = Game.start(WorldOfGooFull.class).get().mOpenFeintMgr;
        // Idling the main looper runs the work posted during start, including the score load,
        // before the manager is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void bestHeightIsSubmittedInTenths() {
        OpenFeintMgr manager = signedIn("a@x");
        // Only the best of 12.5 and 3 is sent, as 125 tenths.
        manager.submitScore(12.5f);
        manager.submitScore(3f);
        manager.submitHighScore();
        List<String> server = Game.log("GamesClient");
        assertEquals("submit 125 to " + BOARD + " for a@x", server.get(server.size() - 1));
    }

    @Test
    public void dashboardOpensTheLeaderboardOrSignsInFirst() {
        Game.accounts("a@x");
        WorldOfGoo game = Game.start(WorldOfGooFull.class).get();
        // While signed in, the request opens the leaderboard screen for a result straight away.
        game.mOpenFeintMgr.requestOpenDashboard();
        ShadowActivity.IntentForResult board = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(OpenFeintMgr.REQUEST_LEADERBOARD, board.requestCode);
        assertEquals(BOARD, board.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));

        // onStop signs the player out; openDashboard then only signs in again and opens no board
        // in the same call.
        game.mOpenFeintMgr.onStop();
        assertFalse(game.mOpenFeintMgr.isLoggedIn());
        game.mOpenFeintMgr.openDashboard();
        assertTrue(game.mOpenFeintMgr.isLoggedIn());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void otherPlayersTowersComeBackAsXml() {
        submitAs("b@x", 20f);
        // b@x's 20 comes back as 20.0, with both player id and name set to the account name and an
        // empty countryCode, because b@x has no picture.
        String xml = signedIn("a@x").getScoresString();
        assertEquals("<GameCenterResult result=\"ok\">\n<HighTowerStats>\n"
                + "<HighTowerStat player_id=\"b@x\" player_name=\"b@x\" height=\"20.0\" countryCode=\"\"></HighTowerStat>\n"
                + "</HighTowerStats>\n</GameCenterResult>\n", xml);
    }

    @Test
    public void scoresStringKeepsOneValidEntryPerOtherPlayerUpToTwenty() {
        submitAs("me@x", 10f);
        submitAs("tall@x", 50f);
        submitAs("ok@x", 49.9f);
        // Adds 25 more players with heights 10 through 34.
        for (int i = 0; i < 25; i++) submitAs("p" + i + "@x", 10f + i);
        OpenFeintMgr manager = signedIn("me@x");
        String xml = manager.getScoresString();
        // Of the 27 other players, tall@x at 50 is dropped while 49.9 stays, which leaves 26 valid
        // entries capped at 20. The signed-in player's own entry never appears.
        assertEquals(20, xml.split("<HighTowerStat ", -1).length - 1);
        assertTrue(xml.contains("player_id=\"ok@x\" player_name=\"ok@x\" height=\"49.9\""));
        assertFalse(xml.contains("tall@x"));
        assertFalse(xml.contains("me@x"));
        // A second read gives null, because the loaded string is handed out only once.
        assertNull(manager.getScoresString());

        // A load that is requested and then abandoned by onStop yields nothing, even after the
        // looper runs.
        manager.requestScores();
        manager.onStop();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.getScoresString());
    }
}
