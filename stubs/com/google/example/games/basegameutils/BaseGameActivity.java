package com.google.example.games.basegameutils;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the Google Play games services sign-in activity, which no registry here serves:
 * no account or server is asked; a user-initiated sign-in succeeds at once.
 */
public abstract class BaseGameActivity extends FragmentActivity {

    public void beginUserInitiatedSignIn() {
        onSignInSucceeded();
    }

    /**
     * Empty here; the real one disconnects from games services.
     */
    public void signOut() {
    }

    public abstract void onSignInSucceeded();
}
