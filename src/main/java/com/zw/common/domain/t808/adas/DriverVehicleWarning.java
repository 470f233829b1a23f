/*
 * Holds the driver-state alarm parameter set: two enable masks, global camera, volume and time
 * settings, and groups of speed, photo, camera count and interval, video time and channel values
 * for each event kind, plus four reserved byte arrays. Lombok generates accessors for every field
 * except the two mask getters, which are written by hand and narrow the stored Long to an int.
 */
package com.zw.common.domain.t808.adas;

import lombok.Data;

/**
 * 驾驶员状态监测报警参数(0xF365)
 */
@Data
public class DriverVehicleWarning {

    /**
     * A Long can hold any unsigned 32-bit mask from 0 to 4294967295. Lombok still generates
     * setAlarmEnable(Long), but it generates no getter because getAlarmEnable() is declared below.
     */
    private Long alarmEnable;

    private Integer alarmVolume;

    private Integer attentionCameraNum;

    private Integer attentionCameraTime;

    private Integer attentionPhoto;

    private Integer attentionPrimaryChannel;

    private Integer attentionSpeed;

    private Integer attentionSubcodeChannel;

    private Integer attentionVideoTime;

    private Integer cameraNum;

    private Integer cameraResolution;

    private Integer cameraStrategy;

    private Integer cameraTime;

    private Integer closeEyesCameraNum;

    private Integer closeEyesCameraTime;

    private Integer closeEyesSpeed;

    private Integer closeEyesVideoTime;

    private Integer dayTime;

    private Integer dayTimeValue;

    private Integer driveDeedCameraNum;

    private Integer driveDeedCameraTime;

    private Integer driveDeedPhoto;

    private Integer driveDeedPrimaryChannel;

    private Integer driveDeedSpeed;

    private Integer driveDeedSubcodeChannel;

    private Integer driveDeedType;

    private Integer driveDeedVideoTime;

    private Long eventEnable;

    private Integer fatigueCameraNum;

    private Integer fatigueCameraTime;

    private Integer fatiguePhoto;

    private Integer fatiguePrimaryChannel;

    private Integer fatigueSpeed;

    private Integer fatigueSubcodeChannel;

    private Integer fatigueVideoTime;

    private Integer fixedCamera;

    /**
     * Lombok's equals and toString handle the keep arrays by content, through Arrays.equals and
     * Arrays.toString, rather than by reference.
     */
    private byte[] keep1;

    private byte[] keep2;

    private byte[] keep3;

    private byte[] keep4;

    private Integer minStopTime;

    private Integer nightTime;

    private Integer nightTimeValue;

    private Integer oneDayDriveTime;

    private Integer overTimeCameraNum;

    private Integer overTimeSpeed;

    private Integer overTimeVideoTime;

    private Integer overTimenCameraTime;

    private Integer pickUpCameraNum;

    private Integer pickUpCameraTime;

    private Integer pickUpDecideTime;

    private Integer pickUpPhoto;

    private Integer pickUpPrimaryChannel;

    private Integer pickUpSpeed;

    private Integer pickUpSubcodeChannel;

    private Integer pickUpVideoTime;

    private Integer safetyBeltCameraNum;

    private Integer safetyBeltCameraTime;

    private Integer safetyBeltPhoto;

    private Integer safetyBeltPrimaryChannel;

    private Integer safetyBeltSpeed;

    private Integer safetyBeltSubcodeChannel;

    private Integer safetyBeltVideoTime;

    private Integer smokingCameraNum;

    private Integer smokingCameraTime;

    private Integer smokingDecideTime;

    private Integer smokingPhoto;

    private Integer smokingPrimaryChannel;

    private Integer smokingSpeed;

    private Integer smokingSubcodeChannel;

    private Integer smokingVideoTime;

    private Integer speedThreshold;

    private Integer steeringCameraNum;

    private Integer steeringCameraTime;

    private Integer steeringPhoto;

    private Integer steeringPrimaryChannel;

    private Integer steeringSpeed;

    private Integer steeringSubcodeChannel;

    private Integer steeringtVideoTime;

    private Integer substitutionCameraNum;

    private Integer substitutionCameraTime;

    private Integer substitutionSpeed;

    private Integer substitutionVideoTime;

    private Integer timingCamera;

    private Integer videoResolution;

    private Integer yawnCameraNum;

    private Integer yawnCameraTime;

    private Integer yawnSpeed;

    private Integer yawnVideoTime;

    /** 下发时按 DWORD 写出 */
    public int getAlarmEnable() {
        // Returns the low 32 bits as a signed int with the same bit pattern. For example,
        // 4294967295L gives -1 and 2147483648L gives Integer.MIN_VALUE. alarmEnable must be set
        // before this is called, because intValue() on a null Long throws NullPointerException.
        return alarmEnable.intValue();
    }

    /** 下发时按 DWORD 写出 */
    public int getEventEnable() {
        // Narrows eventEnable the same way, so 3L stays 3 and 4294967294L becomes -2. A null
        // eventEnable throws NullPointerException here.
        return eventEnable.intValue();
    }
}
