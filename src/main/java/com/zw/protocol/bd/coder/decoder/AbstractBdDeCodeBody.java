/*
 * Base for the text-protocol decoders: each subclass constructor fills body. toGpsInfo maps the
 * comma-split fields of a position report into BdGpsInfo and converts the coordinates with
 * GpsDataTranslate.
 */
package com.zw.protocol.bd.coder.decoder;

import com.zw.common.domain.bd.BdMsgBody;
import com.zw.common.domain.bd.body.BdGpsInfo;
import com.zw.common.utils.GpsDataTranslate;

/**
 * 北斗天地消息体解析基类, 字段为去掉分隔符与CRC后按逗号拆分的报文
 */
public abstract class AbstractBdDeCodeBody {

    protected BdMsgBody body;

    public BdMsgBody getBody() {
        return body;
    }

    /**
     * 位置报文: 用户编码,类型,时间,电压,信号,定位,星数,N/S,纬度,E/W,经度,高程,方向,速度;
     * 心跳等短报文只取用户编码与类型
     */
    protected static BdGpsInfo toGpsInfo(String[] fields, int crcFlag) {
        BdGpsInfo info = new BdGpsInfo();
        info.setUserCode(fields[0]);
        info.setFlag(crcFlag);
        if (fields.length > 1) {
            info.setProtocolType(fields[1]);
        }
        // With 14 or more fields the first 14 are read and any extras ignored.
        if (fields.length < 14) {
            return info;
        }
        info.setVtime(fields[2]);
        info.setBatteryVoltage(fields[3]);
        info.setSignalStrength(fields[4]);
        info.setLocationType(fields[5]);
        info.setSatellitesNumber(fields[6]);
        info.setLatitudeHemisphere(fields[7]);
        info.setLongitudeHemisphere(fields[9]);
        // 未定位时经纬度可为空; 与补传条目一样纠偏后保存
        if (!fields[8].isEmpty() && !fields[10].isEmpty()) {
            // transform takes longitude then latitude and returns latitude at index 0 and
            // longitude at index 1. A non-numeric value throws NumberFormatException out of the
            // decoder.
            double[] location = GpsDataTranslate.transform(Double.parseDouble(fields[10]), Double.parseDouble(fields[8]));
            info.setLatitude(String.valueOf(location[0]));
            info.setLongitude(String.valueOf(location[1]));
        }
        info.setAltitude(fields[11]);
        info.setBearing(fields[12]);
        info.setSpeed(fields[13]);
        return info;
    }
}
