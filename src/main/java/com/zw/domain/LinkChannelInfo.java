/*
 * Lombok getters and setters for a connected Netty channel, its protocol title and its connect
 * time while it is being tracked.
 */
package com.zw.domain;

import io.netty.channel.Channel;
import lombok.Getter;
import lombok.Setter;

/**
 * 跟踪中的链路(连接后尚未收到有效数据)
 */
@Getter
@Setter
public class LinkChannelInfo {

    private Channel channel;

    private String protocolTitle;

    /**
     * 连接时间(毫秒)
     */
    private Long linkTime;
}
