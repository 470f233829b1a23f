package com.zw.common.domain.t809.body.module;

import lombok.Data;

/**
 * 远程录像下载完成通知 0x1B02
 */
@Data
public class DownLoadMsgEndInform implements MainModule {

    /**
     * 结果
     */
    private Integer result;

    /**
     * 对应下载请求的流水号
     */
    private Integer sessionId;

    /**
     * FTP服务器地址
     */
    private String serverIp;

    /**
     * FTP端口
     */
    private Integer tcpPort;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 密码
     */
    private String password;

    /**
     * 文件存放路径
     */
    private String filePath;
}
