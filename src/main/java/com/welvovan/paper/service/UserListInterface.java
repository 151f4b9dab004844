/*
 * Declares the client's HTTP contract with its backend as a Retrofit service interface. Each
 * method maps to one request, nearly all of them POST, and returns an unexecuted Call that the
 * caller runs once with execute or enqueue, cloning it to retry. Request objects, lists and
 * string-keyed maps go out as the body through the converter registered when the implementation is
 * built. Typed replies come back through that same converter, while ResponseBody methods hand back
 * raw bytes for file downloads. Many endpoints appear twice: once on a fixed path, and once with
 * an address supplied at call time. The interface keeps no state; base URL, converter, headers and
 * threading all come from whoever builds the implementation.
 */
package com.welvovan.paper.service;

import com.welvovan.paper.ManageAgent.AddAgentActivity;
import com.welvovan.paper.sync.CustomerAtServer;
import com.welvovan.paper.sync.CustomerBalanceGetResponse;
import com.welvovan.paper.sync.CustomerExtraInsertRequest;
import com.welvovan.paper.sync.CustomerGetResponse;
import com.welvovan.paper.sync.CustomerGetResponsePut;
import com.welvovan.paper.sync.CustomerUpdateRequest;
import com.welvovan.paper.sync.NotificationGetResponse;
import com.welvovan.paper.sync.PaymentAtServer;
import com.welvovan.paper.sync.ProductAtServer;
import com.welvovan.paper.sync.ProductDescGetResponse;
import com.welvovan.paper.sync.ProductExtraInsertRequest;
import com.welvovan.paper.sync.ProductRateGetResponse;
import com.welvovan.paper.sync.ProductRateInsertRequest;
import com.welvovan.paper.sync.SubscriptionGetResponse;
import com.welvovan.paper.sync.SubscriptionInsertRequest;
import com.cyrovia.common.model.AddAgentResponse;
import com.cyrovia.common.model.AdjustBalance;
import com.cyrovia.common.model.AgentActivity.AgentActivityRequest;
import com.cyrovia.common.model.AgentActivity.AgentActivityResponse;
import com.cyrovia.common.model.AgentPermissions.GetAllResponse;
import com.cyrovia.common.model.AgentStatsResoponse;
import com.cyrovia.common.model.AgentSummary;
import com.cyrovia.common.model.AllPlan;
import com.cyrovia.common.model.AreaStatsResoponse;
import com.cyrovia.common.model.Balance.SaveGeneratedBillRequest;
import com.cyrovia.common.model.BhimPaytmModel;
import com.cyrovia.common.model.BillDisplayByDateRequest;
import com.cyrovia.common.model.BillGetResponse;
import com.cyrovia.common.model.Categories;
import com.cyrovia.common.model.CompanyList;
import com.cyrovia.common.model.CompanyModel;
import com.cyrovia.common.model.CountryInfomation;
import com.cyrovia.common.model.Credentials;
import com.cyrovia.common.model.CustomerIDRequest;
import com.cyrovia.common.model.CustomerStatusResponse;
import com.cyrovia.common.model.CustomerStatusUpdateRequest;
import com.cyrovia.common.model.Customer_id;
import com.cyrovia.common.model.Date_Send;
import com.cyrovia.common.model.DeleteBillRequest.DeleteBillRequest;
import com.cyrovia.common.model.DeliveryResoponse;
import com.cyrovia.common.model.DownloadItem;
import com.cyrovia.common.model.ExpenseGetResponse;
import com.cyrovia.common.model.ExpenseIndex.ExpenseIndexResponse;
import com.cyrovia.common.model.GetAgentResponse;
import com.cyrovia.common.model.GetAllSubscriptionResponse;
import com.cyrovia.common.model.GetComplaintCommentResponse;
import com.cyrovia.common.model.GetComplaintsResponse;
import com.cyrovia.common.model.GetMonthSubscriptionResponse;
import com.cyrovia.common.model.GetRequest;
import com.cyrovia.common.model.HolidayData;
import com.cyrovia.common.model.InviteStatResponse;
import com.cyrovia.common.model.JustFireBaseToken;
import com.cyrovia.common.model.JustId;
import com.cyrovia.common.model.JustTxnId;
import com.cyrovia.common.model.LatestPaymentResponse;
import com.cyrovia.common.model.LoginRequestRent;
import com.cyrovia.common.model.LoginResponse;
import com.cyrovia.common.model.LogoutResponse;
import com.cyrovia.common.model.MultipleProducts;
import com.cyrovia.common.model.NotificationBody;
import com.cyrovia.common.model.Parameter;
import com.cyrovia.common.model.PasswordReset;
import com.cyrovia.common.model.PaymentDisplay;
import com.cyrovia.common.model.PaymentLink;
import com.cyrovia.common.model.ProductInsertGeneralRespnse;
import com.cyrovia.common.model.ProductStatsResponse;
import com.cyrovia.common.model.ProfileModelNew.ProfileModelNew;
import com.cyrovia.common.model.ReferalResponse;
import com.cyrovia.common.model.RefreshToken;
import com.cyrovia.common.model.RenewModel;
import com.cyrovia.common.model.RenewResponse;
import com.cyrovia.common.model.RenewalPaymentResponse;
import com.cyrovia.common.model.Restore;
import com.cyrovia.common.model.SendOTP;
import com.cyrovia.common.model.SendRatingData;
import com.cyrovia.common.model.SignRequestNew;
import com.cyrovia.common.model.StorePayment.PaymentStoreResponse;
import com.cyrovia.common.model.SubscriptionDeleteRequest;
import com.cyrovia.common.model.SubscriptionInsertResponse;
import com.cyrovia.common.model.SuiteCommission;
import com.cyrovia.common.model.SummaryDetail.AgentSummaryDetailRequest;
import com.cyrovia.common.model.SummaryDetail.SummaryDetailOutstandingResponse;
import com.cyrovia.common.model.SummaryDetail.SummaryDetailRequest;
import com.cyrovia.common.model.SummaryDetail.SummaryDetailResponse;
import com.cyrovia.common.model.SummaryDetailRequestFollow;
import com.cyrovia.common.model.SummaryDetailResponseFollow;
import com.cyrovia.common.model.SummaryStats.SummaryNewResponse;
import com.cyrovia.common.model.TransactionDetailNew;
import com.cyrovia.common.model.TransactionDetailTwo;
import com.cyrovia.common.model.TransactionsIndex.TransactionsIndexResponse;
import com.cyrovia.common.model.TxnRequest;
import com.cyrovia.common.model.UpdateGenralResponse;
import com.cyrovia.common.model.UpdateProfile.UpdateProfile;
import com.cyrovia.common.model.UpdateSubscriptionRequest;
import com.cyrovia.common.model.UploadImageResponse.UploadImageResponse;
import com.cyrovia.common.model.UserPlan;
import com.cyrovia.common.model.VerifyUserExistResponse;
import com.cyrovia.common.model.WholePaymentModeNew.WholePaymentModeNew;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Paths are written both with and without a leading slash. Retrofit resolves "/api/..." against
 * the root of the base URL's host, but appends "api/..." to the base URL's own path. The two forms
 * reach the same endpoint only while the base URL has nothing after the host, so check every path
 * here before adding a segment to the base URL.
 */
