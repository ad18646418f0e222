package com.elnevel.worldofgoo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.OnSignOutCompleteListener;

// SIGN IN MANAGER
// This class manages Google Play Game Services sign-in and connection.
public abstract class BaseConnectionManager implements
        GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
        OnSignOutCompleteListener {

    // the games client, available to subclasses
    protected GamesClient gamesClient = null;

    // the activity that owns this manager
    protected Activity activity = null;

    // we use this flag to track whether the player has
    // requested signing out, so that even if Google Play services
    // reconnects automatically, we do not reconnect unless the
    // player presses "Sign In"
    private boolean signInRequested = true;

    /**
     * Created once in the constructor and reused. It is shown only for sign-ins the player starts
     * or resumes, and the connected, failed, give-up and sign-out paths all dismiss it.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Set by beginUserInitiatedSignIn and never cleared here, so after one user sign-in, later
     * connection failures are also resolved interactively instead of just reported.
     */
    private boolean userInitiatedSignIn = false;
    /**
     * Holds the last failure from onConnectionFailed and is never reset to null here, so a later
     * user sign-in resumes this resolution instead of starting a fresh connection.
     */
    private ConnectionResult connectionResult = null;
    /**
     * True while a resolution activity is running. onStart checks it so that coming back from that
     * activity does not start a second connection before onActivityResult arrives.
     */
    private boolean awaitingActivityResult = false;

    // we expose this so subclasses can know if they're connected
    protected boolean connected = false;

    // set through enableDebugLog()
    private boolean debugLogEnabled = false;

    // used for logging
    private String logTag = "BaseGameActivity";

    // class constructor
    public BaseConnectionManager(Activity activity) {
        this.activity = activity;
        // The dialog needs the activity as its context, so this must follow the assignment above.
        progressDialog = new ProgressDialog(this.activity);
        progressDialog.setMessage("Signing in with Google...");

        log("onCreate: creating GamesClient");
        // Passing this twice makes the manager both the connection callback and the failure
        // listener, so onConnected and onConnectionFailed below receive the outcome.
        gamesClient = new GamesClient.Builder(
                    this.activity, this, this).a().b();
    }

    /**
     * Creates an error dialog. If Google Play services can offer a dialog for
     * the error, that one is returned; otherwise a generic sign-in error dialog is built.
     */
    private Dialog createErrorDialog(int errorCode) {
        if (GooglePlayServicesUtil.a(errorCode)) { // service error can be fixed
            // This dialog is the one that the Google Play services library has.
            Dialog d = GooglePlayServicesUtil.a(
                    errorCode, activity);
            // When the library offers no dialog, fall through to the generic messages below.
            if (d != null) return d;
        }

        // Resolution can't be used to fix the error, so we show a generic dialog
        String message, details;
        switch (errorCode) {
        case ConnectionResult.DEVELOPER_ERROR:
            message = "Application configuration problem.";
            details = "DEVELOPER_ERROR: Check package name, signing certificate, app ID.";
            break;
        case ConnectionResult.INTERNAL_ERROR:
            message = "Internal error. Please try again later.";
            details = "INTERNAL_ERROR";
            break;
        case ConnectionResult.INVALID_ACCOUNT:
            message = "Invalid account. Try using a different account.";
            details = "INVALID_ACCOUNT";
            break;
        case ConnectionResult.LICENSE_CHECK_FAILED:
            message = "Cannot verify application license.";
            details = "LICENSE_CHECK_FAILED: app license could not be verified.";
            break;
        case ConnectionResult.NETWORK_ERROR:
            message = "There was a network problem while connecting. Please check that you are online and try again later.";
            details = "NETWORK_ERROR: check connection, try again.";
            break;
        case ConnectionResult.RESOLUTION_REQUIRED:
            message = "There was a sign-in issue that could not be resolved.";
            details = "RESOLUTION_REQUIRED: Result resolution is required, but was not performed.";
            break;
        case ConnectionResult.SERVICE_DISABLED:
            message = "Cannot sign-in. Verify that Google Play services are enabled and try again.";
            details = "SERVICE_DISABLED: Google Play services may have been manually disabled.";
            break;
        case ConnectionResult.SERVICE_INVALID:
            message = "Cannot sign-in. Verify that Google Play services are correctly set up and try again.";
            details = "SERVICE_INVALID. Google Play services may need to be reinstalled on device.";
            break;
        case ConnectionResult.SERVICE_MISSING:
            message = "Cannot sign-in. Verify that Google Play services are correctly installed and try again.";
            details = "SERVICE_MISSING. Google Play services may not be installed on the device.";
            break;
        case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            message = "A newer version of Google Play services is required. Please update and try again.";
            details = "SERVICE_VERSION_UPDATE_REQUIRED. Must install newer version of Google Play services.";
            break;
        case ConnectionResult.SIGN_IN_REQUIRED:
            message = "There was an issue with sign-in.";
            details = "SIGN_IN_REQUIRED";
            break;
        case ConnectionResult.SUCCESS:
            message = "Sign-in successful.";
            details = "SUCCESS";
            break;
        default:
            message = "An unexpected error occurred during sign-in. Try again later.";
            details = "Unexpected error: " + errorCode;
            break;
        }

        // The details go only to the debug log; the player sees just the message.
        log("ERROR CODE " + errorCode + ": message=" + message + "; details=" + details);
        return buildErrorDialog(message);
    }

    private Dialog buildErrorDialog(String message) {
        return new AlertDialog.Builder(activity)
                .setTitle("Sign-in error")
                .setMessage(message)
                .setNeutralButton("OK", null)
                .create();
    }

    private void log(String message) {
        if (debugLogEnabled) Log.d(logTag, message);
    }

    /**
     * The progress dialog appears only for sign-ins the player started, so the automatic connect
     * from onStart stays silent.
     */
    private void startSignIn() {
        if (userInitiatedSignIn) {
            progressDialog.setMessage("Signing in with Google...");
            progressDialog.show();
        }
        gamesClient.a();
    }

    private void giveUp() {
        // Dismiss first so the progress and error dialogs never stack. The alert uses the stored
        // failure when there is one, otherwise a generic text. Subclasses are notified after it is
        // shown.
        progressDialog.dismiss();
        log("giveUp: giving up on connection. "
                + (connectionResult == null ? "(no connection result)" :
                        ("Status code: " + connectionResult.c())));
        Dialog alertDialog = connectionResult != null ? createErrorDialog(connectionResult.c()) :
            buildErrorDialog("Could not sign in. Please try again.");
        alertDialog.show();
        onSignInFailed();
    }

    /**
     * Precondition: connectionResult is non-null. Both callers ensure it: beginUserInitiatedSignIn
     * checks it, and onConnectionFailed stores it first.
     */
    private void resolveConnectionResult() {
        log("resolveConnectionResult: trying to resolve result: " + connectionResult);
        if (connectionResult.a()) {
            // result has a resolution. We will try to resolve it for the user.
            log("result has resolution. Starting it.");
            try {
                // Set before launching, so the onStart fired on return from the launched activity
                // does not reconnect; onActivityResult, or a failed launch below, clears it.
                awaitingActivityResult = true;
                connectionResult.a(activity);
            } catch (IntentSender.SendIntentException e) {
                // The intent could not be sent. Attempt to reconnect.
                log("SendIntentException. Reconnecting.");
                awaitingActivityResult = false;
                // If the resolution cannot be launched, the connection is simply retried.
                startSignIn();
            }
        } else {
            log("resolveConnectionResult: result has no resolution. Giving up.");
            giveUp();
        }
    }

    /**
     * signInRequested is set before the availability check, so even an attempt that fails there
     * re-enables automatic connection in onStart.
     */
    protected final void beginUserInitiatedSignIn() {
        // Start the sign in flow:
        // 1. Verify that Google Play Services is available.
        if (!gamesClient.b()) {
            signInRequested = true;

            final int googlePlayServicesAvailable =
                    GooglePlayServicesUtil.a(activity);
            // If Google Play Services is not available, show an error and return.
            log("isGooglePlayServicesAvailable returned " + googlePlayServicesAvailable);
            if (googlePlayServicesAvailable != ConnectionResult.SUCCESS) {
                log("Google Play services not available. Show error dialog.");
                final Dialog errorDialog = createErrorDialog(googlePlayServicesAvailable);
                onSignInFailed();
                errorDialog.show();
                return;
            }

            // From this point on, all sign in operations will be initiated by the user.
            // So if anything goes wrong, we need to let the user know.
            userInitiatedSignIn = true;

            // 2. If there is an existing resolution (left over from a previous sign in
            //    operation), use it.
            if (connectionResult != null) {
                // A failure left from an earlier attempt is resolved now instead of reconnecting.
                // The dialog is shown here because resolveConnectionResult does not show it
                // itself.
                log("beginUserInitiatedSignIn: continuing pending sign-in flow.");
                progressDialog.setMessage("Signing in with Google...");
                progressDialog.show();
                resolveConnectionResult();
            } else {
                // 3. If there is no existing resolution, start a new sign-in flow.
                log("beginUserInitiatedSignIn: starting new sign-in flow.");
                startSignIn();
            }
        }
    }

    /**
     * Handles an activity result that may be relevant to the sign-in flow.
     * For the sign-in request, RESULT_OK reconnects the {@code GamesClient};
     * any other response gives up and shows an error dialog.
     *
     * Other requests are simply ignored.
     *
     * @param requestCode The code passed to startActivityForResult.
     * @param responseCode The response code received from the activity.
     */
    protected final void onActivityResult(int requestCode, int responseCode) {
        // request code used when starting the connection result's resolution
        if (requestCode == WorldOfGoo.OPENFEINT_CLOSED_RESULT_CODE) {

            // Cleared whatever the response, so later onStart calls can connect again.
            awaitingActivityResult = false;

            log("onActivityResult, req " + requestCode + " response " + responseCode);
            // Only RESULT_OK retries; cancel or any other code ends the flow with an error dialog.
            if (responseCode == Activity.RESULT_OK) {
                // user actively signed in and resolved the issue! Let's reconnect.
                log("responseCode == RESULT_OK. So connecting.");
                startSignIn();
            } else {
                // user did not resolve the issue :-(
                log("responseCode != RESULT_OK, so not reconnecting.");
                giveUp();
            }
        }
    }

    // NOTIFY SUBCLASSES
    // We abstract notifications to subclasses here, so that they don't have to
    // implement GooglePlayServices interfaces.

    /* called when sign-in fails. */
    protected abstract void onSignInFailed();

    /* called when sign-in succeeds. */
    protected abstract void onSignInSucceeded();

    // we react to the onStart() event by attempting to connect the games client,
    // UNLESS we're in the middle of an auth flow.
    protected final void onStart() {
        log("onStart.");

        // A pending resolution is checked first and takes precedence over the signInRequested
        // flag.
        if (awaitingActivityResult) {
            // we will wait for activity result, so don't connect yet
            // because otherwise we won't know how to process the
            // result :) We'll connect upon receipt of activity result.
            log("onStart: won't connect because we're expecting activity result.");
        } else if (!signInRequested) {
            // player has requested no sign in
            log("onStart: not signing in because user specifically signed out.");
        } else { // not awaiting activity result, so connect now
            log("onStart: connecting client.");
            startSignIn();
        }
    }

    /**
     * Enables debug logging to logcat, if desired.
     * @param enabled whether or not debug logging is enabled. If true, logs some debugging info
     *         to logcat. You can filter out these log messages by filtering
     *         by {@code tag}.
     * @param tag The log tag to use.
     */
    public void enableDebugLog(boolean enabled, String tag) {
        // The tag applies from the next log call on; earlier messages use "BaseGameActivity".
        debugLogEnabled = enabled;
        logTag = tag;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        log("onConnected: connected!");
        progressDialog.dismiss();
        connected = true;
        onSignInSucceeded();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Stored before anything else, so a later beginUserInitiatedSignIn can resume this failure
        // even if it is not resolved now.
        connectionResult = result;
        log("onConnectionFailed: result " + result.c());

        progressDialog.dismiss();

        // Automatic connects fail quietly and leave the stored result for the player's next
        // sign-in.
        if (!userInitiatedSignIn) {
            // If the user didn't initiate the sign in, we don't try to resolve the
            // connection result. We just stop here and wait for the
            // user to actively decide to sign in.
            log("onConnectionFailed: since user didn't initiate sign-in, failing now.");
            connectionResult = result;
            onSignInFailed();
            return;
        }

        // The user is signing in, so we try to resolve the connection result.
        log("onConnectionFailed: since user initiated sign-in, trying to resolve problem.");
        resolveConnectionResult();
    }

    @Override
    public void onDisconnected() {
        log("onDisconnected.");
    }

    @Override
    public void onSignOutComplete() {
        // Sign-out can complete with no dialog showing, so only dismiss it when it is visible.
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        signInRequested = false;
        if (gamesClient.b()) {
            gamesClient.c();
        }
        connected = false;
    }

    // we react to the onStop() event by disconnecting the client.
    protected void onStop() {
        log("onStop: disconnecting client.");
        gamesClient.c();
        // connected is set only in onConnected, so subclasses see false from here until the next
        // successful connection.
        connected = false;
    }

}
// END SIGN IN MANAGER
