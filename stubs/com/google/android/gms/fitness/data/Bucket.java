// Stand-in for Google Fit: the aggregated data sets of one time interval.
package com.google.android.gms.fitness.data;

import java.util.List;

/**
 * Lacks the library's start and end times.
 */
public final class Bucket {
    private final List<DataSet> mDataSets;

    public Bucket(List<DataSet> dataSets) {
        mDataSets = dataSets;
    }

    public List<DataSet> getDataSets() {
        return mDataSets;
    }
}
