// Stand-in for Play games services' LeaderboardBuffer; the stand-in hands on no leaderboard data.
package com.google.android.gms.games.leaderboard;

public class LeaderboardBuffer {
}
