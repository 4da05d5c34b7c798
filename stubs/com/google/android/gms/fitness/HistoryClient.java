// Small working replacement for Google Fit's history server: reads its points from the text file
// named by the system property googlefit.store, one point a line:
// type name,start seconds,end seconds,app package or empty,value[,value...]
package com.google.android.gms.fitness;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryClient {
    @Nullable private final GoogleSignInAccount mAccount;

    HistoryClient(@Nullable GoogleSignInAccount account) {
        mAccount = account;
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        // Fails with an IllegalStateException, where the library fails with an ApiException of
        // status 4.
        if (mAccount == null) {
            return Tasks.forException(new IllegalStateException("4: The user must be signed in to make this API call."));
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(System.getProperty("googlefit.store", "")));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        long start = request.getStartTime(TimeUnit.SECONDS);
        long end = request.getEndTime(TimeUnit.SECONDS);
        List<DataSet> dataSets = new ArrayList<>();
        for (DataType type : request.getDataTypes()) {
            dataSets.add(new DataSet(read(lines, type, start, end)));
        }
        List<Bucket> buckets = new ArrayList<>();
        long step = request.getBucketDuration(TimeUnit.SECONDS);
        for (long from = start; step > 0 && from < end; from += step) {
            List<DataSet> bucketSets = new ArrayList<>();
            // Reads points stored under the aggregate type's own name, where the library derives
            // aggregates from the raw data; the summary types here have no fields, so their points
            // carry no values.
            for (DataType type : request.getAggregatedDataTypes()) {
                bucketSets.add(new DataSet(sum(type, read(lines, type, from, from + step), from, from + step)));
            }
            buckets.add(new Bucket(bucketSets));
        }
        // The task is already complete when returned; the library's completes later, after reading
        // the history.
        return Tasks.forResult(new DataReadResponse(buckets, dataSets));
    }

    // The points of the type that start in [from, to).
    private static List<DataPoint> read(List<String> lines, DataType type, long from, long to) {
        List<DataPoint> points = new ArrayList<>();
        for (String line : lines) {
            String[] cells = line.split(",", -1);
            if (!cells[0].equals(type.getName())) {
                continue;
            }
            long start = Long.parseLong(cells[1]);
            if (start < from || start >= to) {
                continue;
            }
            float[] values = new float[type.getFields().size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = Float.parseFloat(cells[4 + i]);
            }
            DataSource source = new DataSource(cells[3].isEmpty() ? null : cells[3]);
            points.add(new DataPoint(type, source, start, Long.parseLong(cells[2]), values));
        }
        return points;
    }

    // One point spanning [from, to) whose values are the sums of the points'; none without points.
    private static List<DataPoint> sum(DataType type, List<DataPoint> points, long from, long to) {
        if (points.isEmpty()) {
            return Collections.emptyList();
        }
        float[] sums = new float[type.getFields().size()];
        for (DataPoint point : points) {
            for (int i = 0; i < sums.length; i++) {
                Field field = type.getFields().get(i);
                sums[i] += field.getFormat() == Field.FORMAT_INT32 ? point.getValue(field).asInt() : point.getValue(field).asFloat();
            }
        }
        return Collections.singletonList(new DataPoint(type, new DataSource(null), from, to, sums));
    }
}
