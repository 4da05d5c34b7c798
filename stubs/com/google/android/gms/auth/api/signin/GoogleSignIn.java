// Stand-in for Google's sign-in service: keeps the account that the sign-in screen answered with.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
    @Nullable static GoogleSignInAccount sAccount;

    /**
     * Ignores both arguments, unlike Google's, which builds the client from them.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(@Nullable Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) {
            return Tasks.forException(new IllegalStateException("12501: Sign-in cancelled"));
        }
        sAccount = new GoogleSignInAccount(name);
        return Tasks.forResult(sAccount);
    }

    @Nullable
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sAccount;
    }
}
