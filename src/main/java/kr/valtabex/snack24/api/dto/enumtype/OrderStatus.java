/*
 * Delivery order states, each carrying a Korean display title that getTitle returns instead of
 * name().
 */
package kr.valtabex.snack24.api.dto.enumtype;

public enum OrderStatus {
    Pending("배송접수"),
    Active("배차완료"),
    Cancelled("접수취소"),

    Completed("배송완료"),
    Incompleted("부분완료"),
    Return("회차");
    
    private String title;

    OrderStatus(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
