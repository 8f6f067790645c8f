package kr.valtabex.snack24.api.dto;

import lombok.Data;

@Data
public class BranchMargin {
    /**
     * The branch's rate, applied to the estimate as in CommonUtil.getSalePrice.
     */
    private double fee;
}
