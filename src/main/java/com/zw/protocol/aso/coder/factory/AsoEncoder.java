/*
 * Picks the body encoder for outbound messages by id. 0x8001 and 0x8900 bodies are turned into
 * PlantGeAck or PenetrateDown13 by a JSON round trip and wrapped in their encoders; the
 * pass-through encoder also gets the protocol version. Any other id yields null.
 */
package com.zw.protocol.aso.coder.factory;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.t808.body.PlantGeAck;
import com.zw.common.domain.t808.f3.PenetrateDown13;
import com.zw.handle.DeviceManager;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;
import com.zw.protocol.t808.coder.encode.body.EnPlantGeAck;
import com.zw.protocol.t808.coder.encode.body.F3.EnPenetrateDown13;

/**
 * 艾赛欧消息编码: 平台通用应答与数据下行透传
 */
public class AsoEncoder extends AbstractAsoMsgEncoder {

    public AsoEncoder(String protocolVersion, DeviceManager deviceManager) {
        super(protocolVersion, deviceManager);
    }

    @Override
    protected T808EnCodeBody convertBodyById(Object msgBody, Integer msgId) {
        switch (msgId) {
            // 平台通用应答
            case 0x8001:
                // The JSON round trip accepts any msgBody whose property names match, such as a
                // map.
                return new EnPlantGeAck(JSON.parseObject(JSON.toJSONString(msgBody), PlantGeAck.class));
            // 数据下行透传(远程锁车、空调、启动、OBD指令)
            case 0x8900:
                return new EnPenetrateDown13(JSON.parseObject(JSON.toJSONString(msgBody), PenetrateDown13.class), protocolVersion);
            default:
                return null;
        }
    }
}
