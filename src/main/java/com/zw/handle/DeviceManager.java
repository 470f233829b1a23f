/*
 * Keeps an in-memory registry of connected terminals in Caffeine caches: online devices by
 * identification, identifications by a channel's remote address, identifications by device id,
 * status JSON by key, and forward timestamps by number. A new channel first passes channelActive,
 * then put or putInto checks the identification against registerManager's registry and binds the
 * device into the channel, device-id and online caches. Devices are removed by channel, by
 * identification, by device id, or when a forwardOnLinMap entry expires or is evicted for size.
 * Paths that call removeDeviceStatus also drop the status entry and push an offline record to
 * redisQueue and, when enabled, to the web side. initSystemParam must run before any other method,
 * because every cache is null until it builds them.
 */
package com.zw.handle;

import com.alibaba.fastjson.JSONObject;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.github.benmanes.caffeine.cache.RemovalCause;
import com.zw.common.component.AbstractManager;
import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.RedisBean;
import com.zw.common.domain.device.AbstractDevice;
import com.zw.common.utils.DateTimeUtil;
import com.zw.common.utils.MsgUtil;
import com.zw.config.SystemConfig;
import com.zw.handle.web.WebClientManager;
import com.zw.pcommon.PublicVariable;
import com.zw.queue.RedisQueue;

