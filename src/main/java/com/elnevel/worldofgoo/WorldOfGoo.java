/*
 * Hosts a native game engine inside an Android activity that forwards each lifecycle step to
 * native code, runs the rendering surface view, owns the audio manager and reports analytics
 * events. onCreate builds the audio manager, runs native setup and creates the GL view, whose
 * renderer then receives touch events, back and menu presses and the score manager. Across a
 * configuration change, onRetainNonConfigurationInstance hands the audio manager to the next
 * instance and sets mConfigSwitch, so onDestroy skips the audio shutdown. The accessor methods
 * give paths, language and capability flags, and subclasses can set demo, contentLayout and the
 * first-run flag before onCreate.
 */
package com.elnevel.worldofgoo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WorldOfGoo extends Activity
{
    
    static {
        System.loadLibrary("worldofgoo");
    }

    /**
     * Logs native heap use and JVM limits under the given tag, so memory before and after a step
     * can be compared in the log.
     */
    public static void LogMemoryStatus(String tag)
    {
        java.lang.Runtime rt = java.lang.Runtime.getRuntime();
        Log.i("WorldOfGoo", "(" + tag + ") Native Allocated/Free/Total: " + android.os.Debug.getNativeHeapAllocatedSize() + "/" + android.os.Debug.getNativeHeapFreeSize() + "/" + android.os.Debug.getNativeHeapSize());
        Log.i("WorldOfGoo", "(" + tag + ") Runtime max/total: " + rt.maxMemory() + "/" + rt.totalMemory());
    }
    
    private DemoGLSurfaceView mGLView = null;
    public OpenFeintMgr mOpenFeintMgr;

    public JniFileUtil jniFileUtil = null;
    // mConfigSwitch is true if an orientation change is in progress.
    // It doesn't matter whether the activity is being destroyed or not.
    // (i.e. it doesn't matter if an orientation change occurs while the
    // activity is paused).
    private boolean mConfigSwitch = false;

    PlatformHelper platformHelper = null;
    public AudioManager mAudioManager = null;
    private boolean mWindowFocused = false;
    private boolean mPaused = true;
    protected boolean demo = true;
    private boolean firstRun = false;
    private boolean largeScreen;
    private boolean samsungGalaxyS2 = false;

    private native boolean nativeOnCreate( boolean sameEnv, boolean demo, boolean samsungGalaxyS2 );
    private static native void nativeOnStart();
    private static native void nativeOnStop();
    private static native void nativeOnResume();
    private static native void nativeOnPause();
    private static native void nativeOnDestroy( boolean configChange );

    // If set, the GL view is added to this layout instead of being the content view
    protected FrameLayout contentLayout = null;
    // Used for analytics (combination of class name and version code)
    protected String appVersionKey = null;
    protected GoogleAnalyticsTracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Non-null only when the previous instance returned its audio manager from
        // onRetainNonConfigurationInstance, so a rotation keeps the same audio state instead of
        // starting a new one.
        mAudioManager = (AudioManager)getLastNonConfigurationInstance();
        Log.i( "WorldOfGoo", "LC OnCreate; mConfigSwitch = " + (mAudioManager == null ? "false" : "true") );
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ) {
        	setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        } else {
        	setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
        }

        platformHelper = PlatformHelper.newInstance();
        
        super.onCreate(savedInstanceState);
        //do jni file stuff
        jniFileUtil = new JniFileUtil(getAssets());
        
        // Device check by hardware name; the flag is passed to both the audio manager and the
        // native setup so they can take device-specific paths.
        samsungGalaxyS2 = ( Build.DEVICE.equals("GT-I9100") );
        if (mAudioManager == null) {
            // create only if not a configuration change (e.g. screen rotated)
            mAudioManager = new AudioManager(getAssets(), getApkPath(), samsungGalaxyS2);
            mAudioManager.init();
        }
        
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        // Size in inches: the pixel count is divided by the density. For example, 1280x800 at 160
        // dpi gives 8 x 5, a large screen, while 800x480 at 240 dpi gives 3.3 x 2, which is not.
        float x = metrics.widthPixels / metrics.xdpi;
        float y = metrics.heightPixels / metrics.ydpi;
        // Anything over 4"x4" counts as a large screen
	largeScreen = (x > 4 && y > 4);
	
	mOpenFeintMgr = new OpenFeintMgr(this);
	
	LogMemoryStatus("Before nativeOnCreate");
	// The first argument tells native code whether it is resuming after a configuration change. It
	// uses the same retained object that was tested for the audio manager above.
	boolean demoLimitations = nativeOnCreate(getLastNonConfigurationInstance() != null, demo, samsungGalaxyS2);
	LogMemoryStatus("After nativeOnCreate");
        
        mGLView = new DemoGLSurfaceView(this, demoLimitations);
        mGLView.mRenderer.mOpenFeintMgr = mOpenFeintMgr;
        
        // A subclass that sets contentLayout before this point gets the GL view as that layout's
        // bottom child.
        if(contentLayout != null) {
            contentLayout.addView(mGLView, 0);
        } else {
            setContentView(mGLView);
        }
        mConfigSwitch = false;
        
        
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        mWindowFocused = hasFocus;
        // Audio resumes only when the window has focus and the activity is resumed; onResume makes
        // the same check, so playback starts on whichever of the two events arrives last.
        if (mWindowFocused && !mPaused) {
        	mAudioManager.resumeAudio();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy()
    {
        Log.i( "WorldOfGoo", "LC OnDestroy; mConfigSwith = " + mConfigSwitch );
        // Native code is told whether this destroy is part of a rotation, so it can keep its state
        // for the next instance.
        nativeOnDestroy( mConfigSwitch );
        if (!mConfigSwitch) {
            mAudioManager.shutdown();
            mAudioManager = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        mPaused = true;
        Log.i( "WorldOfGoo", "LC OnPause" );
        nativeOnPause();
        super.onPause();
        mGLView.onPause();
        mAudioManager.onPause();
        
        // Pausing is used as the point to submit the current high score.
        mOpenFeintMgr.submitHighScore();
    }

    @Override
    protected void onResume()
    {
        Log.i( "WorldOfGoo", "LC OnResume" );
        mPaused = false;
        super.onResume();
        mGLView.onResume();
        nativeOnResume();
        mAudioManager.onResume();
        if (mWindowFocused)
            mAudioManager.resumeAudio();
        // Called for its side effect; its boolean result is ignored here.
        mGLView.isScreenResAltered();
        if( samsungGalaxyS2 ) {
            Log.i( "WorldOfGoo", "Detected Samsung Galaxy S-2" );
        }

        platformHelper.hideSystemBar( mGLView );
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        Log.i( "WorldOfGoo", "LC onRetainNonConfigurationInstance" );
        // The framework calls this before onDestroy on a configuration change, so setting the flag
        // here makes that onDestroy keep the audio manager it is handing over.
        mConfigSwitch = true;
        return mAudioManager;
    }

    @Override
    protected void onStart()
     {
        try {
            tracker = GoogleAnalyticsTracker.a();
            tracker.a("UA-00000000-0", getApplication());

            // getClass gives the runtime subclass, e.g.
            // "com.elnevel.worldofgoofull.WorldOfGooFull:42" for version code 42.
            appVersionKey = getClass().getName() + ":" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // firstRun is true only after createFirstRunFlag created the flag file in this
            // process, and it is cleared at once so the install events are sent a single time.
            if( firstRun ) {
                firstRun = false;
                // First run since installation
                String deviceKey = Build.DEVICE + ":" + Build.MODEL + ":" + Build.MANUFACTURER + ":" + Build.PRODUCT + ":" + Build.BRAND + ":HB";
                // Log device characteristics
                tracker.a("FreshInstall", appVersionKey, deviceKey, 1);
                // Check resolution
                String resStr = "o:" + mGLView.mOrigScreenWidth + "x" + mGLView.mOrigScreenHeight;
                resStr = resStr + " n:" + mGLView.mNewScreenWidth + "x" + mGLView.mNewScreenHeight;
                // The value is 1 when the view changed the screen height. For example, "o:800x480
                // n:800x480" is sent with 0.
                tracker.a("Resolution", resStr, deviceKey, (mGLView.mOrigScreenHeight != mGLView.mNewScreenHeight) ? 1 : 0);
            }
            tracker.b();

        } catch( Exception e ) {
            Log.e( "WorldOfGoo", "Exception in analytics: " + android.util.Log.getStackTraceString( e ) );
        }

        Log.i( "WorldOfGoo", "LC OnStart" );
        super.onStart();

        platformHelper.hideSystemBar( mGLView );

        mOpenFeintMgr.onStart();
        
        nativeOnStart();
    }
    
    @Override
    protected void onStop() {
        Log.i( "WorldOfGoo", "LC OnStop" );
        super.onStop();
        mOpenFeintMgr.onStop();
        nativeOnStop();
        tracker.b();
        tracker.d();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches that arrive before the view and its renderer's queue exist are consumed and
        // dropped.
        if( mGLView == null || mGLView.mRenderer == null || mGLView.mRenderer.mTouchEventList == null ) return true;
        
        synchronized( mGLView.mRenderer.mTouchEventList )
        {
            // The event is copied, because the framework reuses the original after this returns,
            // and the lock is held because the renderer reads this list from another thread.
            mGLView.mRenderer.mTouchEventList.add(MotionEvent.obtain(event));
        }
        
        platformHelper.hideSystemBar( mGLView );

        // Every touch event is consumed
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean rc = false;
        // Only the first press of back or menu is forwarded to the renderer. Repeats of a held key
        // fall through to the default handling, while search is always consumed and ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            mGLView.mRenderer.setBackPressed();
            rc = true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
            mGLView.mRenderer.setMenuPressed();
            rc = true;
        }
        else if( keyCode == KeyEvent.KEYCODE_SEARCH ) {
            rc = true;
            
        }
        else
            rc = super.onKeyDown(keyCode, event);
        return rc;
    }
    
    /**
     * Returns null when the write permission is not granted or the external files directory cannot
     * be obtained.
     */
    public String getExternalStoragePath()
    {
        String extStorage = null;
        PackageManager pm = getPackageManager();
        if( pm.checkPermission( android.Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName() ) == PackageManager.PERMISSION_GRANTED ) {
            File extDir = getExternalFilesDir(null);
            // External storage may be unavailable (e.g. not mounted)
            if( extDir != null )
                extStorage = extDir.getAbsolutePath();
        }
        return extStorage;
    }

    public String getInternalStoragePath() {
        return getFilesDir().getAbsolutePath();
    }

    public String getApkPath() {
        return getApplicationInfo().sourceDir;
    }

    public boolean isVBOSupported()
    {
        // False until onCreate has built the view; after that it reads the renderer's flag.
        return mGLView != null && mGLView.mRenderer.vertexBufferObjectSupported;
    }

    // Graphics thread is the thread that performs Native rendering.
    public boolean isGlThread()
    {
        // True only when the view exists and the renderer's mIsGraphicsThread.get() returns a
        // value.
        return mGLView != null && mGLView.mRenderer.mIsGraphicsThread.get() != null;
    }
    
    public void sendPerformanceData( String level, int time )
    { 
        try {
           String category = "Performance";
           // Frame time is put into buckets and the SDK level is added. For example, time 25 on
           // SDK 10 gives the category "Performance<30:10".
           if( time < 20 ) category = category + "<20";
           else if( time < 30 ) category = category + "<30";
           else if( time < 50 ) category = category + "<50";
           else category = category + ">=50";

           category = category + ":" + android.os.Build.VERSION.SDK_INT;

           String deviceKey = Build.DEVICE + ":" + Build.MODEL + ":" + Build.MANUFACTURER + ":" + Build.PRODUCT + ":" + Build.BRAND + ":HB";

           // The action joins the level name and the app version code, and the raw time is sent as
           // the event value.
           String actionKey = level + ":" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
           tracker.a(category, actionKey, deviceKey, time);

        } catch( Exception e ) {
            Log.e( "WorldOfGoo", "Exception in analytics: " + android.util.Log.getStackTraceString( e ) );
        }
    }

    /**
     * Empty hooks that subclasses can override.
     */
    public void playTrailer() {}
    public void upSell() {}

    /**
     * createNewFile returns true only if the file did not exist yet, so firstRun is true once
     * after install; any exception leaves it false.
     */
    protected final void createFirstRunFlag() {
        firstRun = false;
        try { 
            String firstRunPath = getInternalStoragePath() + "/firstRun";
            File f = new File( firstRunPath );
            firstRun = f.createNewFile();
        } catch( Exception e ) {}
    }

    /**
     * Returns the default locale's language code, with Japanese changed to "jp". Chinese, and any
     * exception, give an empty string.
     */
    public String getLanguage() {
	String lang = "";
	try {
	    lang = java.util.Locale.getDefault().getLanguage();
	    Log.i( "WorldOfGoo", "Language = " + lang );
	    if( lang.equals( java.util.Locale.JAPANESE.getLanguage() ) )
	      lang = "jp";
	    else if( lang.equals( java.util.Locale.CHINESE.getLanguage() ) )
	      lang = "";
	} catch( Exception e ) {
	    lang = "";
	}

	return lang; 
    }

    public boolean isLargeScreen()
    {
    	return largeScreen;
    }
    
    /**
     * Copies in 1024-byte chunks until read returns end of stream. Errors are logged, not thrown,
     * and both streams are closed in the finally block even after a failure.
     */
    protected static void copyFile( String sourcePath, String destPath ) {

	    @SuppressWarnings("unused")
	    File source;
            File destination;
            InputStream in = null;
            OutputStream out = null;
	    try { 
            	source = new File( sourcePath );
            	destination = new File( destPath );
	    	in = new FileInputStream(source); 
	    	out = new FileOutputStream(destination); 

            	byte[] buf = new byte[1024]; 
            	int len; 
	  	while ((len = in.read(buf)) > 0){ 
	  		out.write(buf, 0, len); 
        	}
            	in.close(); 
            	out.close(); 
	    	Log.d("WorldOfGoo", "copied '" + sourcePath + "' to '" + destPath + "'."); 

  	    } catch (FileNotFoundException ex){ 
	    	Log.e("WorldOfGoo", ex.getMessage() + " in the specified directory."); 
  	    } catch(IOException e){ 
    		Log.e("WorldOfGoo", e.getMessage());  
       } finally {
	    try { if (in != null) in.close(); } catch (IOException e) {}
	    try { if (out != null) out.close(); } catch (IOException e) {}
       }
    }

    public static final int OPENFEINT_CLOSED_RESULT_CODE = 9001;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only results whose request code equals this constant are forwarded to the score manager,
	    // after the base class has handled them.
	    if(requestCode == OPENFEINT_CLOSED_RESULT_CODE)
	    {
		    mOpenFeintMgr.onActivityResult(requestCode, resultCode);
	    }
    }


}
