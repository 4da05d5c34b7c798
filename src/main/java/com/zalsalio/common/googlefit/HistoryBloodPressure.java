/*
 * Reads blood pressure readings from Google Fit history for a time range in seconds and returns
 * them to JavaScript as an array of maps. queryData sends a read request for the last signed-in
 * account. On success it passes either the response buckets or its flat data sets to
 * processDataSet, which folds the systolic and diastolic fields of each data point into a single
 * map. Read failures go to the error callback with the exception message.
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
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.HealthDataTypes;
import com.google.android.gms.fitness.data.HealthFields;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.concurrent.TimeUnit;

public class HistoryBloodPressure {
    private static final String TAG = "BloodPressure History";
    /**
     * Fixed unit string, written only into maps whose data point has a systolic field.
     */
    private static final String BloodPressureUnit = "mmHg";

    public void queryData(int startTime, int endTime, Callback errorCallback, Callback successCallback, Activity activity) {
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .read(HealthDataTypes.TYPE_BLOOD_PRESSURE)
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
                        // Buckets take precedence. The flat data sets are read only when the
                        // response has no buckets.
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
                        // Invoked even when nothing was read, with an empty array.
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
            // One map per data point, unlike HistoryBPM, which emits one map per field.
            WritableMap map = Arguments.createMap();
            // Both values default to 0 so the uuid can still be computed when a field is missing.
            Float bloodPressureSystolicValue = 0f;
            Float bloodPressureDiastolicValue = 0f;
            for(Field field : dp.getDataType().getFields()) {
                // Fields other than systolic and diastolic are skipped. The unit and date keys are
                // written only when the systolic field is present.
                if(field.equals(HealthFields.FIELD_BLOOD_PRESSURE_SYSTOLIC)) {
                    bloodPressureSystolicValue = dp.getValue(field).asFloat();
                    map.putDouble("bloodPressureSystolicValue", bloodPressureSystolicValue); //收缩压
                    map.putString("unit", BloodPressureUnit);
                    map.putInt("startDate", (int) dp.getEndTime(TimeUnit.SECONDS));
                    map.putInt("endDate", (int) dp.getEndTime(TimeUnit.SECONDS));
                }
                if(field.equals(HealthFields.FIELD_BLOOD_PRESSURE_DIASTOLIC)) {
                    bloodPressureDiastolicValue = dp.getValue(field).asFloat();
                    map.putDouble("bloodPressureDiastolicValue", bloodPressureDiastolicValue); //舒张压
                }
            }
            // The uuid is the MD5 of the start second, the sum of both pressures and the package
            // name. Systolic 120 with diastolic 80 adds 200.0 to the hash input, and so does 130
            // with 70, so those two readings at the same second and source share a uuid.
            map.putString("uuid", MessageDigestUtil.md5(String.valueOf(dp.getStartTime(TimeUnit.SECONDS)) + (bloodPressureSystolicValue+bloodPressureDiastolicValue) + sourceId));
            map.putString("sourceId", sourceId);
            // The source name is always the fixed default here. Unlike HistoryBPM, this code does
            // not inspect the package name.
            map.putString("sourceName", "GoogleFit");
            data.pushMap(map);
        }
    }
}
