/*
 * Declares the app's HTTP endpoints as a Retrofit service. Each method pairs an annotation holding
 * the verb and path with a request body type and the type the reply is parsed into. Retrofit
 * builds the implementation at runtime. Every call returns an unsent Call, which the caller runs
 * once with execute or enqueue and must clone to retry. Objects and maps are serialized by the
 * converter registered on the Retrofit instance, and the same converter decodes replies, so the
 * declared return type alone decides how a response is read.
 */
package com.cyrovia.common.Interfaces;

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
import com.cyrovia.common.model.BranchParams;
import com.cyrovia.common.model.Categories;
import com.cyrovia.common.model.CompanyList;
import com.cyrovia.common.model.CompanyModel;
import com.cyrovia.common.model.CountryInfomation;
import com.cyrovia.common.model.Credentials;
import com.cyrovia.common.model.CustomerIDRequest;
import com.cyrovia.common.model.CustomerId;
import com.cyrovia.common.model.CustomerStatusResponse;
import com.cyrovia.common.model.CustomerStatusUpdateRequest;
import com.cyrovia.common.model.Date_Send;
import com.cyrovia.common.model.DeleteBillRequest.DeleteBillRequest;
import com.cyrovia.common.model.DeliveryResoponse;
import com.cyrovia.common.model.DownloadItem;
import com.cyrovia.common.model.ExpenseGetResponse;
import com.cyrovia.common.model.ExpenseIndex.ExpenseIndexResponse;
import com.welvovan.paper.ManageAgent.AddAgentActivity.GetAgentCountAndPaymentResponse;
import com.cyrovia.common.model.GetAgentResponse;
import com.cyrovia.common.model.GetAllSubscriptionResponse;
import com.cyrovia.common.model.GetComplaintCommentResponse;
import com.cyrovia.common.model.GetComplaintsResponse;
import com.cyrovia.common.model.GetDocumentResponse;
import com.cyrovia.common.model.GetMonthSubscriptionResponse;
import com.cyrovia.common.model.GetRequest;
import com.cyrovia.common.model.GetRoleResponse;
import com.cyrovia.common.model.Holiday;
import com.cyrovia.common.model.HolidayData;
import com.cyrovia.common.model.InviteStatResponse;
import com.cyrovia.common.model.JustFireBaseToken;
import com.cyrovia.common.model.JustId;
import com.cyrovia.common.model.JustTxnId;
import com.cyrovia.common.model.LatestPaymentResponse;
import com.cyrovia.common.model.LoginRequest;
import com.cyrovia.common.model.LoginRequestRent;
import com.cyrovia.common.model.LoginResponse;
import com.cyrovia.common.model.LogoutResponse;
import com.cyrovia.common.model.MultipleProducts;
import com.cyrovia.common.model.Parameter;
import com.cyrovia.common.model.PasswordReset;
import com.cyrovia.common.model.PaymentDisplay;
import com.cyrovia.common.model.PaymentLink;
import com.cyrovia.common.model.ProductStatsResponse;
import com.cyrovia.common.model.ProfileModelNew.ProfileModelNew;
import com.cyrovia.common.model.ReferalResponse;
import com.cyrovia.common.model.RefreshToken;
import com.cyrovia.common.model.RenewalPaymentResponse;
import com.cyrovia.common.model.Restore;
import com.cyrovia.common.model.RoleDisplayData;
import com.cyrovia.common.model.SendOTP;
import com.cyrovia.common.model.SendRatingData;
import com.cyrovia.common.model.ShopCustomerBalanceStateModel;
import com.cyrovia.common.model.SignRequestNew;
import com.cyrovia.common.model.SubscriptionDeleteRequest;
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
import com.cyrovia.common.model.UpdateRoleResponse;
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
 * Paths that start with a slash resolve from the host root of the base URL. Paths without one,
 * such as api/balance/reports, are appended to the base URL's own path. The two forms reach the
 * same address only when the base URL ends at the host root.
 */
public interface UserListInterfaceCommon {
    /**
     * AuthResponseReceived is overloaded: the argument's static type picks the endpoint. A
     * LoginRequest posts here; a LoginRequestRent posts to the bix login below. Both replies
     * decode into the same LoginResponse.
     */
    @POST("/api/auth/login")
    Call<LoginResponse> AuthResponseReceived(@Body LoginRequest authRequest);

    @POST("/api/bix/login")
    Call<LoginResponse> AuthResponseReceived(@Body LoginRequestRent authRequest);

    /**
     * A Map body has no fixed schema: each key becomes a JSON field name and each value is
     * serialized by its runtime type. Callers must therefore use the exact keys the server reads,
     * and nothing here checks them.
     */
    @POST("api/users/multi-login-add")
    Call<UpdateGenralResponse> addRole(@Body Map<String, Object> authRequest);

