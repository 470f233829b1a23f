package com.zw.common.domain.t809.body.module;

import java.io.Serializable;

/**
 * 上行子业务数据(以JSON放入MainVehicleInfo.data)
 */
public interface MainModule extends Serializable {
}
