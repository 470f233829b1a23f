/*
 * Holds the driving-assist alarm parameter set: alarm and event enable masks, global camera,
 * volume, speed-threshold and resolution settings, and groups of settings for obstacle, lane
 * change, distance, deviation, collision, pedestrian and speed-limit events, plus three reserved
 * byte arrays. Lombok generates every accessor except the two mask getters, which narrow the
 * stored Long to an int.
 */
package com.zw.common.domain.t808.adas;

import lombok.Data;

/**
 * 高级驾驶辅助报警参数(0xF364)
 */
@Data
public class VehicleWarning {

    /**
     * Stored as a Long so that any unsigned 32-bit mask up to 4294967295 fits.
     * setAlarmEnable(Long) is still generated.
     */
    private Long alarmEnable;

    private Integer alarmVolume;

    private Integer cameraNum;

    private Integer cameraResolution;

    private Integer cameraStrategy;

    private Integer cameraTime;

    private Integer deviateCameraNum;

    private Integer deviateCameraTime;

    private Integer deviatePhoto;

    private Integer deviatePrimaryChannel;

    private Integer deviateSpeed;

    private Integer deviateSubcodeChannel;

    private Integer deviateVideoTime;

    private Integer distanceCameraNum;

    private Integer distanceCameraTime;

    private Integer distanceMail;

    private Integer distancePhoto;

    private Integer distancePrimaryChannel;

    private Integer distanceSpeed;

    private Integer distanceSubcodeChannel;

    private Integer distanceVideoTime;

    private Long eventEnable;

    private Integer fixedCamera;

    private Integer fullTimeCameraNum;

    private Integer fullTimeCameraTime;

    private Integer fullTimeSpeed;

    private Integer fullTimeVideoTime;

    /**
     * Lombok's equals and toString handle the keep arrays by content, through Arrays.equals and
     * Arrays.toString.
     */
    private byte[] keep1;

    private byte[] keep2;

    private byte[] keep3;

    private Integer laneChangeCameraNum;

    private Integer laneChangeCameraTime;

    private Integer laneChangeNum;

    private Integer laneChangePhoto;

    private Integer laneChangePrimaryChannel;

    private Integer laneChangeSpeed;

    private Integer laneChangeSubcodeChannel;

    private Integer laneChangeTime;

    private Integer laneChangeVideoTime;

    private Integer obstacleCameraNum;

    private Integer obstacleCameraTime;

    private Integer obstacleDistance;

    private Integer obstaclePhoto;

    private Integer obstaclePrimaryChannel;

    private Integer obstacleSpeed;

    private Integer obstacleSubcodeChannel;

    private Integer obstacleVideoTime;

    private Integer pedestrianCollisionCameraNum;

    private Integer pedestrianCollisionCameraTime;

    private Integer pedestrianCollisionSpeed;

    private Integer pedestrianCollisionTime;

    private Integer pedestrianCollisionVideoTime;

    private Integer pedestrianPhoto;

    private Integer pedestrianPrimaryChannel;

    private Integer pedestrianSubcodeChannel;

    private Integer speedLimitCameraNum;

    private Integer speedLimitCameraTime;

    private Integer speedThreshold;

    private Integer timingCamera;

    private Integer vehicleCollisionCameraNum;

    private Integer vehicleCollisionCameraTime;

    private Integer vehicleCollisionSpeed;

    private Integer vehicleCollisionTime;

    private Integer vehicleCollisionVideoTime;

    private Integer vehiclePhoto;

    private Integer vehiclePrimaryChannel;

    private Integer vehicleSubcodeChannel;

    private Integer videoResolution;

    /** 下发时按 DWORD 写出 */
    public int getAlarmEnable() {
        // Returns the mask's low 32 bits as a signed int with the same bit pattern. For example,
        // 4294967295L gives -1 and 2147483648L gives Integer.MIN_VALUE. Calling it before
        // alarmEnable is set throws NullPointerException.
        return alarmEnable.intValue();
    }

    /** 下发时按 DWORD 写出 */
    public int getEventEnable() {
        // Narrows the event mask the same way, so 3L stays 3. A null eventEnable throws
        // NullPointerException.
        return eventEnable.intValue();
    }
}
