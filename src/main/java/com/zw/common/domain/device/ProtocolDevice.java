/*
 * Extends the common device state with the protocol number and two optional values from the
 * extended login. Those two values stay null until they are set.
 */
package com.zw.common.domain.device;

import lombok.Getter;
import lombok.Setter;

/**
 * 非808协议(KKS、天禾、GV、北斗、BSJ等)接入的设备
 */
@Getter
@Setter
public class ProtocolDevice extends AbstractDevice {

    /**
     * 协议号
     */
    private int agreement;

    /**
     * 康凯斯类型识别码、时区语言(扩展登录包)
     */
    private Integer kksIdentification;

    private Integer timeZone;
}
