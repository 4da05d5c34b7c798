// Stand-in for Google Fit: a field's value, read in the field's own format.
package com.google.android.gms.fitness.data;

public final class Value {
    private final int mFormat;
    /**
     * Ints lose precision above 2^24, unlike the library's.
     */
    private final float mValue;

    Value(int format, float value) {
        mFormat = format;
        mValue = value;
    }

    public float asFloat() {
        if (mFormat != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Value is not in float format");
        }
        return mValue;
    }

    public int asInt() {
        if (mFormat != Field.FORMAT_INT32) {
            throw new IllegalStateException("Value is not in int format");
        }
        return (int) mValue;
    }
}
