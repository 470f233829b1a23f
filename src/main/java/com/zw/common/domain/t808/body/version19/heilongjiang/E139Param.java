/*
 * Parses this alarm parameter from a ByteBuf: after the four shared head bytes come nineteen
 * getByte reads and then the reserve. The reads fall into five groups. Collision takes six (speed,
 * warn time, alarm time, then video time, camera count and camera time), and deviate takes four
 * (speed plus the same last three). Speeding, deviation and banTravel take three each, giving 6 +
 * 4 + 3 + 3 + 3 = 19.
 */
package com.zw.common.domain.t808.body.version19.heilongjiang;

import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 车道跑偏报警参数(0xE139)
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class E139Param extends AlarmCommonParam {

    private Integer banTravelCameraNum;

    private Integer banTravelCameraTime;

    private Integer banTravelVideoTime;

    private Integer collisionAlarmTime;

    private Integer collisionCameraNum;

    private Integer collisionCameraTime;

    private Integer collisionSpeed;

    private Integer collisionVideoTime;

    private Integer collisionWarnTime;

    private Integer deviateCameraNum;

    private Integer deviateCameraTime;

    private Integer deviateSpeed;

    private Integer deviateVideoTime;

    private Integer deviationCameraNum;

    private Integer deviationCameraTime;

    private Integer deviationVideoTime;

    private Integer speedingCameraNum;

    private Integer speedingCameraTime;

    private Integer speedingVideoTime;

    /**
     * 按 0x0104 应答中的参数值布局解析(与 EnSetParam13 的写出顺序一致), 剩余字节为预留
     */
    public E139Param(ByteBuf in) {
        readHead(in);
        // Every group reads video time before camera count and camera time, which is not the order
        // the fields are declared in. Add new lines only in wire order, because each read moves
        // the reader index on.
        this.collisionSpeed = CoderUtil.getByte(in);
        this.collisionWarnTime = CoderUtil.getByte(in);
        this.collisionAlarmTime = CoderUtil.getByte(in);
        this.collisionVideoTime = CoderUtil.getByte(in);
        this.collisionCameraNum = CoderUtil.getByte(in);
        this.collisionCameraTime = CoderUtil.getByte(in);
        this.deviateSpeed = CoderUtil.getByte(in);
        this.deviateVideoTime = CoderUtil.getByte(in);
        this.deviateCameraNum = CoderUtil.getByte(in);
        this.deviateCameraTime = CoderUtil.getByte(in);
        this.speedingVideoTime = CoderUtil.getByte(in);
        this.speedingCameraNum = CoderUtil.getByte(in);
        this.speedingCameraTime = CoderUtil.getByte(in);
        this.deviationVideoTime = CoderUtil.getByte(in);
        this.deviationCameraNum = CoderUtil.getByte(in);
        this.deviationCameraTime = CoderUtil.getByte(in);
        this.banTravelVideoTime = CoderUtil.getByte(in);
        this.banTravelCameraNum = CoderUtil.getByte(in);
        this.banTravelCameraTime = CoderUtil.getByte(in);
        readKeep(in);
    }
}
