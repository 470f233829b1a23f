/*
 * Holds the parameters of a file upload command: server address, port and login fields, channel,
 * time range, alarm, media and stream types, storage location, file path and index IDs, and a
 * reserved byte array. fileIndexIds is a List<Object>, so its element type depends on the code
 * that fills it.
 */
package com.zw.common.domain.t808.body;

import java.util.List;
import lombok.Data;

/**
 * 音视频文件上传指令(0x9206)
 */
@Data
public class MediaStorage {

    private Long alarm;

    private Integer bitstream;

    private Integer channelNumber;

    private Integer duty;

    private String endTime;

    private Integer fileCount;

    private List<Object> fileIndexIds;

    private String filePath;

    private String ftpUrl;

    private byte[] keep;

    private Long mediaId;

    private Integer mediaType;

    private Integer peripheralId;

    private Integer port;

    private String pwd;

    private String startTime;

    private Integer storageAddress;

    private Integer type;

    private String userName;
}
