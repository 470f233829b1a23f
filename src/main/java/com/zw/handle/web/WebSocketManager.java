/*
 * Keeps a Caffeine cache of SubscriptionMsg entries keyed by device number, bounded by size and by
 * time since last access. It also formats timestamped messages for cached devices and hands them
 * to WebSocketQueue. The static cache is null until initDeviceDataMap runs after Spring injection,
 * so the static methods need that to have happened first. sendMsgToSocket with a device number
 * checks the cache and checkDevice before building and queuing a message.
 */
package com.zw.handle.web;

import com.alibaba.fastjson.JSON;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.zw.common.domain.SubscriptionMsg;
import com.zw.common.domain.WebSocketMsg;
import com.zw.queue.WebSocketQueue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class WebSocketManager {
    private Logger log = LoggerFactory.getLogger(WebSocketManager.class);

    @Value("${caffeine.size}")
    private Integer caffeineSize;
    @Value("${caffeine.monitorStatusTime}")
    private Integer monitorStatusTime;
    @Value("${caffeine.monitorAlarmTime}")
    private Integer monitorAlarmTime;

    private static  LoadingCache<String, SubscriptionMsg> subscriptionMap;


    @PostConstruct
    public void initDeviceDataMap(){
        // Capacity comes from caffeine.size, and entries expire monitorAlarmTime minutes after
        // their last read or write.
        subscriptionMap = Caffeine.newBuilder().maximumSize(caffeineSize).expireAfterAccess(monitorAlarmTime, TimeUnit.MINUTES).recordStats().build(key -> createSubscriptionMap(key));
    }

    /**
     * When the loader returns null, get returns null for a missing key; the null checks in the
     * methods below depend on this.
     */
    private SubscriptionMsg createSubscriptionMap(String key) {
        return null;
    }

    /**
     *@Description  更新订阅信息
     *@Param [msg]
     */
    public static void updateSubscriptionMsg(SubscriptionMsg msg){
        // An entry already present is kept, so a new message for a cached device number is not
        // stored while the old entry lives.
        if (null== subscriptionMap.get(msg.getDeviceNumber())){
            subscriptionMap.put(msg.getDeviceNumber(),msg);
        }
    }

    /**
     *@Description 在缓存中查询有订阅此盘号的用户
     *@Param [deviceNumber, mobile, plateNumber]
     */
    public static boolean checkDevice(String deviceNumber,String mobile,String plateNumber){
        // isEmpty treats both null and the empty string as no device.
        if (StringUtils.isEmpty(deviceNumber)){
            return false;
        }
        SubscriptionMsg msg = subscriptionMap.get(deviceNumber);
        if (null != msg){
            // A match on mobile, device number or plate number against the cached entry is enough;
            // the first non-empty field that matches returns true.
            if (StringUtils.isNotEmpty(msg.getMobile())&& msg.getMobile().equals(mobile)){
                return true;
            }else if (StringUtils.isNotEmpty(msg.getDeviceNumber())&& msg.getDeviceNumber().equals(deviceNumber)){
                return true;
            }else if (StringUtils.isNotEmpty(msg.getPlateNumber())&& msg.getPlateNumber().equals(plateNumber)){
                return true;
            }
        }
        return false;
    }



    /**
     * @Description   socket发送消息
     * @Param [deviceNumber, mobile, plateNumber, title, message]
     */
    public static void sendMsgToSocket(String deviceNumber,String mobile,String plateNumber,String title,Object message){
        //判断是否有缓存
        if (null == deviceNumber || null == subscriptionMap.get(deviceNumber) || message == null){
            return;
        }
        if (checkDevice(deviceNumber,mobile,plateNumber)){
            sendMsgToSocket(title,message,deviceNumber);
        }
    }

    public static void sendMsgToSocket(String title,Object message,String deviceNumber) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // text is the time, a hyphen, the title, then the message as is or as JSON; for example,
        // title "alarm:" and message "ok" give "<time>-alarm:ok".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String time = format.format(new Date());
        String socketMsg = time + "-" + title;
        if (message instanceof String) {
            socketMsg += message;
        } else {
            socketMsg += JSON.toJSONString(message);
        }
        WebSocketMsg webSocketMsg = new WebSocketMsg();
        webSocketMsg.setDeviceNumber(deviceNumber);
        webSocketMsg.setMsg(socketMsg);
        WebSocketQueue.sendMsg(webSocketMsg);
    }
}
