/*
 * Extends the shared SetDrive fields with per-event capture settings. Most events carry a speed
 * and a video time plus a camera count and a camera time. It matches SetDriveAssistZhongWei except
 * that it has cameraNum, cameraStrategy, cameraTime, fixedCamera and timingCamera, where the other
 * has three multimedia channel numbers, multimediaStrategy and multimediaVideoTime.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 驾驶辅助功能参数(0xF3E1)
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SetDriveAssist extends SetDrive {

    private Integer cameraNum;

    private Integer cameraStrategy;

    private Integer cameraTime;

    private Integer deviateCameraNum;

    private Integer deviateCameraTime;

    private Integer deviateSpeed;

    private Integer deviateVideoTime;

    private Integer distanceCameraNum;

    private Integer distanceCameraTime;

    private Integer distanceMail;

    private Integer distanceSpeed;

    private Integer distanceVideoTime;

    private Integer fixedCamera;

    private Integer laneChangeCameraNum;

    private Integer laneChangeCameraTime;

    /**
     * laneChange is the only group with its own Num count apart from the camera count. laneChange,
     * pedestrianCollision and vehicleCollision also carry a Time field.
     */
    private Integer laneChangeNum;

    private Integer laneChangeSpeed;

    private Integer laneChangeTime;

    private Integer laneChangeVideoTime;

    private Integer pedestrianCollisionCameraNum;

    private Integer pedestrianCollisionCameraTime;

    private Integer pedestrianCollisionSpeed;

    private Integer pedestrianCollisionTime;

    private Integer pedestrianCollisionVideoTime;

    private Integer quickCameraNum;

    private Integer quickCameraTime;

    private Integer quickSpeed;

    private Integer quickVideoTime;

    /**
     * Both reserve slots are byte arrays, compared by content in the Lombok equals, which also
     * includes the SetDrive fields.
     */
    private byte[] reservedItem;

    private byte[] reservedItem1;

    private Integer roadMarkingCameraNum;

    private Integer roadMarkingCameraTime;

    private Integer roadMarkingEventVideoTime;

    private Integer speedLimitCameraNum;

    private Integer speedLimitCameraTime;

    private Integer speedLimitVideoTime;

    private Integer timingCamera;

    private Integer vehicleCollisionCameraNum;

    private Integer vehicleCollisionCameraTime;

    private Integer vehicleCollisionSpeed;

    private Integer vehicleCollisionTime;

    private Integer vehicleCollisionVideoTime;
}
