// Stand-in for Play games services' Player: a Google account on the device.
package com.google.android.gms.games;

import android.net.Uri;

public class Player {
    private final String accountName;

    public Player(String accountName) {
        this.accountName = accountName;
    }

    /** The player's id: the account name. */
    public String a() {
        return accountName;
    }

    /** The display name: the account name too. */
    public String b() {
        return accountName;
    }

    /** The icon; the stand-in server keeps no pictures. */
    public Uri c() {
        return null;
    }
}
