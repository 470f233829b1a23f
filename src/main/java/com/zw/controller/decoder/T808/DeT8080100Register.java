/*
 * Decodes a body made of two region IDs, three fixed-width identifier fields, a plate colour byte
 * and a trailing vehicle identifier. The widths of the identifier fields depend on whether the
 * device uses the 2019 protocol. The vehicle identifier takes whatever bytes remain, so bodySize
 * must be the full body length. Errors while reading become a single failure message.
 */
package com.zw.controller.decoder.T808;

import com.zw.common.domain.DecoderPojo;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.ProtocolTypeUtil;
import com.zw.controller.decoder.AbstractDeCodeBody;

import io.netty.buffer.ByteBuf;

import java.util.List;

public class DeT8080100Register extends AbstractDeCodeBody {

    public DeT8080100Register(ByteBuf byteBuf,Integer bodySize,String deviceType) {
        try {
            analysis(byteBuf, "省域ID", 2, 1);
            analysis(byteBuf, "市县域ID", 2, 1);

            // The fixed part here is 76 bytes (2+2+11+30+30+1), so a 90-byte body leaves 14 bytes
            // for the vehicle identifier.
            if (ProtocolTypeUtil.check2019Protocol(deviceType)){
                analysis(byteBuf, "制造商ID", 11,4);
                analysis(byteBuf, "终端型号", 30,4);
                analysis(byteBuf, "终端 ID", 30,4);
                Integer color = CoderUtil.getByte(byteBuf);
                showColor(color);
                analysis(byteBuf, "车辆标识", bodySize - 76,3);
            }else {
                // The older layout's fixed part is 37 bytes (2+2+5+20+7+1), so a 45-byte body
                // leaves 8 bytes for the vehicle identifier.
                analysis(byteBuf, "制造商ID", 5,4);
                analysis(byteBuf, "终端型号", 20,4);
                analysis(byteBuf, "终端 ID", 7,4);

                //分别解析车牌颜色并标识对应的颜色
                Integer color = CoderUtil.getByte(byteBuf);
                showColor(color);
                analysis(byteBuf, "车辆标识", bodySize - 37,3);
            }
        } catch (Exception e) {
            resultFail("协议解析失败，请检查指令是否完整！");
        }
    }

    /**
     * 分别解析车牌颜色并标识对应的颜色
     * @param color 车牌颜色编码
     */
    private void showColor(Integer color){
        // The default label is listed first, but Java still checks every case label before falling
        // back to it. Only codes outside the eight listed ones are shown as unknown.
        switch (color){
            default: successAnalysis("车牌颜色", color, 1, "未知") ; break;
            case 0x01: successAnalysis("车牌颜色", color, 1, "蓝色") ; break;
            case 0x02: successAnalysis("车牌颜色", color, 1, "黄色") ; break;
            case 0x03: successAnalysis("车牌颜色", color, 1, "黑色") ; break;
            case 0x04: successAnalysis("车牌颜色", color, 1, "白色") ; break;
            case 0x05: successAnalysis("车牌颜色", color, 1, "绿色") ; break;
            case 0x5d: successAnalysis("车牌颜色", color, 1, "黄绿色") ; break;
            case 0x5e: successAnalysis("车牌颜色", color, 1, "渐变绿色") ; break;
            case 0x09: successAnalysis("车牌颜色", color, 1, "其他") ; break;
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
