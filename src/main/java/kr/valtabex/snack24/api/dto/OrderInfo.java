/*
 * Mutable order holder: Lombok's @Data generates accessors, equals/hashCode and toString, and
 * swapAddress exchanges the departure and arrival contact fields in place.
 */
package kr.valtabex.snack24.api.dto;

import kr.valtabex.snack24.api.dto.enumtype.OrderGoodsType;
import kr.valtabex.snack24.api.dto.enumtype.OrderStatus;
import kr.valtabex.snack24.api.dto.enumtype.OrderVehicle;
import lombok.Data;

@Data
public class OrderInfo {

  /**
   * String fields start as empty strings rather than null, so callers reading them before any
   * setter call get a non-null value.
   */
  private String departureAddr1 = "";
  private String departureAddr2 = "";
  private String departureName = "";
  private String departureCellPhone = "";
  private String departureSearchYN = "";

  private String arrivalAddr1 = "";
  private String arrivalAddr2 = "";
  private String arrivalName = "";
  private String arrivalCellPhone = "";
  private String arrivalSearchYN = "";

  private int estimateBuyPrice = 0;
  private int estimateSalePrice = 0;

  private int goodsQuantity = 1;

  private double branchMargin = 1;

  private OrderVehicle orderVehicle = OrderVehicle.오토바이;
  private OrderGoodsType orderGoodsType = OrderGoodsType.서류;

  /**
   * Unlike the other enum fields, this one has no default and stays null until set.
   */
  private OrderStatus orderStatus;

  public void swapAddress() {
    // The departure values are copied to temporaries first because they are overwritten before
    // being moved to the arrival side.
    String name, addr1, addr2, cellPhone;
    // The SearchYN flags stay put.
    name = departureName;
    addr1 = departureAddr1;
    addr2 = departureAddr2;
    cellPhone = departureCellPhone;

    departureName = arrivalName;
    departureAddr1 = arrivalAddr1;
    departureAddr2 = arrivalAddr2;
    departureCellPhone = arrivalCellPhone;

    arrivalName = name;
    arrivalAddr1 = addr1;
    arrivalAddr2 = addr2;
    arrivalCellPhone = cellPhone;
  }
}
