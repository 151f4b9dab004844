/*
 * Wraps Retrofit calls for customers, subscriptions, payments and profile data. Every method
 * except refreshToken runs its call synchronously with execute(). It returns the response body on
 * a 2xx status and null otherwise, while network errors surface as exceptions from execute(). The
 * methods that take a URL choose among four service instances, built with different media-type
 * strings, according to role checks in SharedPreferencesManager. A 401 from the context-taking
 * getProfileDetails starts refreshToken. That call works in the background: it stores the new
 * token and queues the unique SYNC work, or it starts logout.
 */
package com.welvovan.paper.sync;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import com.welvovan.paper.MyApplication;
import com.welvovan.paper.NewsPaper.LogoutTaskWitoutPb;
import com.welvovan.paper.NewsPaper.SharedPreferencesManager;
import com.welvovan.paper.service.UserListInterface;
import com.welvovan.paper.service.UserListService;
import com.cyrovia.common.model.GetRequest;
import com.cyrovia.common.model.ProfileModelNew.ProfileModelNew;
import com.cyrovia.common.model.RefreshToken;
import com.cyrovia.common.model.StorePayment.PaymentStoreResponse;
import com.cyrovia.common.model.SubscriptionInsertResponse;

import java.util.List;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerServerSync {

    /**
     * Each field is a separate service, built with its own media-type string, and all four are
     * created whenever a CustomerServerSync is constructed.
     */
    private UserListInterface CustomerServiceV4 = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v4+json");
    private UserListInterface CustomerServiceV6 = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v6+json");
    private UserListInterface CustomerServiceV8 = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v8+json");
    private UserListInterface CustomerServiceV9 = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v9+json");

    //Customer
    public CustomerGetResponse getCustomerFromServer(int version) throws Exception {

        GetRequest requestModel = new GetRequest(version);
        // Fetch without a URL always uses the v8 service.
        Response<CustomerGetResponse> response = CustomerServiceV8.CustomerGetServer(requestModel).execute();
        // A successful response can still have a null body, so callers must check for null in both
        // cases.
        if (response.isSuccessful()) {
            CustomerGetResponse customerGetResponse = response.body();
            return customerGetResponse;
        } else {
            return null;
        }
    }

    // Customers, from the given URL
    public CustomerGetResponse getCustomerFromServer(int version,String url) throws Exception {
        GetRequest requestModel = new GetRequest(version);

        Response<CustomerGetResponse> response;
        // Both branches call the v6 service with the same arguments, so the role check does not
        // change which service is used.
        if(SharedPreferencesManager.isRoleAgent())
        {
            response = CustomerServiceV6.CustomerGetServer(requestModel,url).execute();
        }
        else {
            response = CustomerServiceV6.CustomerGetServer(requestModel,url).execute();
        }

        if (response.isSuccessful()) {
            CustomerGetResponse customerGetResponse = response.body();
            return customerGetResponse;
        } else {
            return null;
        }
    }

    //customer put
    public CustomerGetResponsePut putCustomersAtServer(List<CustomerAtServer> customerAtServerList) throws Exception {

        // Upload without a URL always uses the v8 service.
        Response<CustomerGetResponsePut> response = CustomerServiceV8.CustomerAddServer(customerAtServerList).execute();
        if (response.isSuccessful()) {
            CustomerGetResponsePut customerGetResponsePut = response.body();
            return customerGetResponsePut;
        } else {
            return null;
        }
    }

    //customer put
    public CustomerGetResponsePut putCustomersAtServer(List<CustomerAtServer> customerAtServerList, String url) throws Exception {

        Response<CustomerGetResponsePut>  response;
        // Agent is checked first, so agent uses v6, newspaper uses v8, and any other role uses v6.
        if(SharedPreferencesManager.isRoleAgent())
        {
            response = CustomerServiceV6.CustomerAddServer(customerAtServerList,url).execute();
        }
        else if(SharedPreferencesManager.isRoleNewspaper())
        {
            response = CustomerServiceV8.CustomerAddServer(customerAtServerList,url).execute();
        }
        else {
            response = CustomerServiceV6.CustomerAddServer(customerAtServerList,url).execute();
        }

        if (response.isSuccessful()) {
            CustomerGetResponsePut customerGetResponsePut = response.body();
            return customerGetResponsePut;
        } else {
            return null;
        }
    }

    /**
     * Subscription fetches always use the v4 service.
     */
    public SubscriptionGetResponse getSubscriptionsFromServer(int version) throws Exception {

        GetRequest requestModel = new GetRequest(version);

        Response<SubscriptionGetResponse> response = CustomerServiceV4.SubscriptionGetServer(requestModel).execute();

        if (response.isSuccessful()) {
            SubscriptionGetResponse subscriptionGetResponse = response.body();
            return subscriptionGetResponse;
        } else {
            return null;
        }

    }


    public SubscriptionInsertResponse putSubscriptionsAtServer(List<SubscriptionInsertRequest> requestModels) throws Exception {

        Response<SubscriptionInsertResponse> response = CustomerServiceV4.SubscriptionAddServer(requestModels).execute();

        if (response.isSuccessful()) {
            SubscriptionInsertResponse subscriptionInsertResponse = response.body();
            return subscriptionInsertResponse;
        } else {
            return null;
        }
    }


    public SubscriptionInsertResponse putSubscriptionsAtServer(List<SubscriptionInsertRequest> requestModels, String url) throws Exception {

        Response<SubscriptionInsertResponse> response;
        // A role string equal to "9", ignoring case, uses v6; every other role uses v4.
        if(SharedPreferencesManager.getRole().equalsIgnoreCase("9"))
        {
            response = CustomerServiceV6.SubscriptionAddServer(requestModels, url).execute();
        } else {
            response = CustomerServiceV4.SubscriptionAddServer(requestModels, url).execute();
        }

        if (response.isSuccessful()) {
            SubscriptionInsertResponse subscriptionInsertResponse = response.body();
            return subscriptionInsertResponse;
        } else {
            return null;
        }
    }


    /**
     * Payments sent without a URL always use the v8 service.
     */
    public PaymentStoreResponse putPaymentsAtServerSingleSync(List<PaymentAtServer> requestModels) throws Exception {

        Response<PaymentStoreResponse> response = CustomerServiceV8.PaymentAddServerSingleSync(requestModels).execute();

        if (response.isSuccessful()) {
            PaymentStoreResponse paymentInsertResponse = response.body();
            return paymentInsertResponse;
        } else {
            return null;
        }
    }


    public PaymentStoreResponse putPaymentsAtServerSingleSync(List<PaymentAtServer> requestModels,String url) throws Exception {
        Response<PaymentStoreResponse> response;


        // Agents use v6 and every other role uses v8.
        if(SharedPreferencesManager.isRoleAgent())
        {
            response = CustomerServiceV6.PaymentAddServerSingleSync(requestModels,url).execute();
        }
        else {
            response = CustomerServiceV8.PaymentAddServerSingleSync(requestModels,url).execute();
        }

        if (response.isSuccessful()) {
            PaymentStoreResponse paymentInsertResponse = response.body();
            return paymentInsertResponse;
        } else {
            return null;
        }
    }

    /**
     * The version parameter is not used, because the request is always built with 0, and context
     * is used only when a 401 triggers a refresh.
     */
    public ProfileModelNew getProfileDetails(int version, Context context) throws Exception {

        GetRequest requestModel = new GetRequest(0);
        Response<ProfileModelNew> response;
        // Agents call FetchProfileAgent and everyone else calls FetchProfile, both on the v6
        // service.
        if(SharedPreferencesManager.isRoleAgent()) {
            response = CustomerServiceV6.FetchProfileAgent(requestModel).execute();
        } else {
            response = CustomerServiceV6.FetchProfile(requestModel).execute();
        }

        if (response.isSuccessful()) {
            ProfileModelNew profileGetResponse = response.body();
            return profileGetResponse;
        } else if (response.code() == 401) {      //refresh token
            refreshToken(context);
        }
        return null;
    }

    /**
     * Builds a fresh service from the v8 media-type string instead of reusing a field, and sends
     * the call with enqueue. The caller therefore gets control back at once, and the result is
     * handled in the callback.
     */
    public void refreshToken(final Context context){
        GetRequest requestModel = new GetRequest(0);
        Call<RefreshToken> res = UserListService.createService(UserListInterface.class, "application/x.cyrovia.v8+json").FetchToken(requestModel);
        res.enqueue(new Callback<RefreshToken>() {
            @Override
            public void onResponse(Call<RefreshToken> call, Response<RefreshToken> response) {
                // Only status 200 is treated as success; any other status, including another 2xx
                // such as 204, goes to the logout branch.
                if(response.code() == 200){
                    if (response.isSuccessful()) {
                        // A body must be present even though only the headers are read; a 200 with
                        // an empty body stores nothing and does not log out.
                        if (response.body() != null) {
                            Headers headers = response.headers();
                            // The Authorization header is matched ignoring case. headers.get
                            // returns that header's last value, and replaceAll strips every
                            // "Bearer " before the value is saved as auth_token.
                            for (String name : headers.toMultimap().keySet()) {
                                if(name != null) {
                                    if("Authorization".equalsIgnoreCase(name)) {
                                        String value = headers.get(name);
                                        value = value.replaceAll("Bearer ","");
                                        SharedPreferencesManager.setSharedString(context,"auth_token",value);
                                        WorkManager workManager =  WorkManager.getInstance();
                                        // With ExistingWorkPolicy.KEEP, this request is dropped if
                                        // unique work named SYNC is already pending or running.
                                        workManager.enqueueUniqueWork("SYNC", ExistingWorkPolicy.KEEP, MyApplication.getWorkManagerRequest());

                                        // Stops after the first Authorization header, so the token
                                        // is stored and SYNC is queued at most once per response.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else { //logout
                    // Any exception while starting the logout task is printed and swallowed, so
                    // the callback never throws.
                    try {
                        // The logout task runs without blocking the callback thread.
                        new LogoutTaskWitoutPb(context,false).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // A network failure leaves the stored token unchanged and does not log out.
            @Override
            public void onFailure(Call<RefreshToken> call, Throwable t) {

            }
        });

    }


    /**
     * The role parameter is not used: this always calls FetchProfile on the v6 service with the
     * given version, and a 401 simply returns null without any refresh.
     */
    public ProfileModelNew getProfileDetails(int version,String role) throws Exception {

        GetRequest requestModel = new GetRequest(version);
        Response<ProfileModelNew> response = CustomerServiceV6.FetchProfile(requestModel).execute();

        if (response.isSuccessful()) {
            ProfileModelNew profileGetResponse = response.body();
            return profileGetResponse;
        } else {
            return null;
        }
    }


}
