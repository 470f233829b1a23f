/*
 * Decodes audio/video acknowledgement bodies into a DeviceGeAck. The answered message ID comes
 * from the incoming message ID, not from the body.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.DeviceGeAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * 音视频应答 0x1206（文件上传完成通知）/0x1208：应答流水号 + 结果，对应平台指令 0x9206/0x9208
 */
public class DeDeviceUpMediaAck extends AbstractDeCodeBody {
    private final DeviceGeAck b = new DeviceGeAck();

    public DeDeviceUpMediaAck(ByteBuf buf, int msgId) {
        b.setMsgSNACK(CoderUtil.getShort(buf));
        // The body holds no answered ID, so it is worked out from the terminal's ID: 0x1206 +
        // 0x8000 gives 0x9206, and 0x1208 gives 0x9208.
        b.setAnswerIDACK(msgId + 0x8000);
        b.setResult(CoderUtil.getByte(buf));
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
