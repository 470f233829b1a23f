package com.zw.common.domain.bd.body;

import com.zw.common.domain.bd.BdMsgBody;

import lombok.Data;

/**
 * 北斗天地T5补传数据
 */
@Data
public class ReissueInfo implements BdMsgBody {

    /**
     * 补传条目, 每条为带分隔符与CRC的完整位置报文
     */
    private String[] reissueLocation;

    /**
     * 报文长度, 应答时回传
     */
    private int length;

    /**
     * CRC校验结果: 0通过, 1失败
     */
    private int crcFlag;
}
