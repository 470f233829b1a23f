/*
 * Keeps every entry after the first unparsed and records the received length, which the S5 reply
 * echoes back. A single field gives an empty array.
 */
package com.zw.protocol.bd.coder.decoder;

import com.zw.common.domain.bd.body.ReissueInfo;

import java.util.Arrays;

/**
 * 北斗天地状态补传(T5)解析: 按分号拆分, 首项为"T5", 其后每项为一条完整位置报文
 */
public class DeStateReissueInfo extends AbstractBdDeCodeBody {

    public DeStateReissueInfo(String[] fields, int length, int crcFlag) {
        ReissueInfo info = new ReissueInfo();
        info.setReissueLocation(Arrays.copyOfRange(fields, 1, fields.length));
        info.setLength(length);
        info.setCrcFlag(crcFlag);
        body = info;
    }
}
