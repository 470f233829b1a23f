/*
 * Lombok holder of a search reply as a T808MsgBody; the untyped searchDatas array is not tied to
 * sum, so callers must set both.
 */
package com.zw.common.domain.t808.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 存储多媒体数据检索应答 0x0802
 */
@Data
public class MultimediaSearchAck implements T808MsgBody {
    /** 应答流水号 */
    private Integer msgSN;
    /** 多媒体数据总项数 */
    private Integer sum;
    private JSONArray searchDatas;
}