public interface UserListInterface {
    // Overloads taking a @Url parameter call the given address instead of the fixed path.

    @POST("/api/customers/followup-update")
    Call<UpdateGenralResponse> AddFollowUp(@Body Map<String, Object> MapIn);

    @POST("/api/customers/index")
    @Streaming
    Call<CustomerGetResponse> CustomerGetServer(@Body GetRequest getRequest);

    @POST
    @Streaming
    Call<CustomerGetResponse> CustomerGetServer(@Body GetRequest user, @Url String url);


    @POST("/api/products/index")
    @Streaming
    Call<ProductDescGetResponse> ProductDescGetServer(@Body GetRequest getRequest);


    @POST
    @Streaming
    Call<ProductDescGetResponse> ProductDescGetServer(@Body GetRequest user, @Url String url);


    @POST("/api/productrates/index")
    @Streaming
    Call<ProductRateGetResponse> ProductRatesGetServer(@Body GetRequest getRequest);


    @POST
    @Streaming
    Call<ProductRateGetResponse> ProductRatesGetServer(@Body GetRequest user, @Url String url);


    @POST("/api/subscriptions/index")
    @Streaming
    Call<SubscriptionGetResponse> SubscriptionGetServer(@Body GetRequest getRequest);


    @POST
    @Streaming
    Call<NotificationGetResponse> NotificationGetOnlineServer(@Url String url, @Body NotificationBody notificationBody);


