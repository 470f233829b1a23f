/*
 * Encodes the terminal sleep/wake-up command: four single-byte settings, then four time periods,
 * each written as a start time and then a close time packed into 2 BCD bytes.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.TerminalSleepWakeUp;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 终端休眠唤醒
 * t808	9401: 与参数 0x007C 的值相同: 唤醒模式 BYTE, 唤醒条件 BYTE, 定时唤醒日 BYTE, 定时唤醒启用标志 BYTE,
 * 4个时间段的启动/关闭时间 BCD[2]
 */
public class EnTerminalSleepWakeUp extends T808EnCodeBody {

    private TerminalSleepWakeUp wakeUp;

    public EnTerminalSleepWakeUp(TerminalSleepWakeUp wakeUp) {
        this.wakeUp = wakeUp;
    }

    @Override
    public ByteBuf getBuf() {
        // The 20 bytes are made up of 4 setting bytes and 8 times × 2 BCD bytes.
        ByteBuf body = Unpooled.buffer(20);
        body.writeByte(wakeUp.getWakeupMode());
        body.writeByte(wakeUp.getWakeupCondition());
        body.writeByte(wakeUp.getWakeupTime());
        body.writeByte(wakeUp.getWakeupTimeFlag());
        // The array fixes the wire order as start1, close1, start2, close2 and so on, and
        // reordering it would pair the wrong times.
        for (String time : new String[] {wakeUp.getWakeupTime1(), wakeUp.getWakeupClose1(), wakeUp.getWakeupTime2(),
            wakeUp.getWakeupClose2(), wakeUp.getWakeupTime3(), wakeUp.getWakeupClose3(), wakeUp.getWakeupTime4(),
            wakeUp.getWakeupClose4()}) {
            body.writeBytes(CoderUtil.stringToBcd(time, 2));
        }
        return body;
    }
}
