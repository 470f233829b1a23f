/*
 * Holds one connected Web platform client and its Netty channel. writeAndFlush returns -1 without
 * writing when there is no channel or it is inactive; otherwise it queues the write and returns 0.
 */
package com.zw.protocol.web.entity;

import io.netty.channel.Channel;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

/**
 * 已连接的web平台客户端
 */
@Getter
@Setter
public class WebClient {

    private String clientId;

    /**
     * 链路远端地址
     */
    private String address;

    private Channel connection;

    private Date connectionTime;

    /**
     * 写出消息: 0已写出, -1链路不可用
     */
    public Integer writeAndFlush(Object msg) {
        if (connection == null || !connection.isActive()) {
            return -1;
        }
        connection.writeAndFlush(msg);
        return 0;
    }
}
