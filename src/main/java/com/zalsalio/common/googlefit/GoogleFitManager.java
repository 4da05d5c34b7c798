/*
 * Runs the Google sign-in that grants read access to a fixed set of fitness and health data types,
 * then reports the outcome to a React Native callback as a map with an authorized flag. authorize
 * either answers at once or starts the sign-in activity and keeps the callback in a field. When
 * the sign-in activity finishes, its result comes back through onActivityResult, which works
 * because the constructor registered this object as an activity event listener. disconnect builds
 * a client from the same options and revokes access.
 */
package com.zalsalio.common.googlefit;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.HealthDataTypes;
import com.google.android.gms.tasks.Task;

public class GoogleFitManager implements ActivityEventListener {

    private static final String TAG = "RNGoogleFit";
    /**
     * Request code passed to startActivityForResult. onActivityResult ignores any result with a
     * different code, so both sides must use this one constant.
     */
    private static final int RC_SIGN_IN = 9001;

    private GoogleSignInClient mSignInClient;
    /**
     * Holds the callback from the latest authorize call that started sign-in, and onActivityResult
     * invokes it when the result arrives. A later authorize that starts sign-in again replaces it.
     */
    private Callback callback;

    public GoogleFitManager(ReactContext reactContext) {
        // This registration is what lets onActivityResult see the sign-in result. Each new
        // instance adds one more listener.
        reactContext.addActivityEventListener(this);
    }

    private GoogleSignInOptionsExtension initGoogleSignInOptionsExtension() {
        // Every type is requested read-only. The heart rate, blood pressure and activity segment
        // types that the History readers query all appear in this list.
        return FitnessOptions.builder()
                .addDataType(HealthDataTypes.TYPE_BLOOD_PRESSURE, FitnessOptions.ACCESS_READ)
                .addDataType(HealthDataTypes.AGGREGATE_BLOOD_PRESSURE_SUMMARY, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_BODY_FAT_PERCENTAGE, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_WORKOUT_EXERCISE, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.AGGREGATE_HEART_RATE_SUMMARY, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_READ)
                .build();
    }

    private GoogleSignInOptions initGoogleSignInOptions() {
        // Default sign-in plus email, with the fitness options attached as an extension so that
        // one sign-in grants both.
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .addExtension(initGoogleSignInOptionsExtension())
                .build();
    }

    /**
     * Invokes the callback with {authorized:false} when there is no activity. If no account is
     * cached, it opens the sign-in flow, and the callback fires later from onActivityResult.
     * Otherwise it invokes the callback at once with authorized and doJob set to true. A null
     * callback is skipped.
     */
    public void authorize(Activity activity, @Nullable Callback callback) {
        Log.i(TAG, "Authorizing");
        // Starts as authorized=false. The no-activity branch sends it unchanged, and the
        // cached-account branch flips it to true.
        WritableMap params = Arguments.createMap();
        params.putBoolean("authorized", false);
        if(activity == null) {
            Log.e(TAG, "Can not get Activity.");
            if (callback != null) callback.invoke(params);
        } else if (GoogleSignIn.getLastSignedInAccount(activity) == null) {
            Log.e(TAG, "First get google signIn account.");
            // Only this branch assigns mSignInClient and the callback field, because only here
            // does the answer arrive later.
            mSignInClient = GoogleSignIn.getClient(activity, initGoogleSignInOptions());
            Intent signInIntent = mSignInClient.getSignInIntent();
            // Stored before the activity starts, so it is in place when onActivityResult runs. A
            // null callback is stored too and skipped later.
            this.callback = callback;
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {
            Log.e(TAG, "Google signIn account already exists.");
            // doJob is set only on this path. The maps sent from onActivityResult never carry it.
            params.putBoolean("authorized", true);
            params.putBoolean("doJob", true);
            if (callback != null) callback.invoke(params);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult" + requestCode);
        // Results for any other request code are ignored, and the stored callback is left
        // untouched.
        if (requestCode == RC_SIGN_IN) {
            try {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // A successful task yields {authorized:true} and a failed one yields
                // {authorized:false}.
                if (task.isSuccessful()) {
                    GoogleSignInAccount account = task.getResult();
                    WritableMap params = Arguments.createMap();
                    params.putBoolean("authorized", true);
                    Log.i(TAG, "authorized email: " + account.getEmail());
                    if (callback != null) callback.invoke(params);
                } else {
                    Log.e(TAG, "requestCode NOT request_oauth");
                    WritableMap params = Arguments.createMap();
                    params.putBoolean("authorized", false);
                    if (callback != null) callback.invoke(params);
                }
            } catch (Exception e) {
                // If reading the result throws, the exception is only logged and the stored
                // callback is not invoked.
                Log.e(TAG, "onActivityResult error:", e);
            }

        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent" + intent);
    }

    public void disconnect(Activity activity) {
        // Creates a fresh client from the same options used for sign-in. The returned revoke task
        // is not observed, so the caller gets no result.
        GoogleSignIn.getClient(activity, initGoogleSignInOptions()).revokeAccess();
    }
}
