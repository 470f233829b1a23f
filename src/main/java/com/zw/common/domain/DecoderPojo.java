package com.zw.common.domain;

import lombok.Data;

/**
 * 协议解析页面的一个字段
 */
@Data
public class DecoderPojo {

    /**
     * 字段名
     */
    private String name;

    /**
     * 字节数
     */
    private Integer length;

    /**
     * 原始数据(十六进制)
     */
    private String hex;

    /**
     * 解析值
     */
    private String value;

    /**
     * 说明
     */
    private String desc;
}
