// Stand-in for Google Fit: the data types that the sign-in asks to read.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.fitness.data.DataType;

public class FitnessOptions implements GoogleSignInOptionsExtension {
    public static final int ACCESS_READ = 0;

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Ignores both arguments, which the library turns into requested scopes.
         */
        public Builder addDataType(DataType dataType, int access) {
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions();
        }
    }
}
