/*
 * Decodes this alarm parameter from a ByteBuf in one pass: the head bytes, then a getShort for
 * comparisonInterval, then six getByte reads for the IC-card and ident groups, then the rest as
 * keep1.
 */
package com.zw.common.domain.t808.body.version19.heilongjiang;

import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 假身份报警参数(0xE138)
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class E138Param extends AlarmCommonParam {

    private Integer comparisonInterval;

    private Integer icCardCameraNum;

    private Integer icCardCameraTime;

    private Integer icCardVideoTime;

    private Integer identCameraNum;

    private Integer identCameraTime;

    private Integer identVideoTime;

    /**
     * 按 0x0104 应答中的参数值布局解析(与 EnSetParam13 的写出顺序一致), 剩余字节为预留
     */
    public E138Param(ByteBuf in) {
        // The assignment order is the wire order, not the order the fields are declared in. For
        // example, icCardVideoTime is read before icCardCameraNum, so swapping two of these lines
        // would shift every later value by one read.
        readHead(in);
        this.comparisonInterval = CoderUtil.getShort(in);
        this.icCardVideoTime = CoderUtil.getByte(in);
        this.icCardCameraNum = CoderUtil.getByte(in);
        this.icCardCameraTime = CoderUtil.getByte(in);
        this.identVideoTime = CoderUtil.getByte(in);
        this.identCameraNum = CoderUtil.getByte(in);
        this.identCameraTime = CoderUtil.getByte(in);
        readKeep(in);
    }
}
