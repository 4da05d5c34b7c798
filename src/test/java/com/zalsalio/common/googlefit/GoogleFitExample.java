/*
 * Drives the module as a JavaScript app would and prints every result, with no assertions. It
 * builds a Robolectric activity, installs a package named like Play Services, makes the activity
 * current in a React context and picks the module from GoogleFitPackage by name. It then checks
 * Play Services, signs in, makes each read for the range and disconnects. Reads are answered only
 * when the main looper is idled, so their output appears after the idle that follows them.
 */
package com.zalsalio.common.googlefit;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;

/**
 * Does React Native's part under Robolectric, and makes JavaScript's calls on "RNGoogleFit",
 * printing each result as it comes back. Started by the README's example command, with
 * -Dgooglefit.store, -Dgooglefit.start, -Dgooglefit.end (seconds) and -Dgooglefit.account.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitExample {
    private Activity activity;
    private ReactApplicationContext reactContext;

    /**
     * Prints every argument, so an error callback's message appears under its own name.
     */
    private static Callback printer(String name) {
        return args -> System.out.println(name + " -> " + Arrays.toString(args));
    }

    /**
     * Both outcomes only print, so a rejection does not stop the run.
     */
    private static Promise promise(String name) {
        return new Promise() {
            @Override public void resolve(Object value) { System.out.println(name + " resolved " + value); }
            @Override public void reject(String code, String message) { System.out.println(name + " rejected " + code + ": " + message); }
        };
    }

    /**
     * Answers the sign-in screen if authorize opened one. When authorize answered at once, this
     * only idles the looper.
     */
    private void authorize(GoogleFitModule module) {
        module.authorize(printer("authorize"));
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        if (signIn != null) {
            // The user chooses an account on the sign-in screen, and the host hands on the result.
            System.out.println("authorize opened the sign-in screen: " + signIn.intent.getAction());
            // Without -Dgooglefit.account the extra is null, and GoogleSignIn treats a null name
            // as a cancelled screen.
            Intent result = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, System.getProperty("googlefit.account"));
            // Reuses the request code the screen was started with, and the context hands the
            // result to its registered listeners.
            reactContext.onActivityResult(activity, signIn.requestCode, Activity.RESULT_OK, result);
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void run() {
        // A missing property makes parseInt throw, which ends the run before any call.
        int start = Integer.parseInt(System.getProperty("googlefit.start"));
        int end = Integer.parseInt(System.getProperty("googlefit.end"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without this package the availability check rejects with SERVICE_MISSING, as the unit
        // test shows.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(playServices);
        reactContext = new ReactApplicationContext(activity.getApplication());
        // The module's calls take the activity from this context and fail without one.
        reactContext.onHostResume(activity);
        ReactNativeHost host = new ReactNativeHost(new ReactInstanceManager(reactContext));

        GoogleFitModule module = null;
        // If no module has this name, module stays null and the first call throws.
        for (NativeModule nativeModule : new GoogleFitPackage(host).createNativeModules(reactContext)) {
            if (nativeModule.getName().equals("RNGoogleFit")) {
                module = (GoogleFitModule) nativeModule;
            }
        }

        module.playServicesAvailable(true, promise("playServicesAvailable"));
        authorize(module);
        // Already signed in, the second call should answer at once without opening the screen.
        authorize(module);
        module.getStepSamples(start, end, printer("getStepSamples error"), printer("getStepSamples"));
        module.getStepSamplesPerHour(start, end, promise("getStepSamplesPerHour"));
        module.getWeightSamples(start, end, printer("getWeightSamples error"), printer("getWeightSamples"));
        module.getBPMSamples(start, end, printer("getBPMSamples error"), printer("getBPMSamples"));
        module.getBloodSamples(start, end, printer("getBloodSamples error"), printer("getBloodSamples"));
        module.getSleepSamples(start, end, printer("getSleepSamples error"), printer("getSleepSamples"));
        // Delivers the results of all the reads above.
        shadowOf(getMainLooper()).idle();
        // Signs out, so the last authorize opens the sign-in screen again.
        module.disconnect();
        System.out.println("disconnect");
        shadowOf(getMainLooper()).idle();
        authorize(module);
    }
}
