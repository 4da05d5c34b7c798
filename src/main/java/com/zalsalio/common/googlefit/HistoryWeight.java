/*
 * Passes the weight data type to HistoryBPM, which does all of the reading and flattening.
 */
package com.zalsalio.common.googlefit;

import com.google.android.gms.fitness.data.DataType;

/**
 * Reads weight points for a range of seconds, flattened as HistoryBPM flattens heart-rate points.
 */
public class HistoryWeight extends HistoryBPM {

    public HistoryWeight() {
        super(DataType.TYPE_WEIGHT);
    }
}
