/*
 * One stop in a quote request, holding the address, contact name and phone, and the goods carried
 * there, each written by Gson under the key shown.
 */
package kr.valtabex.snack24.api.dto.gogox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Waypoint {
    @Expose
    @SerializedName("address1")
    private String address1;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("mobile_no")
    private String mobile_no;

    @Expose
    @SerializedName("goods")
    private Goods[] goods;
}
