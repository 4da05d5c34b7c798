// Stand-in for Google Fit: where a point came from.
package com.google.android.gms.fitness.data;

import androidx.annotation.Nullable;

/**
 * Keeps only the package, unlike the library.
 */
public final class DataSource {
    @Nullable private final String mAppPackageName;

    public DataSource(@Nullable String appPackageName) {
        mAppPackageName = appPackageName;
    }

    @Nullable
    public String getAppPackageName() {
        return mAppPackageName;
    }
}
