package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 平台通用应答 0x8001
 */
@Data
public class PlantGeAck implements T808MsgBody {

    /**
     * 应答流水号
     */
    private Integer msgSNACK;

    /**
     * 应答ID
     */
    private Integer msgIDACK;

    /**
     * 结果: 0成功/确认 1失败 2消息有误 3不支持 4报警处理确认
     */
    private Integer regRet;
}
