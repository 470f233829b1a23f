/*
 * Decodes an authentication code body. Devices on the 2019 protocol send a length-prefixed code
 * followed by a 15-byte IMEI and a 20-byte software version, while other devices send only the
 * code, which fills the whole body. No exception is caught here, so read errors reach the caller.
 */
package com.zw.controller.decoder.T808;

import com.zw.common.domain.DecoderPojo;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.ProtocolTypeUtil;
import com.zw.controller.decoder.AbstractDeCodeBody;

import io.netty.buffer.ByteBuf;

import java.util.List;

public class DeT8080102Auth extends AbstractDeCodeBody {

    public DeT8080102Auth(ByteBuf byteBuf, Integer bodySize,String deviceType) {

        if (ProtocolTypeUtil.check2019Protocol(deviceType)){
            Integer len = CoderUtil.getByte(byteBuf);
            successAnalysis("鉴权码长度", len, 1, "");
            analysis(byteBuf, "鉴权码", len, 3);
            analysis(byteBuf, "终端IMEI", 15, 3);
            analysis(byteBuf, "软件版本号", 20, 3);

        }else {
            // bodySize is used as the code's length because nothing follows the code in this
            // layout.
            analysis(byteBuf, "鉴权码", bodySize, 3);
        }
    }

    /**
     * 获取协议内容
     * @return 返回协议内容
     */
    @Override
    public List<DecoderPojo> getBody() {
        return pojoList;
    }
}