    /**
     * Product store replies with ProductDescGetResponse, the same type as the product index call,
     * so one parser serves both.
     */
    @POST("/api/products/store")
    Call<ProductDescGetResponse> ProductAddServer(@Body List<ProductAtServer> prodAtServerList);


    @POST
    Call<ProductDescGetResponse> ProductAddServer(@Body List<ProductAtServer> prodAtServerList, @Url String url);


    /**
     * Rate inserts take a list, so several rates go out in one request, and the reply is
     * ProductInsertGeneralRespnse rather than the index type ProductRateGetResponse.
     */
    @POST("/api/productrates/store")
    Call<ProductInsertGeneralRespnse> ProductRatesAddServer(@Body List<ProductRateInsertRequest> productRateInsertRequestList);


    @POST
    Call<ProductInsertGeneralRespnse> ProductRatesAddServer(@Body List<ProductRateInsertRequest> user , @Url String url);


    /**
     * Customer store replies with CustomerGetResponsePut, a different type from the index reply
     * CustomerGetResponse, so sync code handling both must use the matching type for each.
     */
    @POST("/api/customers/store")
    Call<CustomerGetResponsePut> CustomerAddServer(@Body List<CustomerAtServer> customerAtServerList);


    @POST
    Call<CustomerGetResponsePut> CustomerAddServer(@Body List<CustomerAtServer> user, @Url String url);


    @POST("/api/subscriptions/store")
    Call<SubscriptionInsertResponse> SubscriptionAddServer(@Body List<SubscriptionInsertRequest> subInsertRequestList);


    @POST
    Call<SubscriptionInsertResponse> SubscriptionAddServer(@Body List<SubscriptionInsertRequest> subInsertRequestList, @Url String url);

    /**
     * The body is always a list, so a single payment must be wrapped in a one-element list before
     * sending.
     */
    @POST("/api/payments/store")
    Call<PaymentStoreResponse> PaymentAddServerSingleSync(@Body List<PaymentAtServer> paymentAtServerList);

    @POST
    Call<PaymentStoreResponse> PaymentAddServerSingleSync(@Body List<PaymentAtServer> paymentAtServerList, @Url String url);

    /**
     * With no parameters, Retrofit still sends a POST, with an empty request body. The reply is
     * decoded straight into a list of DownloadItem.
     */
    @POST("api/balance/reports")
    Call<List<DownloadItem>> getFileNames();

    /**
     * The dashboard and summary calls from here take only a runtime address, so the caller picks
     * the endpoint and any query string. The body type fixes which filters are sent, and the
     * return type fixes how the reply is parsed.
     */
    @POST
    Call<ProductStatsResponse> getCustomerProduct(@Body SummaryDetailRequest user, @Url String url);

    @POST
    Call<AreaStatsResoponse> getAreaDashboardStatsAgent(@Body SummaryDetailRequest user, @Url String url);

    @POST
    Call<SummaryDetailResponseFollow> getSummaryDetailFollow(@Body SummaryDetailRequestFollow user, @Url String url);

    @POST
    Call<SummaryDetailResponse> getSummaryDetail(@Body SummaryDetailRequest user, @Url String url);

    @POST
    Call<AgentActivityResponse> agentActivities(@Body AgentActivityRequest user, @Url String url);

    @POST("/api/agent/show-agent-activities")
    Call<ResponseBody> downloadActivity(@Body AgentActivityRequest user);

    @POST
    Call<SummaryDetailResponse> getAgentSummaryDetail(@Body AgentSummaryDetailRequest user, @Url String url);

    @POST
    Call<SummaryDetailOutstandingResponse> getSummaryDetailOutstanding(@Body SummaryDetailRequest user, @Url String url);






    @POST("/api/users/expense/categories")
    @Streaming
    Call<Categories> FetchCategories(@Body GetRequest getRequest);

    @POST("/api/users/get-outgoing-detail")
    Call<TransactionDetailTwo> GetTransDetaiTwo(@Body JustTxnId justTxnId);

