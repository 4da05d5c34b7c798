// Stand-in for Google Fit: one point of the history store.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataType mDataType;
    private final DataSource mDataSource;
    /**
     * Times are whole seconds, where the library keeps nanoseconds, so sub-second parts are lost.
     */
    private final long mStartSeconds;
    private final long mEndSeconds;
    private final float[] mValues;

    public DataPoint(DataType dataType, DataSource dataSource, long startSeconds, long endSeconds, float[] values) {
        mDataType = dataType;
        mDataSource = dataSource;
        mStartSeconds = startSeconds;
        mEndSeconds = endSeconds;
        mValues = values;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public DataSource getOriginalDataSource() {
        return mDataSource;
    }

    public Value getValue(Field field) {
        return new Value(field.getFormat(), mValues[mDataType.getFields().indexOf(field)]);
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(mStartSeconds, TimeUnit.SECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(mEndSeconds, TimeUnit.SECONDS);
    }
}
