// Stand-in for Google's sign-in service: opens the sign-in screen and revokes the access.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    /** The sign-in screen answers with the chosen account's name under AccountManager.KEY_ACCOUNT_NAME. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /**
     * Only clears the kept account, then succeeds at once.
     */
    public Task<Void> revokeAccess() {
        GoogleSignIn.sAccount = null;
        return Tasks.forResult(null);
    }
}