    /**
     * Returns a LoginResponse rather than a general status, so the result can be handled the same
     * way as a login reply.
     */
    @POST("/api/auth/add-user-details")
    Call<LoginResponse> completeProfile(@Body Map<String, Object> authRequestCompany);

    /**
     * In this multipart request, each PartMap entry becomes a form field named by its key. The
     * image part carries its own field name and file name, set when the MultipartBody.Part was
     * built.
     */
    @POST("/api/image-upload")
    @Multipart
    Call<UploadImageResponse> uploadImageData
            (@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part image);

    /**
     * Same multipart shape as uploadImageData; only the path differs, so one map and part builder
     * can serve both.
     */
    @POST("/api/signature-image-upload")
    @Multipart
    Call<UploadImageResponse> uploadImageDataSignature
            (@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part image);

    /**
     * Values are serialized as JSON strings here, while verifyOtpBix below sends Long values as
     * JSON numbers. Putting a number into this map or a string into that one changes what the
     * server receives.
     */
    @POST("/api/auth/verify-otp")
    Call<LoginResponse> verifyOtp(@Body Map<String, String> requestObject);

    @POST("/api/bix/verify-otp")
    Call<LoginResponse> verifyOtpBix(@Body Map<String, Long> requestObject);

    @POST("/api/auth/verify-user-exist")
    Call<VerifyUserExistResponse> verifyUserExist(@Body Map<String, String> requestObject);

    /**
     * Overload of verifyUserExist: passing a SignRequestNew posts to the bix signup path, while a
     * Map posts to verify-user-exist. Both replies parse into VerifyUserExistResponse.
     */
    @POST("/api/bix/signup")
    Call<VerifyUserExistResponse> verifyUserExist(@Body SignRequestNew requestObject);

    /**
     * userLogout and userLogoutAgent share LogoutResponse as their reply type, as does
     * updateAgentStatus further down.
     */
    @POST("/api/auth/logout")
    Call<LogoutResponse> userLogout(@Body Map<String, Object> requestObject);

    @POST("/api/users/all-agent-logout")
    Call<LogoutResponse> userLogoutAgent(@Body Map<String, Object> requestObject);

    @POST("/api/auth/logout-info")
    Call<UpdateGenralResponse> getLogoutStatus(@Body Map<String, String> requestObject);

    @POST("/api/auth/update-role-in-new-user")
    Call<UpdateRoleResponse> updateRoleInNewUser(@Body Map<String, String> requestObject);

    @POST("/api/deal")
    Call<ReferalResponse> ref_earnings();

    @POST
    Call<ExpenseIndexResponse> expenseIndex(@Body Map<String, Object> requestObject, @Url String url);

    @POST
    Call<TransactionsIndexResponse> transactionsIndex(@Body Map<String, String> requestObject, @Url String url);

    /**
     * agentActivities and downloadActivity post the same AgentActivityRequest model. This one
     * takes its address from the caller and parses JSON; downloadActivity uses a fixed path and
     * returns raw bytes.
     */
    @POST
    Call<AgentActivityResponse> agentActivities(@Body AgentActivityRequest requestObject, @Url String url);


    @POST("/api/subscription/subs-all-detail-page")
    Call<GetMonthSubscriptionResponse> getCustomerSubscriptionDetail(@Body Map<String, String> requestObject);

    @POST("/api/subscription/subs-all")
    Call<GetMonthSubscriptionResponse> getCustomerSubscriptionNew(@Body Map<String, String> requestObject);

    /**
     * The List return type expects a top-level JSON array; a reply that is an object fails to
     * parse.
     */
    @POST("/api/subscription/dates-all-subscriptions")
    Call<List<GetAllSubscriptionResponse>> getAllSubscriptionOfRange(@Body Map<String, Object> requestObject);

    @POST("/api/subscriptions/delete")
    Call<UpdateGenralResponse> deleteAllSubscriptions(@Body Map<String, Object> requestObject);

    @POST("/api/subscriptions/store")
    Call<UpdateGenralResponse> updateSubscriptions(@Body UpdateSubscriptionRequest requestObject);

    @POST("/api/report/bulk-renew")
    Call<UpdateGenralResponse> bulkRenew(@Body Map<String, Object> requestObject);

    /**
     * The four payment-link methods post the same PaymentLink model and differ only by service
     * prefix (none, agent, cable, water). The caller picks the one matching the account's service.
     */
    @POST("api/customers/payment-link")
    Call<UpdateGenralResponse> getPaymentLink(@Body PaymentLink requestObject);

    @POST("api/agent/customers/payment-link")
    Call<UpdateGenralResponse> agentGetPaymentLink(@Body PaymentLink requestObject);

    @POST("api/cable/customers/payment-link")
    Call<UpdateGenralResponse> cableGetPaymentLink(@Body PaymentLink requestObject);

    @POST("api/water/customers/payment-link")
    Call<UpdateGenralResponse> waterGetPaymentLink(@Body PaymentLink requestObject);

