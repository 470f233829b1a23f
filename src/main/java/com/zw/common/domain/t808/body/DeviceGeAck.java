package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 终端通用应答 0x0001
 */
@Data
public class DeviceGeAck implements T808MsgBody {

    /**
     * 应答流水号
     */
    private Integer msgSNACK;

    /**
     * 应答ID
     */
    private Integer answerIDACK;

    /**
     * 结果: 0成功/确认 1失败 2消息有误 3不支持 4报警处理确认
     */
    private Integer result;
}