    @POST("/api/auth/refresh-token")
    @Streaming
    Call<RefreshToken> FetchToken(@Body GetRequest getRequest);

    @POST("/api/profile/index")
    @Streaming
    Call<ProfileModelNew> FetchProfile(@Body GetRequest getRequest);

    /**
     * The map goes to the body converter unchanged, so its keys and value types are the only
     * definition of the request fields; nothing here checks them.
     */
    @POST("/api/subscription/dates-all-subscriptions")
    Call<List<GetAllSubscriptionResponse>> getAllSubscriptionOfRange(@Body Map<String, Object> map);

    @POST("/api/users/get-complaint-strings")
    Call<List<String>> getDemoComplaints();

    @POST("/api/customers/check-unique-hardware-details")
    Call<UpdateGenralResponse> duplicateHardwareDetails(@Body Map<String, Object> map);

    /**
     * The parameter is named map but is a typed DeleteBillRequest, so its fields come from that
     * class.
     */
    @POST("/api/balance/delete-bill-payment")
    Call<UpdateGenralResponse> deleteBillPayment(@Body DeleteBillRequest map);

    @POST("/api/auth/logout-info")
    Call<UpdateGenralResponse> getLogoutStatus(@Body Map<String, String> map);

    @POST("/api/subscriptions/store-fixed")
    Call<UpdateGenralResponse> storeFixAmountSubscription(@Body UpdateSubscriptionRequest map);

    @POST("api/customers/update-bill-date")
    Call<UpdateGenralResponse> updateBillDate(@Body Map<String, String> map);

    @POST("api/report/dashboard-stats-improved")
    Call<SummaryNewResponse> getDashboardStats();

    @POST("api/company/index")
    Call<CompanyList> getCompanysList();

    @POST("/api/company/add")
    Call<UpdateGenralResponse> addCompany(@Body CompanyModel map);

    @POST
    Call<SummaryNewResponse> getDashboardStats(@Url String url);

    @POST("/api/users/get-new-all-plans")
    @Streaming
    Call<AllPlan> FetchAllPlans(@Body GetRequest getRequest);

    @POST("/api/users/send-info")
    Call<UpdateGenralResponse> SendVersionToServer();

    @POST("api/users/refresh-product-bill")
    Call<UpdateGenralResponse> refreshProdBill();

    @POST("/api/balance/adjust")
    Call<UpdateGenralResponse> BalanceAdjustServer(@Body AdjustBalance getRequest);

    @POST("/api/report/bulk-renew")
    Call<UpdateGenralResponse> bulkRenew(@Body Map<String, Object> map);

    @POST("/api/users/all-agent-logout")
    Call<LogoutResponse> userLogoutAgent(@Body Map<String, Object> map);

    @POST
    Call<ExpenseIndexResponse> expenseIndex(@Body Map<String, String> map, @Url String url);

    @POST
    Call<ResponseBody> expenseIndexExcel(@Body Map<String, Object> map, @Url String url);

    @POST
    Call<TransactionsIndexResponse> transactionsIndex(@Body Map<String, String> map, @Url String url);

    @POST("/api/userstatus/index")
    Call<HolidayData> FetchUserStatus(@Body Map<String, Object> map);

    @POST("/api/userstatus/update")
    Call<UpdateGenralResponse> UpdateUserStatus(@Body Map<String, Object> map);

    /**
     * A Void return makes Retrofit discard the reply body, so the caller learns only the status
     * code or a failure.
     */
    @POST("/api/users/clear-token")
    Call<Void> ClearServerFbToken(@Body JustFireBaseToken justFireBaseToken);

    @POST("/api/users/set-token")
    Call<Void> SendTokenToServer(@Body JustFireBaseToken justFireBaseToken);

    @POST("/api/productstatus/index")
    Call<List<CustomerStatusResponse>> FetchProductStatus(@Body Map<String, Object> map);

    @POST("/api/productstatus/update")
    Call<UpdateGenralResponse> UpdateProductStatus(@Body Map<String, Object> map);

    @POST("/api/customerstatus/index")
    @Streaming
    Call<List<CustomerStatusResponse>> FetchCustomerStatus(@Body Map<String, Object> map);

