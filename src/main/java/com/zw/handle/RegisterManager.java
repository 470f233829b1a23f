/*
 * Keeps in-memory registries of registered monitored objects, unregistered device identifiers and
 * organizations, and tracks incoming connections per IP, all in static Caffeine caches that
 * updateRegisterTable builds after injection and that every other method depends on. A registered
 * lookup goes through MONITOR_INFO_CACHE, whose loader tries the Redis standby database and then
 * the DAO, and records identifiers it cannot find as unregistered. initMonitorInfo bulk-loads
 * organizations from Redis database 9 and registrations from the DAO, pausing unregistered
 * detection while it runs. accessChannel records each connection's protocol title and address; an
 * IP that shows more than three titles within the window, or leaves a channel tracked until it
 * expires, is closed and blacklisted for ten minutes, which checkLinkIp reports.
 */
package com.zw.handle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.github.benmanes.caffeine.cache.RemovalCause;
import com.zw.common.component.AbstractManager;
import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.RedisBean;
import com.zw.common.domain.UnknowDeviceBean;
import com.zw.common.domain.device.AbstractDevice;
import com.zw.common.domain.device.UnregisteredDevice;
import com.zw.common.utils.DateTimeUtil;
import com.zw.common.utils.ItemConstant;
import com.zw.common.utils.MsgUtil;
import com.zw.common.utils.ProtocolTypeUtil;
import com.zw.component.RedisHelper;
import com.zw.config.AbnormalIpConfig;
import com.zw.dao.VehicleDao;
import com.zw.domain.LinkChannelInfo;
import com.zw.handle.t808.T808ReceiveManager;
import com.zw.pcommon.PublicVariable;
import com.zw.queue.RedisQueue;
import com.zw.queue.UnknowDeviceQueue;

