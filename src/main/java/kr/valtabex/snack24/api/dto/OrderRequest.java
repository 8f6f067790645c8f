/*
 * Gson-mapped order payload. Each field carries @Expose and a @SerializedName equal to its own
 * name. The exceptions are vehicle and goodsType, which are mapped to plain strings, whereas
 * OrderInfo holds them as enums.
 */
package kr.valtabex.snack24.api.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import lombok.Data;

@Data
public class OrderRequest {
  @Expose
  @SerializedName("departureAddr1")
  private String departureAddr1;

  @Expose
  @SerializedName("departureAddr2")
  private String departureAddr2;

  @Expose
  @SerializedName("departureName")
  private String departureName;

  @Expose
  @SerializedName("departureCellPhone")
  private String departureCellPhone;

  @Expose
  @SerializedName("departureSearchYN")
  private String departureSearchYN;

  @Expose
  @SerializedName("arrivalAddr1")
  private String arrivalAddr1;

  @Expose
  @SerializedName("arrivalAddr2")
  private String arrivalAddr2;

  @Expose
  @SerializedName("arrivalName")
  private String arrivalName;

  @Expose
  @SerializedName("arrivalCellPhone")
  private String arrivalCellPhone;

  @Expose
  @SerializedName("arrivalSearchYN")
  private String arrivalSearchYN;

  /**
   * Primitive ints stay 0 when the JSON key is absent, while missing strings stay null.
   */
  @Expose
  @SerializedName("estimateBuyPrice")
  private int estimateBuyPrice;

  @Expose
  @SerializedName("estimateSalePrice")
  private int estimateSalePrice;

  @Expose
  @SerializedName("vehicle")
  private String vehicle;

  @Expose
  @SerializedName("goodsType")
  private String goodsType;

  @Expose
  @SerializedName("goodsQuantity")
  private int goodsQuantity;
}
