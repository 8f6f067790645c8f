/*
 * Carries one order's contact and delivery fields as plain strings, including an encrypted payload
 * and a creation time kept as text. Lombok's @Data adds getters, equals, hashCode and toString,
 * and the explicit setters take the place of the ones it would generate.
 */
package kr.valtabex.snack24.api.dto;

import lombok.Data;

@Data()
public class MessengerOrder {
    private String messengerOrderEncrypted;
    private String address1;
    private String address2;
    private String name;
    private String cellPhone;
    private String createAt;

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setMessengerOrderEncrypted(String messengerOrderEncrypted) {
        this.messengerOrderEncrypted = messengerOrderEncrypted;
    }

    public void setName(String name) {
        this.name = name;
    }

}
