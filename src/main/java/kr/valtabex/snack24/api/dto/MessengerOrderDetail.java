package kr.valtabex.snack24.api.dto;

import lombok.Data;

@Data
public class MessengerOrderDetail {
    private String messengerOrderEncrypted;
    private String createAt;
    private String departureAddr1; //상차지 주소 1
    private String departureAddr2; //상차지 주소 2
    private String departureName; //상차지 명
    private String departureCellPhone; //상차지 번호
    private String arrivalAddr1; //하차지 주소 1
    private String arrivalAddr2; //하차지 주소 2
    private String arrivalName; //하차지 명
    private String arrivalCellPhone; //하차지 번호
    private String vehicle; //차종
    private String goodsType; //물품 종류
    private String orderStatus; // 주문 상태
    private String apiOrderId; //주문 아이디
    private String lastUpdated;
    /**
     * Primitive ints default to 0 when never set, so a missing amount cannot be told apart from a
     * real zero.
     */
    private int salePrice; // 판매 금액
    private int goodsQuantity; //물품 전체 수량
    private MessengerOrderHis[] messengerOrderHisList; // 주문 진행상황

    @Data
    public static class MessengerOrderHis{
        private String createAt;
        private String orderStatus;
    }
}
