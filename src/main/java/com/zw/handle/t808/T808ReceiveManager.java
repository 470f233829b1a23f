/*
 * Keeps a single process-wide registry of peer-platform connections, grouped by remote IP. A
 * connection is added under its channel's IP, checkPeerPlatform answers whether that IP is known,
 * and removePeerPlatform forgets an address and closes all of its channels.
 */
package com.zw.handle.t808;

import com.zw.common.component.AbstractManager;
import com.zw.common.utils.MsgUtil;

import io.netty.channel.Channel;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class T808ReceiveManager extends AbstractManager {

    /**
     * Created eagerly and reached only through getInstance; it is not a Spring bean.
     */
    private static T808ReceiveManager manager = new T808ReceiveManager();
    // ip 对应的连接列表
    private Map<String, Set<Channel>> peerPlatform = new ConcurrentHashMap<>();

    public static T808ReceiveManager getInstance() {
        return manager;
    }

    /**
     * description:  添加一个事例
     *
     * @param identification
     * @return
     */
    public synchronized void addPeerPlatform(String identification) {
        // Replaces any existing set for this key with an empty one, without closing the channels
        // it held.
        peerPlatform.put(identification, new HashSet<Channel>());
    }

    public synchronized void addPeerPlatform(Channel channel) {
        String ip = MsgUtil.getIpByChannel(channel);
        Set<Channel> channels = new HashSet<>();
        if (peerPlatform.containsKey(ip)) {
            channels = peerPlatform.get(ip);
        }
        channels.add(channel);
        peerPlatform.put(ip, channels);
    }

    public synchronized void removePeerPlatform(String address) {
        Set<Channel> channels = peerPlatform.get(address);
        // The entry is removed before the channels close, so checkPeerPlatform already returns
        // false for this address while they are closing.
        peerPlatform.remove(address);
        if (channels != null && !channels.isEmpty()) {
            for (Channel channel : channels) {
                channel.close();
            }
        }
    }

    /**
     * Matches by IP only, so any channel from a registered address counts as a peer platform.
     */
    public boolean checkPeerPlatform(Channel channel) {
        return peerPlatform.containsKey(MsgUtil.getIpByChannel(channel));
    }

    @Override
    public void cacheUselessClear() {

    }
}
