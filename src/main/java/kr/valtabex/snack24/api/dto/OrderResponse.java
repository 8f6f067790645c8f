/*
 * Gson maps the JSON key messengerOrderEncrypted onto the messengerOrderID field.
 */
package kr.valtabex.snack24.api.dto;

import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class OrderResponse {

  @SerializedName("messengerOrderEncrypted")
  String messengerOrderID;
}
