/*
 * Shape Gson fills from a price-quote reply: a result flag, a reason and a code, plus a data block
 * with an id, a distance and an array of price line items.
 */
package kr.valtabex.snack24.api.dto.gogox;

import com.google.gson.annotations.SerializedName;

@lombok.Data
public class GoGoXPriceResponse {

    @SerializedName("result")
    boolean result;

    @SerializedName("reason")
    String reason;

    @SerializedName("code")
    int code;

    @SerializedName("data")
    Data data;

    /**
     * The nested class is named Data, which hides the imported name, so every Lombok annotation in
     * this file is written fully qualified.
     */
    @lombok.Data
    public static class Data {

        @SerializedName("id")
        String id;

        @SerializedName("customer_order_id")
        String customerOrderId;

        @SerializedName("amount")
        Amount[] amount;

        @SerializedName("distance")
        int distance;

        @lombok.Data
        public static class Amount {
            @SerializedName("price")
            String price;

            @SerializedName("unit")
            String unit;

            @SerializedName("title")
            String title;

            @SerializedName("amount")
            int amount;

            @SerializedName("ref_price")
            String refPrice;
        }
    }
}