    @POST("/api/customerstatus/update")
    @Streaming
    Call<UpdateGenralResponse> UpdateCustomerStatus(@Body Map<String, Object> map);

    /**
     * Posts to the same path as UpdateCustomerStatus. That method sends a free-form map and this
     * one a CustomerStatusUpdateRequest, so both shapes reach one server endpoint.
     */
    @POST("/api/customerstatus/update")
    Call<UpdateGenralResponse> CustomerStatusUpdateServer(@Body CustomerStatusUpdateRequest statusUpdateRequest);

    @POST
    Call<UpdateGenralResponse> CustomerStatusUpdateServer(@Body CustomerStatusUpdateRequest statusUpdateRequest, @Url String url);

    @POST("/api/balance/payment")
    Call<PaymentDisplay> PaymentDisplayServer(@Body TxnRequest user);

    @POST
    Call<PaymentDisplay> PaymentDisplayServer(@Body TxnRequest user, @Url String url);

    @POST("/api/balance/bill")
    Call<BillGetResponse> BillDisplayServerbyID(@Body TxnRequest user);

    @POST
    Call<BillGetResponse> BillDisplayServerbyID(@Body TxnRequest user, @Url String url);

    /**
     * Bill display is available by transaction (BillDisplayServerbyID), by date (here) and from a
     * start date (BillDisplayServerbyFromDate). All three parse into BillGetResponse.
     */
    @POST("/api/balance/generatebill")
    Call<BillGetResponse> BillDisplayServerbyDate(@Body BillDisplayByDateRequest user);

    @POST
    Call<BillGetResponse> BillDisplayServerbyDate(@Body BillDisplayByDateRequest user, @Url String url);

    /**
     * Takes the same BillDisplayByDateRequest as BillDisplayServerbyDate but posts to savebill, so
     * the request object built for a preview can also be sent to save.
     */
    @POST("/api/balance/savebill")
    Call<UpdateGenralResponse> BillSaveServer(@Body BillDisplayByDateRequest user);

    @POST
    Call<UpdateGenralResponse> BillSaveServer(@Body BillDisplayByDateRequest user, @Url String url);

    @POST("/api/balance/generatebill-from-date")
    Call<BillGetResponse> BillDisplayServerbyFromDate(@Body BillDisplayByDateRequest user);

    @POST
    Call<BillGetResponse> BillDisplayServerbyFromDate(@Body BillDisplayByDateRequest user, @Url String url);

    @POST
    @Streaming
    Call<CustomerBalanceGetResponse> BalanceSheetFromServer(@Body Customer_id user, @Url String url);

    /**
     * Pairs with the fixed-path BalanceAdjustServer further up. Both send AdjustBalance and parse
     * UpdateGenralResponse.
     */
    @POST
    Call<UpdateGenralResponse> BalanceAdjustServer(@Body AdjustBalance user, @Url String url);

    @POST("/api/subscriptions/delete")
    Call<UpdateGenralResponse> deleteAllSubscriptions(@Body Map<String, Object> map);

    @POST("/api/subscription/subs-all-detail-page")
    Call<GetMonthSubscriptionResponse> getCustomerSubscriptionDetail(@Body Map<String, String> map);

    @POST("/api/subscription/subs-all")
    Call<GetMonthSubscriptionResponse> getCustomerSubscriptionNew(@Body Map<String, String> map);

    /**
     * Map<String, Integer> restricts every value to an integer, unlike the Object-valued maps
     * elsewhere.
     */
    @POST("api/users/expense/delete")
    Call<UpdateGenralResponse> DeleteExpenseFromServer(@Body Map<String, Integer> integerMap);

    @POST("api/customers/active-inactive-excel")
    @Streaming
    Call<ResponseBody> downloadActiveInactiveCustomer(@Body Map<String, Integer> integerMap);

    @POST
    Call<ResponseBody> downloadSummaryDetail(@Body SummaryDetailRequest user, @Url String url);

    /**
     * Same streaming contract as downloadActiveInactiveCustomer: read the ResponseBody fully and
     * close it.
     */
    @POST("api/balance/download-reports")
    @Streaming
    Call<ResponseBody> downloadXl(@Body Parameter body);

