/*
 * Extends SetDrive with per-behaviour capture settings; most groups give a speed or a time plus a
 * video time, camera count and camera time. Unlike SetDriverSurveyZhongWei, it has cameraNum,
 * cameraStrategy, cameraTime, fixedCamera, timingCamera and a steering group. It lacks the five
 * multimedia fields.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 驾驶员状态监测参数(0xF3E2)
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SetDriverSurvey extends SetDrive {

    private Integer cameraNum;

    private Integer cameraStrategy;

    private Integer cameraTime;

    private Integer checkIdentCameraNum;

    private Integer checkIdentCameraTime;

    private Integer checkIdentVideoTime;

    private Integer closeEyesCameraNum;

    private Integer closeEyesCameraTime;

    private Integer closeEyesSpeed;

    private Integer closeEyesVideoTime;

    private Integer fixedCamera;

    private Integer identCameraNum;

    private Integer identCameraTime;

    private Integer identTime;

    private Integer identVideoTime;

    private Integer pickUpCameraNum;

    private Integer pickUpCameraTime;

    private Integer pickUpSpeed;

    private Integer pickUpTime;

    private Integer pickUpVideoTime;

    private Integer postureCameraNum;

    private Integer postureCameraTime;

    private Integer postureSpeed;

    private Integer postureVideoTime;

    /**
     * reserve is a single byte array, unlike the two reserve slots in the assist parameter beans.
     */
    private byte[] reserve;

    private Integer shutterCameraNum;

    private Integer shutterCameraTime;

    private Integer shutterSpeed;

    private Integer shutterVideoTime;

    private Integer smokingCameraNum;

    private Integer smokingCameraTime;

    private Integer smokingSpeed;

    private Integer smokingTime;

    private Integer smokingVideoTime;

    private Integer steeringCameraNum;

    private Integer steeringCameraTime;

    private Integer steeringSpeed;

    /**
     * Lombok generates getSteeringtVideoTime and setSteeringtVideoTime from this spelling, so any
     * property-name mapping must use it exactly as written.
     */
    private Integer steeringtVideoTime;

    private Integer timingCamera;

    private Integer yawnCameraNum;

    private Integer yawnCameraTime;

    private Integer yawnSpeed;

    private Integer yawnVideoTime;
}
