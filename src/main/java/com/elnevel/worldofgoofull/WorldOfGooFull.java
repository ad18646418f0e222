package com.elnevel.worldofgoofull;

import android.os.Bundle;
import android.util.Log;

import com.elnevel.worldofgoo.WorldOfGoo;

import java.io.File;

public class WorldOfGooFull extends WorldOfGoo
{
    private boolean demoDataCopied = false;

    /**
     * Set in the constructor so it is already false when onCreate passes it to nativeOnCreate.
     */
    public WorldOfGooFull()
    {
        demo = false;
    }

	// Copies the demo's saved data into the full version's storage if the full version has none yet
        @Override
        protected void onCreate( Bundle savedInstanceState )
	{
            // Record whether this is the first run
            createFirstRunFlag();

	    String demoPath = getInternalStoragePath();
	    String fullPath = demoPath;

	    demoPath += "/pers2.dat";
	    File xfile = new File( demoPath );

	    if( !xfile.exists() )
	    {
		// The internal files path contains the package name, so this points at the same file under
		// the demo package's storage.
		demoPath = demoPath.replace( "worldofgoofull", "worldofgoodemo" );

		xfile = new File( demoPath );
		if( xfile.exists() )
		{
		    String fullStorage = fullPath + "/pers2.dat";
		    // Found demo path, need to copy the file to the full storage path
		    copyFile( demoPath, fullStorage );
                    demoDataCopied = true;
		}
	    }
	    // The copy is done before super.onCreate, so the save file is in place when nativeOnCreate
	    // runs.
	    super.onCreate( savedInstanceState );
        }

    @Override
    protected void onStart()
    {
	// super.onStart sets tracker and appVersionKey, which are used below.
	super.onStart();

        // If we just copied demo data to the full version, report it to google analytics
        if( demoDataCopied )
        {
            // Cleared so the conversion is reported only once.
            demoDataCopied = false;
            Log.i( "WorldOfGoo", "Demo Conv" );
            tracker.a("DemoConversion", appVersionKey, null, 1);
        }
    }

}
