package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.Photograph;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 摄像头立即拍摄命令
 * t808	8801: 通道ID BYTE, 拍摄命令 WORD, 拍照间隔/录像时间 WORD, 保存标志 BYTE, 分辨率 BYTE,
 * 图像质量 BYTE, 亮度 BYTE, 对比度 BYTE, 饱和度 BYTE, 色度 BYTE
 */
public class EnPhotograph extends T808EnCodeBody {

    private Photograph photo;

    public EnPhotograph(Photograph photo) {
        this.photo = photo;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer(12);
        body.writeByte(photo.getWayID());
        body.writeShort(photo.getCommand());
        body.writeShort(photo.getTime());
        body.writeByte(photo.getSaveSign());
        body.writeByte(photo.getDistinguishability());
        body.writeByte(photo.getQuality());
        body.writeByte(photo.getLuminance());
        body.writeByte(photo.getContrast());
        body.writeByte(photo.getSaturability());
        body.writeByte(photo.getChroma());
        return body;
    }
}
