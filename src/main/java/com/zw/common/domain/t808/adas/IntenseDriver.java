/*
 * Holds the intense-driving alarm parameters as plain Integers plus four reserved byte arrays, all
 * with Lombok accessors. Unlike the other alarm parameter classes, alarmEnable is an Integer with
 * a generated getter that returns Integer, so it can stay null and needs no narrowing.
 */
package com.zw.common.domain.t808.adas;

import lombok.Data;

/**
 * 激烈驾驶报警参数(0xF370)
 */
@Data
public class IntenseDriver {

    private Integer abnormalEngine;

    private Integer abnormalSpeed;

    private Integer abnormalTime;

    private Integer alarmEnable;

    private Integer engineOverspeed;

    private Integer engineSpeed;

    private Integer engineTime;

    private Integer idlingEngine;

    private Integer idlingSpeed;

    private Integer idlingTime;

    private byte[] keep1;

    private byte[] keep2;

    private byte[] keep3;

    private byte[] keep4;

    private Integer neutralGearEngine;

    private Integer neutralGearSpeed;

    private Integer neutralGearTime;

    private Integer speedDownGravity;

    private Integer speedDownTime;

    private Integer speedUpGravity;

    private Integer speedUpTime;

    private Integer swerveGravity;

    private Integer swerveTime;
}
