package com.zw.common.domain.t809.body;

import lombok.Data;

import java.io.Serializable;

/**
 * 上级平台消息的车辆主体: 车牌、颜色、子业务类型与其数据
 */
@Data
public class MainVehicleInfo implements Serializable {

    /**
     * 车牌号
     */
    private String vehicleNo;

    /**
     * 车牌颜色
     */
    private Integer vehicleColor;

    /**
     * 子业务类型标识
     */
    private Integer dataType;

    /**
     * 后续数据长度
     */
    private Integer dataLength;

    /**
     * 子业务数据(JSONObject或子业务对象)
     */
    private Object data;

    /**
     * 对应下行请求的原始消息流水号
     */
    private Integer sourceMsgSn;

    /**
     * 对应下行请求的子业务类型标识
     */
    private Integer sourceDataType;
}
