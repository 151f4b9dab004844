/*
 * Drives a fresh account through first start and a later sign-in. Signing up must set the login
 * flag, put the customer list in the fragment tagged "2", and after the first sync leave no
 * customers. Signing in again with the same mobile number and password must reach home with role
 * "3".
 */
package com.welvovan.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welvovan.paper.NewsPaper.CustomerListFragment;
import com.welvovan.paper.NewsPaper.HomePageActivity;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.OtpAuthenticator.LogInActivity;
import com.welvovan.paper.data.DbContract;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void firstStartSignsUpAndReachesHomeWithCustomerListAndSync() {
        HomePageActivity home = signUp(newMobile(), "secret12");
        assertTrue(SharedPreferencesManager.getSharedBoolean(home, "is_login"));
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("2") instanceof CustomerListFragment);
        until("the first sync", () -> syncIdle(home));
        assertEquals(0, count(home, DbContract.customer_Entry.CONTENT_URI, null));
    }

    @Test
    public void signingInAgainWithThePasswordReachesHome() {
        String mobile = newMobile();
        HomePageActivity home = signUp(mobile, "secret12");
        AccessTest.logOut(home);
        Activity login = next(LogInActivity.class);
        type(login, R.id.et_mobile_no, mobile);
        click(login, R.id.bt_next);
        // The password field appears only after the mobile number is sent, so typing the password
        // must wait until that view shows.
        until("the password view", () -> login.findViewById(R.id.ll_password).isShown());
        type(login, R.id.et_password, "secret12");
        click(login, R.id.bt_login);
        next(HomePageActivity.class);
        assertEquals("3", SharedPreferencesManager.getRole());
    }
}
