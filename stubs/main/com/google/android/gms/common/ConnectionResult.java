// Stand-in for Google Play services' ConnectionResult: the outcome of a GamesClient connection.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int INVALID_ACCOUNT = 5;
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int NETWORK_ERROR = 7;
    public static final int INTERNAL_ERROR = 8;
    public static final int SERVICE_INVALID = 9;
    public static final int DEVELOPER_ERROR = 10;
    public static final int LICENSE_CHECK_FAILED = 11;

    private final int code;
    private final PendingIntent resolution;

    public ConnectionResult(int code, PendingIntent resolution) {
        this.code = code;
        this.resolution = resolution;
    }

    /** The error code. */
    public int c() {
        return code;
    }

    /** Whether the player can resolve the failure. */
    public boolean a() {
        return resolution != null;
    }

    /** Starts the resolution; its result comes back to the activity for request 9001. */
    public void a(Activity activity) throws IntentSender.SendIntentException {
        // The request code is fixed at 9001 here, where the real startResolutionForResult takes it
        // from the caller.
        activity.startIntentSenderForResult(resolution.getIntentSender(), 9001, null, 0, 0, 0);
    }

    @Override
    public String toString() {
        return "ConnectionResult{code=" + code + ", resolution=" + resolution + "}";
    }
}
