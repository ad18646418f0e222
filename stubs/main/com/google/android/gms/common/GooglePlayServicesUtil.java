// Stand-in for GooglePlayServicesUtil: checks that the Play services package is on the device.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil {
    public static final String PACKAGE = "com.google.android.gms";

    /** SUCCESS when Google Play services is installed, else SERVICE_MISSING. */
    public static int a(Context context) {
        try {
            // Checks only that the package is present; the real check can also report an outdated
            // or disabled Play services.
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    /** Whether the player can fix the error by installing, updating or enabling Play services. */
    public static boolean a(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    /** A dialog saying what to do for an error the player can fix, null for others. */
    public static Dialog a(int errorCode, Activity activity) {
        String message;
        switch (errorCode) {
        case ConnectionResult.SERVICE_MISSING:
            message = "This game needs Google Play services. Install it and try again.";
            break;
        case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            message = "This game needs a newer Google Play services. Update it and try again.";
            break;
        case ConnectionResult.SERVICE_DISABLED:
            message = "This game needs Google Play services. Enable it in the settings and try again.";
            break;
        default:
            return null;
        }
        // OK only closes the dialog; the real error dialog's button leads to the fix.
        return new AlertDialog.Builder(activity).setTitle("Google Play services")
                .setMessage(message).setNeutralButton("OK", null).create();
    }
}
