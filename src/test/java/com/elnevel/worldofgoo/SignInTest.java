/*
 * Walks OpenFeintMgr's sign-in through failure and recovery. With no account, a plain start shows
 * nothing. openDashboard then starts the account chooser and shows a progress dialog. The
 * chooser's result either completes sign-in or gives up with an alert. A missing Play services
 * package gives its own alert instead, and an explicit sign-out still holds after a restart.
 */
package com.elnevel.worldofgoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;

import com.elnevel.worldofgoofull.WorldOfGooFull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static String alert() {
        // The message of the newest alert dialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void playerSignInResolvesTheStoredFailureThroughTheAccountChooser() {
        Game.accounts();
        ActivityController<WorldOfGooFull> host = Game.start(WorldOfGooFull.class);
        WorldOfGoo game = host.get();
        // A plain start shows nothing; the stored failure is acted on only when the player asks.
        assertNull(ShadowDialog.getLatestDialog());

        game.mOpenFeintMgr.openDashboard();
        // The chooser is started as an intent sender request with code 9001.
        ShadowActivity.IntentSenderRequest chooser = shadowOf(game).getLastIntentSenderRequest();
        assertEquals(9001, chooser.requestCode);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        host.pause().stop().start().resume();
        // Restarting while the chooser is pending does not start it again, so the same request
        // stays the last one.
        assertSame(chooser, shadowOf(game).getLastIntentSenderRequest());

        shadowOf(AccountManager.get(game)).addAccount(new Account("a@x", "com.google"));
        game.onActivityResult(9001, Activity.RESULT_OK, null);
        assertTrue(game.mOpenFeintMgr.isLoggedIn());
        // A successful result signs in and dismisses the progress dialog.
        assertFalse(progress.isShowing());
    }

    @Test
    public void cancelledSignInGivesUpWithTheProjectsMessage() {
        Game.accounts();
        WorldOfGoo game = Game.start(WorldOfGooFull.class).get();
        game.mOpenFeintMgr.openDashboard();
        game.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertEquals("There was an issue with sign-in.", alert());
        // The first dialog shown, the progress one, is closed as well.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertFalse(game.mOpenFeintMgr.isLoggedIn());
    }

    @Test
    public void missingPlayServicesGivesTheirDialog() {
        WorldOfGoo game = Game.start(WorldOfGooFull.class).get();
        assertNull(ShadowDialog.getLatestDialog());
        game.mOpenFeintMgr.openDashboard();
        assertEquals("This game needs Google Play services. Install it and try again.", alert());
        assertFalse(game.mOpenFeintMgr.isLoggedIn());
    }

    @Test
    public void signedOutPlayerStaysOutAfterARestartAndThenGetsThePlayServicesDialog() {
        Game.accounts("a@x");
        ActivityController<WorldOfGooFull> host = Game.start(WorldOfGooFull.class);
        WorldOfGoo game = host.get();
        assertTrue(game.mOpenFeintMgr.isLoggedIn());
        // The sign-out is remembered, so the restart's onStart does not sign back in.
        game.mOpenFeintMgr.onSignOutComplete();
        assertFalse(game.mOpenFeintMgr.isLoggedIn());
        host.pause().stop().start().resume();
        assertFalse(game.mOpenFeintMgr.isLoggedIn());

        shadowOf(game.getPackageManager()).removePackage("com.google.android.gms");
        game.mOpenFeintMgr.openDashboard();
        // With Play services removed, asking again gives the install message instead of the
        // chooser.
        assertEquals("This game needs Google Play services. Install it and try again.", alert());
    }
}
