/*
 * Holds an attachment upload command: an alarm sign and alarm number, the target address, the TCP
 * and UDP ports, and a reserved byte array.
 */
package com.zw.common.domain.t808.adas;

import com.zw.common.domain.t808.adas.AlarmSign;
import lombok.Data;

/**
 * 报警附件上传指令(0x9208)
 */
@Data
public class T9028MediaStoragecj {

    private String alarmNumer;

    private AlarmSign alarmSign;

    private String ftpUrl;

    private byte[] keep;

    private Integer tcpPort;

    private Integer udPPort;
}