    /**
     * Same PaymentLink body as the methods above, posted to the balance path that creates a link
     * without a renewal.
     */
    @POST("api/balance/payment-link-without-renew")
    Call<UpdateGenralResponse> getAdvancePaymentLink(@Body PaymentLink requestObject);

    @POST("/api/users/store-rating")
    @Streaming
    Call<ProfileModelNew> SendRating(@Body SendRatingData resp);

    /**
     * Empty-body POST; only the reply status and UpdateGenralResponse fields carry information
     * back.
     */
    @POST("/api/users/send-info")
    Call<UpdateGenralResponse> SendVersionToServer();

    /**
     * Empty-body POST whose reply must be a JSON array of DownloadItem entries.
     */
    @POST("api/balance/reports")
    Call<List<DownloadItem>> getFileNames();

    @POST("/api/shopkeeper/bill-payment-detail")
    @Streaming
    Call<CustomerId> ShopCustomerBalanceSheet(@Body ShopCustomerBalanceStateModel resp);

    @POST("api/customers/active-inactive-excel")
    @Streaming
    Call<ResponseBody> downloadActiveInactiveCustomer(@Body Map<String, Integer> resp);


    /**
     * Call of Void: the reply body is discarded, and success can be judged only from the response
     * status.
     */
    @POST("/api/users/set-token")
    Call<Void> SendTokenToServer(@Body JustFireBaseToken justFireBaseToken);

    @POST("/api/customers/remove-cus-docs")
    Call<GetDocumentResponse> RemoveDocuments(@Body Map<String, Object> resp);

    @POST("/api/customers/show-cus-docs")
    Call<GetDocumentResponse> GetDocuments(@Body Map<String, String> resp);

    /**
     * Posts a GetRequest and parses the reply into UserPlan; the same GetRequest model feeds
     * FetchAllPlans, FetchRenewalPaymentLink, FetchToken and the profile fetches.
     */
    @POST("/api/customers/get-server-date-time")
    @Streaming
    Call<UserPlan> getServerTime(@Body GetRequest requestObject);

    @POST("/api/users/get-branch-params")
    @Streaming
    Call<BranchParams> SendBranchParams(@Body Map<String, String> requestObject);

    @POST("/api/users/get-new-all-plans")
    @Streaming
    Call<AllPlan> FetchAllPlans(@Body GetRequest resp);

    @POST("/api/users/get-renewal-payment-link")
    @Streaming
    Call<RenewalPaymentResponse> FetchRenewalPaymentLink(@Body GetRequest resp);

    /**
     * Streamed download like downloadActiveInactiveCustomer, but the request is a Parameter object
     * instead of a map. The same rules apply: read off the main thread and close the body.
     */
    @POST("api/balance/download-reports")
    @Streaming
    Call<ResponseBody> downloadXl(@Body Parameter jsonObject);

    /**
     * The owner and agent variants of image removal take the same map and differ only by path
     * prefix.
     */
    @POST("api/customers/remove-cus-image")
    Call<UpdateGenralResponse> removeCustomerImage(@Body Map<String, String> jsonObject);

    @POST("api/agent/customers/remove-cus-image")
    Call<UpdateGenralResponse> removeCustomerImageAgent(@Body Map<String, String> jsonObject);

    @POST("api/users/refresh-product-bill")
    Call<UpdateGenralResponse> refreshProdBill();

    @POST("api/customers/update-bill-date")
    Call<UpdateGenralResponse> updateBillDate(@Body Map<String, String> jsonObject);

    /**
     * GetTransDetail and GetTransDetaiTwo post the same JustTxnId body to the incoming and
     * outgoing paths and parse into different models, so each id must go to the matching
     * direction.
     */
    @POST("/api/users/get-incoming-detail")
    Call<TransactionDetailNew> GetTransDetail(@Body JustTxnId justTxnId);

    @POST("/api/users/get-outgoing-detail")
    Call<TransactionDetailTwo> GetTransDetaiTwo(@Body JustTxnId justTxnId);

    @POST("/api/customers/add-cus-docs")
    @Multipart
    Call<UploadImageResponse> addCustomerDocData
            (@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part image);

    /**
     * Takes a typed Date_Send body, while GetPaymentModesAreaOfAgent takes a free-form map. Both
     * parse into WholePaymentModeNew.
     */
    @POST("/api/payments/summary-area")
    Call<WholePaymentModeNew> GetPaymentModesArea(@Body Date_Send getRequest);

    @POST("/api/agent/payments/summary-area")
    Call<WholePaymentModeNew> GetPaymentModesAreaOfAgent(@Body Map<String, Object> requestObject);

    /**
     * BillDisplayServerbyDate, BillSaveServer and AgentBillSaveServer all take
     * BillDisplayByDateRequest. One request object can be posted to generate a bill and then to
     * save it, but only generation returns the bill.
     */
    @POST("/api/balance/generatebill")
    Call<BillGetResponse> BillDisplayServerbyDate(@Body BillDisplayByDateRequest getRequest);

