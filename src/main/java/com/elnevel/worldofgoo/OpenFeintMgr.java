/*
 * Links the game to the games client inherited from BaseConnectionManager. It holds the best tower
 * height until it is submitted, passes each achievement id to the client at most once per sign-in,
 * and turns fetched leaderboard entries into an XML string. A successful sign-in creates two score
 * listeners and requests scores. Their callbacks fill Score vectors, which getScoresString drains,
 * filters and merges by player id. Profile images load through ImageManager, are scaled to 96x96
 * and cached by URI string, then become GL textures on demand through the handle setGL10 supplies.
 */
package com.elnevel.worldofgoo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLUtils;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class OpenFeintMgr extends BaseConnectionManager implements ImageManager.OnImageLoadedListener {
	
    public static final int REQUEST_LEADERBOARD = 444;
    public static final int REQUEST_ACHIEVEMENTS = 555;
    
    /**
     * Best height passed to submitScore since the last sign-in; submitHighScore sends it times
     * ten.
     */
    private float pendingScore = 0f;
	private ScoresLoadedListener scoresListener;
	private ScoresLoadedListener friendScoresListener;
	private GL10 gl;
	private ImageManager imageManager;
	

	/**
	 * onImageLoaded scales every cached profile bitmap to this size, so all textures share one
	 * size.
	 */
	public static final int BITMAP_HEIGHT = 96; 
	public static final int BITMAP_WIDTH = 96; 
	
	// Num achievement defines.
	public int kNumAchievements = 22;
	
	// Achievements.
	private boolean[] achievementUnlocked = new boolean[kNumAchievements];
	/**
	 * Set when showAchievements runs while signed out, so the next successful sign-in opens the
	 * achievements screen; a failed sign-in clears it.
	 */
	private boolean showAchievementsPending = false;	
    /**
     * Indexed by the id given to reportAchievement, in step with achievementUnlocked; an id
     * outside 0..21 throws, and the exception is caught and logged.
     */
    private String[] achievementIds =
    	{
    		"CgkI7Lzs2v8FEAIQAw",
            "CgkI7Lzs2v8FEAIQBA",
            "CgkI7Lzs2v8FEAIQBQ",
            "CgkI7Lzs2v8FEAIQBg",
            "CgkI7Lzs2v8FEAIQBw",
            "CgkI7Lzs2v8FEAIQCA",
            "CgkI7Lzs2v8FEAIQCQ",
            "CgkI7Lzs2v8FEAIQCg",
            "CgkI7Lzs2v8FEAIQCw",
            "CgkI7Lzs2v8FEAIQDA",
            "CgkI7Lzs2v8FEAIQDQ",
            "CgkI7Lzs2v8FEAIQDg",
            "CgkI7Lzs2v8FEAIQDw",
            "CgkI7Lzs2v8FEAIQEA",
            "CgkI7Lzs2v8FEAIQEQ",
            "CgkI7Lzs2v8FEAIQEg",
            "CgkI7Lzs2v8FEAIQEw",
            "CgkI7Lzs2v8FEAIQFA",
            "CgkI7Lzs2v8FEAIQFQ",
            "CgkI7Lzs2v8FEAIQFg",
            "CgkI7Lzs2v8FEAIQFw",
            "CgkI7Lzs2v8FEAIQGA"
    	};

	
	public OpenFeintMgr(Activity activity) {
		super(activity);
		// This object is the listener for every image load, so results arrive in onImageLoaded.
		imageManager = ImageManager.create(this.activity);
	}
	
	// Read on the render thread and filled on the main thread, so every access is synchronized.
	public Map mProfileImageHash = Collections.synchronizedMap(new HashMap());
	
	class Score {
		public String playerId;
		public String displayScore;
		public long score;
		public String playerDisplayName;
		public Uri imageUri;
	};
	
	/**
	 * Leaderboard values hold height times ten, so a raw 123 becomes 12.3; this is the inverse of
	 * submitHighScore's scaling.
	 */
	private static float toHeight(Score score)
	{
		return score.score / 10.0f;
	}
	
	/**
	 * Escapes the value for use inside a double-quoted attribute; null passes through, and string
	 * concatenation then writes the text "null".
	 */
	private static String xmlAttr(String value)
	{
		return (value == null) ? null : TextUtils.htmlEncode(value);
	}
	
	/**
	 * Rejects null, any height of 50 or more (raw 499 gives 49.9 and passes, raw 500 fails), and
	 * entries whose playerId equals gamesClient.d().
	 */
	public boolean IsValidScore(Score score)
	{
		if (score == null)
		{
			return false;
		}
		
		float tower_height = toHeight(score); 
		
		// A tower height of 50 meters or more is invalid.
		if (tower_height >= 50)
		{
			return false;
		}
		
		// If the score belongs to the local player then skip
		if (score.playerId.equals(gamesClient.d()))
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Each callback appends one Score per entry, and only when the status is STATUS_OK; any other
	 * status leaves the vector unchanged.
	 */
	class ScoresLoadedListener implements OnLeaderboardScoresLoadedListener {
		public Vector mScores = new Vector();
		
		@Override
		public void onLeaderboardScoresLoaded(int status,	LeaderboardBuffer leaderboard, LeaderboardScoreBuffer scores) {

			// The same lock is taken in getScoresString, so a reader never sees half a batch; an
			// exception mid-loop keeps the entries already added.
			synchronized (mScores)
			{				
				if (status == GamesClient.STATUS_OK)
				{
					try
					{
						for (int i = 0; i < scores.getCount(); i++) 
						{
							LeaderboardScore leaderboardScore = scores.get(i);
							Log.i("WorldOfGoo", "SCORE:" + leaderboardScore.c() + " " + leaderboardScore.f());
							Score score = new Score();
							score.playerId = leaderboardScore.j().a();
							score.displayScore = leaderboardScore.c();
							score.score = leaderboardScore.d();
							score.playerDisplayName = leaderboardScore.f();
							// The image load starts here, so the bitmap may already be in
							// mProfileImageHash when a texture is requested.
							score.imageUri = leaderboardScore.h();
							
							// Cache the player profile image.
							imageManager.loadImage(OpenFeintMgr.this, score.imageUri);
							
							// Add the new score to the list.
							mScores.add(score);
						}
					}
					catch(Exception e)
					{
						Log.e("WorldOfGoo", "Error adding scores to hashmap.");
					}
				}
			}
		}
		
	};
	
    @Override
    protected final void onSignInFailed() {
        showAchievementsPending = false;
    }
    
    /**
     * Listeners must exist before requestScores and getScoresString use them; new ones discard
     * entries from an earlier session, and the achievement flags and pendingScore start over.
     */
    @Override
    protected final void onSignInSucceeded() {
        // Create Score Listeners.
    	scoresListener = new ScoresLoadedListener();
    	friendScoresListener = new ScoresLoadedListener();
    	
    	// Initialize Achievements.
    	for (int ii = 0; ii < kNumAchievements; ii++)
    	{
    		achievementUnlocked[ii] = false;
    	}

    	pendingScore = 0f;
    	
        // If showAchievementsPending then show the achievements menu.
        if (showAchievementsPending) {
            
        	// Period before showing achievements menu.
        	new Handler().postDelayed(new Runnable() {
                // After 3000 ms this hops to the UI thread before calling showAchievements; new
                // Handler() binds to the calling thread's Looper.
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAchievements();
                        }
                    });
                }
            }, 3 * 1000); // 3 sec.
            
        	// No longer pending for achievements.
        	showAchievementsPending = false;  
        }
        
        // Cache the scores.
        requestScores();
    }
	
    
	/**
	 * Returns "" when not connected or when the lookup throws.
	 */
	public String getLocalPlayerName()
	{
		String playerName = "";
		
		try 
		{
			if (connected)
			{
				playerName = gamesClient.e().b();
			}
		}
		catch (Exception e)
		{
			Log.e("WorldOfGoo", "OpenFeintMgr exception: " + e.getMessage() + "\n" + Log.getStackTraceString(e));
		}
		
		return playerName;
	}
	
	
	/**
	 * Same fallback as getLocalPlayerName: "" when not connected or on an exception.
	 */
	public String getLocalPlayerProfileImageUri()
	{
		String imageUri = "";
		
		try 
		{
			if (connected)
			{
				imageUri = gamesClient.e().c().toString();
			}
		}
		catch (Exception e)
		{
			Log.e("WorldOfGoo", "OpenFeintMgr exception: " + e.getMessage() + "\n" + Log.getStackTraceString(e));
		}
		
		return imageUri;
	}
	
	/**
	 * Returns 0 when the URI is empty or its bitmap is not cached yet, in which case it starts a
	 * load; a call after onImageLoaded has run gets a texture. Each cache hit creates a new
	 * texture name that nothing here deletes. gl must be set, and the call must come from the
	 * thread owning that GL context.
	 */
	public int getProfileImageGlTexture(String imageUri)
	{
		int textureId = 0;
		
		if (imageUri != null && !imageUri.equals(""))
		{
			Bitmap bitmap = (Bitmap)mProfileImageHash.get(imageUri);
			if (bitmap == null)
			{
				// Load the image; onImageLoaded caches it once it arrives.
				imageManager.loadImage(this, Uri.parse(imageUri));
			}
			else
			{
				int[] texture = new int[1];
	
				gl.glGenTextures(1, texture, 0);
	
				gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
	
				// An alignment of 1 lets rows of any byte width upload without padding.
				gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 1);
	
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
				
				textureId = texture[0];
			}
		}
		
		return textureId;
	}
	
	
	public boolean isLoggedIn() 
	{
		return connected;
	}
	
	
	/**
	 * Keys by playerId, so a player in both lists appears once, and the friends entry, read
	 * second, replaces the first. Returns null when no valid score survives, including while
	 * signed out.
	 */
	public String getScoresString()
	{
		String out = new String();
		HashMap scores = new HashMap();
		
		try
		{
			if (connected)
			{
				// Combine the scores of both listeners.
				
				synchronized (scoresListener.mScores)
				{
					for (Iterator i = scoresListener.mScores.iterator(); i.hasNext(); ) 
					{
						Score score = (Score)i.next();
						// The cap is checked before the put, so once 20 players are held even a
						// repeat id is skipped.
						if (scores.size() < 20)
						{
							if (IsValidScore(score))
							{
								scores.put(score.playerId, score);
							}
						}
					}
			
					// Clearing takes in the whole batch, skipped entries included, so each fetched
					// set is reported once; later calls return null until new results arrive.
					scoresListener.mScores.clear();
				}
				
				synchronized (friendScoresListener.mScores)
				{
					for (Iterator i = friendScoresListener.mScores.iterator(); i.hasNext(); ) 
					{
						Score score = (Score)i.next();
						if (scores.size() < 20)
						{
							if (IsValidScore(score))
							{
								scores.put(score.playerId, score);
							}
						}
					}					
						
					friendScoresListener.mScores.clear();
				}				
				
				out += "<GameCenterResult result=\"ok\">\n";
				out += "<HighTowerStats>\n";
			
				// HashMap iteration order is unspecified, so the stats come out in no fixed order.
				for (Iterator i = scores.values().iterator(); i.hasNext(); )
				{
					Score score = (Score)i.next();
					out += "<HighTowerStat";
					out += " player_id=\""; out += xmlAttr(score.playerId); out += "\"";
					out += " player_name=\""; out += xmlAttr(score.playerDisplayName); out += "\"";
					// Locale.US forces a dot as the decimal separator: raw 123 gives "12.3".
					out += " height=\""; out += String.format(Locale.US, "%.1f", toHeight(score)); out += "\"";
					// The countryCode attribute carries the profile image URI string, or is empty
					// when there is none.
					out += " countryCode=\""; out += (score.imageUri == null) ? "" : xmlAttr(score.imageUri.toString()); out += "\"";
					out += "></HighTowerStat>\n";					
				}
				out += "</HighTowerStats>\n";
				out += "</GameCenterResult>\n";
			}
		}
		catch (Exception e)
		{
			Log.e("WorldOfGoo", "OpenFeintMgr exception: " + e.getMessage() + "\n" + Log.getStackTraceString(e));
		}
		
		if (scores.isEmpty())
		{
			out = null;
		}
		
		return out;
	}
	
	
	/**
	 * A null drawable is ignored, so getProfileImageGlTexture keeps requesting that URI; a
	 * drawable that is not a BitmapDrawable throws, and the exception is logged.
	 */
	@Override
	public void onImageLoaded(Uri imageUri, Drawable imageDrawable) {
		if (imageDrawable != null)
		{
			// Image loading complete.
			try { 
				Bitmap bitmap = ((BitmapDrawable)imageDrawable).getBitmap();
				
				if (bitmap.getWidth() != BITMAP_WIDTH || bitmap.getHeight() != BITMAP_HEIGHT)
				{
					bitmap = Bitmap.createScaledBitmap(bitmap, BITMAP_WIDTH, BITMAP_HEIGHT, true);
				}
					
				// Cache bitmap to hashmap.
				mProfileImageHash.put(imageUri.toString(), bitmap);
			}
			catch(Exception e)
			{
				Log.e("WorldOfGoo", "OpenFeintMgr exception: " + e.getMessage() + "\n" + Log.getStackTraceString(e));			
			}
		}
	}
	
	
	/**
	 * The pending height is submitted before super.onStop() runs.
	 */
	@Override
	public void onStop() 
	{
		// Submit the pending high score first.
		if (connected)
		{
			submitHighScore();
			super.onStop();
		}
	}	
	

	/**
	 * Sends the cached height, opens the leaderboard activity under REQUEST_LEADERBOARD, then
	 * refreshes scores; when signed out it starts sign-in instead.
	 */
	public void openDashboard() {
		try
		{
			if (connected)
			{
				submitHighScore();
				activity.startActivityForResult(gamesClient.a("CgkI7Lzs2v8FEAIQAQ"), REQUEST_LEADERBOARD);
				requestScores();
			}
			else
			{
				// Prompt to sign in.
				beginUserInitiatedSignIn();
		}
		}
		catch (Exception e)
		{
			Log.e("WorldOfGoo", "OpenFeintMgr exception: " + e.getMessage() + "\n" + Log.getStackTraceString(e));
		}
	}
	

	/**
	 * The flag is set before the client call, so if that call throws, the id is not retried until
	 * the next sign-in resets the flags.
	 */
	public void reportAchievement(int id) {
		try
		{
			if (connected)
			{
		        if (achievementUnlocked[id] == false)
		        {	
		        	achievementUnlocked[id] = true;
		        	gamesClient.b(achievementIds[id]);
		        }
			}
		}
		catch (Exception e)
		{
			Log.e("WorldOfGoo", "OpenFeintMgr exception: " + e.getMessage() + "\n" + Log.getStackTraceString(e));
		}
	}
	

	/**
	 * Lets callers on other threads open the dashboard; the work runs on the UI thread.
	 */
	public void requestOpenDashboard() {
		activity.runOnUiThread(new Runnable() {
            public void run() {
            	openDashboard();
            }
        });			
	}

	/**
	 * Both requests use the same leaderboard and differ only in the last argument. Results arrive
	 * later through the listeners, so an immediate getScoresString may return null.
	 */
	public void requestScores()
	{
		try
		{
			if (connected)
			{				
				gamesClient.a(scoresListener, "CgkI7Lzs2v8FEAIQAQ", 1);
	
				gamesClient.a(friendScoresListener, "CgkI7Lzs2v8FEAIQAQ", 0);
			}
		}
		catch (Exception e)
		{
			Log.e("WorldOfGoo", "OpenFeintMgr exception: " + e.getMessage() + "\n" + Log.getStackTraceString(e));
		}
	}
	
	
	/**
	 * Must be called before getProfileImageGlTexture finds a cached bitmap, since that path uses
	 * gl directly.
	 */
	public void setGL10(GL10 gl)
	{
		this.gl = gl;
	}
	
	
	/**
	 * When signed out, sets the pending flag and starts sign-in on the UI thread;
	 * onSignInSucceeded then opens this screen after 3 seconds.
	 */
	public void showAchievements() {
		try	
		{
			if (connected)
			{
				submitHighScore();
				activity.startActivityForResult(gamesClient.f(), REQUEST_ACHIEVEMENTS);    
            } 
			else 
            {	
            	showAchievementsPending = true;
	            // Prompt the user to sign in.
				activity.runOnUiThread(new Runnable() {
		            public void run() {
		            	beginUserInitiatedSignIn();
		            }
		        });
           }
		}
		catch (Exception e)
		{
			Log.e("WorldOfGoo", "OpenFeintMgr exception: " + e.getMessage() + "\n" + Log.getStackTraceString(e));
		}
	}
	
	
	/**
	 * The cast truncates: 12.37 times 10 gives 123.7, sent as 123. pendingScore is kept, so later
	 * calls resend the same best.
	 */
	public void submitHighScore() {
		try
		{
			if (connected)
			{
				// Submit the highest score.
				gamesClient.a("CgkI7Lzs2v8FEAIQAQ", (long)(pendingScore * 10.0f));
			}
		}
		catch (Exception e)
		{
			Log.e("WorldOfGoo", "OpenFeintMgr exception: " + e.getMessage() + "\n" + Log.getStackTraceString(e));
		}
	}
	
	
	/**
	 * Keeps only a strictly greater height and ignores calls while signed out; because
	 * pendingScore starts at 0, heights of 0 or less are never stored.
	 */
	public void submitScore(float height)
	{
		if (connected)
		{
			if (height > pendingScore)  // If the new score is greater then cache the score.
			{
				pendingScore = height;
			}		
		}
	}	
	
}
