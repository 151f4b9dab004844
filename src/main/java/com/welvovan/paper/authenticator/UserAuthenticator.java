/*
 * Account authenticator that AccountManager binds to through UserAuthenticatorService. Adding an
 * account answers with an intent for LogInActivity. A token request signs in again with the stored
 * password through Utility.sServerAuthenticate, saves the returned profile fields in shared
 * preferences and returns the new token. When that yields no token, it calls Utility.removedata
 * and returns a login intent instead. The remaining operations throw, return null or report true.
 */
package com.welvovan.paper.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.NewsPaper.Utility;
import com.welvovan.paper.OtpAuthenticator.LogInActivity;
import com.cyrovia.common.model.LoginRequestRent;
import com.cyrovia.common.model.LoginResponse;

// Implementation of AbstractAccountAuthenticator for the app's account
public class UserAuthenticator extends AbstractAccountAuthenticator {

    private final Context mContext;
    private String TAG = "Account Authenticator";

    public UserAuthenticator(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Property editing is not supported, and any caller gets UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    // The Android platform will call this method when a new account of the type
    // created by your authenticator needs to be added.
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException {

        // IS_ADDING_ACCOUNT set to true is what sets this launch apart from the re-login intent
        // built in getAuthToken, which leaves it out.
        final Intent intent = new Intent(mContext, LogInActivity.class);
        intent.putExtra("ACCOUNT_TYPE", accountType);
        intent.putExtra("AUTH_TYPE", authTokenType);
        intent.putExtra("IS_ADDING_ACCOUNT", true);
        // The response object travels with the intent so the login screen's result can reach the
        // original AccountManager caller.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        // NEW_TASK is needed because mContext is not necessarily an Activity. CLEAR_TASK starts
        // the login screen in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        final Bundle bundle = new Bundle();
        // Returning KEY_INTENT instead of account data makes AccountManager show the login screen.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
            throws NetworkErrorException {
        return null;
    }

    /*
     * Signs in again with the stored password to obtain a fresh token. If that fails, an intent that
     * launches the login screen is returned instead.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle loginOptions) throws NetworkErrorException {

        // Only the "Bearer" type is served. Any other type gets an error bundle instead of an
        // exception.
        if (!authTokenType.equals("Bearer")) {
            final android.os.Bundle result = new android.os.Bundle();
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
            return result;
        }

        final AccountManager am = AccountManager.get(mContext);
        // Drops whatever token is cached for this account, so AccountManager stops handing it out.
        // This method never returns the old token.
        am.invalidateAuthToken("com.cyrovia", am.peekAuthToken(account, authTokenType));

        String authToken = null;
        String password = am.getPassword(account);

        // With no stored password, no sign-in is tried and the code falls through to the login
        // intent.
        if (password != null) {

            try {
                // The account name must be the mobile number's digits. For example, "9876543210"
                // parses, while letters or spaces throw NumberFormatException.
                long mobile = Long.parseLong(account.name);
                LoginRequestRent loginRequestRent = new LoginRequestRent(mobile, password);
                // This is a blocking network call through the shared static authenticator. A null
                // result means the server did not accept the credentials.
                LoginResponse loginResponse = Utility.sServerAuthenticate.userSignIn(loginRequestRent);

                if (loginResponse != null) {
                    // On success, the name, mobile, token, signature text and id are saved to
                    // shared preferences next to the token returned below.
                    authToken = loginResponse.getToken();
                    SharedPreferencesManager.setSharedString(mContext, "distributor_name", loginResponse.getName());
                    SharedPreferencesManager.setSharedString(mContext, "mobile", mobile + "");
                    SharedPreferencesManager.setSharedString(mContext, "auth_token", loginResponse.getToken());
                    SharedPreferencesManager.setSharedString(mContext, "sig_text", loginResponse.getSignature_text());
                    SharedPreferencesManager.setSharedInt(mContext, "did", loginResponse.getDid());
                }

            } catch (NumberFormatException e) {
                // A non-numeric account name is treated the same as a rejected password.
                e.printStackTrace();
            } catch (Exception e) {
                // A failed server request is reported as a network error.
                throw new NetworkErrorException(e);
            }
        }

        // A null or empty token sends the flow to the login path, including an empty token from
        // the server.
        if (!TextUtils.isEmpty(authToken)) {
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }

        //the password was incorrect or didn't exist, and we return an intent to
        // launch our login screen activity so the user can try again
        Utility.removedata(mContext);
        // The re-login intent carries the account name under DISTRIBUTOR_NAME and leaves out
        // IS_ADDING_ACCOUNT.
        final Intent intent = new Intent(mContext, LogInActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        intent.putExtra("ACCOUNT_TYPE", account.type);
        intent.putExtra("AUTH_TYPE", authTokenType);
        intent.putExtra("DISTRIBUTOR_NAME", account.name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        if ("Bearer".equals(authTokenType))
            return "Full access to an Merpaper account";
        // Any type other than "Bearer" gets a generic label built from the type string itself.
        return authTokenType + " (Label)";
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle loginOptions) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException {
        // Reports true for any feature list, so feature-filtered account lookups match every
        // account of this type.
        final Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
        return result;
    }

    @Override
    public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account)
    {
        // every account is allowed to be deleted
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
        return result;
    }
}
