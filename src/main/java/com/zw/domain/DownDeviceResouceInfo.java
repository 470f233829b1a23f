/*
 * Tracks one video download that an 809 platform requested, for progress notices on its FTP
 * upload. It holds the vehicle, platform and path, the file size, the last percent and time
 * notified, and a volatile finished flag that other threads see as soon as it is set.
 */
package com.zw.domain;

import lombok.Data;

/**
 * 809平台请求的录像下载(0x9B01 -> 0x9206): 上传进度通知用
 */
@Data
public class DownDeviceResouceInfo {

    /**
     * 下载请求的流水号(0x9206的流水号)
     */
    private Integer sessionId;

    private String monitorId;

    private String monitorName;

    private String plateColor;

    /**
     * 809平台ID
     */
    private String platId;

    /**
     * FTP上传目录
     */
    private String path;

    /**
     * 文件大小
     */
    private Integer fileSize;

    /**
     * 上次通知的进度
     */
    private Integer percent = 0;

    /**
     * 上次通知时间(秒)
     */
    private long lastTime;

    /**
     * 上传已完成(0x1206), 不再通知进度
     */
    private volatile boolean finished;
}
