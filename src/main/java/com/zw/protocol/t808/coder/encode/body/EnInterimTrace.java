/*
 * Encodes the temporary tracking command: a WORD interval, then a DWORD validity only while
 * tracking is on, so the body is either 2 or 6 bytes.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.zw.common.domain.t808.body.InterimTrace;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 临时位置跟踪控制
 * t808	8202: 时间间隔 WORD(0为停止跟踪), 位置跟踪有效期 DWORD
 */
public class EnInterimTrace extends T808EnCodeBody {

    private InterimTrace trace;

    public EnInterimTrace(InterimTrace trace) {
        this.trace = trace;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer(6);
        body.writeShort(trace.getInterval());
        // 停止跟踪时无有效期
        if (trace.getInterval() != 0) {
            // The validity is truncated to int, which keeps its 32-bit pattern for the DWORD.
            body.writeInt(trace.getValidity().intValue());
        }
        return body;
    }
}
