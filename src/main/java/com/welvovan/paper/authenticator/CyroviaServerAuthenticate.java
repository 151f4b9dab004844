/*
 * Signs a user in by sending the login request through a blocking Retrofit call. It returns the
 * parsed body on a successful HTTP status, and null otherwise.
 */
package com.welvovan.paper.authenticator;

import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.cyrovia.common.model.LoginRequestRent;
import com.cyrovia.common.model.LoginResponse;

import retrofit2.Response;

/**
 * Implementation of ServerAuthenticate that signs the user in against our server.
 */
public class CyroviaServerAuthenticate implements ServerAuthenticate {

    private String TAG = getClass().getSimpleName();

    @Override
    public LoginResponse userSignIn(LoginRequestRent loginRequestRent) throws Exception {

        LoginResponse loginResponse = null;

        UserListInterface authService =
                UserListService.createService(UserListInterface.class);
        // execute() blocks the calling thread until the response arrives. I/O failures propagate
        // out of userSignIn as exceptions.
        final Response<LoginResponse> callResponse = authService.AuthResponseReceived(loginRequestRent).execute();
        // A non-success status gives null rather than an exception, which callers treat as a
        // rejected sign-in.
        if (callResponse.isSuccessful()) {
            loginResponse = callResponse.body();
        }
        return loginResponse;
    }
}
