/*
 * Reads samples of one data type from Google Fit history for a time range in seconds and returns
 * them to JavaScript as an array of maps. The type is heart rate unless a subclass passes another.
 * queryData builds the read request for the last signed-in account. On success it sends either the
 * response buckets or its flat data sets through processDataSet, which emits one map per field of
 * every data point. Failures reach the error callback with the exception message.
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

public class HistoryBPM {
    private static final String TAG = "BPM History";
    /**
     * Fixed at construction. The public constructor sets it to heart rate BPM.
     */
    private final DataType mDataType;

    public HistoryBPM() {
        this(DataType.TYPE_HEART_RATE_BPM);
    }

    /**
     * Reads another data type, as HistoryWeight and HistoryStep do.
     */
    protected HistoryBPM(DataType dataType) {
        this.mDataType = dataType;
    }

    public void queryData(int startTime, int endTime, Callback errorCallback, Callback successCallback, Activity activity) {
        // The request sets no aggregation or bucketing, only a data type and a time range in
        // seconds.
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .read(mDataType)
                .setTimeRange(startTime, endTime, TimeUnit.SECONDS)
                .build();
        // Uses the account cached by the last sign-in, which authorize performs.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        Fitness.getHistoryClient(activity, account)
                .readData(readRequest)
                .addOnSuccessListener(new OnSuccessListener<DataReadResponse>() {
                    @Override
                    public void onSuccess(DataReadResponse dataReadResponse) {
                        WritableArray data = Arguments.createArray();
                        // Buckets take precedence. When any exist, the flat data sets are not
                        // read, so no point is added twice.
                        if(dataReadResponse.getBuckets().size() > 0) {
                            for (Bucket bucket : dataReadResponse.getBuckets()) {
                                for (DataSet dataSet : bucket.getDataSets()) {
                                    processDataSet(dataSet,data);
                                }
                            }
                        } else if (dataReadResponse.getDataSets().size() > 0){
                            for (DataSet dataSet : dataReadResponse.getDataSets()) {
                                processDataSet(dataSet,data);
                            }
                        }
                        // A range with no data still succeeds, with an empty array.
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

    /**
     * Protected, so subclasses can override it or reuse it for their own data type.
     */
    protected void processDataSet(DataSet dataSet, WritableArray data) {
        for (DataPoint dp : dataSet.getDataPoints()) {
            String sourceId = dp.getOriginalDataSource().getAppPackageName();
            String sourceName = "GoogleFit";
            // The source name depends only on whether the original app package name contains a
            // fixed substring. A null package name keeps the default.
            if (sourceId != null && sourceId.contains("xiaomi")) {
                sourceName = "xiaomi";
            }
            // One map per field, so a data type with several fields yields several entries that
            // share start and end times. Heart rate BPM has a single field, so it yields one entry
            // per point.
            for(Field field : dp.getDataType().getFields()) {
                WritableMap map = Arguments.createMap();
                // The uuid is the MD5 of the start second, the float value and the package name
                // joined together. For example, start 1700000000, value 72.0 and package p hash
                // "170000000072.0p", so points with equal start, value and source share a uuid. A
                // null package name joins as "null".
                map.putString("uuid", MessageDigestUtil.md5(String.valueOf(dp.getStartTime(TimeUnit.SECONDS)) + dp.getValue(field).asFloat() + sourceId));
                // Epoch seconds are cast to int for the bridge map.
                map.putInt("startDate", (int) dp.getStartTime(TimeUnit.SECONDS));
                map.putInt("endDate", (int) dp.getEndTime(TimeUnit.SECONDS));
                map.putDouble("value", dp.getValue(field).asFloat());
                // The unit key holds the field name, not a measurement unit.
                map.putString("unit", field.getName());
                map.putString("sourceId", sourceId);
                map.putString("sourceName", sourceName);
                data.pushMap(map);
            }
        }
    }
}
