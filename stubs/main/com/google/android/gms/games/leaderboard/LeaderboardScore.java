// Stand-in for Play games services' LeaderboardScore: one player's best score.
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
    private final Player holder;
    private final long score;

    public LeaderboardScore(Player holder, long score) {
        this.holder = holder;
        this.score = score;
    }

    /** The score as text. */
    public String c() {
        // Plain digits here; the real display score is formatted per the leaderboard's settings.
        return Long.toString(score);
    }

    /** The raw score. */
    public long d() {
        return score;
    }

    /** The holder's display name. */
    public String f() {
        return holder.b();
    }

    /** The holder's icon. */
    public Uri h() {
        return holder.c();
    }

    /** The holder. */
    public Player j() {
        return holder;
    }
}
