/*
 * Parses this alarm parameter from a ByteBuf. It reads the four shared head bytes, then two
 * getShort reads (smokingTime, then pickUpTime), then fifteen getByte reads, then the reserve. The
 * byte reads form five groups of video time, camera count and camera time, running fatigue,
 * pickUp, longTimeLook, driverNotPosition and smoking, so 5 × 3 = 15.
 */
package com.zw.common.domain.t808.body.version19.heilongjiang;

import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 驾驶员人脸状态分析参数(0xE140)
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class E140Param extends AlarmCommonParam {

    private Integer driverNotPositionCameraNum;

    private Integer driverNotPositionCameraTime;

    private Integer driverNotPositionVideoTime;

    private Integer fatigueCameraNum;

    private Integer fatigueCameraTime;

    private Integer fatigueVideoTime;

    private Integer longTimeLookCameraNum;

    private Integer longTimeLookCameraTime;

    private Integer longTimeLookVideoTime;

    private Integer pickUpCameraNum;

    private Integer pickUpCameraTime;

    private Integer pickUpTime;

    private Integer pickUpVideoTime;

    private Integer smokingCameraNum;

    private Integer smokingCameraTime;

    private Integer smokingTime;

    private Integer smokingVideoTime;

    /**
     * 按 0x0104 应答中的参数值布局解析(与 EnSetParam13 的写出顺序一致), 剩余字节为预留
     */
    public E140Param(ByteBuf in) {
        readHead(in);
        // Both getShort values come before any capture group, so smokingTime is read apart from
        // its smoking group, which comes last. Moving it next to that group would change every
        // later field.
        this.smokingTime = CoderUtil.getShort(in);
        this.pickUpTime = CoderUtil.getShort(in);
        this.fatigueVideoTime = CoderUtil.getByte(in);
        this.fatigueCameraNum = CoderUtil.getByte(in);
        this.fatigueCameraTime = CoderUtil.getByte(in);
        this.pickUpVideoTime = CoderUtil.getByte(in);
        this.pickUpCameraNum = CoderUtil.getByte(in);
        this.pickUpCameraTime = CoderUtil.getByte(in);
        this.longTimeLookVideoTime = CoderUtil.getByte(in);
        this.longTimeLookCameraNum = CoderUtil.getByte(in);
        this.longTimeLookCameraTime = CoderUtil.getByte(in);
        this.driverNotPositionVideoTime = CoderUtil.getByte(in);
        this.driverNotPositionCameraNum = CoderUtil.getByte(in);
        this.driverNotPositionCameraTime = CoderUtil.getByte(in);
        // The smoking group ends the fixed layout, so whatever follows it goes to readKeep.
        this.smokingVideoTime = CoderUtil.getByte(in);
        this.smokingCameraNum = CoderUtil.getByte(in);
        this.smokingCameraTime = CoderUtil.getByte(in);
        readKeep(in);
    }
}
