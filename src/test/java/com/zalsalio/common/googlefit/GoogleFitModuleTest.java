/*
 * Tests the module through the setup React Native would use. setUp writes a CSV store of Fit
 * points and hands its path on through the googlefit.store property. It then makes a Robolectric
 * activity current, takes the module from GoogleFitPackage and disconnects, so each test starts
 * signed out. Each test signs in if it needs to, calls the module, idles the main looper so the
 * queued Fit tasks answer, and checks what an Answer received. Store rows sit just inside and just
 * outside the three hours after START, to test the bounds.
 */
package com.zalsalio.common.googlefit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Each job of the "RNGoogleFit" module, created by GoogleFitPackage as React Native creates it,
 * with a Robolectric activity and a store file written here.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitModuleTest {
    /**
     * START is in seconds, so every test reads from 1,000,000 to END, which is 1,010,800.
     */
    private static final int START = 1_000_000;
    private static final int END = START + 3 * 3600;
    /**
     * These are the source packages of the store rows. XIAOMI contains xiaomi, so its rows are
     * labelled xiaomi.
     */
    private static final String FIT = "com.google.android.apps.fitness";
    private static final String XIAOMI = "com.xiaomi.hm.health";

    /**
     * Gives each test its own store file, which is removed after the test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private ReactApplicationContext reactContext;
    private GoogleFitModule module;

    /** What a callback or a promise was handed. */
    private static class Answer implements Callback, Promise {
        /**
         * This is null until an answer comes. A resolve or a reject stores one value and a
         * callback stores all its arguments, so a test can tell a pending call from an answered
         * one.
         */
        Object[] args;
        /**
         * Only reject sets this, so null means nothing was rejected.
         */
        String code;

        @Override public void invoke(Object... args) { this.args = args; }
        @Override public void resolve(Object value) { args = new Object[] {value}; }
        @Override public void reject(String code, String message) { this.code = code; args = new Object[] {message}; }
    }

    /**
     * Has the shape of the module's callback-style reads, so read can take them as method
     * references.
     */
    private interface Read {
        void call(int start, int end, Callback errorCallback, Callback successCallback);
    }

    @Before
    public void setUp() throws Exception {
        File store = folder.newFile("store.csv");
        // Each row holds a data type, start and end seconds, a source package (empty for none) and
        // the values, which are two for blood pressure.
        Files.write(store.toPath(), Arrays.asList(
                "com.google.weight,999940,999940," + FIT + ",80.0",
                "com.google.weight,1000060,1000060," + FIT + ",72.5",
                "com.google.weight,1010800,1010800," + FIT + ",90.0",
                "com.google.step_count.delta,1000100,1000700," + XIAOMI + ",300",
                "com.google.step_count.delta,1004000,1004100,,200",
                "com.google.step_count.delta,1004100,1004200," + FIT + ",50",
                "com.google.step_count.delta,1010810,1010820," + FIT + ",999",
                "com.google.heart_rate.bpm,1000200,1000200," + XIAOMI + ",68",
                "com.google.heart_rate.bpm,1011000,1011000," + XIAOMI + ",99",
                "com.google.blood_pressure,1000300,1000360," + FIT + ",120,80",
                "com.google.activity.segment,1000000,1003000," + FIT + ",109",
                "com.google.activity.segment,1003600,1005000," + FIT + ",112",
                "com.google.activity.segment,1005000,1006000," + FIT + ",7"));
        // The path is handed on through a system property that is set before any call is made.
        System.setProperty("googlefit.store", store.getPath());

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        reactContext = new ReactApplicationContext(activity.getApplication());
        reactContext.onHostResume(activity);
        ReactNativeHost host = new ReactNativeHost(new ReactInstanceManager(reactContext));
        // get(0) works because this package lists only the module.
        module = (GoogleFitModule) new GoogleFitPackage(host).createNativeModules(reactContext).get(0);
        // GoogleSignIn keeps its account in a static field that outlives a test, so signing out
        // here gives each test a start with no account.
        module.disconnect();
        // Lets the sign-out finish before the test runs.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns without waiting, so the answer stays empty while the sign-in screen is open.
     */
    private Answer authorize() {
        Answer answer = new Answer();
        module.authorize(answer);
        return answer;
    }

    /** Answers the sign-in screen that authorize opened, with an account name or with none. */
    private void answerSignIn(String accountName) {
        // Fails the test if authorize answered without starting the screen.
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the sign-in screen opens", signIn);
        Intent result = new Intent();
        // With no account name GoogleSignIn fails, as it does for a cancelled screen.
        if (accountName != null) {
            result.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
        }
        // Goes through the context's listeners with the screen's request code, as the host would
        // deliver it.
        reactContext.onActivityResult(activity, signIn.requestCode, Activity.RESULT_OK, result);
    }

    private void signIn() {
        authorize();
        answerSignIn("user@example.com");
    }

    /**
     * Idles the looper so the read's task answers, requires the error callback to stay silent, and
     * returns the array the success callback got.
     */
    private WritableArray read(Read read) {
        Answer error = new Answer();
        Answer success = new Answer();
        read.call(START, END, error, success);
        shadowOf(getMainLooper()).idle();
        assertNull(error.args);
        return (WritableArray) success.args[0];
    }

    @Test
    public void playServicesCheckResolvesOnlyWhenInstalled() {
        Answer missing = new Answer();
        // With false, the missing service only rejects, with code 1 and SERVICE_MISSING, and shows
        // no dialog.
        module.playServicesAvailable(false, missing);
        assertEquals("1", missing.code);
        assertEquals("SERVICE_MISSING", missing.args[0]);
        assertNull(ShadowDialog.getLatestDialog());

        // With true, the missing service also gets a dialog.
        module.playServicesAvailable(true, new Answer());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());

        // Installing a package with Play Services' name is enough for the check to resolve true.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(playServices);
        Answer installed = new Answer();
        module.playServicesAvailable(true, installed);
        assertNull(installed.code);
        assertEquals(true, installed.args[0]);

        // With no current activity the check rejects with NO_ACTIVITY, even though the package is
        // installed.
        reactContext.onHostResume(null);
        Answer noActivity = new Answer();
        module.playServicesAvailable(true, noActivity);
        assertEquals("NO_ACTIVITY", noActivity.code);
    }

    @Test
    public void authorizeSignsInOnceThenAnswersAtOnce() {
        Answer first = authorize();
        assertNull("waits for the sign-in screen", first.args);
        answerSignIn("user@example.com");
        assertEquals(true, ((WritableMap) first.args[0]).get("authorized"));

        // Once signed in, authorize answers at once, adds doJob and starts no screen.
        WritableMap again = (WritableMap) authorize().args[0];
        assertEquals(true, again.get("authorized"));
        assertEquals(true, again.get("doJob"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Passes only if a null callback does not make a signed-in authorize throw.
        module.authorize(null);
    }

    @Test
    public void authorizeFailsWhenCancelledOrWithoutActivity() {
        Answer cancelled = authorize();
        // A cancelled screen answers false and leaves no account, so the next authorize opens the
        // screen again and waits.
        answerSignIn(null);
        assertEquals(false, ((WritableMap) cancelled.args[0]).get("authorized"));
        assertNull(authorize().args);
        // Answers that second screen too, so no sign-in is left pending.
        answerSignIn(null);

        reactContext.onHostResume(null);
        // Without an activity, authorize answers false at once and has no doJob key.
        WritableMap noActivity = (WritableMap) authorize().args[0];
        assertEquals(false, noActivity.get("authorized"));
        assertFalse(noActivity.containsKey("doJob"));
        module.authorize(null);
    }

    @Test
    public void disconnectMakesAuthorizeOpenTheSignInScreenAgain() {
        signIn();
        // Signing out removes the account, so authorize waits for the screen instead of answering
        // at once.
        module.disconnect();
        Answer next = authorize();
        assertNull(next.args);
        answerSignIn("user@example.com");
        assertEquals(true, ((WritableMap) next.args[0]).get("authorized"));
    }

    @Test
    public void weightSamplesInTheRange() {
        signIn();
        // Only the row at 1,000,060 is inside the range: 999,940 is before START, and 1,010,800
        // equals END, which the read leaves out.
        WritableArray weights = read(module::getWeightSamples);
        assertEquals(1, weights.size());
        WritableMap weight = weights.get(0);
        // md5 of start, value and package: "100006072.5com.google.android.apps.fitness"
        assertEquals("067851a4a234fddda232e73d7661f895", weight.get("uuid"));
        assertEquals(START + 60, weight.get("startDate"));
        assertEquals(START + 60, weight.get("endDate"));
        assertEquals(72.5, (double) weight.get("value"), 1e-6);
        assertEquals("weight", weight.get("unit"));
        assertEquals(FIT, weight.get("sourceId"));
        assertEquals("GoogleFit", weight.get("sourceName"));
    }

    @Test
    public void stepSamplesInTheRange() {
        signIn();
        // Three of the four step rows fall inside, since 1,010,810 is past END. They come in store
        // order: the xiaomi row, then the row with no package, whose null sourceId still gives
        // GoogleFit, then the 50-step row.
        WritableArray steps = read(module::getStepSamples);
        assertEquals(3, steps.size());
        assertEquals(300, steps.get(0).get("value"));
        assertEquals(START + 700, steps.get(0).get("endDate"));
        assertEquals("steps", steps.get(0).get("unit"));
        assertEquals("xiaomi", steps.get(0).get("sourceName"));
        assertNull(steps.get(1).get("sourceId"));
        assertEquals("GoogleFit", steps.get(1).get("sourceName"));
        assertEquals(50, steps.get(2).get("value"));
    }

    @Test
    public void stepSamplesPerHourSumEachHourWithSteps() {
        signIn();
        Answer answer = new Answer();
        // The first hour, 1,000,000 to 1,003,600, holds the 300-step row. The second hour sums 200
        // and 50 to 250. The third hour has no steps and adds no entry.
        module.getStepSamplesPerHour(START, END, answer);
        shadowOf(getMainLooper()).idle();
        WritableArray hours = (WritableArray) answer.args[0];
        assertEquals(2, hours.size());
        assertEquals(START, hours.get(0).get("startDate"));
        assertEquals(START + 3600, hours.get(0).get("endDate"));
        assertEquals(300, hours.get(0).get("value"));
        assertEquals(START + 3600, hours.get(1).get("startDate"));
        assertEquals(250, hours.get(1).get("value"));
    }

    @Test
    public void heartRateSamplesInTheRange() {
        signIn();
        // The 99 bpm row at 1,011,000 is past END, which leaves only the xiaomi reading of 68.
        WritableArray beats = read(module::getBPMSamples);
        assertEquals(1, beats.size());
        assertEquals(68.0, (double) beats.get(0).get("value"), 1e-6);
        assertEquals("bpm", beats.get(0).get("unit"));
        assertEquals("xiaomi", beats.get(0).get("sourceName"));
    }

    @Test
    public void bloodPressureSamplesHoldBothValues() {
        signIn();
        // The single pressure row gives both of its values in one map, in mmHg.
        WritableArray pressures = read(module::getBloodSamples);
        assertEquals(1, pressures.size());
        WritableMap pressure = pressures.get(0);
        assertEquals(120.0, (double) pressure.get("bloodPressureSystolicValue"), 1e-6);
        assertEquals(80.0, (double) pressure.get("bloodPressureDiastolicValue"), 1e-6);
        assertEquals("mmHg", pressure.get("unit"));
        assertEquals(START + 360, pressure.get("startDate"));
        assertEquals(FIT, pressure.get("sourceId"));
    }

    @Test
    public void sleepSamplesComeInPairsForSleepSegments() {
        signIn();
        // Three segment rows are in range. The first two each give a pair of maps sharing the
        // segment's start, and the row with value 7 gives none.
        WritableArray sleep = read(module::getSleepSamples);
        assertEquals(4, sleep.size());
        String[] values = {"0", "1", "0", "2"};
        int[] starts = {START, START, START + 3600, START + 3600};
        for (int i = 0; i < 4; i++) {
            assertEquals(values[i], sleep.get(i).get("value"));
            assertEquals(starts[i], sleep.get(i).get("startDate"));
        }
    }

    @Test
    public void readsFailBeforeSignInAndWithoutActivity() {
        Answer error = new Answer();
        // Before sign-in, the read reports the service's status message through the error callback
        // instead of throwing.
        module.getWeightSamples(START, END, error, new Answer());
        Answer hourly = new Answer();
        // The hourly read rejects with READ_FAILED when no account is signed in.
        module.getStepSamplesPerHour(START, END, hourly);
        shadowOf(getMainLooper()).idle();
        assertEquals("4: The user must be signed in to make this API call.", error.args[0]);
        assertEquals("READ_FAILED", hourly.code);

        signIn();
        // When signed in but with no current activity, both kinds of read fail at once, before any
        // idle.
        reactContext.onHostResume(null);
        Answer noActivity = new Answer();
        module.getBloodSamples(START, END, noActivity, new Answer());
        assertEquals("Can not get Activity.", noActivity.args[0]);
        Answer hourlyNoActivity = new Answer();
        module.getStepSamplesPerHour(START, END, hourlyNoActivity);
        assertEquals("NO_ACTIVITY", hourlyNoActivity.code);
    }
}
