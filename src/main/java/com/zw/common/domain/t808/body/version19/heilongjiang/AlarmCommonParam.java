/*
 * Subclass constructors call readHead first, then read their own fields in wire order, then call
 * readKeep to store the rest as keep1. Each read advances the ByteBuf reader index, so this order
 * is fixed.
 */
package com.zw.common.domain.t808.body.version19.heilongjiang;

import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;
import lombok.Data;

/**
 * 主动安全报警参数公共部分: 速度阈值、报警音量、拍照分辨率、视频分辨率, 及末尾预留字节
 */
@Data
public abstract class AlarmCommonParam {

    private Integer speedThreshold;

    private Integer alarmVolume;

    private Integer cameraResolution;

    private Integer videoResolution;

    private byte[] keep1;

    /**
     * 读取公共的4个单字节参数
     */
    protected void readHead(ByteBuf in) {
        this.speedThreshold = CoderUtil.getByte(in);
        this.alarmVolume = CoderUtil.getByte(in);
        this.cameraResolution = CoderUtil.getByte(in);
        this.videoResolution = CoderUtil.getByte(in);
    }

    /**
     * 参数值剩余字节作为预留
     */
    protected void readKeep(ByteBuf in) {
        // Takes in.readableBytes(), so every byte left in the buffer lands in keep1; pass a buffer
        // that ends where this parameter ends.
        this.keep1 = CoderUtil.getBytes(in, in.readableBytes());
    }
}
