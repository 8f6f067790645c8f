package kr.valtabex.snack24.api.dto;

import lombok.Data;

@Data
public class CompanyMemberOuter {
    /**
     * Null when the JSON has no companyMember entry.
     */
    private CompanyMember companyMember;

    @Data
    public static class CompanyMember {
        private String branchAddress1; //지점 주소 1
        private String branchAddress2; //지점 주소 2
        private String name;
        private String cellPhone;
    }
}