    @POST("/api/balance/savebill")
    Call<UpdateGenralResponse> BillSaveServer(@Body BillDisplayByDateRequest getRequest);

    @POST("/api/agent/save-generated-bill")
    Call<UpdateGenralResponse> AgentBillSaveServer(@Body BillDisplayByDateRequest getRequest);

    /**
     * Bill and payment lookups by TxnRequest share one body type; BillDisplayServerbyID returns a
     * bill and PaymentDisplayServer returns a payment.
     */
    @POST("/api/balance/bill")
    Call<BillGetResponse> BillDisplayServerbyID(@Body TxnRequest getRequest);

    @POST("api/balance/latest-bill")
    Call<BillGetResponse> getScreenShotBill(@Body JustId getRequest);

    /**
     * getScreenShotBill and getReceiptId both key on a JustId body and fetch the most recent bill
     * or payment respectively.
     */
    @POST("/api/balance/latest-payment")
    Call<LatestPaymentResponse> getReceiptId(@Body JustId getRequest);

    @POST("/api/balance/delete-bill-payment")
    Call<UpdateGenralResponse> deleteBillPayment(@Body DeleteBillRequest getRequest);

    /**
     * The four availability checks post JustId and differ by service prefix. The agent path is
     * named bill-existence rather than is-bill-available, and the cable path has no leading slash.
     */
    @POST("/api/customers/is-bill-available")
    Call<UpdateGenralResponse> checkBillAvailability(@Body JustId getRequest);

    @POST("/api/agent/customers/bill-existence")
    Call<UpdateGenralResponse> checkBillAvailabilityAgent(@Body JustId getRequest);

    @POST("api/cable/customers/is-bill-available")
    Call<UpdateGenralResponse> checkBillAvailabilityCable(@Body JustId getRequest);

    @POST("/api/water/customers/is-bill-available")
    Call<UpdateGenralResponse> checkBillAvailabilityWater(@Body JustId getRequest);

    /**
     * The generate-bill variants share BillDisplayByDateRequest and BillGetResponse. The from-date
     * paths differ from the plain ones only in which date range the server builds.
     */
    @POST("/api/agent/generate-bill")
    Call<BillGetResponse> AgentBillDisplayServerbyDate(@Body BillDisplayByDateRequest getRequest);

    @POST("/api/balance/generatebill-from-date")
    Call<BillGetResponse> BillDisplayServerbyFromDate(@Body BillDisplayByDateRequest getRequest);

    @POST("/api/agent/generate-bill-from")
    Call<BillGetResponse> BillDisplayServerbyFromDateAgent(@Body BillDisplayByDateRequest getRequest);

    @POST("api/agent/customers/show-latest-bill")
    Call<BillGetResponse> agentGetScreenShotBill(@Body JustId getRequest);

    @POST("/api/balance/payment")
    Call<PaymentDisplay> PaymentDisplayServer(@Body TxnRequest getRequest);

    /**
     * Location updates send a free-form map whose values may be numbers or strings, serialized by
     * runtime type.
     */
    @POST("api/customers/lat-long-update")
    Call<UpdateGenralResponse> updateLocation(@Body Map<String, Object> d);

    @POST("api/agent/customers/lat-long-update")
    Call<UpdateGenralResponse> updateLocationAgent(@Body Map<String, Object> d);

    @POST("/api/customers/followup-update")
    Call<UpdateGenralResponse> AddFollowUp(@Body Map<String, Object> jsonObject);

    @POST("/api/agent/update-customer-status")
    Call<UpdateGenralResponse> CustomerStatusUpdateServerAgent(@Body CustomerStatusUpdateRequest getRequest);

    /**
     * The balance-adjust, customer-delete, product-delete and subscription-delete calls reuse the
     * same request models across service prefixes. Only the path chooses the service.
     */
    @POST("/api/balance/adjust")
    Call<UpdateGenralResponse> BalanceAdjustServer(@Body AdjustBalance getRequest);

    @POST("/api/customers/delete")
    Call<UpdateGenralResponse> DeleteCustomer(@Body CustomerIDRequest getRequest);

    @POST("api/agent/delete-customers")
    Call<UpdateGenralResponse> AgentDeleteCustomer(@Body CustomerIDRequest getRequest);

    @POST("/api/cable/customers/delete")
    Call<UpdateGenralResponse> CableDeleteCustomer(@Body CustomerIDRequest getRequest);

    @POST("/api/cable/balance/adjust")
    Call<UpdateGenralResponse> CableBalanceAdjustServer(@Body AdjustBalance getRequest);

    @POST("api/cable/subscriptions/delete")
    Call<UpdateGenralResponse> CableDeleteSubscription(@Body SubscriptionDeleteRequest getRequest);

    @POST("/api/cable/customerstatus/update")
    Call<UpdateGenralResponse> CustomerStatusUpdateServer(@Body CustomerStatusUpdateRequest getRequest);

