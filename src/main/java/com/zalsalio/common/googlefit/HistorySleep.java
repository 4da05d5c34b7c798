/*
 * Turns activity segments from Google Fit history into sleep records for JavaScript. queryData
 * reads activity segments for a time range in seconds from the last signed-in account. On success
 * it passes each flat data set to processDataSet, and buckets are not examined. A segment whose
 * activity code falls in one of two groups becomes a pair of maps built by getSleepData, and every
 * other segment is dropped. Failures go to the error callback with the exception message.
 */
package com.zalsalio.common.googlefit;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class HistorySleep {
    private static final String TAG = "Sleep History";

    public void queryData(int startTime, int endTime, Callback errorCallback, Callback successCallback, Activity activity) {
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .read(DataType.TYPE_ACTIVITY_SEGMENT)
                .setTimeRange(startTime, endTime, TimeUnit.SECONDS)
                .build();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        Fitness.getHistoryClient(activity, account)
                .readData(readRequest)
                .addOnSuccessListener(new OnSuccessListener<DataReadResponse>() {
                    @Override
                    public void onSuccess(DataReadResponse dataReadResponse) {
                        WritableArray data = Arguments.createArray();
                        // Only the flat data sets are read. The request asks for no buckets, and
                        // any buckets in the response are ignored.
                        if (dataReadResponse.getDataSets().size() > 0){
                            for (DataSet dataSet : dataReadResponse.getDataSets()) {
                                processDataSet(dataSet,data);
                            }
                        }
                        // An empty array is delivered when no segment matches.
                        successCallback.invoke(data);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG, "There was a problem reading the data.", e);
                        errorCallback.invoke(e.getMessage());
                    }
                });
    }

    private void processDataSet(DataSet dataSet, WritableArray data) {
        for (DataPoint dp : dataSet.getDataPoints()) {
            String sourceId = dp.getOriginalDataSource().getAppPackageName();
            String sourceName = "GoogleFit";
            // The source name depends only on whether the package name contains a fixed substring.
            // A null package name keeps the default.
            if (sourceId != null && sourceId.contains("xiaomi")) {
                sourceName = "xiaomi";
            }
            for(Field field : dp.getDataType().getFields()) {
                // The segment's bounds in seconds, cast to int and shared by both maps of the
                // pair.
                int startTime = (int) dp.getStartTime(TimeUnit.SECONDS);
                int endTime = (int) dp.getEndTime(TimeUnit.SECONDS);
                // Codes 109, 110 and 111 push values "0" and "1", code 112 pushes "0" and "2", and
                // any other code adds nothing. So a segment with code 110 running from 1000 to
                // 4600 pushes two maps over 1000 to 4600, one with value "0" and one with "1".
                if (Arrays.asList(109, 110, 111).contains(dp.getValue(field).asInt())) {
                    data.pushMap(getSleepData(startTime, endTime, "0", sourceId, sourceName));
                    data.pushMap(getSleepData(startTime, endTime, "1", sourceId, sourceName));
                } else if (dp.getValue(field).asInt() == 112) {
                    data.pushMap(getSleepData(startTime, endTime, "0", sourceId, sourceName));
                    data.pushMap(getSleepData(startTime, endTime, "2", sourceId, sourceName));
                }
            }
        }
    }
    /**
     * Builds one record whose value is a string, not a number.
     */
    private WritableMap getSleepData(int startDate, int endDate, String value, String sourceId, String sourceName) {
        WritableMap map = Arguments.createMap();
        // The uuid is the MD5 of the start second, the value and the package name joined together.
        // Start 1000, value "0" and package p hash "10000p", so the two maps of a pair differ only
        // in value and uuid.
        map.putString("uuid", MessageDigestUtil.md5(String.valueOf(startDate) + value + sourceId));
        map.putInt("startDate", startDate);
        map.putInt("endDate", endDate);
        map.putString("value", value);
        map.putString("sourceId", sourceId);
        map.putString("sourceName", sourceName);
        return map;
    }
}
