/*
 * Covers player pictures, achievements and local player data in OpenFeintMgr. Each picture comes
 * from the account's iconUri user data. Its URI is returned as countryCode in the scores XML. Once
 * the scores load, the picture is cached as a 96 by 96 bitmap in mProfileImageHash, and a GL
 * texture is made from it on request. Achievement unlocks are read back from the 'GamesClient'
 * log.
 */
package com.elnevel.worldofgoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.elnevel.standin.GlStandIn;
import com.elnevel.worldofgoofull.WorldOfGooFull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Test
    public void playersPicturesAreCachedAt96WhenScoresLoadThenGivenAsTextures() throws Exception {
        Game.accounts("pictured@x");
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 200 by 100 PNG, so the 96 by 96 cache shows the picture is scaled to a square
            // whatever its shape.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String uri = Uri.fromFile(picture).toString();
        // The signed-in account's iconUri is what getLocalPlayerProfileImageUri returns.
        AccountManager.get(RuntimeEnvironment.getApplication()).setUserData(new Account("pictured@x", "com.google"), "iconUri", uri);
        OpenFeintMgr pictured = Game.start(WorldOfGooFull.class).get().mOpenFeintMgr;
        assertEquals(uri, pictured.getLocalPlayerProfileImageUri());
        pictured.submitScore(20f);
        pictured.submitHighScore();

        // Switching accounts makes the next start sign in as a@x, and its score load fetches
        // pictured@x's picture.
        Game.accounts("a@x");
        WorldOfGoo game = Game.start(WorldOfGooFull.class).get();
        OpenFeintMgr manager = game.mOpenFeintMgr;
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap cached = (Bitmap) manager.mProfileImageHash.get(uri);
        assertEquals(96, cached.getWidth());
        assertEquals(96, cached.getHeight());
        // A frame is drawn with the GL context before the texture is requested.
        Game.view(game).mRenderer.onDrawFrame(GlStandIn.gl());
        int texture = manager.getProfileImageGlTexture(uri);
        assertNotEquals(0, texture);
        // A second call gives a different texture name, so names are not reused per URI.
        assertNotEquals(texture, manager.getProfileImageGlTexture(uri));
        assertTrue(manager.getScoresString().contains("player_id=\"pictured@x\" player_name=\"pictured@x\" height=\"20.0\" countryCode=\"" + uri + "\""));

        assertEquals("a@x", manager.getLocalPlayerName());
        // a@x has no iconUri, so the local URI is empty rather than null.
        assertEquals("", manager.getLocalPlayerProfileImageUri());
        manager.onStop();
        // After onStop the local player name is empty too.
        assertEquals("", manager.getLocalPlayerName());
    }

    @Test
    public void achievementsUnlockOncePerSessionAndOpenTheirScreen() {
        Game.accounts("a@x");
        WorldOfGoo game = Game.start(WorldOfGooFull.class).get();
        // Reporting 3 twice unlocks only once in the session, and 22 unlocks nothing at all.
        game.mOpenFeintMgr.reportAchievement(3);
        game.mOpenFeintMgr.reportAchievement(3);
        game.mOpenFeintMgr.reportAchievement(22);
        assertEquals(1, Game.count("GamesClient", "unlock CgkI7Lzs2v8FEAIQBg for a@x"));
        assertEquals(1, Game.count("GamesClient", "unlock "));
        game.mOpenFeintMgr.showAchievements();
        assertEquals(OpenFeintMgr.REQUEST_ACHIEVEMENTS, shadowOf(game).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void achievementsOpenThreeSecondsAfterTheSignInTheyStarted() {
        // With no accounts, showAchievements has to sign in first.
        Game.accounts();
        WorldOfGoo game = Game.start(WorldOfGooFull.class).get();
        game.mOpenFeintMgr.showAchievements();
        ShadowActivity.IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
        // Sign-in starts the system account chooser for result with request code 9001.
        assertEquals(9001, chooser.requestCode);
        assertEquals("android.accounts.ChooseTypeAndAccountActivity", chooser.intent.getComponent().getClassName());
        shadowOf(AccountManager.get(game)).addAccount(new Account("a@x", "com.google"));
        // Feeding the chooser's result back completes sign-in.
        game.onActivityResult(9001, Activity.RESULT_OK, null);
        // Nothing has opened at 2.9 seconds; at 3.0 the achievements screen starts, delayed from
        // the moment sign-in completed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(OpenFeintMgr.REQUEST_ACHIEVEMENTS, shadowOf(game).getNextStartedActivityForResult().requestCode);
    }
}