    @POST("/api/cable/products/delete")
    Call<UpdateGenralResponse> CableDeleteMultipleProducts(@Body MultipleProducts getRequest);

    @POST("/api/products/delete")
    Call<UpdateGenralResponse> DeleteMultipleProducts(@Body MultipleProducts getRequest);

    @POST("api/subscriptions/delete")
    Call<UpdateGenralResponse> DeleteSubscription(@Body SubscriptionDeleteRequest getRequest);

    @POST("api/agent/delete-subscriptions")
    Call<UpdateGenralResponse> AgentDeleteSubscription(@Body SubscriptionDeleteRequest getRequest);

    /**
     * addAgent and updateAgent return AddAgentResponse, so an edit is read back in the same shape
     * as a creation.
     */
    @POST("api/agent/store")
    Call<AddAgentResponse> addAgent(@Body Map<String, Object> map);

    @POST("api/agent/update")
    Call<AddAgentResponse> updateAgent(@Body Map<String, Object> map);

    @POST("api/agent/give-permissions")
    Call<UpdateGenralResponse> givePermssions(@Body Map<String, Object> map);


    @POST("/api/customers/restore-customer")
    Call<UpdateGenralResponse> restoreCustomer(@Body Map<String, String> requestObject);

    /**
     * Map of String to Integer: ids are sent as JSON numbers.
     */
    @POST("api/users/expense/delete")
    Call<UpdateGenralResponse> DeleteExpenseFromServer(@Body Map<String, Integer> map);

    @POST("/api/users/expense/categories")
    @Streaming
    Call<Categories> FetchCategories(@Body GetRequest getRequest);

    /**
     * Several methods post SummaryDetailRequest to the same detail-dashboard-stats path (with or
     * without a leading slash). They differ only in return type, so the converter reads the reply
     * as SummaryDetailResponse here, SummaryDetailOutstandingResponse, AreaStatsResoponse,
     * ProductStatsResponse or DeliveryResoponse elsewhere. Callers choose the method whose model
     * matches the view requested.
     */
    @POST("/api/report/detail-dashboard-stats")
    Call<SummaryDetailResponse> getSummaryDetail(@Body SummaryDetailRequest summaryDetailRequest);

    /**
     * The agent show-summary-detail path mirrors the report path: the same request, and several
     * methods that decode the reply into different models.
     */
    @POST("/api/agent/show-summary-detail")
    Call<SummaryDetailResponse> getSummaryDetailAgent(@Body SummaryDetailRequest summaryDetailRequest);

    @POST("/api/report/detail-dashboard-stats")
    Call<SummaryDetailOutstandingResponse> getSummaryDetailOutstanding(@Body SummaryDetailRequest summaryDetailRequest);

    @POST("/api/agent/show-summary-detail")
    Call<SummaryDetailOutstandingResponse> getSummaryDetailOutstandingAgent(@Body SummaryDetailRequest summaryDetailRequest);

    /**
     * Uses its own AgentSummaryDetailRequest body but parses into the same SummaryDetailResponse
     * as getSummaryDetail.
     */
    @POST("/api/user-agent/summary-collection")
    Call<SummaryDetailResponse> getAgentSummaryDetail(@Body AgentSummaryDetailRequest summaryDetailRequest);

    @POST("api/report/detail-dashboard-stats")
    Call<AreaStatsResoponse> getAreaDashboardStats(@Body SummaryDetailRequest summaryDetailRequest);

    /**
     * Empty-body POST returning the same SummaryNewResponse as getDashboardStats and
     * getShopDashboardStats.
     */
    @POST("api/agent/summary/show")
    Call<SummaryNewResponse> getDashboardStatsAgentSummaryShow();

    @POST("api/agent/show-summary-detail")
    Call<AreaStatsResoponse> getAreaDashboardStatsAgent(@Body SummaryDetailRequest summaryDetailRequest);

    @POST("api/report/detail-dashboard-stats")
    Call<ProductStatsResponse> getCustomerProductDashboardStats(@Body SummaryDetailRequest summaryDetailRequest);

    @POST("/api/shopkeeper/shop-summary-detail")
    Call<SummaryDetailOutstandingResponse> getSummaryDetailOutstandingShopKeeper(@Body SummaryDetailRequest summaryDetailRequest);

    @POST("api/agent/show-summary-detail")
    Call<ProductStatsResponse> getCustomerProduct(@Body SummaryDetailRequest summaryDetailRequest);

    @POST("api/report/detail-dashboard-stats")
    Call<DeliveryResoponse> getDeliveryApi(@Body SummaryDetailRequest summaryDetailRequest);

    @POST("api/agent/show-summary-detail")
    Call<DeliveryResoponse> getDeliveryDataApiAgent(@Body SummaryDetailRequest summaryDetailRequest);

    /**
     * Posts GetRequest and parses the reply into a Holiday object.
     */
    @POST("/api/customerstatus/on-todays-holiday")
    @Streaming
    Call<Holiday> FetchTodayHoliday(@Body GetRequest getRequest);

