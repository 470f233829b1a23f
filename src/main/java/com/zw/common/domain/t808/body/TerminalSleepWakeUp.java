/*
 * Lombok holder of wake-up settings: four numbered time and close slots as text plus boxed mode,
 * condition and flag values. Nothing here checks slot order or text format.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

/**
 * 终端休眠唤醒设置
 */
@Data
public class TerminalSleepWakeUp {

    private String wakeupClose1;

    private String wakeupClose2;

    private String wakeupClose3;

    private String wakeupClose4;

    private Integer wakeupCondition;

    private Integer wakeupMode;

    private Integer wakeupTime;

    private String wakeupTime1;

    private String wakeupTime2;

    private String wakeupTime3;

    private String wakeupTime4;

    private Integer wakeupTimeFlag;
}
