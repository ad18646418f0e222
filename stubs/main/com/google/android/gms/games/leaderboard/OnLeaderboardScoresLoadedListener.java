// Stand-in for Play games services' callback for loaded leaderboard scores.
package com.google.android.gms.games.leaderboard;

public interface OnLeaderboardScoresLoadedListener {
    void onLeaderboardScoresLoaded(int status, LeaderboardBuffer leaderboard, LeaderboardScoreBuffer scores);
}