    @POST("/api/water/balance/adjust")
    Call<UpdateGenralResponse> WaterBalanceAdjustServer(@Body AdjustBalance getRequest);

    @POST("/api/water/customers/delete")
    Call<UpdateGenralResponse> WaterDeleteCustomer(@Body CustomerIDRequest getRequest);

    @POST("/api/water/products/delete")
    Call<UpdateGenralResponse> WaterDeleteMultipleProducts(@Body MultipleProducts getRequest);

    @POST("api/water/subscriptions/delete")
    Call<UpdateGenralResponse> WaterDeleteSubscription(@Body SubscriptionDeleteRequest getRequest);

    @POST("api/cable/users/refresh-product-bill")
    Call<UpdateGenralResponse> cableRefreshProdBill();

    @POST("api/water/users/refresh-product-bill")
    Call<UpdateGenralResponse> waterRefreshProdBill();

    @POST("/api/user/user-suite-commission")
    @Streaming
    Call<SuiteCommission> FetchSuiteCommision(@Body Map<String, Object> requestObject);

    @POST("/api/bix/get-role-display-keys")
    @Streaming
    Call<RoleDisplayData> FetchDisplayKey(@Body Map<String, Integer> requestObject);

    @POST("/api/userstatus/update")
    Call<UpdateGenralResponse> UpdateUserStatus(@Body Map<String, Object> requestObject);

    @POST("/api/userstatus/index")
    Call<HolidayData> FetchUserStatus(@Body Map<String, Object> requestObject);

    /**
     * FetchProductStatus and FetchCustomerStatus both expect a top-level JSON array of
     * CustomerStatusResponse.
     */
    @POST("/api/productstatus/index")
    Call<List<CustomerStatusResponse>> FetchProductStatus(@Body Map<String, Object> requestObject);

    @POST("/api/customerstatus/index")
    @Streaming
    Call<List<CustomerStatusResponse>> FetchCustomerStatus(@Body Map<String, Object> requestObject);

    @POST("/api/customerstatus/update")
    @Streaming
    Call<UpdateGenralResponse> UpdateCustomerStatus(@Body Map<String, Object> requestObject);

    /**
     * Bulk attendance update uses a map like the single update above; its values may hold nested
     * lists or maps, which the converter serializes by runtime type.
     */
    @POST("/api/customerstatus/bulk-update")
    @Streaming
    Call<UpdateGenralResponse> UpdateCustomerStatusAttendance(@Body Map<String, Object> requestObject);

    @POST("/api/productstatus/update")
    Call<UpdateGenralResponse> UpdateProductStatus(@Body Map<String, Object> requestObject);

    @POST("/api/rent/customers/electricity/bill")
    Call<UpdateGenralResponse> AddElectrictyBill(@Body Map<String, Object> requestObject);

    @POST("/api/rent/customers/update-electricity-details")
    Call<UpdateGenralResponse> UpdateElectrictyDetail(@Body Map<String, Object> requestObject);

    @POST("/api/cable/customers/edit-hardware-details")
    Call<UpdateGenralResponse> updateHardwareDetails(@Body Map<String, Object> requestObject);

    /**
     * Returns only a general status, so the caller reads uniqueness from UpdateGenralResponse
     * fields.
     */
    @POST("/api/customers/check-unique-hardware-details")
    Call<UpdateGenralResponse> duplicateHardwareDetails(@Body Map<String, Object> requestObject);

    @POST("/api/cable/customers/delete-hardware-details")
    Call<UpdateGenralResponse> deleteHardwareDetails(@Body JustId requestObject);

    @POST("/api/cable/products/edit-bouqet")
    Call<UpdateGenralResponse> ProductBucketListUpdate(@Body Map<String, Object> requestObject);

    @POST("/api/users/expense/index?page=1")
    Call<ResponseBody> expenseIndexExcel(@Body Map<String, Object> map);

    @POST("api/report/dashboard-stats-improved")
    Call<SummaryNewResponse> getDashboardStats();

    @POST("api/shopkeeper/shop-summary")
    Call<SummaryNewResponse> getShopDashboardStats();

    @POST("api/company/index")
    Call<CompanyList> getCompanysList();

    @POST("api/users/get-customer-comment")
    Call<GetComplaintCommentResponse> getComplaintComments(@Body Map<String, Object> requestObject);

    /**
     * Plain GET with a fixed path and no body.
     */
    @GET("/currency/details")
    Call<CountryInfomation> getcurrency();

    /**
     * GET whose full address comes from the caller; the reply parses into the nested
     * CountryInfomation.CountryState type.
     */
    @GET
    Call<CountryInfomation.CountryState> getState(@Url String url);

    @POST("/api/users/create-customer-comment")
    Call<UpdateGenralResponse> AddComplaintComment(@Body Map<String, Object> requestObject);

