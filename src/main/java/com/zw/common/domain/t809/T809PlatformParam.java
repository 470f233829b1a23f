package com.zw.common.domain.t809;

import lombok.Data;

import java.io.Serializable;

/**
 * 809上级(政府)平台参数与本地状态
 */
@Data
public class T809PlatformParam implements Serializable {

    /**
     * 809平台ID
     */
    private String id;

    /**
     * 809协议类型(100、1011、1091为2019版)
     */
    private Integer protocolType;

    /**
     * 服务状态: 1已启动(向其转发数据) 0已停止
     */
    private Integer status;

    /**
     * 主从链路状态: 1已连接 0已断开
     */
    private Integer mainStatus;

    /**
     * 无效数据过滤: 1过滤校验未通过的位置
     */
    private Integer invalidFilter;
}
