// Stand-in for Play games services' Player: a Google account on the device, with the picture kept
// with that account (its user data iconUri).
package com.google.android.gms.games;

import android.net.Uri;

public class Player {
    private final String accountName;
    private final Uri iconUri;

    public Player(String accountName, Uri iconUri) {
        this.accountName = accountName;
        this.iconUri = iconUri;
    }

    /** The player's id: the account name. */
    public String a() {
        // The id is the account name, unlike the real opaque player id.
        return accountName;
    }

    /** The display name: the account name too. */
    public String b() {
        return accountName;
    }

    /** The icon: the account's picture, null when it has none. */
    public Uri c() {
        return iconUri;
    }
}