    @POST("/api/bix/login")
    Call<LoginResponse> AuthResponseReceived(@Body LoginRequestRent loginRequestNew);

    @POST("/api/customerextrarates/update")
    Call<UpdateGenralResponse> CustomerExtrasUpdateServer(@Body CustomerExtraInsertRequest extraInsertRequest);

    @POST("/api/customers/update")
    Call<UpdateGenralResponse> CustomerUpdate(@Body CustomerUpdateRequest extraInsertRequest);

    @POST
    Call<UpdateGenralResponse> CustomerUpdate(@Body CustomerUpdateRequest extraInsertRequest, @Url String url);

    @GET("/currency/details")
    Call<CountryInfomation> getcurrency();

    /**
     * Being a GET, getState sends no body, so everything the server needs must be in the address
     * passed in. It and getcurrency are the only GET methods here.
     */
    @GET
    Call<CountryInfomation.CountryState> getState(@Url String url);

    @POST("/api/products/update")
    Call<UpdateGenralResponse> ProductDescUpdate(@Body ProductAtServer user);

    @POST("/api/productextrarates/update")
    Call<UpdateGenralResponse> ProductExtrasUpdateServer(@Body ProductExtraInsertRequest user);

    /**
     * Posts to newupdate and answers with the generic UpdateGenralResponse. It takes the same list
     * of ProductRateInsertRequest as ProductRatesAddServer.
     */
    @POST("/api/productrates/newupdate")
    Call<UpdateGenralResponse> ProductRateUpdateServer(@Body List<ProductRateInsertRequest> user);

    @POST
    Call<UpdateGenralResponse> DeleteSubscription(@Body SubscriptionDeleteRequest user, @Url String url);

    @POST("/api/products/delete")
    Call<UpdateGenralResponse> DeleteMultipleProducts(@Body MultipleProducts user);

    @POST("/api/deal")
    Call<ReferalResponse> ref_earnings();

    @POST("api/agent/store")
    Call<AddAgentResponse> addAgent(@Body Map<String, Object> map);

    @POST("/api/auth/logout")
    Call<LogoutResponse> userLogout(@Body Map<String, Object> map);

    @POST("api/agent/update-complaint-status")
    Call<UpdateGenralResponse> updateAgentComplaintStatus(@Body Map<String, Object> map);

    /**
     * The reply type is a class nested in AddAgentActivity. getPaymentLinkCompany and the
     * map-taking getPaymentLink share it.
     */
    @POST("api/agent/count")
    Call<AddAgentActivity.GetAgentCountAndPaymentResponse> getAgentCount();

    @POST("api/agent/delete")
    Call<UpdateGenralResponse> deleteAgent(@Body Map<String, Object> map);

    @POST("api/agent/get-available-permissions")
    Call<GetAllResponse> getAgentAllPermission();

    @POST("api/agent/get-user-permissions")
    Call<GetAllResponse> getAgentPermssions();

    @POST("api/agent/give-permissions")
    Call<UpdateGenralResponse> givePermssions(@Body Map<String, Object> map);

    @POST("/api/bix/signup")
    Call<VerifyUserExistResponse> verifyUserExist(@Body SignRequestNew loginRequest);

    @POST("/api/password/otp")
    Call<UpdateGenralResponse> GetOTP(@Body SendOTP user);

    @POST("/api/password/reset")
    Call<UpdateGenralResponse> ResetPwd(@Body PasswordReset user);

    /**
     * The map's values are restricted to Long. This method returns the same LoginResponse as
     * AuthResponseReceived, completeProfile, switchCompanyLogin and switchRoleLogIn, so one
     * handler can parse all of them.
     */
    @POST("/api/bix/verify-otp")
    Call<LoginResponse> verifyOtp(@Body Map<String, Long> map);

    @POST("/api/bix/complete-profile")
    Call<LoginResponse> completeProfile(@Body Map<String, String> map);

    @POST("/api/updateprofile")
    Call<UpdateGenralResponse> UpdateAccountDetail(@Body BhimPaytmModel user);

    /**
     * Posts to the same path as UpdateAccountDetail but with an UpdateProfile body instead of
     * BhimPaytmModel, so one endpoint receives two body shapes.
     */
    @POST("/api/updateprofile")
    Call<UpdateGenralResponse> UpdateAccountDetailNew(@Body UpdateProfile updatePro);

