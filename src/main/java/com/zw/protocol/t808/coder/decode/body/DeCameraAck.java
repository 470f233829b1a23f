/*
 * Decodes the camera reply. Serial and result are always read. If at least two bytes are left in
 * the body, a count follows with that many four-byte media IDs; otherwise ids stays an empty list.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.CameraAck;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头立即拍摄命令应答 0x0805（结果为0时才有多媒体ID列表）
 */
public class DeCameraAck extends AbstractDeCodeBody {
    private final CameraAck b = new CameraAck();

    public DeCameraAck(ByteBuf buf) {
        b.setMsgSNACK(CoderUtil.getShort(buf));
        b.setResult(CoderUtil.getByte(buf));
        List<Long> ids = new ArrayList<>();
        if (bodyLeft(buf) >= 2) {
            b.setSum(CoderUtil.getShort(buf));
            // The loop follows the declared count, and each ID consumes four bytes.
            for (int i = 0; i < b.getSum(); i++) {
                ids.add(CoderUtil.getInt(buf));
            }
        }
        b.setIds(ids);
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
