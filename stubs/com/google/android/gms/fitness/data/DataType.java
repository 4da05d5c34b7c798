// Stand-in for Google Fit: the data types that the module reads, under Google Fit's names.
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.List;

public final class DataType {
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", new Field("steps", Field.FORMAT_INT32));
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = TYPE_STEP_COUNT_DELTA;
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("com.google.heart_rate.bpm", new Field("bpm", Field.FORMAT_FLOAT));
    /**
     * No fields here, where the library's summary has average, maximum and minimum.
     */
    public static final DataType AGGREGATE_HEART_RATE_SUMMARY = new DataType("com.google.heart_rate.summary");
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight", new Field("weight", Field.FORMAT_FLOAT));
    public static final DataType TYPE_BODY_FAT_PERCENTAGE = new DataType("com.google.body.fat.percentage", new Field("percentage", Field.FORMAT_FLOAT));
    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType("com.google.activity.segment", new Field("activity", Field.FORMAT_INT32));
    /**
     * No fields here, unlike the library's exercise type.
     */
    public static final DataType TYPE_WORKOUT_EXERCISE = new DataType("com.google.activity.exercise");

    private final String mName;
    private final List<Field> mFields;

    DataType(String name, Field... fields) {
        mName = name;
        mFields = Arrays.asList(fields);
    }

    public String getName() {
        return mName;
    }

    public List<Field> getFields() {
        return mFields;
    }
}