    @POST("/api/user/update-user-account-details")
    Call<UpdateGenralResponse> UpdateCredentialsNew(@Body Credentials credentials);

    @POST("api/users/update-message")
    Call<UpdateGenralResponse> updateComplaintMessage(@Body Map<String, Object> map);

    @POST("/api/balance/latest-payment")
    Call<LatestPaymentResponse> getReceiptId(@Body JustId user);

    @POST("api/balance/latest-bill")
    Call<BillGetResponse> getScreenShotBill(@Body JustId justId);

    /**
     * Address-taking overload of getScreenShotBill. checkBillAvailability sends the same JustId
     * body but parses only an UpdateGenralResponse.
     */
    @POST
    Call<BillGetResponse> getScreenShotBill(@Body JustId justId,@Url String url);

    @POST
    Call<UpdateGenralResponse> checkBillAvailability(@Body JustId justId, @Url String url);

    @POST("/api/agent/profile/index")
    @Streaming
    Call<ProfileModelNew> FetchProfileAgent(@Body GetRequest getRequest);

    @POST("/api/referrer/count-index")
    Call<InviteStatResponse> getInviteStat();

    /**
     * Shares the /api/subscriptions/store path with SubscriptionAddServer. That method sends a
     * list of SubscriptionInsertRequest, while this one sends a single UpdateSubscriptionRequest,
     * the same type storeFixAmountSubscription posts to store-fixed.
     */
    @POST("/api/subscriptions/store")
    Call<UpdateGenralResponse> updateSubscriptions(@Body UpdateSubscriptionRequest subscriptionModels);

    @POST("/api/customers/get-server-date-time")
    @Streaming
    Call<UserPlan> getServerTime(@Body GetRequest user);

    @POST("/api/user/user-suite-commission")
    @Streaming
    Call<SuiteCommission> FetchSuiteCommision(@Body Map<String, Object> map);

    @POST("/api/payments/summary-area")
    Call<WholePaymentModeNew> GetPaymentModesArea(@Body Date_Send date_send);

    @POST
    Call<WholePaymentModeNew> GetPaymentModesArea(@Body Date_Send date_send, @Url String url);

    @POST("/api/agent/payments/summary-area")
    Call<WholePaymentModeNew> GetPaymentModesAreaOfAgent(@Body Map<String, Object> map);

    @POST("/api/users/get-incoming-detail")
    Call<TransactionDetailNew> GetTransDetail(@Body JustTxnId justTxnId);

    @POST
    Call<UpdateGenralResponse> DeleteCustomer(@Body CustomerIDRequest customerIDRequest, @Url String url);

    @Multipart
    @POST("/api/users/expense/with-image-add")
    Call<ExpenseGetResponse> uploadImage(@PartMap Map<String, RequestBody> partMap, @Part MultipartBody.Part part);

    @Multipart
    @POST("/api/image-upload")
    Call<UploadImageResponse> uploadImageData(@PartMap Map<String, RequestBody> requestBody, @Part MultipartBody.Part file);

    @POST("api/balance/payment-link-without-renew")
    Call<UpdateGenralResponse> getAdvancePaymentLink(@Body PaymentLink paymentLink);

    /**
     * The address comes at call time, and the reply is UpdateGenralResponse. Contrast the
     * map-taking getPaymentLink further down.
     */
    @POST
    Call<UpdateGenralResponse> getPaymentLink(@Body PaymentLink paymentLink, @Url String url);

    @Multipart
    @POST("/api/signature-image-upload")
    Call<UploadImageResponse> uploadImageDataSignature(@PartMap Map<String, RequestBody> requestBody, @Part MultipartBody.Part file);

    @POST("api/company/payment-link")
    Call<AddAgentActivity.GetAgentCountAndPaymentResponse> getPaymentLinkCompany(@Body Map<String, Object> map);

    @POST("api/company/login")
    Call<LoginResponse> switchCompanyLogin(@Body Map<String, Object> map);

    @POST("api/users/multi-login-switch-auth")
    Call<LoginResponse> switchRoleLogIn(@Body Map<String, Object> map);

    @POST("api/agent/index")
    Call<GetAgentResponse> getAgentsList();

