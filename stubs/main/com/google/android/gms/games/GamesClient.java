// Stand-in for Play games services' GamesClient. The games server is not rebuilt: one in-memory
// store for the process, shared by every client, keeps each leaderboard's best score per player
// and each player's unlocked achievements. It has no friend lists, so both collections give every
// stored score. A client signs in as the device's first Google account, whose user data iconUri
// is the player's picture.
package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class GamesClient {
    public static final int STATUS_OK = 0;
    public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
    public static final String ACCOUNT_TYPE = "com.google";
    private static final String TAG = "GamesClient";

    // The server: leaderboard id -> player id -> best score; player id -> unlocked achievements.
    private static final Map<String, Map<String, LeaderboardScore>> leaderboards = new HashMap<>();
    private static final Map<String, Set<String>> achievements = new HashMap<>();

    public static class Builder {
        private final Context context;
        private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
        private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;

        public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
                GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
            this.context = context;
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        public Builder a() {
            return this;
        }

        public GamesClient b() {
            return new GamesClient(this);
        }
    }

    private final Context context;
    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
    private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Player player = null;

    private GamesClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
        failedListener = builder.failedListener;
    }

    /** Connects as the device's first Google account, with its picture; without one, the account chooser resolves it. */
    public void a() {
        // Every callback runs inside this call, where the real connect() reports back later.
        int available = GooglePlayServicesUtil.a(context);
        if (available != ConnectionResult.SUCCESS) {
            failedListener.onConnectionFailed(new ConnectionResult(available, null));
            return;
        }
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length == 0) {
            Intent chooser = AccountManager.newChooseAccountIntent(null, null, new String[] { ACCOUNT_TYPE },
                    null, null, null, null);
            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                    PendingIntent.getActivity(context, 0, chooser, PendingIntent.FLAG_IMMUTABLE)));
            return;
        }
        String icon = AccountManager.get(context).getUserData(accounts[0], "iconUri");
        player = new Player(accounts[0].name, icon == null ? null : Uri.parse(icon));
        Log.i(TAG, "connected as " + player.a());
        callbacks.onConnected(null);
    }

    public boolean b() {
        return player != null;
    }

    public void c() {
        player = null;
    }

    public String d() {
        return player.a();
    }

    public Player e() {
        return player;
    }

    public Intent a(String leaderboardId) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
    }

    public Intent f() {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    /** Unlocks an achievement for the signed-in player. */
    public void b(String achievementId) {
        synchronized (leaderboards) {
            Set<String> unlocked = achievements.get(player.a());
            if (unlocked == null) achievements.put(player.a(), unlocked = new HashSet<>());
            unlocked.add(achievementId);
        }
        Log.i(TAG, "unlock " + achievementId + " for " + player.a());
    }

    /** Submits a score; the leaderboard keeps each player's best. */
    public void a(String leaderboardId, long score) {
        synchronized (leaderboards) {
            Map<String, LeaderboardScore> board = leaderboards.get(leaderboardId);
            if (board == null) leaderboards.put(leaderboardId, board = new LinkedHashMap<>());
            LeaderboardScore best = board.get(player.a());
            // A higher score always wins here; a real leaderboard may be set so that lower scores
            // are better.
            if (best == null || score > best.d()) board.put(player.a(), new LeaderboardScore(player, score));
        }
        Log.i(TAG, "submit " + score + " to " + leaderboardId + " for " + player.a());
    }

    /** Hands the leaderboard's scores to the listener on the main thread. */
    public void a(final OnLeaderboardScoresLoadedListener listener, String leaderboardId, int collection) {
        final int status = b() ? STATUS_OK : STATUS_CLIENT_RECONNECT_REQUIRED;
        final ArrayList<LeaderboardScore> scores = new ArrayList<>();
        synchronized (leaderboards) {
            // collection is ignored, and the scores come in the order each player first submitted,
            // not ranked, where the real load filters and orders them.
            if (b() && leaderboards.containsKey(leaderboardId)) scores.addAll(leaderboards.get(leaderboardId).values());
        }
        mainHandler.post(new Runnable() {
            public void run() {
                // The leaderboard argument is always null here, where the real callback gets the
                // leaderboard's data.
                listener.onLeaderboardScoresLoaded(status, null, new LeaderboardScoreBuffer(scores));
            }
        });
    }
}
