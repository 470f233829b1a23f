/*
 * Tracks which third-party platforms receive forwarded device data, and sends device messages to
 * them through Kafka. addThridPlatMap registers a platform, indexes it by IP, loads its SIM
 * numbers from the database and subscribes them. removeThridPlatMap undoes each of those steps.
 * The shared subscription map links each SIM number to a set of platform ids. sendMsg reads it to
 * build one queued Message per eligible platform, and checkChanel reads it together with the IP
 * index to decide whether a connection comes from a known platform.
 */
package com.zw.handle.t808;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.component.AbstractManager;
import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.db.ThirdPlatForm;
import com.zw.common.domain.message.Message;
import com.zw.common.domain.message.MsgDesc;
import com.zw.common.utils.MsgUtil;
import com.zw.dao.VehicleDao;
import com.zw.handle.RegisterManager;
import com.zw.queue.KafkaMessageQueue;

import io.netty.channel.Channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class T808ForwardedClientManager extends AbstractManager {

    private Logger log = LoggerFactory.getLogger(T808ForwardedClientManager.class);

    @Autowired
    private RegisterManager registerManager;
    @Autowired
    private KafkaMessageQueue queue;
    @Autowired
    private VehicleDao vehicleDao;

    /**
     * 有多少连接一个唯一标识
     */
    private Map<String, Set<String>> subscribeThridMap;
    /**
     * Platform id to its configuration. sendMsg skips any subscribed id that is missing here.
     */
    private Map<String, ThirdPlatForm> thridPlatMap = new ConcurrentHashMap<>();
    /**
     * 平台IP 对应的第三方平台标识列表
     */
    private Map<String, List<String>> addressMap = new ConcurrentHashMap<>();

    /**
     * true 无 false 有
     *
     * @return
     */
    public boolean hasNoSubscription() {
        return subscribeThridMap.isEmpty();
    }

    private T808ForwardedClientManager() {
        subscribeThridMap = new ConcurrentHashMap<String, Set<String>>();
    }

    public boolean checkChanel(Channel channel) {
        if (hasNoSubscription()) {
            return false;
        }
        String address = channel.remoteAddress().toString().split("/")[1].split(":")[0];
        if (addressMap.containsKey(address)) {
            return true;
        }
        return false;
    }

    /**
     * description:  添加一个转发连接
     *
     * @param thirdPlatForm
     * @return
     */
    public void addThridPlatMap(ThirdPlatForm thirdPlatForm) {
        // When a list already exists for this IP, it is changed in place. The id is added only
        // once, so registering the same platform again does not duplicate it.
        thridPlatMap.put(thirdPlatForm.getId(), thirdPlatForm);
        List<String> stringList = new ArrayList<>();
        if (addressMap.containsKey(thirdPlatForm.getPlatformIp())) {
            stringList = addressMap.get(thirdPlatForm.getPlatformIp());
        }
        if (!stringList.contains(thirdPlatForm.getId())) {
            stringList.add(thirdPlatForm.getId());
            addressMap.put(thirdPlatForm.getPlatformIp(), stringList);
        }
        // Subscriptions come from the database at registration time, keyed by the platform id.
        List<String> simNumbers = vehicleDao.findSimNumberByFormId(thirdPlatForm.getId());
        subscribe(thirdPlatForm.getId(), simNumbers);
        stringList = null;
    }

    /**
     * description:  通过转发服务标识来删除所有相关联的部标车辆订阅信息
     *
     * @param platformId
     * @return
     */
    public void removeThridPlatMap(String platformId) {
        if (thridPlatMap.isEmpty()) {
            return;
        }
        // Unknown platform ids are ignored, so removing twice does nothing.
        ThirdPlatForm thirdPlatForm = thridPlatMap.get(platformId);
        if (thirdPlatForm == null) {
            return;
        }
        List<String> stringList = new ArrayList<>();
        if (addressMap.containsKey(thirdPlatForm.getPlatformIp())) {
            stringList = addressMap.get(thirdPlatForm.getPlatformIp());
        }
        // The id is removed from the stored list itself. When the list becomes empty, the IP entry
        // is dropped, and checkChanel then stops matching that address.
        stringList.remove(thirdPlatForm.getId());
        if (stringList != null && !stringList.isEmpty()) {
            addressMap.put(thirdPlatForm.getPlatformIp(), stringList);
        } else {
            addressMap.remove(thirdPlatForm.getPlatformIp());
        }
        thridPlatMap.remove(platformId);
        // Clears this platform from every SIM's subscription set, not only from SIM numbers loaded
        // for it.
        cancelSubscribe(platformId);
        stringList = null;
    }

    /**
     * 订阅部标设备的转发 id 云平台这边的标识 simNumbers 部标设备标识列表
     */
    public synchronized void subscribe(String id, List<String> simNumbers) {
        // A SIM seen for the first time gets a new concurrent set, and an existing SIM reuses its
        // set. Because the value is a set, subscribing the same id twice has no extra effect.
        Set<String> platformIds = null;
        for (String simNumber : simNumbers) {
            platformIds = ConcurrentHashMap.newKeySet();
            if (subscribeThridMap.containsKey(simNumber)) {
                platformIds = subscribeThridMap.get(simNumber);
            }
            platformIds.add(id);
            subscribeThridMap.put(simNumber, platformIds);
        }
        platformIds = null;
    }

    public synchronized void cancelSubscribe(String id, List<String> simNumbers) {
        Set<String> platformIds = null;
        for (String simNumber : simNumbers) {
            if (!subscribeThridMap.containsKey(simNumber)) {
                continue;
            }
            platformIds = subscribeThridMap.get(simNumber);
            platformIds.remove(id);
            // A SIM whose last platform is removed is deleted from the map, so sendMsg and
            // hasNoSubscription see no empty sets.
            if (platformIds.isEmpty()) {
                subscribeThridMap.remove(simNumber);
            } else {
                subscribeThridMap.put(simNumber, platformIds);
            }
        }
    }

    public synchronized void cancelSubscribe(String id) {
        String simNumber = "";
        Set<String> platformIds = null;
        // Walks every SIM entry and removes the id from it. Emptied entries are removed during
        // iteration, which a ConcurrentHashMap entry view permits.
        Set<Map.Entry<String, Set<String>>> entrys = subscribeThridMap.entrySet();
        for (Map.Entry<String, Set<String>> entry : entrys) {
            simNumber = entry.getKey();
            platformIds = entry.getValue();
            platformIds.remove(id);
            if (platformIds.isEmpty()) {
                subscribeThridMap.remove(simNumber);
            } else {
                subscribeThridMap.put(simNumber, platformIds);
            }
        }
    }

    /**
     * Forwards only when the SIM has subscribers and the monitor is registered for this device
     * type. Otherwise it returns without queuing anything.
     */
    public void sendMsg(String mobile, String deviceType, byte[] msgByte, Channel channel) {
        if (!subscribeThridMap.containsKey(mobile)) {
            return;
        }
        Set<String> thirds = subscribeThridMap.get(mobile);
        MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(mobile, deviceType);
        if (thirds == null || thirds.isEmpty() || monitorInfo == null) {
            return;
        }
        String ip = MsgUtil.getIpByChannel(channel);
        MsgDesc msgDesc = new MsgDesc();
        msgDesc.setMessageType(1);
        msgDesc.setMonitorId(monitorInfo.getMonitorId());
        msgDesc.setMonitorName(monitorInfo.getMonitorName());
        msgDesc.setDeviceId(monitorInfo.getDeviceId());
        msgDesc.setMonitorType(monitorInfo.getMonitorType());
        msgDesc.setDeviceNumber(monitorInfo.getDeviceNumber());
        msgDesc.setMobile(monitorInfo.getSimcardNumber());
        Message msg = null;
        for (String server : thirds) {
            log.debug("唯一标识转发:{}|{}", mobile, server);
            ThirdPlatForm thirdPlatForm = thridPlatMap.get(server);
            if (thirdPlatForm == null) {
                continue;
            }
            // Skips the platform whose IP matches the sending channel, so data received from a
            // platform is not forwarded back to that same address.
            if (Objects.equals(ip, thirdPlatForm.getPlatformIp())) {
                continue;
            }
            // Every queued Message shares the same MsgDesc instance, and only the uuid is reset
            // for each platform.
            msgDesc.setUuid(server);
            msg = new Message();
            msg.setDesc(msgDesc);
            msg.setData(getThirdMessage(thirdPlatForm, msgByte));
            queue.sendToT808Msg(msg);
        }
        msgDesc = null;
        msg = null;
        monitorInfo = null;
    }

    /**
     * Wraps the platform configuration and the raw message bytes into one JSON payload under the
     * keys "third" and "original".
     */
    private JSONObject getThirdMessage(ThirdPlatForm thirdPlatForm, byte[] msgByte) {
        JSONObject object = new JSONObject();
        object.put("third", thirdPlatForm);
        object.put("original", msgByte);
        return object;
    }

    /**
     * Holds no time-based entries. Entries leave only through removeThridPlatMap and the cancel
     * methods.
     */
    @Override
    public void cacheUselessClear() {

    }
}