import io.netty.channel.Channel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RegisterManager extends AbstractManager {

    private Logger log = LoggerFactory.getLogger(RegisterManager.class);

    /**
     * Maximum entry count for every cache built in updateRegisterTable.
     */
    @Value("${caffeine.size}")
    private Integer caffeineSize;

    /**
     * Minutes without access after which registered and unregistered entries expire.
     */
    @Value("${caffeine.registeredTime}")
    private Integer registeredTime;

    @Autowired
    AbnormalIpConfig abnormalIpConfig;

    /**
     * Keys have the form identification_deviceType; on a miss the loader createRegisteredDevices
     * runs, and a null result stores nothing, so later gets retry the load.
     */
    public static LoadingCache<String, MonitorInfo> MONITOR_INFO_CACHE;//已注册监控对象缓存
    public static LoadingCache<String, JSONObject> ORGANIZATION_CACHE;//组织信息缓存

    public static Random random = new Random();
    /**
     * 通过车牌号获取注册信息
     */
    private static Map<String, String> registeredMonitorByName;

    //未注册识别码和设备类型对应
    private static LoadingCache<String, UnregisteredDevice> unregisteredDevices;

    @Autowired
    private RedisHelper redisHelper;

    @Autowired
    private RedisQueue redisQueue;

    //链接通道地址对应的通道、协议类型和时间
    private static LoadingCache<String, LinkChannelInfo> LINK_CHANNEL_LIST;

    //IP对应的连接通道协议类型
    private static LoadingCache<String, String> LINK_CHANNEL_PORT_LIST;

    /**
     * Set once at class load; the registered loader refuses to load anything for the first 180
     * seconds after it.
     */
    private static Long INIT_START_TIME = DateTimeUtil.getNowSecondTimestamp();
    //异常链接IP
    private static LoadingCache<String, String> LINK_BLACK_LIST;

    @Autowired
    private VehicleDao vehicleDao;

    @Autowired
    private UnknowDeviceQueue unknowDeviceQueue;

    @Autowired
    private DeviceManager deviceManager;

    /**
     * Once unregisteredDevices holds this many entries, new unknown identifiers are no longer
     * queued or recorded.
     */
    @Value("${register.unregisteredMaxSize}")
    private int unregisteredMaxSize;

    /**
     * False while initMonitorInfo reloads, making checkUnregisteredDevice return early.
     */
    private boolean flagToUnregistered = true;

    /**
     * Reports current entry counts of the registered and unregistered caches.
     */
    public JSONObject getRegisterCount() {
        JSONObject object = new JSONObject();
        object.put("bindCount", MONITOR_INFO_CACHE.asMap().size());
        object.put("unBindCount", unregisteredDevices.asMap().size());
        return object;
    }


    /**
     * Resets the shared name map whenever an instance is created.
     */
    private RegisterManager() {
        registeredMonitorByName = new ConcurrentHashMap<>();
    }

    @Override
    public void cacheUselessClear() {
        // Runs pending Caffeine maintenance for the unregistered cache, then does a full reload of
        // organizations and registrations.
        unregisteredDevices.cleanUp();
        initMonitorInfo();
    }

    private MonitorInfo createRegisteredDevices(String key) {
        MonitorInfo monitorInfo = null;
        // For the first 180 seconds every miss returns null without touching Redis, the DAO or the
        // unregistered cache, so those keys load again later.
        if (DateTimeUtil.getNowSecondTimestamp() - INIT_START_TIME < 180) {
            return monitorInfo;
        }
        // The key must split into exactly two parts: "123_1" gives identification "123" and type
        // "1", while an identification containing '_' yields more parts and returns null.
        String[] idents = key.split("_");
        if (idents.length != 2) return monitorInfo;
        String identification = idents[0];
        String deviceType = idents[1];
        try {
            // Identifiers already recorded as unregistered are not looked up; get here cannot
            // create an entry because that loader returns null.
            if (Objects.nonNull(unregisteredDevices.get(identification))) {
                return monitorInfo;
            }
            // A JSON hit in the Redis standby database is returned without a DAO query.
            String info = this.redisHelper.get(key, PublicVariable.REDIS_STANDBY_DATABASE);
            if (StringUtils.isNotEmpty(info)) {
                //先从redis获取
                monitorInfo = JSONObject.parseObject(info, MonitorInfo.class);
                return monitorInfo;
            }
            monitorInfo = getDbMonitorInfoByIdent(identification, deviceType);

            if (Objects.nonNull(monitorInfo)) {
                // Queues the loaded JSON for Redis under the same key with 5 and 1440*60 (86400),
                // so later misses can be answered from the Redis branch.
                RedisBean redisBean = new RedisBean(key, JSON.toJSONString(monitorInfo),
                        5, 1440 * 60);
                redisQueue.setMonitorMap(redisBean);
                return monitorInfo;
            }

            // Records a type 1 entry only when none exists, so an existing type 0 entry is kept.
            if (!unregisteredDevices.asMap().containsKey(identification)) {
                UnregisteredDevice unregisteredDevice = new UnregisteredDevice();
                unregisteredDevice.setIdentification(identification);
                unregisteredDevice.setDeviceType(deviceType);
                unregisteredDevice.setType(1);
                unregisteredDevices.put(identification, unregisteredDevice);
            }
            return monitorInfo;

        } finally {
            //车牌号和注册key对应
            if (Objects.nonNull(monitorInfo) && ProtocolTypeUtil.checkT808Protocol(monitorInfo.getDeviceType()) && Objects.nonNull(monitorInfo.getMonitorName())) {
                registeredMonitorByName.put(monitorInfo.getMonitorName(), key);
            }
        }
    }


    /**
     * Always null, so get on unregisteredDevices never creates entries.
     */
    private UnregisteredDevice createUnregisteredDevices(String key) {
        return null;
    }

    @PostConstruct
    public synchronized void updateRegisterTable() {
        // Any exception is only logged: caches built before the failure keep their new instances
        // and later fields keep whatever they held. Calling again replaces every cache and drops
        // its contents.
        try {
            MONITOR_INFO_CACHE = Caffeine.newBuilder()
                    .maximumSize(caffeineSize)
                    .expireAfterAccess(registeredTime, TimeUnit.MINUTES)
                    .recordStats()
                    .build(key -> createRegisteredDevices(key));
            unregisteredDevices = Caffeine.newBuilder()
                    .maximumSize(caffeineSize)
                    .expireAfterAccess(registeredTime, TimeUnit.MINUTES)
                    .recordStats()
                    .build(key -> createUnregisteredDevices(key));
            // Entries expire invalidIpTime seconds after write unless invalidateChannel removes
            // them first; expiry runs removeLinkChannelInfo. The null loader means get only sees
            // entries that were put.
            LINK_CHANNEL_LIST = Caffeine.newBuilder()
                    .maximumSize(caffeineSize)
                    .expireAfterWrite(abnormalIpConfig.getInvalidIpTime(), TimeUnit.SECONDS)
                    .recordStats()
                    .removalListener((key, value, cause) -> removeLinkChannelInfo((String) key, (LinkChannelInfo) value, cause))
                    .build(key -> (LinkChannelInfo) createNullObject(key));
            // Protocol titles per IP are kept for 3 seconds after the last put.
            LINK_CHANNEL_PORT_LIST = Caffeine.newBuilder()
                    .maximumSize(caffeineSize)
                    .expireAfterWrite(3, TimeUnit.SECONDS)
                    .recordStats()
                    .build(key -> createNullString(key));
            // Blacklisted IPs drop out 10 minutes after being put; removeLinkIp only logs the
            // release.
            LINK_BLACK_LIST = Caffeine.newBuilder()
                    .maximumSize(caffeineSize)
                    .expireAfterWrite(10, TimeUnit.MINUTES)
                    .recordStats()
                    .removalListener((key, value, cause) -> removeLinkIp((String) key, cause))
                    .build(key -> createNullString(key));
            // Organization JSON keyed by group id, expiring after 10 minutes without access.
            ORGANIZATION_CACHE = Caffeine.newBuilder()
					.maximumSize(caffeineSize)
					.expireAfterAccess(10, TimeUnit.MINUTES)
					.recordStats()
					.build(key -> createOrganizationInfo(key));
            // Must follow cache construction because it fills ORGANIZATION_CACHE and
            // MONITOR_INFO_CACHE.
            initMonitorInfo();
        } catch (Exception ex) {
            log.error("初始化绑定监控对象信息异常:{}", ex.getMessage(), ex);
        }

    }
    
    /**
     * Reads "<groupId>_organization_list" from Redis database 9; a blank value yields
     * {"flag":false}, which is cached and has no "name", so callers set no group name.
     */
    private JSONObject createOrganizationInfo(String key) {
		String organization = this.redisHelper.get(key + "_organization_list", 9);
		if (StringUtils.isBlank(organization)) {
			JSONObject org = new JSONObject();
			org.put("flag", false);
			return org;
		}
		return JSON.parseObject(organization);
	}
    /**
     * Loader for LINK_CHANNEL_LIST: returning null stores nothing, so refresh("") adds no entry
     * there.
     */
    private Object createNullObject(String key) {
        return null;
    }

    /**
     * Gives "" for unseen keys so LINK_CHANNEL_PORT_LIST.get can be concatenated directly;
     * refresh("") stores "" under key "", which both removal listeners ignore.
     */
    private String createNullString(String key) {
        return "";
    }

    public void initMonitorInfo() {
        flagToUnregistered = false;
        // Values from getList are paired with keys by position, so the two must share order and
        // size; "g1_organization_list" is cached under "g1".
        Set<String> keys = this.redisHelper.scanKeys("*_organization_list",100,9);
        if(keys!=null && keys.size()>0) {
        	List<String> list = this.redisHelper.getList(keys,9);
        	if(Objects.nonNull(list) && list.size()>0) {
        		AtomicInteger index = new AtomicInteger();
        		keys.stream().forEach(key ->{
        			ORGANIZATION_CACHE.put(key.split("_organization_list")[0], JSON.parseObject(list.get(index.getAndIncrement())));
        		});
        	}
        }
        // Only the name map is cleared; MONITOR_INFO_CACHE entries missing from this reload stay
        // until they expire.
        registeredMonitorByName.clear();
        // Each DAO call passes a null identification and query type 0, unlike the per-identifier
        // lookups in getMonitorInfo; results are merged vehicles, then people, then things.
        List<MonitorInfo> vlist = vehicleDao.getDeviceRegisterInfo(null, 0);
        List<MonitorInfo> plist = vehicleDao.findByPeopleInfo(null, 0);
        List<MonitorInfo> tlist = vehicleDao.getThingRegisterInfo(null, 0);
        List<MonitorInfo> list= new ArrayList<MonitorInfo>();
        list.addAll(vlist);
        list.addAll(plist);
        list.addAll(tlist);
        for (MonitorInfo monitor : list) {
            if (StringUtils.isEmpty(monitor.getDeviceType())) {
                continue;
            }
            // The SIM number is the default identifier; types 2, 3, 5, 6, 7 and 22 use the device
            // number and type 8 the fake IP.
            String identification = monitor.getSimcardNumber();
            switch (monitor.getDeviceType()) {
                case "2":
                case "3":
                case "7":
                case "6":
                case "5":
                case "22":
                    identification = monitor.getDeviceNumber();
                    break;
                case "8":
                    identification = monitor.getFakeIp();
                    break;
                default:
                    break;
            }
			if (Strings.isNotEmpty(monitor.getGroupId())) {
				// A miss loads through createOrganizationInfo; the group name is set only when the
				// organization JSON has "name".
				JSONObject organization = ORGANIZATION_CACHE.get(monitor.getGroupId());
				if (Objects.nonNull(organization) && organization.containsKey("name")) {
					ORGANIZATION_CACHE.put(monitor.getGroupId(), organization);
					monitor.setGroupName(organization.getString("name"));
				}
			}
            // Monitors whose chosen identifier is empty are not cached.
            if (StringUtils.isNotEmpty(identification)) {
                putRegisteredDevice(identification, monitor);
            }
        }
        // Reached only when no step throws; otherwise the flag stays false and unregistered
        // detection stays off.
        flagToUnregistered = true;
    }

    public MonitorInfo getDbMonitorInfoByIdent(String identification, String deviceType) {
        // Known unregistered identifiers skip the DAO entirely.
        if (unregisteredDevices.asMap().containsKey(identification)) {
            return null;
        }
        int queryType = ItemConstant.QUERY_MONITOR_INFO_BY_DEVICE_NUMBER;
        if (ProtocolTypeUtil.checkT808Protocol(deviceType)) {
            //以手机号作为唯一标识
            queryType = ItemConstant.QUERY_MONITOR_INFO_BY_SIM_NUMBER;
        } else if (Objects.equals("8", deviceType)) {
            //以伪IP作为唯一标识
            queryType = ItemConstant.QUERY_MONITOR_INFO_BY_FAKE_IP;
        }
        MonitorInfo monitorInfo = getMonitorInfo(identification, queryType);
        // A record whose device type differs from the requested one is not accepted: asking for
        // type "1" and finding a type "2" record returns null.
        if (Objects.nonNull(monitorInfo) && Objects.equals(monitorInfo.getDeviceType(), deviceType)) {
            return monitorInfo;
        }
        return null;
    }

    /**
     * 从数据库依次查询车、人、物的注册信息
     * <p>
     * 查到对象信息，证明是注册过的，否则未注册
     */
    private MonitorInfo getMonitorInfo(String identification, Integer queryType) {
        // Stops at the first non-empty list, so a vehicle match hides people and things with the
        // same identifier; only the first element is used.
        List<MonitorInfo> list = vehicleDao.getDeviceRegisterInfo(identification, queryType);
        if(Objects.isNull(list) || list.isEmpty()) {
        	list = vehicleDao.findByPeopleInfo(identification, queryType);
        }
        if(Objects.isNull(list) || list.isEmpty()) {
        	list = vehicleDao.getThingRegisterInfo(identification, queryType);
        }
        if (Objects.nonNull(list) && !list.isEmpty()) {
			MonitorInfo monitorInfo = list.get(0);
			JSONObject organization = Strings.isNotEmpty(monitorInfo.getGroupId()) ? ORGANIZATION_CACHE.get(monitorInfo.getGroupId()) : null;
			if (Objects.nonNull(organization) && organization.containsKey("name")) {
				ORGANIZATION_CACHE.put(monitorInfo.getGroupId(), organization);
				monitorInfo.setGroupName(organization.getString("name"));
			}
			return monitorInfo;
		}
        return null;
    }

    public void putRegisteredDevice(String identification, MonitorInfo monitorInfo) {
        // Example: identification "123" and device type "1" give the key "123_1".
        String key = identification + "_" + monitorInfo.getDeviceType();
        //车牌号和注册key对应
        if (ProtocolTypeUtil.checkT808Protocol(monitorInfo.getDeviceType()) && Objects.nonNull(monitorInfo.getMonitorName()) && monitorInfo.getMonitorType() == 0) {
            registeredMonitorByName.put(monitorInfo.getMonitorName(), key);
        }
        MONITOR_INFO_CACHE.put(key, monitorInfo);
        //重新缓存到redis
        RedisBean redisBean = new RedisBean(key, JSON.toJSONString(monitorInfo),
                5, 1440 * 60);
        redisQueue.setMonitorMap(redisBean);
    }

    public void removeRegisteredDevice(String key) {
        // If the key is absent this get runs the loader, which may query Redis and the DAO before
        // anything is removed; a null result means nothing to remove.
        MonitorInfo monitorInfo = MONITOR_INFO_CACHE.get(key);
        if (monitorInfo == null) return;
        if (monitorInfo.getMonitorName() != null) {
            registeredMonitorByName.remove(monitorInfo.getMonitorName());
        }
        redisHelper.del(key,PublicVariable.REDIS_STANDBY_DATABASE);
        // Device state is dropped before the cache entry is invalidated; the last step removes the
        // "<monitorId>-<VEHICLE_STATUS_KEYWORDS>" device data key.
        deviceManager.removeByDeviceId(monitorInfo.getDeviceId(), true);
        MONITOR_INFO_CACHE.invalidate(key);
        deviceManager.removeDeviceData(monitorInfo.getMonitorId() + "-" + PublicVariable.VEHICLE_STATUS_KEYWORDS);
    }

    public void bindRegisteredDevice(String identification) {
        // Removing the unregistered marker lets the next registered load query Redis and the DAO
        // again.
        unregisteredDevices.invalidate(identification);
    }

    public MonitorInfo getRegisteredMonitor(String identification, String deviceType) {
        // When getMobileByYuTong returns a different identifier, the lookup uses that identifier
        // with device type "1" instead of the given type.
        String tempIdentification = deviceManager.getMobileByYuTong(deviceType, identification);
        String key = identification + "_" + deviceType;
        if (!Objects.equals(tempIdentification, identification)) {
            key = tempIdentification + "_1";
        }
        return MONITOR_INFO_CACHE.get(key);
    }

    public MonitorInfo getRegisteredMonitor(String identification, int deviceType) {
        return getRegisteredMonitor(identification, String.valueOf(deviceType));
    }

    public UnregisteredDevice getUnregisteredDevice(String identification) {
        // Returns only entries that were put; the loader never creates one.
        return unregisteredDevices.get(identification);
    }

    public void clearUnregisteredDevice() {
        unregisteredDevices.invalidateAll();
    }

    
    public MonitorInfo getMonitorByMonitorNameAndColor(String monitorName, Integer plateColor) {
        // plateColor must be non-null because it is unboxed in getMonitorNameByColor's switch; the
        // "name-colour" entry is tried first, then the plain name.
        String identificationKey = registeredMonitorByName.get(getMonitorNameByColor(monitorName, plateColor));
        if (StringUtils.isEmpty(identificationKey)) {
            //颜色对应不到，取原来的车牌查找
            identificationKey = registeredMonitorByName.get(monitorName);
        }
        if (StringUtils.isEmpty(identificationKey)) return null;
        String[] idents = identificationKey.split("_");
        MonitorInfo monitorInfo = getRegisteredMonitor(idents[0], idents[1]);
        // The monitor is returned only when its plate colour string equals plateColor, e.g. "2"
        // for 2; otherwise null.
        if (monitorInfo != null && (monitorInfo == null || Objects.equals(monitorInfo.getPlateColor(), plateColor.toString()))) {
            return monitorInfo;
        }
        return null;
    }

    
    private String getMonitorNameByColor(String monitorName, Integer plateColor) {
        // Codes 1 to 4, 93 and 94 append a colour suffix; any other code returns the name
        // unchanged, so the first lookup already uses the plain name.
        switch (plateColor) {
            case 1:
                monitorName = monitorName + "-蓝";
                break;
            case 2:
                monitorName = monitorName + "-黄";
                break;
            case 3:
                monitorName = monitorName + "-黑";
                break;
            case 4:
                monitorName = monitorName + "-白";
                break;
            case 93:
                monitorName = monitorName + "-渐变绿";
                break;
            case 94:
                monitorName = monitorName + "-黄绿";
                break;
            default:
                break;
        }
        return monitorName;
    }

    public void removeUnregisteredDevice(String identification) {
        unregisteredDevices.invalidate(identification);
    }

    public boolean checkUnregisteredDevice(String identification) {
        UnregisteredDevice unregisteredDevice = getUnregisteredDevice(identification);
        // True only for type 0 entries (queued as unknown), not for type 1 entries recorded by the
        // registered loader.
        if (unregisteredDevice != null && unregisteredDevice.getType() == 0) {
            return true;
        }
        return false;
    }

    public void checkUnregisteredDevice(AbstractDevice abstractDevice, String identification, String deviceType) {
        try {
            // Skips while a reload runs, for a null device and for devices flagged by
            // isCheckYuTong.
            if (!flagToUnregistered || abstractDevice == null || abstractDevice.isCheckYuTong()) {
                return;
            }
            // Identifiers must be 3 to 30 characters long, both inclusive.
            if (identification == null || identification.length() < 3 || identification.length() > 30) {
                log.error("非法注册且唯一标识异常:" + identification);
                return;
            }
            UnknowDeviceBean ub = new UnknowDeviceBean();
            ub.setAbstractDevice(abstractDevice);
            ub.setDeviceType(deviceType);
            ub.setIdentification(identification);
            ub.setType("insert");
            UnregisteredDevice unregisteredDevice = getUnregisteredDevice(identification);
            // A type 0 entry is requeued only when the device type changed, and its type is
            // updated; a type 1 entry falls through and is replaced by a type 0 one if there is
            // room.
            if (unregisteredDevice != null && unregisteredDevice.getType() == 0) {
                //已经加入了
                if (!Objects.equals(unregisteredDevice.getDeviceType(), deviceType)) {
                    unknowDeviceQueue.putUnknowDevice(ub);
                    unregisteredDevice.setDeviceType(deviceType);
                    unregisteredDevices.put(identification, unregisteredDevice);
                }
                return;
            }
            // At or above unregisteredMaxSize the device is neither queued nor recorded.
            if (unregisteredDevices.asMap().size() < unregisteredMaxSize) {
                unknowDeviceQueue.putUnknowDevice(ub);
                unregisteredDevice = new UnregisteredDevice();
                unregisteredDevice.setDeviceType(deviceType);
                unregisteredDevice.setType(0);
                unregisteredDevice.setIdentification(identification);
                unregisteredDevices.put(identification, unregisteredDevice);
            }
        } catch (Exception ex) {
            // Any exception is logged and swallowed so the caller's message handling continues.
            log.error("检测未注册的车辆信息:{}", ex.getMessage(), ex);
        }
    }

    public void accessChannel(Channel channel, String protocolTitle) {
        try {
            String hostIp = MsgUtil.getIpByChannel(channel);
            // IPs exempted by checkAccessIp and peer platform channels are never tracked or
            // blacklisted.
            if (abnormalIpConfig.checkAccessIp(hostIp)) {
                return;
            }
            if (T808ReceiveManager.getInstance().checkPeerPlatform(channel)) {
                return;
            }
            LinkChannelInfo linkChannelInfo = new LinkChannelInfo();
            linkChannelInfo.setChannel(channel);
            linkChannelInfo.setProtocolTitle(protocolTitle);
            linkChannelInfo.setLinkTime(DateTimeUtil.getNowTimestamp());
            String linkInfos = LINK_CHANNEL_PORT_LIST.get(hostIp);
            // Titles are matched by substring, so a title contained in the recorded string is not
            // added again.
            if (!linkInfos.contains(protocolTitle)) {
                linkInfos += protocolTitle + "#";
            }
            int linkCount = linkInfos.split("#").length;
            // Example: with "A#B#C#" recorded, a "D" connection gives "A#B#C#D#", four parts, so
            // the channel is closed and the IP blacklisted.
            if (linkCount > 3) {
                //同一IP短时间内连接的通道类型过多，暂停该IP接入
                channel.close();
                if (!LINK_BLACK_LIST.asMap().containsKey(hostIp)) {
                    LINK_BLACK_LIST.put(hostIp, hostIp);
                    log.info("grep:{},指定时间内连接：{}；不同通道类型({})，暂停该IP接入系统", hostIp, linkCount, linkInfos);
                }
                // Remote address strings have the form "host/ip:port", so "/ip:" matches every
                // tracked channel from that IP; each is closed and invalidated explicitly, which
                // does not trigger further blacklisting.
                LINK_CHANNEL_LIST.asMap().keySet().stream().forEach(subKey -> {
                    if (subKey.contains("/" + hostIp + ":")) {
                        LinkChannelInfo info = LINK_CHANNEL_LIST.get(subKey);
                        if (info != null && info.getChannel() != null) {
                            info.getChannel().close();
                        }
                        LINK_CHANNEL_LIST.invalidate(subKey);
                        log.info("疑是异常连接IP:{}，关联有关异常连接通道:{}", hostIp, subKey);
                    }
                });
                return;
            }
            // Tracked only when under the limit; the port list put restarts that IP's 3-second
            // window.
            LINK_CHANNEL_LIST.put(channel.remoteAddress().toString(), linkChannelInfo);
            LINK_CHANNEL_PORT_LIST.put(hostIp, linkInfos);
        } finally {
            if (abnormalIpConfig.isEnable()) {
                // Runs on every exit, including early returns; each refresh loads the placeholder
                // key "", which both removal listeners skip.
                LINK_CHANNEL_PORT_LIST.refresh("");
                LINK_CHANNEL_LIST.refresh("");
                LINK_BLACK_LIST.refresh("");
            }
        }
    }

    public void invalidateChannel(String remoteAddress) {
        // An explicit invalidation is not an expiry, so the removal listener returns without
        // blacklisting.
        LINK_CHANNEL_LIST.invalidate(remoteAddress);
    }

    private void removeLinkChannelInfo(String remoteAddress, LinkChannelInfo value, RemovalCause cause) {
        // Only expiries act; explicit removals, replacements, size evictions and the ""
        // placeholder are ignored.
        if (!Objects.equals(cause.name(), "EXPIRED") || Objects.equals("", remoteAddress)) return;
        if (value != null && value.getChannel() != null) {
            value.getChannel().close();
        }
        String ip = MsgUtil.getIpByChannel(remoteAddress);
        // The IP derived from the expired address is blacklisted once; a present entry is not
        // re-put, so its 10-minute window does not restart.
        if (!LINK_BLACK_LIST.asMap().containsKey(ip)) {
            LINK_BLACK_LIST.put(ip, ip);
            log.info("疑是异常连接IP:{}，暂停该IP接入系统（{}）", ip, remoteAddress);
        }
        if (LINK_CHANNEL_LIST.asMap().isEmpty()) return;
        // Other tracked channels from the same IP are closed and invalidated explicitly, so they
        // do not re-enter this listener.
        LINK_CHANNEL_LIST.asMap().keySet().stream().forEach(subKey -> {
            if (subKey.contains("/" + ip + ":")) {
                LinkChannelInfo info = LINK_CHANNEL_LIST.get(subKey);
                if (info != null && info.getChannel() != null) {
                    info.getChannel().close();
                }
                LINK_CHANNEL_LIST.invalidate(subKey);
                log.info("疑是异常连接IP:{}，关联有关异常连接通道:({}){}", ip, info != null ? info.getProtocolTitle() : null, subKey);
            }
        });
    }

    /**
     * Returns true for reuse (refused) IPs; otherwise whether the IP is blocked. IPs that
     * checkAccessIp exempts are never tracked (accessChannel), so only the others get blocked.
     */
    public boolean checkLinkIp(Channel channel) {
        String linkIp = MsgUtil.getIpByChannel(channel);
        LINK_BLACK_LIST.refresh("");
        if (abnormalIpConfig.checkResuseIp(linkIp)) {
            return true;
        }
        // Membership is checked on the map view, which never calls the loader.
        return LINK_BLACK_LIST.asMap().containsKey(linkIp);
    }

    private void removeLinkIp(String key, RemovalCause cause) {
        // Only the 10-minute expiry counts as a release and is logged; explicit removals and the
        // "" placeholder are silent.
        if (!Objects.equals(cause.name(), "EXPIRED") || Objects.equals("", key)) {
            return;
        }
        log.info("异常连接IP解封:{}", key);
    }
}
