/*
 * Holds a list of MessengerOrder entries; Lombok @Data generates accessors, equals, hashCode and
 * toString.
 */
package kr.valtabex.snack24.api.dto;

import java.util.List;

import lombok.Data;

@Data
public class MessengerOrderList {
    List<MessengerOrder> messengerOrderList;
}
