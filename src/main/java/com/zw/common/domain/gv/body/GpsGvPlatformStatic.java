package com.zw.common.domain.gv.body;

import com.alibaba.fastjson.JSONObject;

/**
 * 移为平台下发消息的构建
 */
public abstract class GpsGvPlatformStatic {

    /**
     * 设备唯一标识的参数名
     */
    protected static final String uniqueID = "uniqueID";

    /**
     * 由收到的消息构建应答消息
     */
    public abstract JSONObject onBuild(JSONObject message);
}
