// Stand-in for Google Fit: hands out the client of the history store.
package com.google.android.gms.fitness;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Fitness {
    public static HistoryClient getHistoryClient(Activity activity, @Nullable GoogleSignInAccount account) {
        return new HistoryClient(account);
    }
}
