/*
 * Holds the test helpers that the Robolectric suites share. start drives an activity through
 * create, start, resume, visible and window focus, so its native calls are already logged when it
 * returns. view pulls the game's GL view out of the content frame. accounts prepares the shadow
 * package manager and account manager before a start. log and count read back what the app wrote
 * to ShadowLog under a tag.
 */
package com.elnevel.worldofgoo;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The tests' shared steps: the host's start, the GL view, the device's Google accounts and the log. */
final class Game {
    /**
     * Log tag under which the tests read the analytics tracker's events.
     */
    static final String TRACKER = "GoogleAnalyticsTracker";

    static <T extends WorldOfGoo> ActivityController<T> start(Class<T> edition) {
        // Focus is granted last because audio play follows window focus; without it the track
        // would stay paused.
        return Robolectric.buildActivity(edition).create().start().resume().visible().windowFocusChanged(true);
    }

    static DemoGLSurfaceView view(WorldOfGoo game) {
        // The GL view must be the first child of the content frame, or the cast fails.
        return (DemoGLSurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Installs Play services and leaves just these Google accounts on the device; the first signs in. */
    static void accounts(String... names) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(services);
        ShadowAccountManager accounts = shadowOf(AccountManager.get(app));
        // Clearing first means that calling accounts() with no names leaves the device with no
        // Google account at all.
        accounts.removeAllAccounts();
        for (String name : names) accounts.addAccount(new Account(name, "com.google"));
    }

    /** The messages logged under the tag, in order. */
    static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    static long count(String tag, String prefix) {
        // Matches by prefix, so any longer message that starts with the prefix also counts; the
        // result is zero when the tag logged nothing.
        return log(tag).stream().filter(m -> m.startsWith(prefix)).count();
    }
}
