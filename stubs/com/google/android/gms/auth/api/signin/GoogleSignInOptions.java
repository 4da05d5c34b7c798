// Stand-in for Google's sign-in service: what the sign-in asks for; the stand-in grants it all.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder addExtension(GoogleSignInOptionsExtension extension) {
            return this;
        }

        /**
         * Ignores every request, which the library's build keeps.
         */
        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
