package com.zw.common.domain.t809.body.module;

import lombok.Data;

/**
 * 驾驶员身份信息 0x120A/0x120C
 */
@Data
public class T809DriverInfo implements MainModule {

    /**
     * 驾驶员姓名
     */
    private String driverName;

    /**
     * 身份证编号
     */
    private String driverId;

    /**
     * 从业资格证号
     */
    private String licence;

    /**
     * 发证机构名称
     */
    private String orgName;

    /**
     * 证件有效期
     */
    private Long validDate;
}
