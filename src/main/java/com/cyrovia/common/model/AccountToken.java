/*
 * Pairs an auth token with the Android Account it belongs to; both values are fixed by the
 * two-argument constructor and then only read.
 */
package com.cyrovia.common.model;

import android.accounts.Account;

public class AccountToken {

    private String authToken;
    private Account ConnectedAccount;

    public AccountToken() {

    }

    public AccountToken(String authToken, Account connectedAccount) {
        this.authToken = authToken;
        ConnectedAccount = connectedAccount;
    }

    public String getAuthToken() {
        return authToken;
    }

    public Account getConnectedAccount() {
        return ConnectedAccount;
    }
}
