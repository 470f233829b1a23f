package com.zw.common.domain.t809.body.module;

import lombok.Data;

/**
 * 车辆注册信息 0x1201
 */
@Data
public class UpRegister implements MainModule {

    /**
     * 平台唯一编码/终端厂商
     */
    private String producerId;

    /**
     * 车载终端型号
     */
    private String terminalModelType;

    /**
     * 车载终端编号
     */
    private String terminalId;

    /**
     * 车载终端SIM卡号
     */
    private String terminalSimcode;

    /**
     * 省
     */
    private Integer provinceId;

    /**
     * 市
     */
    private Integer cityId;

    /**
     * 线路
     */
    private String lineNo;

    /**
     * 企业
     */
    private String companyId;

    /**
     * 分公司
     */
    private String subCompanyId;

    /**
     * 车架号
     */
    private String vin;
}
