package com.welvovan.paper.authenticator;

import com.cyrovia.common.model.LoginRequestRent;
import com.cyrovia.common.model.LoginResponse;

/**
 * Implemented by the service used by the authenticator to sign a user in on the server.
 * userSignIn takes the user credentials and returns the login response, or null if the sign in failed.
 */

public interface ServerAuthenticate {
    /**
     * Callers must handle both outcomes: null for a rejected sign-in, and an exception for a
     * failed request.
     */
    LoginResponse userSignIn(LoginRequestRent loginRequestRent) throws Exception;
}