    @POST("/api/users/add-message")
    Call<UpdateGenralResponse> AddCompliant(@Body Map<String, Object> requestObject);

    @POST("api/users/complete-assign-agent")
    Call<UpdateGenralResponse> AssignAgent(@Body Map<String, Object> requestObject);

    /**
     * getAgentCount, getPaymentLink and getPaymentLinkCompany share
     * GetAgentCountAndPaymentResponse.
     */
    @POST("api/agent/count")
    Call<GetAgentCountAndPaymentResponse> getAgentCount();

    /**
     * Overload of getPaymentLink: a Map argument posts to the agent payment-link path and returns
     * GetAgentCountAndPaymentResponse. A PaymentLink argument posts to the customer path and
     * returns UpdateGenralResponse.
     */
    @POST("api/agent/payment-link")
    Call<GetAgentCountAndPaymentResponse> getPaymentLink(@Body Map<String, Object> requestObject);

    @POST("api/company/payment-link")
    Call<GetAgentCountAndPaymentResponse> getPaymentLinkCompany(@Body Map<String, Object> requestObject);

    @POST("api/agent/index")
    Call<GetAgentResponse> getAgentsList();

    @POST("api/agent/delete")
    Call<UpdateGenralResponse> deleteAgent(@Body Map<String, Object> requestObject);

    @POST("/api/agent/agent-status")
    Call<LogoutResponse> updateAgentStatus(@Body Map<String, Object> requestObject);

    @POST("api/agent/reset-password")
    Call<UpdateGenralResponse> resetAgentPassword(@Body Map<String, Object> requestObject);

    @POST("/api/agent/show-agent-activities")
    Call<ResponseBody> downloadActivity(@Body AgentActivityRequest d);

    /**
     * Uses the same path and request as getSummaryDetail but keeps the reply as raw buffered bytes
     * instead of parsing it.
     */
    @POST("/api/report/detail-dashboard-stats")
    Call<ResponseBody> downloadSummaryDetail(@Body SummaryDetailRequest summaryDetailRequest);

    @POST("/api/agent/show-summary-detail")
    Call<ResponseBody> downloadSummaryDetailAgent(@Body SummaryDetailRequest summaryDetailRequest);

    /**
     * Empty-body POST whose GetRoleResponse lists what switchRoleLogIn can switch to; both role
     * and company switches return a LoginResponse like a normal login.
     */
    @POST("api/users/user-switch-role")
    Call<GetRoleResponse> switchRole();

    @POST("api/users/multi-login-switch-auth")
    Call<LoginResponse> switchRoleLogIn(@Body Map<String, Object> requestObject);

    @POST("api/company/login")
    Call<LoginResponse> switchCompanyLogin(@Body Map<String, Object> requestObject);

    /**
     * The address comes from the caller, so one method serves every complaint listing the caller
     * can name. The map body is sent alongside it.
     */
    @POST
    Call<GetComplaintsResponse> getComplaints(@Url String relativeUrl, @Body Map<String, String> requestObject);

    /**
     * Expects a top-level JSON array of plain strings.
     */
    @POST("/api/users/get-complaint-strings")
    Call<List<String>> getDemoComplaints();

    @POST("/api/agent/get-complaints")
    Call<GetComplaintsResponse> getAgentComplaints(@Body Map<String, String> requestObject);

    @POST("api/users/update-message")
    Call<UpdateGenralResponse> updateComplaintMessage(@Body Map<String, Object> requestObject);

    @POST("api/users/update-complaint-status")
    Call<UpdateGenralResponse> updateComplaintStatus(@Body Map<String, Object> requestObject);

    @POST("api/agent/update-complaint-status")
    Call<UpdateGenralResponse> updateAgentComplaintStatus(@Body Map<String, Object> requestObject);

    /**
     * Both permission lookups are empty-body POSTs parsed into the same GetAllResponse model.
     */
    @POST("api/agent/get-user-permissions")
    Call<GetAllResponse> getAgentPermssions();

    @POST("api/agent/get-available-permissions")
    Call<GetAllResponse> getAgentAllPermission();

    @POST("api/users/archive-messages")
    Call<UpdateGenralResponse> DeleteSubscriptionRequesr(@Body Map<String, Object> requestObject);

    @POST("/api/referrer/count-index")
    Call<InviteStatResponse> getInviteStat();

    /**
     * The agent and owner follow-up lists share request and response models and differ only by
     * path prefix.
     */
    @POST("/api/agent/customers/get-followup-customer")
    Call<SummaryDetailResponseFollow> getSummaryDetailFollowAgent
            (@Body SummaryDetailRequestFollow summaryDetailRequest);

    @POST("/api/customers/get-followup-customer")
    Call<SummaryDetailResponseFollow> getSummaryDetailFollow
            (@Body SummaryDetailRequestFollow summaryDetailRequest);

