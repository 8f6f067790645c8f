/*
 * Two vehicle kinds, each mapped to the dotted code string that getCode returns.
 */
package kr.valtabex.snack24.api.dto.enumtype;

public enum OrderVehicle {
    오토바이("motorcycle.None"),
    다마스("damas.None");

    private String code;

    OrderVehicle(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
