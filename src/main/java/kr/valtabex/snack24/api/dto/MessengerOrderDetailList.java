/*
 * Holds an array of MessengerOrderDetail records in one field; Lombok @Data generates its
 * accessors.
 */
package kr.valtabex.snack24.api.dto;

import lombok.Data;

@Data
public class MessengerOrderDetailList {

    private MessengerOrderDetail[] messengerOrder;
}