    @POST("/api/shopkeeper/shop-summary-detail")
    Call<SummaryDetailResponse> getSummaryDetailShopkeeper(@Body SummaryDetailRequest summaryDetailRequest);

    @POST("/api/auth/refresh-token")
    @Streaming
    Call<RefreshToken> FetchToken(@Body GetRequest getRequest);

    @POST("/api/password/reset")
    Call<UpdateGenralResponse> ResetPwd(@Body PasswordReset user);

    @POST("/api/password/otp")
    Call<UpdateGenralResponse> GetOTP(@Body SendOTP sendOTP);

    @POST("/api/profile/index")
    @Streaming
    Call<ProfileModelNew> FetchProfile(@Body GetRequest getRequest);

    @POST("/api/agent/profile/index")
    @Streaming
    Call<ProfileModelNew> FetchProfileAgent(@Body GetRequest getRequest);

    /**
     * UpdateAccountDetailNew and UpdateAccountDetail post to the same updateprofile path with
     * different body models. The object passed decides which fields are serialized.
     */
    @POST("/api/updateprofile")
    Call<UpdateGenralResponse> UpdateAccountDetailNew(@Body UpdateProfile requestObject);

    @POST("/api/user/update-user-account-details")
    Call<UpdateGenralResponse> UpdateCredentialsNew(@Body Credentials requestObject);

    @POST("/api/updateprofile")
    Call<UpdateGenralResponse> UpdateAccountDetail(@Body BhimPaytmModel requestObject);

    @POST("/api/company/add")
    Call<UpdateGenralResponse> addCompany(@Body CompanyModel requestObject);

    /**
     * Counterpart of SendTokenToServer, with the same JustFireBaseToken body; the reply body is
     * discarded.
     */
    @POST("/api/users/clear-token")
    Call<Void> ClearServerFbToken(@Body JustFireBaseToken justFireBaseToken);

    /**
     * The customer document and image update calls use the multipart form shape described at
     * uploadImageData; only the path differs.
     */
    @POST("/api/customers/update-cus-docs")
    @Multipart
    Call<UploadImageResponse> updateCustomerDocData(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part image);

    @POST("/api/customers/update-cus-image")
    @Multipart
    Call<UploadImageResponse> updateCustomerImageData(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part image);

    /**
     * Takes the same UpdateSubscriptionRequest as updateSubscriptions, posted to the fixed-amount
     * store path.
     */
    @POST("/api/subscriptions/store-fixed")
    Call<UpdateGenralResponse> storeFixAmountSubscription
            (@Body UpdateSubscriptionRequest updateSubscriptionRequest);

    @POST("/api/agent/customers/update-cus-image")
    @Multipart
    Call<UploadImageResponse> updateCustomerImageDataAgent(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part image);

    @POST("api/agent/customers/show-bill")
    Call<BillGetResponse> AgentBillDisplayServerbyID(@Body TxnRequest getRequest);

    @POST("api/agent/customers/show-payment")
    Call<PaymentDisplay> AgentPaymentDisplayServer(@Body TxnRequest getRequest);

    @POST("/api/customers/add-cus-image")
    @Multipart
    Call<UploadImageResponse> uploadCustomerImageData(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part image);

    /**
     * Multipart upload whose reply parses into ExpenseGetResponse rather than an upload result.
     */
    @POST("/api/users/expense/with-image-add")
    @Multipart
    Call<ExpenseGetResponse> uploadImage(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part image);

    /**
     * Multipart upload that stores a bill payment with its image and returns only a general
     * status.
     */
    @POST("/api/shopkeeper/bill-payment-store-with-img")
    @Multipart
    Call<UpdateGenralResponse> uploadImageBill(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part image);

    @POST("api/agent/payment-summary-stats")
    Call<AgentStatsResoponse> getAgentDataDashboardStats(@Body AgentSummary agentSummary);

    /**
     * saveGeneratedBillAgent posts to the same agent save-generated-bill path as
     * AgentBillSaveServer, but with a SaveGeneratedBillRequest body instead of
     * BillDisplayByDateRequest.
     */
    @POST("/api/balance/save-edited-bill")
    Call<UpdateGenralResponse> saveGeneratedBill(@Body SaveGeneratedBillRequest saveGeneratedBillRequest);

    @POST("/api/agent/save-generated-bill")
    Call<UpdateGenralResponse> saveGeneratedBillAgent(@Body SaveGeneratedBillRequest saveGeneratedBillRequest);

    /**
     * Relative-path variant for agent payment modes with a Date_Send body.
     * GetPaymentModesAreaOfAgent reaches the same segments from the host root with a map body.
     */
    @POST("api/agent/payments/summary-area")
    Call<WholePaymentModeNew> AgentGetPaymentModesArea(@Body Date_Send getRequest);

    /**
     * Parses the reply into a Restore object.
     */
    @POST("/api/user/restore-user-for-freshchat")
    Call<Restore> sendRestoreFreshChat(@Body Map<String, String> requestObject);

}
