package com.zw.common.domain.t809;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 809平台订阅的终端
 */
@Data
public class T809ThirdPlatFormSubscribe implements Serializable {

    /**
     * 809平台ID
     */
    private String platId;

    /**
     * 终端标识(SIM卡号)
     */
    private List<String> identifications;
}
