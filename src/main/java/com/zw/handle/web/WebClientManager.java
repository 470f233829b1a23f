/*
 * Tracks connected web clients and routes device data to them. Three static maps hold the shared
 * state: clientMap maps remote address to WebClient, addressMap maps client id to address, and
 * subscriptionMap maps a composite key to the set of client ids subscribed to it. subscriptionMap
 * is a size-bounded Caffeine cache with access expiry. Outgoing messages build the key from a type
 * prefix, an optional message ID and a device id, then put one {clientId, data} JSON per
 * subscriber on WebQueue. sendMsgToClient instead writes through a client's WebClient. Clients are
 * added through putChannel and removed by address, which also strips their id from every
 * subscription.
 */
package com.zw.handle.web;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.zw.common.component.AbstractManager;
import com.zw.common.domain.message.LocationStromInfo;
import com.zw.common.domain.message.Message;
import com.zw.common.domain.t808.T808Message;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.common.domain.t808.body.DeviceGeAck;
import com.zw.common.utils.ItemConstant;
import com.zw.common.utils.MsgUtil;
import com.zw.component.RedisCacheUtil;
import com.zw.protocol.web.entity.WebClient;
import com.zw.queue.KafkaMessageQueue;
import com.zw.queue.WebQueue;

import io.netty.channel.Channel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Web客户端处理
 */
@Component
public class WebClientManager extends AbstractManager {
    private Logger log = LoggerFactory.getLogger(WebClientManager.class);


    /**
     * 监听指定车辆的clientId集合
     */
    private static LoadingCache<String, Set<String>> subscriptionMap;
    /**
     * clientId和address对应集合
     */
    private static Map<String, String> addressMap;

    private final static String CLIENT_ID_STREAMING_MEDIA = "streaming_media_client_id";

    /**
     * Keyed by remote address string. Entries are removed by removeClient, by cacheUselessClear
     * for inactive connections, and by sendMsgToClient when a client has no connection.
     */
    private static Map<String, WebClient> clientMap;


    /**
     * Maximum number of subscription keys the cache keeps.
     */
    @Value("${caffeine.size}")
    private Integer caffeineSize;
    /**
     * Minutes a subscription key may go unaccessed before the cache drops it.
     */
    @Value("${caffeine.monitorStatusTime}")
    private Integer monitorStatusTime;

    @Autowired
    private RedisCacheUtil redisCacheUtil;
    @Autowired
    private MsgUtil msgUtil;
    @Autowired
    private WebQueue webQueue;
    @Autowired
    private KafkaMessageQueue kafkaMessageQueue;


    /**
     * The static maps are created here, so constructing another instance would replace them for
     * every caller.
     */
    private WebClientManager() {
        super();
        clientMap = new ConcurrentHashMap<>();
        addressMap = new ConcurrentHashMap<>();
    }

    @PostConstruct
    public void initDeviceDataMap() {
        subscriptionMap = Caffeine
                .newBuilder()
                .maximumSize(caffeineSize)
                .expireAfterAccess(monitorStatusTime, TimeUnit.MINUTES)
                .recordStats()
                .build(k -> createSubscription(k));
    }

    private Set<String> createSubscription(String key) {
        return null;
    }

