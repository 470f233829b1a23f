/*
 * Encodes the file upload control command as 3 bytes: the serial number of the 0x9206 request it
 * targets as a WORD, then the control code for pause, resume or cancel.
 */
package com.zw.protocol.t808.coder.encode.body.video;

import com.zw.common.domain.t808.video.FileUploadControl;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 文件上传控制(0x9207): 应答流水号 WORD(对应0x9206), 上传控制 BYTE(0暂停 1继续 2取消)
 */
public class EnFileUploadControl extends T808EnCodeBody {

    private FileUploadControl control;

    public EnFileUploadControl(FileUploadControl control) {
        this.control = control;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer(3);
        body.writeShort(control.getMsgSn());
        body.writeByte(control.getControl());
        return body;
    }
}
