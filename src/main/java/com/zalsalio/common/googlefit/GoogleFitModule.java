/*
 * Exposes Google Fit features to JavaScript as a React Native native module, under the name
 * returned by getName. Each query method first resolves an activity, then creates one reader per
 * data type on first use and keeps it in a field for reuse. It then hands that reader the time
 * range and either callbacks or a promise, and the result arrives asynchronously from the reader.
 * Authorization and disconnect go through one lazily created GoogleFitManager, which holds the
 * pending sign-in callback. Query methods take their activity from the ReactNativeHost's current
 * context, while playServicesAvailable, authorize and disconnect use this module's
 * getCurrentActivity.
 */
package com.zalsalio.common.googlefit;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GoogleFitModule extends ReactContextBaseJavaModule {
    private static final String REACT_MODULE = "RNGoogleFit";
    public static final String TAG = "GoogleFitModule";

    /**
     * Passed to GoogleFitManager so that it can register for activity results.
     */
    private ReactContext mReactContext;
    private GoogleFitManager mGoogleFitManager = null;
    /**
     * Source of the activity for the query methods, reached through getSpecificActivity.
     */
    private ReactNativeHost mReactNativeHost;
    /**
     * Each reader field stays null until its first query and is then reused by later calls.
     */
    private HistoryWeight mWeightsHistory = null;
    private HistoryStep mStepHistory = null;
    private HistoryBPM mBPMHistory = null;
    private HistorySleep mSleepHistory = null;
    private HistoryBloodPressure mBloodPressureHistory = null;

    public GoogleFitModule(ReactApplicationContext reactContext, ReactNativeHost reactNativeHost) {
        super(reactContext);
        Log.d(TAG, "GoogleFitModule...");
        this.mReactContext = reactContext;
        this.mReactNativeHost = reactNativeHost;
    }

    @ReactMethod
    public void playServicesAvailable(boolean makeAvailable, Promise promise) {
        Log.d(TAG, "playServicesAvailable...");
        Activity activity = getCurrentActivity();
        if (activity == null) {
            // Without an activity neither the availability check nor the error dialog can run, so
            // the promise is rejected at once.
            promise.reject("NO_ACTIVITY", "no activity");
            return;
        }

        GoogleApiAvailability gApi = GoogleApiAvailability.getInstance();
        int resultCode = gApi.isGooglePlayServicesAvailable(activity);

        Log.d(TAG, "playServicesAvailable: " + resultCode + "/" + makeAvailable);

        if (resultCode != ConnectionResult.SUCCESS) {
            // The result code becomes the rejection code as a string, so a code of 3 gives "3".
            // The promise is rejected before any dialog is shown, so JavaScript sees the failure
            // whether or not the user then resolves it.
            promise.reject("" + resultCode, gApi.getErrorString(resultCode));
            if (makeAvailable) {
                if (gApi.isUserResolvableError(resultCode)) {
                    // Shown only when the caller asked for it and the library reports the error as
                    // user-resolvable. GoogleFitManager acts only on its own sign-in request code,
                    // so the result of this dialog is not used there.
                    gApi.getErrorDialog(activity, resultCode, 2404).show();
                }
            }
        } else {
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void authorize(@Nullable Callback successCallback) {
        Activity activity = getCurrentActivity();
        Log.d(TAG, "authorize...");
        // Created once and reused, so the listener registered in its constructor and the stored
        // callback belong to the same object.
        if (mGoogleFitManager == null) {
            mGoogleFitManager = new GoogleFitManager(mReactContext);
        }
        // A null activity is handled inside the call, which answers the callback with
        // authorized=false.
        mGoogleFitManager.authorize(activity, successCallback);
    }

    @ReactMethod
    public void getWeightSamples(int startDate, int endDate, Callback errorCallback, Callback successCallback) {
        Activity activity = getSpecificActivity();
        Log.d(TAG, "getWeightSamples...");
        if(activity == null) {
            // On this path only the error callback fires, and the success callback is never
            // invoked.
            errorCallback.invoke("Can not get Activity.");
        } else {
            if (mWeightsHistory == null) {
                mWeightsHistory = new HistoryWeight();
            }
            mWeightsHistory.queryData(startDate, endDate, errorCallback, successCallback, activity);
        }
    }

    @ReactMethod
    public void getStepSamples(int startDate, int endDate, Callback errorCallback, Callback successCallback) {
        Activity activity = getSpecificActivity();
        Log.d(TAG, "getStepSamples...");
        if(activity == null) {
            errorCallback.invoke("Can not get Activity.");
        } else {
            if(mStepHistory == null) {
                // This field is shared with getStepSamplesPerHour, which creates it too if it is
                // still null.
                mStepHistory = new HistoryStep();
            }
            mStepHistory.queryData(startDate, endDate, errorCallback, successCallback, activity);
        }
    }

    @ReactMethod
    public void getStepSamplesPerHour(int startDate, int endDate, Promise promise) {
        Activity activity = getSpecificActivity();
        Log.d(TAG, "getStepSamplesPerHour...");
        if(activity == null) {
            promise.reject("NO_ACTIVITY", "Can not get Activity");
        } else {
            if(mStepHistory == null) {
                mStepHistory = new HistoryStep();
            }
            // Errors from this query come back through the promise rather than through callbacks.
            mStepHistory.queryDataPerHour(startDate, endDate, promise, activity);
        }
    }

    @ReactMethod
    public void getBPMSamples(int startDate, int endDate, Callback errorCallback, Callback successCallback) {
        Activity activity = getSpecificActivity();
        Log.d(TAG, "getBPMSamples...");
        if(activity == null) {
            errorCallback.invoke("Can not get Activity.");
        } else {
            if(mBPMHistory == null) {
                mBPMHistory = new HistoryBPM();
            }
            // The range is in seconds, because HistoryBPM builds its request with
            // TimeUnit.SECONDS.
            mBPMHistory.queryData(startDate, endDate, errorCallback, successCallback, activity);
        }
    }

    @ReactMethod
    public void getBloodSamples(int startDate, int endDate, Callback errorCallback, Callback successCallback) {
        Activity activity = getSpecificActivity();
        Log.d(TAG, "getBloodSamples...");
        if(activity == null) {
            errorCallback.invoke("Can not get Activity.");
        } else {
            if(mBloodPressureHistory == null) {
                mBloodPressureHistory = new HistoryBloodPressure();
            }
            mBloodPressureHistory.queryData(startDate, endDate, errorCallback, successCallback, activity);
        }
    }

    @ReactMethod
    public void getSleepSamples(int startDate, int endDate, Callback errorCallback, Callback successCallback) {
        Activity activity = getSpecificActivity();
        Log.d(TAG, "getSleepSamples...");
        if(activity == null) {
            errorCallback.invoke("Can not get Activity.");
        } else {
            if(mSleepHistory == null) {
                mSleepHistory = new HistorySleep();
            }
            // HistorySleep reads activity segments and turns each matching segment into a pair of
            // records.
            mSleepHistory.queryData(startDate, endDate, errorCallback, successCallback, activity);
        }
    }

    // Reads the current activity from the ReactNativeHost's current React context
    private Activity getSpecificActivity() {
        // Returns null when the host has no current React context or the lookup throws. Callers
        // treat null as the no-activity error.
        if (mReactNativeHost.getReactInstanceManager().getCurrentReactContext() != null) {
            try {
                return mReactNativeHost.getReactInstanceManager().getCurrentReactContext().getCurrentActivity();
            } catch (Exception e) {
                Log.e(TAG, "=== Calling getCurrentActivity() failed: " + e.getMessage(), e);
            }
        }
        return null;
    }

    @ReactMethod
    public void disconnect() {
        @Nullable Activity activity = getCurrentActivity();
        Log.d(TAG, "disconnect...");
        // With no activity the call does nothing and sends nothing back.
        if (activity != null) {
            if(mGoogleFitManager == null) {
                mGoogleFitManager = new GoogleFitManager(mReactContext);
            }
            mGoogleFitManager.disconnect(activity);
        }
    }

    @Override
    @NonNull
    public String getName() {
        // The module is registered under this name, which matches GoogleFitManager's log tag.
        return REACT_MODULE;
    }
}
