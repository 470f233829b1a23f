/*
 * Decodes a message body from a Netty buffer into labelled field entries, choosing one of two byte
 * layouts by the device's protocol type. Fields are read one after another from the buffer, so
 * each length byte must be read before the variable field it sizes, and reordering any read shifts
 * every later field. Any exception while reading ends decoding with a single failure message.
 * getBody then returns the collected entries.
 */
package com.zw.controller.decoder.T808;

import com.zw.common.domain.DecoderPojo;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.ProtocolTypeUtil;
import com.zw.controller.decoder.AbstractDeCodeBody;

import io.netty.buffer.ByteBuf;

import java.util.List;

public class De9208Param extends AbstractDeCodeBody {

    public De9208Param(ByteBuf in, String deviceType) {
            try {
                // In this layout only the IP address has a variable length. After it come 69 fixed
                // bytes (2+2+7+6+1+1+1+32+16).
                if (ProtocolTypeUtil.checkSupplement2013Protocol(deviceType)){
                        int len = CoderUtil.getByte(in);
                        successAnalysis("ip地址长度", len, 1, "");
                        analysis(in, "ip地址", len, 3);
                        analysis(in, "TCP端口", 2, 1);
                        analysis(in, "UDP端口", 2, 1);
                        analysis(in, "终端ID", 7, 3);
                        analysis(in, "时间", 6, 2);
                        analysis(in, "序号", 1, 1);
                        analysis(in, "附件数量", 1, 1);
                        analysis(in, "保留", 1, 1);
                        analysis(in, "报警编号", 32, 3);
                        analysis(in, "预留", 16, 1);

                } else {
                    int length = CoderUtil.getByte(in);
                    successAnalysis("ip地址长度", length, 1, "");
                    analysis(in, "ip地址", length, 3);
                    analysis(in, "TCP端口", 2, 1);

                    int nameLen = CoderUtil.getByte(in);
                    successAnalysis("用户名长度", nameLen, 1, "");
                    analysis(in, "用户名", nameLen, 3);

                    int pwLen = CoderUtil.getByte(in);
                    successAnalysis("密码长度", pwLen, 1, "");
                    analysis(in, "密码", pwLen, 3);

                    int flieLen = CoderUtil.getByte(in);
                    successAnalysis("文件上传路径长度", flieLen, 1, "");
                    analysis(in, "文件上传路径", flieLen, 3);

                    // The count byte sets how many 17-byte groups (6+2+6+1+1+1) follow. A count of
                    // 3 reads 51 bytes, and a count of zero reads none.
                    int count = CoderUtil.getByte(in);
                    successAnalysis("附件总数", count, 1, "");

                    for (int i = 0; i < count; i++) {
                        analysis(in, "终端手机号", 6, 3);
                        analysis(in, "报警标志", 2, 1);
                        analysis(in, "报警时间", 6, 2);
                        analysis(in, "多媒体类型", 1, 1);
                        analysis(in, "序号", 1, 1);
                        analysis(in, "保留", 1, 1);
                    }
                }
            } catch (Exception e) {
                // Short or malformed input surfaces here as an exception and becomes one failure
                // message for the whole body.
                resultFail("协议解析失败，请检查指令是否完整！");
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
