/*
 * Lombok holder of a resend request as a T808MsgBody; sum is set apart from the reissueIDs list,
 * not counted from it.
 */
package com.zw.common.domain.t808.body;

import java.util.List;
import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 补传分包请求(0x8003)
 */
@Data
public class ReissueSubpackage implements T808MsgBody {

    private Integer initialMsgSN;

    private List<Integer> reissueIDs;

    private Integer sum;
}
