package com.zw.common.domain.t809.body;

import lombok.Data;

import java.io.Serializable;

/**
 * 上级平台下行消息的车辆主体: 车牌、颜色、子业务类型与其数据
 */
@Data
public class BranchVehicleInfo implements Serializable {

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
     * 子业务数据(JSONObject)
     */
    private Object data;
}