    /**
     * 客户端订阅指定车辆的监控信息
     *
     * @param key           车辆终端号
     * @param remoteAddress 客户端地址
     */
    public void addSubscription(String key, String remoteAddress) {
        // Only a client already known by address through putChannel, and holding an id, can
        // subscribe. computeIfAbsent on the map view creates the set on first use, so clients
        // subscribing to the same key share one set.
        if (StringUtils.isEmpty(remoteAddress)) {
            return;
        }
        if (!clientMap.containsKey(remoteAddress)) {
            return;
        }
        String clientId = clientMap.get(remoteAddress).getClientId();
        if (clientId == null) {
            return;
        }
        subscriptionMap.asMap().computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet()).add(clientId);
    }

    /**
     * 取消订阅
     *
     * @param key       监控车辆编号
     * @param remoteAddress 客户端地址
     */
    public void removeSubscription(String key, String remoteAddress) {
        if (StringUtils.isEmpty(remoteAddress)) {
            return;
        }
        WebClient client = clientMap.get(remoteAddress);
        if (client == null) {
            return;
        }
        String clientId = client.getClientId();
        if (clientId == null) {
            return;
        }
        // get returns null for an unknown key. The key is kept even when its set becomes empty, so
        // checkSubscription still reports it until expiry or removeClient.
        Set<String> clientIds = subscriptionMap.get(key);
        if (clientIds == null) {
            return;
        }
        clientIds.remove(clientId);
    }

    /**
     * 获取客户端列表
     *
     * @return
     */
    public JSONArray getClientList() {
        JSONArray array = new JSONArray();
        JSONObject json = null;
        String address = null;
        WebClient client = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Iterates addressMap, so only clients registered with an id are listed; connectionTime
        // and alive are added only while that address still has a WebClient.
        for (String id : addressMap.keySet()) {
            json = new JSONObject();
            json.put("id", id);
            address = addressMap.get(id);
            json.put("address", address);
            client = clientMap.get(address);
            if (client != null) {
                client = clientMap.get(address);
                json.put("connectionTime", dateFormat.format(client.getConnectionTime()));
                json.put("alive", client.getConnection().isActive());
            }
            array.add(json);
        }
        return array;
    }

    /**
     * Synchronized so that two registrations from one address cannot both create a WebClient. A
     * known address reuses its WebClient and keeps the original connectionTime, while the id and
     * channel are overwritten. The id is then mapped to this address, replacing any earlier
     * address for it.
     */
    public synchronized WebClient putChannel(String id, Channel channel) {
        WebClient client = null;
        String address = channel.remoteAddress().toString();
        if (clientMap.containsKey(address)) {
            client = clientMap.get(address);
        } else {
            client = new WebClient();
            client.setAddress(address);
            client.setConnectionTime(new Date());
            clientMap.put(address, client);
        }
        addressMap.put(id, address);
        client.setClientId(id);
        client.setConnection(channel);
        return client;
    }

    /**
     * Returns an empty string, not null, when the address has no client.
     */
    public static String getClientIdByAddress(String address) {
        WebClient client = clientMap.get(address);
        if (Objects.nonNull(client)) {
            return client.getClientId();
        } else {
            return "";
        }

    }


    /**
     * Removes the client by address. If it had a non-blank id, its addressMap entry is removed and
     * its id is stripped from every subscription set. An emptied set is invalidated so
     * checkSubscription stops reporting the key; a non-empty set is put back, which counts as an
     * access for expiry.
     */
    public static synchronized void removeClient(String address) {
        WebClient client = null;
        if (!clientMap.containsKey(address)) {
            return;
        }
        client = clientMap.get(address);
        clientMap.remove(address);
        String clientId = client.getClientId();
        if (StringUtils.isBlank(clientId)) {
            return;
        }
        addressMap.remove(clientId);
        Iterator<String> keys = subscriptionMap.asMap().keySet().iterator();
        Set<String> clientIdSets = null;
        while (keys.hasNext()) {
            String key = keys.next();
            clientIdSets = subscriptionMap.get(key);
            if (clientIdSets == null) {
                continue;
            }
            if (clientIdSets.contains(clientId)) {
                clientIdSets.remove(clientId);
            }
            if (clientIdSets.isEmpty()) {
                subscriptionMap.invalidate(key);
            } else {
                subscriptionMap.put(key, clientIdSets);
            }
        }


    }

    /**
     * 发送位置信息
     *
     * @param deviceId       车辆Id
     * @param locationInfo   位置信息
     * @param t808MsgHead
     */
    public void sendLocationToWeb(String deviceId, LocationStromInfo locationInfo, T808MsgHead t808MsgHead) {
        // Converts the storm record into a web message with the given head, passes it through
        // parseVehicleStatusInfo, and sends it under the location key. Errors are logged and not
        // rethrown.
        try {
            Message message = msgUtil.getLocationToWebMsg(locationInfo, t808MsgHead);
            redisCacheUtil.parseVehicleStatusInfo(message);
            sendLocationToWeb(deviceId, message);
        } catch (Exception ex) {
            log.error("位置信息转换异常:{}", ex.getMessage(), ex);
        }
    }

    /**
     * 推送位置信息
     * @param message
     */
    public void pushLocationToKafkaMessage(Message message) {
        kafkaMessageQueue.sendToStorageMsg(message);
    }

    /**
     * 发送位置信息
     *
     * @param deviceId 车辆Id
     * @param msg      消息对象
     */
    public void sendLocationToWeb(String deviceId, Message msg) {
        // Location messages use "1_" plus the device id with no message ID; for device "abc" the
        // key is "1_abc".
        this.sendMsg("1_", null, deviceId, msg);
    }


    private void sendMsg(String clientId, Object msg) {
        JSONObject json = new JSONObject();
        json.put("clientId", clientId);
        json.put("data", msg);
        // Queues a JSON envelope holding the client id and data instead of writing to a channel.
        webQueue.sendMsg(json);
    }

    /**
     * Returns -1 when the id is empty or has no address, and also when its WebClient or connection
     * is missing, in which case that address is removed from clientMap. Returns the result of
     * writeAndFlush when the channel is writable, and 1 without writing when it is not.
     */
    public Integer sendMsgToClient(String clientId, Object msg) {
        if (StringUtils.isEmpty(clientId)) {
            return -1;
        }
        String address = addressMap.get(clientId);
        if (StringUtils.isEmpty(address)) {
            return -1;
        }
        WebClient client = clientMap.get(address);
        if (Objects.isNull(client) || Objects.isNull(client.getConnection())) {
            clientMap.remove(address);
            return -1;
        } else if (client.getConnection().isWritable()) {
            return client.writeAndFlush(msg);
        }
        return 1;
    }

    public static boolean checkSubscription(String key){
        // Reads the map view, so the check neither loads a value nor counts as an access.
        return subscriptionMap.asMap().containsKey(key);
    }

    /**
     * 发送消息
     *
     * @param prefix   消息类型(0_:状态信息,1_:位置信息,2_:应答信息)
     * @param msgId    协议指令
     * @param deviceId 车辆编号
     * @param msg      消息内容
     */
    private void sendMsg(String prefix, Integer msgId, String deviceId, Object msg) {
        // The key joins the prefix, the msgId with a trailing underscore, and the deviceId,
        // skipping null parts. For example, prefix "2_", msgId 512 and device "d1" give
        // "2_512_d1". A prefix equal to ItemConstant.WEB_SUBSCRIBE_PUSH_ALL bypasses subscriptions
        // and broadcasts instead.
        String key = prefix == null ? "" : prefix;
        key += (msgId == null ? "" : (msgId + "_"));
        key += (deviceId == null ? "" : deviceId);
        if (Objects.equals(prefix, ItemConstant.WEB_SUBSCRIBE_PUSH_ALL)) {
            sendMsgToAll(msg);
            return;
        }
        // Without a subscriber set the message is dropped.
        Set<String> clientIds = subscriptionMap.get(key);
        if (clientIds == null) {
            return;
        }
        for (String clientId : clientIds) {
            sendMsg(clientId, msg);
        }
    }

    /**
     * 应答消息
     *
     * @param deviceId deviceId
     * @param msgId    协议指令
     * @param msg      消息内容
     */
    public void sendAckMsgToWeb(String deviceId, Integer msgId, Message msg) {
        sendMsg("2_", msgId, deviceId, msg);
    }


    /**
     * 终端状态数据
     *
     * @param msg      消息内容
     * @param deviceId 车辆编号
     */
    public void sendStatusMsgToWeb(Object msg, String deviceId) {
        sendMsg("0_", null, deviceId, msg);
    }


    /**
     * 发送消息到所有客户
     *
     * @param msg
     */
    public void sendMsgToAll(Object msg) {
        // A message counts as streaming-related only when its desc msgID is 1 and its data is a
        // T808Message that checkStreamMediaMsgId accepts. Clients whose id contains the streaming
        // constant receive only those messages; every other client receives everything.
        boolean isStreamIngMsg = false;
        if (msg instanceof Message) {
            Message message = (Message) msg;
            if (message.getDesc().getMsgID() == 1 && message.getData() instanceof T808Message) {
                isStreamIngMsg = checkStreamMediaMsgId((T808Message) message.getData());
            }
        }
        for (WebClient client : clientMap.values()) {
            if (client.getClientId().contains(CLIENT_ID_STREAMING_MEDIA)) {
                if (isStreamIngMsg) {
                    sendMsg(client.getClientId(), msg);
                }
            } else {
                sendMsg(client.getClientId(), msg);
            }
        }
    }


    private boolean checkStreamMediaMsgId(T808Message message) {
        // Only general acks (0x0001) qualify. The body is round-tripped through fastjson into
        // DeviceGeAck to read answerIDACK, and acks of 0x9101, 0x9102, 0x9201 or 0x9202 return
        // true.
        if (message.getMsgHead().getMsgID() != 0x0001) {
            return false;
        }
        DeviceGeAck geAck = JSON.parseObject(JSON.toJSONString(message.getMsgBody()), DeviceGeAck.class);
        switch (geAck.getAnswerIDACK()) {
            case 0x9101:
            case 0x9102:
            case 0x9201:
            case 0x9202:
                return true;
        }
        return false;
    }

    @Override
    public void cacheUselessClear() {
        // Removing entries during iteration works because clientMap is a ConcurrentHashMap.
        // addressMap and the subscriptions are left as they are.
        for (WebClient client : clientMap.values()) {
            if (!client.getConnection().isActive()) {
                clientMap.remove(client.getAddress());
            }
        }
    }
}
