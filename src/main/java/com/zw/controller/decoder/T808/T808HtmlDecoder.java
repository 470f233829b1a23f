/*
 * Turns an 808 hex frame into a field-by-field list for display. It finds the 0x7E marks,
 * unescapes and checks the frame, then lists the header fields in wire order from one buffer,
 * while a duplicate of that buffer feeds DeCodeHead for the body size and message ID. Every
 * analysis call consumes bytes from the shared reader index, so the calls must stay in frame
 * order. A supported body goes to its own decoder, and any other body is shown as raw hex. getBody
 * returns the rows collected in pojoList.
 */
package com.zw.controller.decoder.T808;

import com.zw.common.domain.DecoderPojo;
import com.zw.common.protocol.t808.decode.DeCodeHead;
import com.zw.common.protocol.t808.decode.T808Decoder;
import com.zw.common.utils.CoderUtil;
import com.zw.controller.decoder.AbstractDeCodeBody;

import io.netty.buffer.ByteBuf;

import java.util.Collections;
import java.util.List;

/**
 * 808报文解析：与接收时相同地找出 0x7E 帧、反转义并校验，逐字段列出消息头(2013/2019)，
 * 再按消息ID解析消息体(0x0100、0x0102、0x0107、0x9208)。各字段的原文为反转义后的数据
 */
public class T808HtmlDecoder extends AbstractDeCodeBody {

    public T808HtmlDecoder(String hex, String deviceType) {
        ByteBuf in = hexToBuf(hex);
        int head = T808Decoder.findHeadTag(in);
        int tail = T808Decoder.findTailTag(in);
        if (head < 0 || tail < 0) {
            resultFail("未找到标识位0x7E，请检查指令是否完整！");
            return;
        }
        // Only the bytes from the head mark up to the tail are copied, so any junk before the
        // frame is dropped. A null result is reported as a bad check code or a cut-off frame.
        ByteBuf buf = T808Decoder.getEscapeBytes(CoderUtil.getBytes(in.readerIndex(head), tail - head));
        if (buf == null) {
            resultFail("校验码错误或指令不完整！");
            return;
        }
        // DeCodeHead is parsed from a duplicate so its reads do not move buf's reader index, which
        // the listing below still needs at the start mark.
        DeCodeHead msgHead = new DeCodeHead(buf.duplicate(), deviceType);
        analysis(buf, "标识位", 1, 2);
        analysisNumber(buf, "消息ID", 2, T808HtmlDecoder::msgName);
        // Example attr 0x4025: body length 0x25 = 37, encryption 0, not subpackaged, version flag
        // 1.
        long attr = analysisNumber(buf, "消息体属性", 2, v -> String.format("消息体长度:%d, 加密方式:%d, 分包:%s, 版本标识:%d",
            v & 0x3FF, (v >> 10) & 7, (v & 0x2000) != 0 ? "是" : "否", (v >> 14) & 1));
        // When the version flag is set, the header gains a one-byte protocol version and the phone
        // field grows from 6 to 10 bytes.
        if ((attr & 0x4000) != 0) {
            analysis(buf, "协议版本号", 1, 1);
            analysis(buf, "终端手机号", 10, 2);
        } else {
            analysis(buf, "终端手机号", 6, 2);
        }
        analysis(buf, "消息流水号", 2, 1);
        if ((attr & 0x2000) != 0) {
            analysis(buf, "消息总包数", 2, 1);
            analysis(buf, "包序号", 2, 1);
        }
        int bodySize = msgHead.getBodySize();
        if (!msgHead.isValidity()) {
            // The two bytes left after the body are the check code and the tail mark, so they are
            // subtracted from the actual length.
            resultFail(String.format("消息长度异常：消息体属性中为%d，实际为%d", bodySize, buf.readableBytes() - 2));
            return;
        }
        // Taking the slice moves buf past the body even when the body decoder throws, so the check
        // code and tail mark below stay aligned after a failure.
        ByteBuf body = buf.readSlice(bodySize);
        try {
            pojoList.addAll(getBodyById(msgHead.getMsgID(), body, bodySize, deviceType));
        } catch (Exception e) {
            resultFail("协议解析失败，请检查指令是否完整！");
        }
        analysis(buf, "校验码", 1, 2);
        analysis(buf, "标识位", 1, 2);
    }

    private List<DecoderPojo> getBodyById(int msgId, ByteBuf body, int bodySize, String deviceType) {
        switch (msgId) {
            case 0x0100:
                return new DeT8080100Register(body, bodySize, deviceType).getBody();
            case 0x0102:
                return new DeT8080102Auth(body, bodySize, deviceType).getBody();
            case 0x0107:
                return new DeT8080107Param(body, deviceType).getBody();
            case 0x9208:
                return new De9208Param(body, deviceType).getBody();
            default:
                // An unsupported ID gets one raw-hex row for the whole body and an empty list, so
                // addAll adds nothing.
                String raw = CoderUtil.getHexString(body, bodySize);
                successAnalysis("消息体(暂不支持逐项解析)", raw, raw, bodySize);
                return Collections.emptyList();
        }
    }

    private static String msgName(long msgId) {
        switch ((int) msgId) {
            case 0x0100:
                return "终端注册";
            case 0x0102:
                return "终端鉴权";
            case 0x0107:
                return "查询终端属性应答";
            case 0x9208:
                return "报警附件上传指令";
            default:
                return String.format("0x%04X", msgId);
        }
    }

    /**
     * 获取协议内容
     *
     * @return 返回协议内容
     */
    @Override
    public List<DecoderPojo> getBody() {
        return pojoList;
    }
}
