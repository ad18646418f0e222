// Stand-in for Play games services' sign-out callback.
package com.google.android.gms.games;

public interface OnSignOutCompleteListener {
    void onSignOutComplete();
}
