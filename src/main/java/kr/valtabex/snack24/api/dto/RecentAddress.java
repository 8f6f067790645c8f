/*
 * Three-string record that Gson maps to JSON and that callers assemble through the Lombok builder.
 */
package kr.valtabex.snack24.api.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class RecentAddress {
    @Expose
    @SerializedName("spot")
    private String spot;

    /**
     * Written and read under the key messengerOrderEncrypted, not under the field name.
     */
    @Expose
    @SerializedName("messengerOrderEncrypted")
    private String messengerOrder;

    @Expose
    @SerializedName("deleteAllYN")
    private String deleteAllYN;
}
