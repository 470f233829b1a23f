package com.zw.common.domain.t809.body.module;

import lombok.Data;

import java.io.Serializable;

/**
 * 安全终端信息 0x1240
 */
@Data
public class SafetyTerminal implements Serializable {

    /**
     * 车载终端制造商编号
     */
    private String producer;

    /**
     * 终端型号
     */
    private String terminalModel;

    /**
     * 终端编号
     */
    private String terminalId;

    /**
     * 安装时间
     */
    private Long installTime;

    /**
     * 安装单位
     */
    private String installCompany;

    /**
     * 联系电话
     */
    private String telephone;

    /**
     * 联系人
     */
    private String contacts;

    /**
     * 是否符合要求
     */
    private String complianceRequirements;
}
