package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 驾驶员照片请求 0x1507
 */
@Data
public class IdPhotoReq implements T808MsgBody {
    /** 从业资格证号 */
    private String certificationId;
}
