package com.zw.protocol.t808.coder.encode.body.versionsafety;

import com.zw.common.domain.t808.body.ReissueSubpackage;
import com.zw.protocol.t808.coder.encode.body.EnReissueSubpackage;

/**
 * @Description: 驾驶员身份识别上报的补传分包请求
 * t808	8E10: 与 8003 相同: 原始消息流水号 WORD, 重传包总数, 重传包ID WORD...
 */
public class EnIdentityDiscernAck extends EnReissueSubpackage {

    public EnIdentityDiscernAck(ReissueSubpackage reissue) {
        super(reissue);
    }
}