    @POST("api/agent/reset-password")
    Call<UpdateGenralResponse> resetAgentPassword(@Body Map<String, Object> map);

    @POST("/api/users/get-renewal-payment-link")
    @Streaming
    Call<RenewalPaymentResponse> FetchRenewalPaymentLink(@Body GetRequest getRequest);

    /**
     * Shares its name with the PaymentLink overload but has a different reply type. Java picks
     * between them by argument types: a Map reaches api/agent/payment-link, while a PaymentLink
     * plus address reaches the caller's endpoint.
     */
    @POST("api/agent/payment-link")
    Call<AddAgentActivity.GetAgentCountAndPaymentResponse> getPaymentLink(@Body Map<String, Object> map);

    @POST("/api/user/restore-user-for-freshchat")
    Call<Restore> sendRestoreFreshChat(@Body Map<String, String> map);


    @POST("api/agent/update")
    Call<AddAgentResponse> updateAgent(@Body Map<String, Object> map);

    @POST("api/users/get-customer-comment")
    Call<GetComplaintCommentResponse> getComplaintComments(@Body Map<String, Object> map);

    @POST("/api/users/create-customer-comment")
    Call<UpdateGenralResponse> AddComplaintComment(@Body Map<String, Object> map);

    @POST("/api/users/add-message")
    Call<UpdateGenralResponse> AddCompliant(@Body Map<String, Object> map);

    /**
     * A rating post replies with ProfileModelNew, the same type as FetchProfile, so the reply can
     * be handled like a fetched profile.
     */
    @POST("/api/users/store-rating")
    @Streaming
    Call<ProfileModelNew> SendRating(@Body SendRatingData sendRatingData);

    @POST("api/users/archive-messages")
    Call<UpdateGenralResponse> DeleteSubscriptionRequesr(@Body Map<String, Object> map);

    @POST("api/users/update-complaint-status")
    Call<UpdateGenralResponse> updateComplaintStatus(@Body Map<String, Object> map);

    @POST("api/users/complete-assign-agent")
    Call<UpdateGenralResponse> AssignAgent(@Body Map<String, Object> map);

    /**
     * The user and agent complaint lists take the address first and a String-only map as the body.
     * They differ only in name, so the address alone decides which list comes back.
     */
    @POST
    Call<GetComplaintsResponse> getComplaints(@Url String url, @Body Map<String, String> map);

    @POST
    Call<GetComplaintsResponse> getAgentComplaints(@Url String url, @Body Map<String, String> map);

    @POST("/api/agent/agent-status")
    Call<LogoutResponse> updateAgentStatus(@Body Map<String, Object> map);

    @POST
    Call<RenewResponse> RenewBill(@Body RenewModel user, @Url String url);

    /**
     * These three methods post the same SummaryDetailRequest to one path and differ only in the
     * declared reply type. The caller must pick the type matching the reply the server gives for
     * that request.
     */
    @POST("api/report/detail-dashboard-stats")
    Call<AreaStatsResoponse> getAreaDashboardStats(@Body SummaryDetailRequest user);

    @POST("api/report/detail-dashboard-stats")
    Call<ProductStatsResponse> getCustomerProductDashboardStats(@Body SummaryDetailRequest user);

    @POST("api/report/detail-dashboard-stats")
    Call<DeliveryResoponse> getDeliveryApi(@Body SummaryDetailRequest user);

    /**
     * Agent variant of getDeliveryApi, with the address supplied at call time instead of the fixed
     * path.
     */
    @POST
    Call<DeliveryResoponse> getDeliveryDataApiAgent(@Body SummaryDetailRequest user, @Url String url);

    @POST
    Call<AgentStatsResoponse> getAgentDataDashboardStats(@Url String url, @Body AgentSummary user);

    @POST("/api/balance/save-edited-bill")
    Call<UpdateGenralResponse> saveGeneratedBill(@Body SaveGeneratedBillRequest body);

    /**
     * Same SaveGeneratedBillRequest body as saveGeneratedBill, but posted to the agent path, so
     * the caller chooses the method by role.
     */
    @POST("/api/agent/save-generated-bill")
    Call<UpdateGenralResponse> saveGeneratedBillAgent(@Body SaveGeneratedBillRequest body);

}
