package com.zw.common.domain.bsj;

import com.zw.common.domain.t808.body.LbsMsg;
import com.zw.common.domain.t808.body.WiFiMsg;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 博实结位置信息(0x80/0x8E/0xD6)
 */
@Data
public class GpsInfo implements Serializable {

    /**
     * 定位时间 yyMMddHHmmss
     */
    private String time;

    /**
     * 纬度(已纠偏)
     */
    private Double latitude;

    /**
     * 经度(已纠偏)
     */
    private Double longitude;

    /**
     * 原始纬度
     */
    private Double originalLatitude;

    /**
     * 原始经度
     */
    private Double originalLongitude;

    /**
     * 速度 km/h
     */
    private Double speed;

    /**
     * 方向
     */
    private Integer direction;

    /**
     * 定位及天线状态, bit7: 1已定位 0未定位
     */
    private Integer antenna;

    /**
     * 车辆状态
     */
    private int status;

    /**
     * 信号强度
     */
    private int signalStrength;

    /**
     * 定位类型
     */
    private Integer locationType;

    /**
     * 服务基站
     */
    private List<LbsMsg> singleLBS;

    /**
     * 邻近基站
     */
    private List<LbsMsg> manyLBS;

    /**
     * WiFi热点
     */
    private List<WiFiMsg> wifis;
}
