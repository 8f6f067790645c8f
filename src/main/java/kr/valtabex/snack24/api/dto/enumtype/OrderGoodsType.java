/*
 * Fixed catalogue of goods categories, each pairing a lowercase code with a per-order item cap and
 * a multi-line description text.
 */
package kr.valtabex.snack24.api.dto.enumtype;

//물품구분
public enum OrderGoodsType {
    서류("documents", 20, "[소량의 서류]\n- 최대 적재 : 20개\n- 최대 사이즈 : 30cm X 30cm X 30cm\n- 최대 중량 : 20kg"),
    소박스("smallbox", 4, "[소박스]\n- 최대 적재 : 4개\n- 최대 사이즈 : 30cm X 30cm X 30cm\n- 최대 중량 : 20kg"),
    대박스("bigbox", 2, "[대박스]\n- 최대 적재 : 2개\n- 최대 사이즈 : 50cm X 50cm X 50ocm\n- 최대 중량 : 20kg"),
    기타("others", 1, "[기타-오토바이에 실을 수 있는 품목]\n- 최대 중량 : 20kg"),
    일반화물("general_freight", 1, "[일반화물]")
    ;

    private String code;
    private String describe;
    private int maxQuantity;

    /**
     * Arguments run code, maxQuantity, describe, which is not the field order; for example, 서류
     * gets code documents and cap 20.
     */
    OrderGoodsType(String code, int maxQuantity, String describe) {
        this.code = code;
        this.describe = describe;
        this.maxQuantity = maxQuantity;
    }

    public String getCode() {
        return code;
    }

    public String getDescribe() {
        return describe;
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }
}
