/*
 * Collects the packet bodies of one multi-packet 808 message until every slot is filled, then
 * joins them in packet order. Every method synchronizes on the instance, so packets can be stored
 * from several threads while another thread checks whether the message is complete.
 */
package com.zw.common.domain.device.t808;

import com.zw.common.protocol.t808.decode.DeCodeHead;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条分包消息的各包消息体，按包序号(1..总包数)存放
 */
public class SubPackageData {

    private final byte[][] packages;

    public SubPackageData(int packageSum) {
        // packageSum must not be negative, or NegativeArraySizeException is thrown. A value of 0
        // makes getBuff return an empty buffer at once.
        packages = new byte[packageSum][];
    }

    /**
     * 取当前包的消息体(bodySize 字节)，存为第 packageNO 包；重复的包覆盖旧的
     */
    public synchronized void addT808(ByteBuf in, DeCodeHead head) {
        int no = head.getPackageNO();
        byte[] body = new byte[head.getBodySize()];
        // The body is read even when the packet number is out of range, so the caller's reader
        // index always moves past it.
        in.readBytes(body);
        // Packet numbers start at 1. With packageSum 3, packet 3 goes to slot 2, while packets 0
        // and 4 are dropped.
        if (no >= 1 && no <= packages.length) {
            packages[no - 1] = body;
        }
    }

    /**
     * 按包序号拼接的完整消息体；尚缺包时返回 null
     */
    public synchronized ByteBuf getBuff() {
        // The first pass sizes the buffer and returns null as soon as it finds an empty slot.
        int size = 0;
        for (byte[] p : packages) {
            if (p == null) {
                return null;
            }
            size += p.length;
        }
        ByteBuf buf = Unpooled.buffer(size);
        for (byte[] p : packages) {
            buf.writeBytes(p);
        }
        return buf;
    }

    /**
     * 尚缺的包序号
     */
    public synchronized List<Integer> getReissueIds() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < packages.length; i++) {
            if (packages[i] == null) {
                ids.add(i + 1);
            }
        }
        // For example, if packets 1 and 3 of 3 have arrived, this returns [2].
        return ids;
    }
}
