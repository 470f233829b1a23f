/*
 * Writes the start-recording body in the fixed order command, duration, save flag and sampling
 * rate, giving 5 bytes.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.RecordCommand;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 录音开始命令
 * t808	8804: 录音命令 BYTE, 录音时间 WORD, 保存标志 BYTE, 音频采样率 BYTE
 */
public class EnRecordCommand extends T808EnCodeBody {

    private RecordCommand command;

    public EnRecordCommand(RecordCommand command) {
        this.command = command;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer(5);
        body.writeByte(command.getCommand());
        // This is the only two-byte field, so any time above 65535 loses its higher bits.
        body.writeShort(command.getTime());
        body.writeByte(command.getSaveSign());
        body.writeByte(command.getSamplingRate());
        return body;
    }
}
