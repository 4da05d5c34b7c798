// Stand-in for Google Fit: the points of one data type.
package com.google.android.gms.fitness.data;

import java.util.List;

/**
 * Lacks the library's data type and source.
 */
public final class DataSet {
    private final List<DataPoint> mDataPoints;

    public DataSet(List<DataPoint> dataPoints) {
        mDataPoints = dataPoints;
    }

    public List<DataPoint> getDataPoints() {
        return mDataPoints;
    }
}
