// Stand-in for Google Fit: a field of a data type, with its name and number format.
package com.google.android.gms.fitness.data;

public final class Field {
    public static final int FORMAT_INT32 = 1;
    public static final int FORMAT_FLOAT = 2;

    private final String mName;
    private final int mFormat;

    Field(String name, int format) {
        mName = name;
        mFormat = format;
    }

    public String getName() {
        return mName;
    }

    public int getFormat() {
        return mFormat;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Field && ((Field) other).mName.equals(mName) && ((Field) other).mFormat == mFormat;
    }

    @Override
    public int hashCode() {
        return mName.hashCode();
    }
}
