/*
 * Declares the company quick-service endpoints as a Retrofit interface: recent addresses, the
 * branch margin, the member's profile, and creating and reading orders. Each method only builds a
 * Call, and nothing is sent until the caller executes or enqueues it. The base URL comes from
 * whichever Retrofit instance creates the proxy.
 */
package kr.valtabex.snack24.api.client;

import kr.valtabex.snack24.api.dto.BranchMargin;
import kr.valtabex.snack24.api.dto.CompanyMemberOuter;
import kr.valtabex.snack24.api.dto.MessengerOrderDetail;
import kr.valtabex.snack24.api.dto.MessengerOrderDetailList;
import kr.valtabex.snack24.api.dto.MessengerOrderList;
import kr.valtabex.snack24.api.dto.OrderRequest;
import kr.valtabex.snack24.api.dto.OrderResponse;
import kr.valtabex.snack24.api.dto.RecentAddress;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The company's quick-service API. Every call carries the member and branch ids; a null id is left
 * out of the request, and the server answers it with an error status.
 */
public interface ValtabexConnect {

    /**
     * spot: "departure", "arrival" or "all".
     */
    @GET("quick/recent-address")
    Call<MessengerOrderList> recentOrderAddressList(@Query("companyMember") String companyMember, @Query("branch") String branch, @Query("spot") String spot);

    @HTTP(method = "DELETE", path = "quick/recent-address", hasBody = true)
    Call<Void> deleteRecentAddress(@Query("companyMember") String companyMember, @Query("branch") String branch, @Body RecentAddress recentAddress);

    /**
     * The fee turns the courier's estimate into the sale price; in the tests, a fee of 1.1 turns
     * 15,000 won into 16,500.
     */
    @GET("quick/branch-margin")
    Call<BranchMargin> branchMargin(@Query("companyMember") String companyMember, @Query("branch") String branch);

    @GET("quick/company-member")
    Call<CompanyMemberOuter> companyMemberInfo(@Query("companyMember") String companyMember, @Query("branch") String branch);

    /**
     * The order goes as the request body, converted by the converter set on the Retrofit instance.
     */
    @POST("quick/order")
    Call<OrderResponse> makeOrder(@Query("companyMember") String companyMember, @Query("branch") String branch, @Body OrderRequest orderRequest);

    /**
     * Looks up a single order by its encrypted id; the tests pass an unknown id and expect the
     * screens to alert a lookup failure.
     */
    @GET("quick/order")
    Call<MessengerOrderDetail> messengerOrderDetail(@Query("companyMember") String companyMember, @Query("branch") String branch, @Query("messengerOrderEncrypted") String messengerOrderEncrypted);

    /**
     * year and month are sent as strings, one month per request.
     */
    @GET("quick/orders")
    Call<MessengerOrderDetailList> messengerOrderList(@Query("companyMember") String companyMember, @Query("branch") String branch, @Query("year") String year, @Query("month") String month);
}
