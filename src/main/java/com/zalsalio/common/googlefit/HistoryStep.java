/*
 * Reads step data from the Google Fit history client for a range given in seconds, using the
 * account that GoogleSignIn last signed in. The constructor gives HistoryBPM the step-count delta
 * type. The processDataSet override turns each point into a map with a uuid, bounds, count, unit
 * and source. queryDataPerHour takes a separate path: it asks the service for hourly sums and
 * settles a promise with them.
 */
package com.zalsalio.common.googlefit;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.concurrent.TimeUnit;

/**
 * Reads step counts for a range of seconds, as points (through HistoryBPM.queryData) or summed per
 * hour, and flattens them for JS.
 */
public class HistoryStep extends HistoryBPM {
    private static final String TAG = "Step History";

    public HistoryStep() {
        super(DataType.TYPE_STEP_COUNT_DELTA);
    }

    /**
     * Resolves with one entry per hour that has steps: the hour's bounds in seconds and its steps.
     */
    public void queryDataPerHour(int startTime, int endTime, Promise promise, Activity activity) {
        // One-hour buckets make the service sum the step deltas of each hour, so each bucket's
        // data set holds that hour's total. The int seconds are widened to long for setTimeRange.
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.HOURS)
                .setTimeRange(startTime, endTime, TimeUnit.SECONDS)
                .build();
        // This is null before anyone has signed in, and the test then expects the read to end in
        // the failure listener with READ_FAILED.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        // The listeners run later on the main looper, which is why the tests idle it before
        // checking. Exactly one of the two settles the promise.
        Fitness.getHistoryClient(activity, account)
                .readData(readRequest)
                .addOnSuccessListener(new OnSuccessListener<DataReadResponse>() {
                    @Override
                    public void onSuccess(DataReadResponse dataReadResponse) {
                        WritableArray hours = Arguments.createArray();
                        // An hour without steps has a data set with no points, and adds nothing.
                        for (Bucket bucket : dataReadResponse.getBuckets()) {
                            for (DataSet dataSet : bucket.getDataSets()) {
                                for (DataPoint dp : dataSet.getDataPoints()) {
                                    // The step delta type has only the steps field, so each point
                                    // adds one entry.
                                    for (Field field : dp.getDataType().getFields()) {
                                        WritableMap map = Arguments.createMap();
                                        // An aggregated point spans its bucket, so with a start of
                                        // 1,000,000 the first hour reads 1,000,000 to 1,003,600.
                                        // The int cast holds seconds only below 2^31.
                                        map.putInt("startDate", (int) dp.getStartTime(TimeUnit.SECONDS));
                                        map.putInt("endDate", (int) dp.getEndTime(TimeUnit.SECONDS));
                                        map.putInt("value", dp.getValue(field).asInt());
                                        hours.pushMap(map);
                                    }
                                }
                            }
                        }
                        promise.resolve(hours);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "There was a problem reading the data.", e);
                        // Only the message reaches JS; the exception itself goes to the log.
                        promise.reject("READ_FAILED", e.getMessage());
                    }
                });
    }

    /**
     * Flattens like HistoryBPM, with step counts as whole numbers.
     */
    @Override
    protected void processDataSet(DataSet dataSet, WritableArray data) {
        for (DataPoint dp : dataSet.getDataPoints()) {
            // This is the package of the app that recorded the point. It can be null, as for the
            // test's store row with no package, and then the map's sourceId is null too.
            String sourceId = dp.getOriginalDataSource().getAppPackageName();
            String sourceName = "GoogleFit";
            // Any package containing xiaomi, such as com.xiaomi.hm.health, is labelled xiaomi.
            // Every other source, including a null one, stays GoogleFit.
            if (sourceId != null && sourceId.contains("xiaomi")) {
                sourceName = "xiaomi";
            }
            for(Field field : dp.getDataType().getFields()) {
                int steps = dp.getValue(field).asInt();
                WritableMap map = Arguments.createMap();
                // The uuid is the md5 of start seconds, steps and package concatenated. For example,
                // 1000, 500 and "pkg" hash the string "1000500pkg".
                map.putString("uuid", MessageDigestUtil.md5(String.valueOf(dp.getStartTime(TimeUnit.SECONDS)) + steps + sourceId));
                // Two points with the same start second, count and package get the same uuid,
                // since nothing else goes into the hash.
                map.putInt("startDate", (int) dp.getStartTime(TimeUnit.SECONDS));
                map.putInt("endDate", (int) dp.getEndTime(TimeUnit.SECONDS));
                map.putInt("value", steps);
                // The field's name, steps for this type, is sent as the unit.
                map.putString("unit", field.getName());
                map.putString("sourceId", sourceId);
                map.putString("sourceName", sourceName);
                data.pushMap(map);
            }
        }
    }
}
