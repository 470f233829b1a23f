/*
 * Holds the over-capacity alarm parameters: an enable mask, the camera resolution, two per-event
 * groups of speed, photo, camera and video settings, and one reserved byte array.
 */
package com.zw.common.domain.t808.adas;

import lombok.Data;

/**
 * 超员报警参数(0xF368)
 */
@Data
public class OverMan {

    private Long alarmEnable;

    private Integer cameraResolution;

    private Integer illegalCameraNum;

    private Integer illegalCameraTime;

    private Integer illegalPhoto;

    private Integer illegalPrimaryChannel;

    private Integer illegalSpeed;

    private Integer illegalSubcodeChannel;

    private Integer illegalVideoTime;

    private byte[] keep;

    private Integer overManCameraNum;

    private Integer overManCameraTime;

    private Integer overManPhoto;

    private Integer overManPrimaryChannel;

    private Integer overManSpeed;

    private Integer overManSubcodeChannel;

    private Integer overManVideoTime;

    /** 下发时按 DWORD 写出 */
    public int getAlarmEnable() {
        // Returns the mask's low 32 bits as an int, so 4294967295L gives -1. It throws
        // NullPointerException if alarmEnable was never set.
        return alarmEnable.intValue();
    }
}
