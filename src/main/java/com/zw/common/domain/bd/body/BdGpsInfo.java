package com.zw.common.domain.bd.body;

import com.zw.common.domain.bd.BdMsgBody;

import lombok.Data;

/**
 * 北斗天地位置信息(T0/T3/T4/T7及T5补传条目)
 */
@Data
public class BdGpsInfo implements BdMsgBody {

    /**
     * 用户编码(终端编号)
     */
    private String userCode;

    /**
     * 协议类型: T0/T3/T4/T5/T7
     */
    private String protocolType;

    /**
     * 定位时间
     */
    private String vtime;

    /**
     * 接收时间 yyMMddHHmmss
     */
    private String uploadtime;

    /**
     * 外电电压(V)
     */
    private String batteryVoltage;

    /**
     * GPS信号(db)
     */
    private String signalStrength;

    /**
     * 0-未定位 1-已定位
     */
    private String locationType;

    /**
     * 搜星个数
     */
    private String satellitesNumber;

    /**
     * N/S
     */
    private String latitudeHemisphere;

    /**
     * 纬度(度, 已纠偏)
     */
    private String latitude;

    /**
     * E/W
     */
    private String longitudeHemisphere;

    /**
     * 经度(度, 已纠偏)
     */
    private String longitude;

    /**
     * 高程
     */
    private String altitude;

    /**
     * 方向
     */
    private String bearing;

    /**
     * 速度
     */
    private String speed;

    /**
     * CRC校验结果: 0通过, 1失败
     */
    private int flag;
}
