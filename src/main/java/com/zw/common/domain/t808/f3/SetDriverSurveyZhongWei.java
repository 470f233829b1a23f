/*
 * Extends SetDrive with the driver-state capture groups of SetDriverSurvey, minus the steering
 * group. It swaps cameraNum, cameraStrategy, cameraTime, fixedCamera and timingCamera for three
 * multimedia channel numbers, multimediaStrategy and multimediaVideoTime. Inherited fields count
 * in equals and hashCode through callSuper.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 驾驶员状态监测参数(0xF0E2)
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SetDriverSurveyZhongWei extends SetDrive {

    private Integer checkIdentCameraNum;

    private Integer checkIdentCameraTime;

    private Integer checkIdentVideoTime;

    private Integer closeEyesCameraNum;

    private Integer closeEyesCameraTime;

    private Integer closeEyesSpeed;

    private Integer closeEyesVideoTime;

    private Integer identCameraNum;

    private Integer identCameraTime;

    private Integer identTime;

    private Integer identVideoTime;

    private Integer multimediaChannelNum1;

    private Integer multimediaChannelNum2;

    private Integer multimediaChannelNum3;

    private Integer multimediaStrategy;

    private Integer multimediaVideoTime;

    private Integer pickUpCameraNum;

    private Integer pickUpCameraTime;

    private Integer pickUpSpeed;

    /**
     * pickUp and smoking each carry both a Speed and a Time field. closeEyes, posture, shutter and
     * yawn carry only a Speed, ident carries only a Time, and checkIdent carries neither.
     */
    private Integer pickUpTime;

    private Integer pickUpVideoTime;

    private Integer postureCameraNum;

    private Integer postureCameraTime;

    private Integer postureSpeed;

    private Integer postureVideoTime;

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

    private Integer yawnCameraNum;

    private Integer yawnCameraTime;

    private Integer yawnSpeed;

    private Integer yawnVideoTime;
}
