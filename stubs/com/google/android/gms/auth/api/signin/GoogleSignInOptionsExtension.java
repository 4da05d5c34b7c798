// Stand-in for Google's sign-in service: extra scopes that the sign-in asks for.
package com.google.android.gms.auth.api.signin;

/**
 * Declares no methods, unlike the library's interface.
 */
public interface GoogleSignInOptionsExtension {
}
