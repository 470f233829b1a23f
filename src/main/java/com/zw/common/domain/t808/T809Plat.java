package com.zw.common.domain.t808;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 终端数据要转发到的809平台: 平台ID与协议类型
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class T809Plat implements Serializable {

    /**
     * 809平台ID
     */
    private String platId;

    /**
     * 809协议类型
     */
    private Integer type;
}