import io.netty.channel.Channel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class DeviceManager extends AbstractManager {

    private Logger log = LoggerFactory.getLogger(AbstractManager.class);

    /** 缓存最大条目数*/
    @Value("${caffeine.size}")
    private Integer caffeineSize;

    /** 在线及状态缓存访问过期时长（分钟）*/
    @Value("${caffeine.monitorStatusTime}")
    private Integer monitorStatusTime;

    @Value("${caffeine.monitorAlarmTime}")
    private Integer monitorAlarmTime;

    /** 转发在线剔除时长*/
    @Value("${caffeine.forwardOnLinTime}")
    private Integer forwardOnLinTime;

    /**
     * Supplies the two switches read here: whether SIM-number stripping is enabled and whether
     * offline status is pushed to the web side.
     */
    @Autowired
    private SystemConfig systemConfig;


    // ***************************    static 变量      ***************************

    /** 在线对象信息*/
    private static LoadingCache<String, AbstractDevice> monitorOnLinMap;

    /** 通道管理*/
    private static LoadingCache<String, Set<String>> channelMap;

    /** 终端设备唯一标识内存对象*/
    private static LoadingCache<String, String> deviceIdMap;

    /** 车辆状态相关内存数据信息*/
    private LoadingCache<String, JSONObject> monitorStatusMap;

    /** 转发在线剔除时长*/
    private static LoadingCache<String, String> forwardOnLinMap;

    // ***************************    spring 对象      ***************************
    @Autowired
    private RegisterManager registerManager;
    /**
     * Receives the offline status message that removeDeviceStatus builds when status notices are
     * enabled.
     */
    @Autowired
    private WebClientManager webClientManager;
    /**
     * Queue that gets a RedisBean with value 0 for each device that removeDeviceStatus takes
     * offline.
     */
    @Autowired
    private RedisQueue redisQueue;
    @Autowired
    private MsgUtil msgUtil;

    /**
     * Spring creates the component through this private constructor by reflection, so no other
     * class can build its own instance.
     */
    private DeviceManager() {
    }

    // ***************************   实例化方法        ***************************

    private JSONObject createMonitorStatus(String key) {
        // A Caffeine loader that returns null makes get on a missing key return null and store
        // nothing. This applies to every loader here except createNullString.
        return null;
    }

    private String createForwardOnLinMap(String key) {
        return null;
    }

    private String createNullString(String key) {
        // An empty string is non-null, so deviceIdMap.get on an unknown key stores and returns "".
        // Callers therefore check containsKey first, or invalidate the key afterwards as
        // removeByDeviceId does.
        return "";
    }

    private Set<String> createSetNullString(String key) {
        return null;
    }

    private AbstractDevice createAbstractDevice(String key) {
        return null;
    }

    // ***************************   启动自动执行方法      ***************************

    /**
     * 标注@PostConstruct注解的方法将会在依赖注入完成后被自动调用
     */
    @PostConstruct
    public void initSystemParam() {

        // All caches share caffeineSize as their size limit, and all except forwardOnLinMap expire
        // monitorStatusTime minutes after the last access. The static caches are reassigned
        // whenever a DeviceManager is initialised.
        this.monitorStatusMap = Caffeine.newBuilder().maximumSize(caffeineSize).expireAfterAccess(monitorStatusTime, TimeUnit.MINUTES).recordStats().build(key -> createMonitorStatus(key));

        // 转发在线过期时触发监控对象下线
        forwardOnLinMap = Caffeine.newBuilder().maximumSize(caffeineSize).expireAfterAccess(forwardOnLinTime, TimeUnit.MINUTES).recordStats().removalListener((String key, String value, RemovalCause cause) -> {
            // Caffeine calls this after each removal, including replacements and explicit
            // invalidation, and by default runs it on its executor, so it may run on another
            // thread. removeMonitorStatus filters the causes.
            removeMonitorStatus(key, value, cause);
        }).build(key -> createForwardOnLinMap(key));

        monitorOnLinMap = Caffeine.newBuilder().maximumSize(caffeineSize).expireAfterAccess(monitorStatusTime, TimeUnit.MINUTES).recordStats().build(key -> createAbstractDevice(key));
        channelMap = Caffeine.newBuilder().maximumSize(caffeineSize).expireAfterAccess(monitorStatusTime, TimeUnit.MINUTES).recordStats().build(key -> createSetNullString(key));

        deviceIdMap = Caffeine.newBuilder().maximumSize(caffeineSize).expireAfterAccess(monitorStatusTime, TimeUnit.MINUTES).recordStats().build(key -> createNullString(key));

    }


    /**
     * @param protocolTitle:
     * @param channel:
     * @description 通道链接分发
     * @return: boolean
     **/
    public boolean channelActive(final String protocolTitle, final Channel channel) {

        // 启用IP黑名单过滤拦截
        if (registerManager.checkLinkIp(channel)) {
            // A blacklisted address is rejected before the receive-level check, and the channel is
            // closed before false is returned so the caller stops handling it.
            log.error("IP黑名单:{},自动屏蔽，关闭连接通道", channel.remoteAddress().toString());
            channel.close();
            return false;
        }

        // When the global receive level equals ALLOW_RECEIVE_NO, every new connection is closed
        // here, whatever its address.
        if (PublicVariable.ALLOW_RECEIVE_LEVEL == PublicVariable.ALLOW_RECEIVE_NO) {
            log.debug("{}-服务器-系统禁止数据接入{}", protocolTitle, channel.remoteAddress().toString());
            channel.close();
            return false;
        }

        //设置内存状态UP
        registerManager.accessChannel(channel, protocolTitle);

        // True only after registerManager has recorded the channel under this protocol title.
        return true;
    }

    /**
    * getMonitorStatus
    * @description 获取内存中的监控对象状态
    * @return: com.alibaba.fastjson.JSONObject
    **/
    public JSONObject getMonitorStatus(String key) {
        // Returns null for an unknown key and inserts nothing, because createMonitorStatus returns
        // null.
        return monitorStatusMap.get(key);
    }

    /**
     * putMonitorStatusMap
     *
     * @param mapMonitorStatusKey：
     * @param vehicleStatus：
     * @description 向内存存入监控对象状态
     * @return: void
     **/
    public void putMonitorStatusMap(final String mapMonitorStatusKey, final Integer vehicleStatus) {

        // A new object replaces any earlier entry, so the entry always holds the latest status and
        // its lastTime is the time of this call.
        JSONObject value = new JSONObject();
        value.put("vehicleStatus", vehicleStatus);
        value.put("lastTime", DateTimeUtil.getNowTimestamp());
        monitorStatusMap.put(mapMonitorStatusKey, value);

    }

    /**
     * @description 清空全部缓存设备车辆状态
     * @return: void
     **/
    public void removeAllMonitorStatusMap() {
        // After this call, runCount in getDeviceCountByDeviceKey reports 0 until statuses are
        // stored again.
        monitorStatusMap.invalidateAll();
    }

    /**
     * @param identification：
     * @param monitorInfo：
     * @description 更新内存设备信息
     * @return: void
     **/
    public void updateDevice(String identification, MonitorInfo monitorInfo) {

        // Only devices already online are updated. An unknown identification is ignored rather
        // than added.
        if (!monitorOnLinMap.asMap().containsKey(identification)) {
            return;
        }

        AbstractDevice abstractDevice = monitorOnLinMap.get(identification);

        //拷贝更新
        abstractDevice.setDeviceType(monitorInfo.getDeviceType());
        abstractDevice.setMonitorType(monitorInfo.getMonitorType());
        abstractDevice.setMonitorId(monitorInfo.getMonitorId());
        // The plate color from the registry record is converted with Integer.valueOf before it is
        // stored on the device.
        abstractDevice.setPlateColor(Integer.valueOf(monitorInfo.getPlateColor()));
        abstractDevice.setMonitorName(monitorInfo.getMonitorName());
        abstractDevice.setSimcardNumber(monitorInfo.getSimcardNumber());
        abstractDevice.setDeviceNumber(monitorInfo.getDeviceNumber());
        abstractDevice.setDeviceId(monitorInfo.getDeviceId());

        // The same object is put back, which counts as a write and restarts its access-expiry
        // timer.
        monitorOnLinMap.put(identification, abstractDevice);

        // Points the device id taken from monitorInfo at this identification, so that
        // getDeviceById finds the updated device.
        deviceIdMap.put(abstractDevice.getDeviceId(), identification);

    }

    /**
     * Resolves in two steps: device id to identification through deviceIdMap, then identification
     * to device through monitorOnLinMap. It returns null if either step finds nothing.
     */
    public AbstractDevice getDeviceById(String deviceId) {

        // The containsKey guard keeps the empty-string loader from adding an entry for an unknown
        // id.
        if (!deviceIdMap.asMap().containsKey(deviceId)) {
            return null;
        }

        return monitorOnLinMap.get(deviceIdMap.get(deviceId));
    }

    /**
     * @param identification：
     * @description 清除内存状态信息
     * @return: void
     **/
    public void removeDeviceData(String identification) {
        monitorStatusMap.invalidate(identification);
    }

    /**
     * @param abstractDevice:
     * @param uniqueIdentifier:
     * @description 注册鉴权用户信息
     * @return: boolean
     **/
    public boolean put(AbstractDevice abstractDevice, String uniqueIdentifier) {
        // manageChannel is true, so authMonitorOnLinMap also rejects a channel that already
        // carries a different identification.
        return putMonitorOnLinMap(abstractDevice, uniqueIdentifier, true);
    }

    /**
     * putMonitorOnLinMap
     *
     * @param abstractDevice:
     * @param identification:
     * @description 底层在线信息管理实现方法
     * @return: boolean
     **/
    private boolean putMonitorOnLinMap(AbstractDevice abstractDevice, String identification, boolean manageChannel) {

        // An identification already online cannot register again until it is removed. A null
        // identification skips this check and fails the null checks below.
        if (identification != null && monitorOnLinMap.asMap().containsKey(identification)) {
            return false;
        }

        // A missing device, a missing channel or an empty identification fails before any cache is
        // touched.
        if (abstractDevice == null || abstractDevice.getChannel() == null || StringUtils.isEmpty(identification)) {
            return false;
        }

        //会话通道鉴权
        return authMonitorOnLinMap(abstractDevice, identification, manageChannel);

    }

    /**
     * @param abstractDevice:
     * @description 以SIM卡号为唯一标识注册在线信息，不校验通道上已有的标识
     * @return: boolean
     **/
    public boolean putInto(AbstractDevice abstractDevice) {
        // abstractDevice must be non-null here, because the SIM number is read before
        // putMonitorOnLinMap's null checks run.
        return putMonitorOnLinMap(abstractDevice, abstractDevice.getSimcardNumber(), false);
    }

    /**
     * authMonitorOnLinMap
     *
     * @param abstractDevice:
     * @param identification:
     * @description 权限验证 内存信息处理
     * @return: boolean
     **/
    public boolean authMonitorOnLinMap(AbstractDevice abstractDevice, String identification, boolean manageChannel) {

        try {

            if (manageChannel) {
                // The device found is the one for the first identification on this remote address.
                // A different identification on the same address makes the binding fail.
                AbstractDevice tempDevice = getDeviceByChannel(abstractDevice.getChannel());
                if (tempDevice != null) {
                    //如果一条通道 终端唯一标识存在不一致数据
                    if (!Objects.equals(tempDevice.getIdentification(), identification)) {
                        return false;
                    }
                }
            }

            // The raw device type is kept for getMobileByYuTong when the device-id mapping is
            // written.
            String deviceType = abstractDevice.getDeviceType();
            //判断监控对象在登记表中存在
            MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(identification, abstractDevice.getDeviceType());

            // Identifications that registerManager cannot find for this device type are refused,
            // and no cache is changed.
            if (monitorInfo == null) {
                return false;
            } else {

                //关联
                abstractDevice.setMonitorType(monitorInfo.getMonitorType());
                abstractDevice.setMonitorId(monitorInfo.getMonitorId());
                abstractDevice.setMonitorName(monitorInfo.getMonitorName());
                abstractDevice.setIdentification(identification);
                abstractDevice.setDeviceId(monitorInfo.getDeviceId());
                abstractDevice.setDeviceNumber(monitorInfo.getDeviceNumber());

            }

            //记录用户通道
            String nowRemoteAddress = abstractDevice.getChannel().remoteAddress().toString();
            // The loader returns null for an address seen for the first time, so a fresh set is
            // created. A duplicate identification leaves the set unchanged.
            Set<String> identificationSet = channelMap.get(nowRemoteAddress);
            if (identificationSet == null) {
                identificationSet = new HashSet<>();
            }
            identificationSet.add(identification);
            // The set is put back so a newly created set is stored, and the put also restarts the
            // address's expiry timer.
            channelMap.put(nowRemoteAddress, identificationSet);

            // Bound under the device's lock, so that removeByChannel on an old channel either
            // finishes before these puts or sees the new channel.
            synchronized (abstractDevice) {
                //判断车辆标识
                if (!deviceIdMap.asMap().containsKey(abstractDevice.getDeviceId())) {
                    // A first binding maps the device id to the identification, with the leading
                    // digit stripped when getMobileByYuTong applies. An existing mapping is kept
                    // at this step.
                    deviceIdMap.put(abstractDevice.getDeviceId(), getMobileByYuTong(deviceType, identification));
                }

                if (!abstractDevice.isCheckYuTong()) {
                    // For devices that are not checkYuTong, the mapping is overwritten with the
                    // identification as given, so the stripped form only survives for checkYuTong
                    // devices.
                    deviceIdMap.put(abstractDevice.getDeviceId(), identification);
                }

                //记录设备使用信息
                monitorOnLinMap.put(identification, abstractDevice);
            }

        } catch (Exception e) {
            // Any exception during binding is logged and reported as a failed registration.
            log.error("绑定通道与监控对象-错误信息:{}", e.getMessage(), e);
            return false;
        }

        return true;
    }

    /**
     * True when getMobileByYuTong leaves the number unchanged. For example, with stripping
     * enabled, ("912345678901", "13") gives false, and ("12345678901", "13") gives true.
     */
    public boolean checkMonitorYuTong(String identification, String deviceType) {

        String tempIdentification = getMobileByYuTong(deviceType, identification);

        return Objects.equals(identification, tempIdentification);
    }

    public String getMobileByYuTong(final String deviceType, final String mobile) {
        String newMobile = mobile;
        //12位且以9开头、设备类型为13的简单判定为玉通卡，去掉首位
        if (isYuTongEnable() && newMobile.length() == 12 && newMobile.startsWith("9") && Objects.equals(deviceType, "13")) {
            // Example with stripping enabled and device type "13": "912345678901" becomes
            // "12345678901". With type "1", or with an 11-digit number, the input comes back
            // unchanged.
            return newMobile.substring(1, newMobile.length());
        }

        return newMobile;
    }

    public boolean isYuTongEnable() {

        return systemConfig.isYuTongEnable();
    }

    /**
    * @description 通道核实
    * @return: boolean
    **/
    public boolean checkChanel(Channel channel) {
        // True when at least one identification has been bound to this channel's remote address
        // and the entry has not yet expired or been invalidated.
        return channelMap.asMap().containsKey(channel.remoteAddress().toString());
    }

    /**
     * @param channel:
     * @description 获取设备
     * @return: com.zw.common.domain.device.AbstractDevice
     **/
    public AbstractDevice getDeviceByChannel(Channel channel) {

        // Unlike checkChanel and checkDeviceSuccessAuthByChannel, this method accepts a null
        // channel or address and returns null.
        if (channel == null || channel.remoteAddress() == null) {
            return null;
        }

        String address = channel.remoteAddress().toString();

        // Checked first so that a missing address never reaches the loader.
        if (!channelMap.asMap().containsKey(address)) {
            return null;
        }

        Set<String> identifications = channelMap.get(address);
        if (identifications == null || identifications.isEmpty()) {
            return null;
        }

        // 只取通道上的第一个唯一标识
        for (String identification : identifications) {

            // The set is a HashSet, so with several identifications on one address the one checked
            // is not necessarily the first one added. If it is offline, null is returned without
            // trying the others.
            if (!monitorOnLinMap.asMap().containsKey(identification)) {
                log.debug("设备唯一标识[{}]未找到监控对象{}在线信息", address, identification);
                return null;
            }

            return monitorOnLinMap.get(identification);
        }

        return null;

    }


    public AbstractDevice getDeviceByIdentification(String uniqueIdentifier) {

        // Returns null for an unknown identification without storing anything, because
        // createAbstractDevice returns null.
        AbstractDevice abstractDevice = this.monitorOnLinMap.get(uniqueIdentifier);

        if (abstractDevice != null) {
            // Both results are discarded. The lookups only count as accesses, so the device-id and
            // channel entries stay alive as long as the device is read.
            deviceIdMap.get(abstractDevice.getDeviceId());
            channelMap.get(abstractDevice.getChannel().remoteAddress().toString());
        }

        return abstractDevice;
    }

    /**
     * getDeviceCountByDeviceKey
     *
     * @description 获取设备在线信息
     * @return: com.alibaba.fastjson.JSONObject
     **/
    public JSONObject getDeviceCountByDeviceKey() {

        JSONObject hostObject = new JSONObject();
        String key = "";
        AbstractDevice abstractDevice = null;
        for (Map.Entry<String, AbstractDevice> entry : monitorOnLinMap.asMap().entrySet()) {
            abstractDevice = entry.getValue();

            // Counts devices per deviceType_monitorType. For example, two devices with type "5"
            // and monitor type "1" give {"5_1": 2}.
            key = abstractDevice.getDeviceType() + "_" + abstractDevice.getMonitorType();
            if (hostObject.containsKey(key)) {
                hostObject.put(key, hostObject.getInteger(key) + 1);
            } else {
                hostObject.put(key, 1);
            }
        }

        // 按 设备类型_监控对象类型 归入车、人、物三组数组
        Set<String> setKeys = hostObject.keySet();
        // Each array has one slot per device type code handled below: 0, 1, 2, 3, 5, 6, 8, 9 and
        // 10 map to indexes 0 to 8. Monitor type 0 goes to vInts, 1 to pInts and 2 to tInts. Slots
        // with no devices stay null.
        Integer[] vInts = new Integer[9];
        Integer[] pInts = new Integer[9];
        Integer[] tInts = new Integer[9];
        for (String k : setKeys) {

            switch (k) {

                case "0_0":
                    vInts[0] = hostObject.getInteger(k);
                    break;
                case "0_1":
                    pInts[0] = hostObject.getInteger(k);
                    break;
                case "0_2":
                    tInts[0] = hostObject.getInteger(k);
                    break;
                case "1_0":
                    vInts[1] = hostObject.getInteger(k);
                    break;
                case "1_1":
                    pInts[1] = hostObject.getInteger(k);
                    break;
                case "1_2":
                    tInts[1] = hostObject.getInteger(k);
                    break;
                case "2_0":
                    vInts[2] = hostObject.getInteger(k);
                    break;
                case "2_1":
                    pInts[2] = hostObject.getInteger(k);
                    break;
                case "2_2":
                    tInts[2] = hostObject.getInteger(k);
                    break;
                case "3_0":
                    vInts[3] = hostObject.getInteger(k);
                    break;
                case "3_1":
                    pInts[3] = hostObject.getInteger(k);
                    break;
                case "3_2":
                    tInts[3] = hostObject.getInteger(k);
                    break;
                case "5_0":
                    vInts[4] = hostObject.getInteger(k);
                    break;
                case "5_1":
                    pInts[4] = hostObject.getInteger(k);
                    break;
                case "5_2":
                    tInts[4] = hostObject.getInteger(k);
                    break;
                case "6_0":
                    vInts[5] = hostObject.getInteger(k);
                    break;
                case "6_1":
                    pInts[5] = hostObject.getInteger(k);
                    break;
                case "6_2":
                    tInts[5] = hostObject.getInteger(k);
                    break;
                case "8_0":
                    vInts[6] = hostObject.getInteger(k);
                    break;
                case "8_1":
                    pInts[6] = hostObject.getInteger(k);
                    break;
                case "8_2":
                    tInts[6] = hostObject.getInteger(k);
                    break;
                case "9_0":
                    vInts[7] = hostObject.getInteger(k);
                    break;
                case "9_1":
                    pInts[7] = hostObject.getInteger(k);
                    break;
                case "9_2":
                    tInts[7] = hostObject.getInteger(k);
                    break;
                case "10_0":
                    vInts[8] = hostObject.getInteger(k);
                    break;
                case "10_1":
                    pInts[8] = hostObject.getInteger(k);
                    break;
                case "10_2":
                    tInts[8] = hostObject.getInteger(k);
                    break;
                // Combinations not listed, such as device type 4 or monitor type 3, are counted in
                // hostObject but left out of the result.
                default:
                    break;

            }
        }

        JSONObject reult = new JSONObject();
        reult.put("vInts", vInts);
        reult.put("pInts", pInts);
        reult.put("tInts", tInts);
        // runCount is the number of entries in the status cache, not the number of devices online.
        reult.put("runCount", monitorStatusMap.asMap().size());

        return reult;
    }

    public String removeByChannel(Channel channel) {
        // The address stays empty when the channel or its address is missing, and the finally
        // block then leaves channelMap and registerManager untouched.
        String address = "";
        try {

            if (channel == null || channel.remoteAddress() == null) {
                return "通道信息为空";
            }

            address = channel.remoteAddress().toString();

            // The loader returns null for an unknown address, so the lookup adds no entry.
            Set<String> addressChannels = channelMap.get(address);
            if (addressChannels == null || addressChannels.isEmpty()) {
                // The finally block still runs after this early return, so the address is
                // invalidated in channelMap and registerManager.
                channel.close();
                return "该通道未找到有效的监控对象";
            }

            for (String identification : addressChannels) {
                AbstractDevice abstractDevice = monitorOnLinMap.get(identification);
                // checkYuTong devices stay in monitorOnLinMap and deviceIdMap and get no offline
                // status, although the finally block still drops their channel entry. A device that
                // has since authenticated on another channel keeps its new session: the check and
                // the removal hold the device's lock, as authMonitorOnLinMap's binding does.
                if (abstractDevice != null) {
                    synchronized (abstractDevice) {
                        if(!abstractDevice.isCheckYuTong()
                                && (abstractDevice.getChannel() == null || abstractDevice.getChannel() == channel)){
                            deviceIdMap.invalidate(abstractDevice.getDeviceId());
                            monitorOnLinMap.invalidate(identification);
                            removeDeviceStatus(abstractDevice);
                        }
                    }
                }
            }

            // The finally block closes the channel again, so it is closed even when an exception
            // is thrown.
            channel.close();
            // Returns the identifications that were bound to the address, joined with commas,
            // including any that were skipped above.
            return StringUtils.join(addressChannels, ",");

        } catch (Exception ex) {
            log.error("根据通道[{}]删除在线设备异常:{}", address, ex.getMessage(), ex);
            // Exceptions are logged and reported with the same message as a missing channel.
            return "通道信息为空";
        } finally {
            if (channel != null) {
                channel.close();
            }

            if (StringUtils.isNotBlank(address)) {
                // Every identification on this address loses its channel entry, and
                // registerManager drops its record for the address.
                channelMap.invalidate(address);
                registerManager.invalidateChannel(address);
            }
        }

    }

    /**
    * checkDeviceSuccessAuthByChannel
    * @description 判断设备厂商标识是否成功鉴权
    * @return: boolean
    **/
    public boolean checkDeviceSuccessAuthByChannel(Channel channel, String mappingValue) {

        // The channel and its remote address must be non-null here. getDeviceByChannel is the
        // method that guards against null.
        String address = channel.remoteAddress().toString();

        Set<String> addressChannels = channelMap.get(address);
        if (addressChannels == null || addressChannels.isEmpty()) {
            return false;
        }

        // True only if authMonitorOnLinMap has added exactly this value to the set for the
        // channel's address.
        return addressChannels.contains(mappingValue);

    }

    public void removeCache(String identification) {

        try {
            if (StringUtils.isNotBlank(identification)) {

                // checkYuTong devices keep their device-id mapping. Every device loses its online
                // entry below, but its channel and status entries are not touched.
                AbstractDevice abstractDevice = monitorOnLinMap.get(identification);
                if (abstractDevice != null && !abstractDevice.isCheckYuTong()) {
                    deviceIdMap.invalidate(abstractDevice.getDeviceId());

                }
            }

            monitorOnLinMap.invalidate(identification);

        } catch (Exception ex) {
            log.error("根据唯一标识[{}]删除在线设备异常:{}", identification, ex.getMessage(), ex);
        }
    }

    /**
     * removeByDeviceId
     *
     * @param deviceId:
     * @description 删除终端对象
     * @return: void
     **/
    public void removeByDeviceId(String deviceId, boolean isRemoveDevice) {

        try {
            // For an unknown id the loader stores and returns "", so the blank check below returns
            // early, and the finally block removes that "" entry again.
            String identification = deviceIdMap.get(deviceId);

            if (StringUtils.isBlank(identification)) {
                return;
            }

            AbstractDevice abstractDevice = monitorOnLinMap.get(identification);

            // The device-id mapping can outlive the device, for example when the online entry has
            // expired first.
            if (Objects.isNull(abstractDevice)) {
                return;
            }

            monitorOnLinMap.invalidate(identification);
            // Offline status is sent after the online entry is removed. The device object in hand
            // still supplies its monitor id and identification.
            removeDeviceStatus(abstractDevice);

            if (isRemoveDevice) {
                if (abstractDevice.getChannel() != null) {
                    // Invalidating the whole address also unbinds any other identification on the
                    // same channel, and closing the channel ends that session as well.
                    channelMap.invalidate(abstractDevice.getChannel().remoteAddress().toString());
                    abstractDevice.getChannel().close();
                }
            }

        } catch (Exception ex) {
            log.error("根据终端UUID[{}]删除在线设备异常:{}", deviceId, ex.getMessage(), ex);
        } finally {
            // 移除
            deviceIdMap.invalidate(deviceId);
        }
    }

    private void removeDeviceStatus(AbstractDevice abstractDevice) {

        // Without a monitor id no status key can be formed, so nothing is cleared or sent.
        if (Objects.isNull(abstractDevice) || StringUtils.isBlank(abstractDevice.getMonitorId())) {
            return;
        }

        // The key is monitorId, a hyphen, then the shared status keyword, and the same key is used
        // for the cache and the Redis record.
        String statusKey = abstractDevice.getMonitorId() + "-" + PublicVariable.VEHICLE_STATUS_KEYWORDS;

        // checkYuTong devices produce no offline status at all.
        if (abstractDevice.isCheckYuTong()) {
            return;
        }

        monitorStatusMap.invalidate(statusKey);

        //发送离线处理信息给指标信息
        redisQueue.setMonitorStatusMap(new RedisBean(statusKey, 0));

        //获取登记的监控对象信息
        MonitorInfo monitorInfo = registerManager.getRegisteredMonitor(abstractDevice.getIdentification(), abstractDevice.getDeviceType());

        //拼接状态推送
        if (systemConfig.isNoticStatusEnable() && monitorInfo != null) {
            // Only sent when status notices are enabled and the device is still in
            // registerManager's registry. The message is addressed by the device id.
            webClientManager.sendStatusMsgToWeb(msgUtil.getMsg(3337, monitorInfo), abstractDevice.getDeviceId());
        }

    }

    /**
     * removeMonitorStatus
     *
     * @param key:
     * @param value:
     * @param cause:
     * @description 转发在线缓存被剔除时（非主动删除、非替换）将对应监控对象下线
     * return: void
     **/
    private void removeMonitorStatus(String key, String value, RemovalCause cause) {

        // EXPLICIT comes from invalidate calls. Only expiry or size eviction, the causes not
        // filtered here, take a device offline.
        if (Objects.equals(cause.name(), "EXPLICIT")) {
            return;
        }

        // Each putForwardOnLinMap call for an existing number replaces its value and fires
        // REPLACED, which is ignored here.
        if (Objects.equals(cause.name(), "REPLACED")) {
            return;
        }

        // The forward key is looked up as an identification, so the number passed to
        // putForwardOnLinMap must match the one used at registration for a device to be found.
        AbstractDevice abstractDevice = monitorOnLinMap.get(key);

        //存在
        if (Objects.nonNull(abstractDevice)) {

            //发送离线处理信息给指标信息
            this.removeDeviceStatus(abstractDevice);
            // The value is the timestamp stored by the last putForwardOnLinMap call for this key.
            log.info("{}|{}:转发:{}超过({})分钟未上传数据，自动下线({})", abstractDevice.getMonitorName(), key, value, forwardOnLinTime, cause.name());

            // Unlike removeCache, the device-id mapping is dropped here for checkYuTong devices as
            // well. channelMap keeps the address entry.
            deviceIdMap.invalidate(abstractDevice.getDeviceId());
        }


        // Invalidated even when no device was found, which has no effect in that case.
        monitorOnLinMap.invalidate(key);
    }

    /**
     * Does nothing, so this manager's caches are cleared only by the calls shown and by Caffeine
     * expiry.
     */
    @Override
    public void cacheUselessClear() {

    }

    /**
     * putForwardOnLinMap
     *
     * @param onlineNum:
     * @description 向内存存入车牌对象在线时间
     * @return: void
     **/
    public void putForwardOnLinMap(String onlineNum) {
        // Each call stores the current time and restarts this number's forwardOnLinTime countdown.
        // When no call arrives within that time, removeMonitorStatus takes the device offline.
        forwardOnLinMap.put(onlineNum, DateTimeUtil.getNowTimeTommddhhmmss());
    }

    public void clearupForwardOnLinMap() {
        // Runs Caffeine's pending maintenance now, so entries that are past their expiry are
        // removed and their listener calls fire without waiting for later cache activity.
        forwardOnLinMap.cleanUp();
    }

}
