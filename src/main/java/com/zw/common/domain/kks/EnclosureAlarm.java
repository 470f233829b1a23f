package com.zw.common.domain.kks;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 康凯斯报警(围栏)信息(0x26/0x27，LBS报警0x19没有定位部分)，alarm为报警/语言的高字节
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class EnclosureAlarm extends KksGpsInfo {

    /**
     * 终端信息
     */
    private Integer terminalInfo;

    /**
     * 电压等级
     */
    private Integer voltage;

    /**
     * GSM信号强度
     */
    private Integer gsmSignal;

    /**
     * 语言
     */
    private Integer language;

    /**
     * 围栏编号(0x27)
     */
    private Integer fenceNo;
}
