/*
 * One goods entry of a waypoint: a free-form type string and an integer count, neither checked
 * here.
 */
package kr.valtabex.snack24.api.dto.gogox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class Goods {
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("quantity")
    private int quantity;
}
