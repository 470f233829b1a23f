/*
 * Process-wide mutable static settings and state. They cover the reissue threshold, the email push
 * queue, cached download message names, Redis database indexes, the real-time receive level and
 * the last-send timestamps. checkAllowReceive combines the current ALLOW_RECEIVE_LEVEL with
 * WebClientManager subscription lookups to decide whether a device's data is forwarded. The
 * HashMap and HashSet fields are not synchronized, and ALLOW_RECEIVE_LEVEL can be reassigned at
 * runtime, which changes the filtering of every later call.
 */
package com.zw.pcommon;

import com.zw.common.domain.device.AbstractDevice;
import com.zw.common.utils.DateTimeUtil;
import com.zw.handle.web.WebClientManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class PublicVariable {
    public final static String VEHICLE_STATUS_KEYWORDS = "vehiclestatus";
    /**
     * 超过系统时间多少秒进行补发
     */
    public final static Integer THAN_SYSTEM_TIME_REISSUE  = 150;

    /**
     * 邮件推送队列
     */
    public static HashMap<String,Long> SEND_EMAIL_TYPE_LIST =new HashMap<>();

    /**
     * 缓存下载的消息文件
     */
    public static Set<String> DWON_FILE_MSG = new HashSet<>();

    /**
     * Redis database indexes: 0 holds the default cache and 5 is the standby cache. 9 and 10 are
     * referenced only by number.
     */
    public static final int REDIS_DEFAULT_DATABASE=0;//数据库索引编号，默认0：缓存数据
    public static final int REDIS_STANDBY_DATABASE=5;//备用库5：缓存数据
    public static final int REDIS_INDEX_10=10;//数据库索引编号10
    public static final int REDIS_INDEX_9=9;//数据库索引编号9

    //是否允许接收实时推送，ALLOW_RECEIVE_LEVEL 0表示全部接收，1表示部分接收 2表示全部不接收
    public static Integer ALLOW_RECEIVE_LEVEL =0;

    //ALLOW_RECEIVE_ALL =0  接收所有数据；
    public static final int ALLOW_RECEIVE_ALL =0;
    //ALLOW_RECEIVE_PART =1  根据具体订阅的指令进行处理
    public static final int ALLOW_RECEIVE_PART =1;
    //ALLOW_RECEIVE_NO =2  所有平台都不订阅数据；过滤所有指令
    public static final int ALLOW_RECEIVE_NO =2;



    //记录实时地理数据监控数据发送时间
    public static Long lastSendTime = DateTimeUtil.getNowTimestamp();
    //记录最后一次接收到地理数据的时间
    public static Long lastSendMsgTime = DateTimeUtil.getNowTimestamp();
    //邮件推送时间
    public static Long emailMonitorTime =600000L;





    /**
     * Level 2 rejects everything. Level 1 with a device that has a non-empty id requires the
     * position subscription key "1_<deviceId>": device "abc" checks "1_abc". Every other case
     * passes, including level 0, a null device or an empty id.
     */
    public static Boolean checkAllowReceive(AbstractDevice abstractDevice){
        // ALLOW_RECEIVE_LEVEL is a boxed Integer compared with an int, so it is unboxed here, and
        // a null value would throw.
        if(ALLOW_RECEIVE_LEVEL==PublicVariable.ALLOW_RECEIVE_NO){
            return false;
        }
        if(abstractDevice!=null && StringUtils.isNotEmpty(abstractDevice.getDeviceId())
                && ALLOW_RECEIVE_LEVEL==PublicVariable.ALLOW_RECEIVE_PART ){
            return WebClientManager.checkSubscription(1+"_"+abstractDevice.getDeviceId());
        }
        return true;
    }

    /**
     * Same filter as the single-argument form, but in partial mode it passes when either the
     * position key or the per-message status key is subscribed. For msgId 512 and device "abc",
     * the keys are "1_abc" and "2_512_abc".
     */
    public static Boolean checkAllowReceive(AbstractDevice abstractDevice,Integer msgId){
        if(ALLOW_RECEIVE_LEVEL==PublicVariable.ALLOW_RECEIVE_NO){
            return false;
        }
        if(abstractDevice!=null && StringUtils.isNotEmpty(abstractDevice.getDeviceId())
                && ALLOW_RECEIVE_LEVEL==PublicVariable.ALLOW_RECEIVE_PART ){
            boolean postionFlag = WebClientManager.checkSubscription(1+"_"+abstractDevice.getDeviceId());
            boolean statusFlag =WebClientManager.checkSubscription(2+"_"+msgId+"_"
                    +abstractDevice.getDeviceId());
            if(postionFlag || statusFlag){
                return true;
            } else {
                return false;
            }
        }
        return true;

    }
}
