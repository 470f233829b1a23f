/*
 * Caches the packets of multi-packet messages by key, along with the time each key was last
 * written and the message serial number of its first packet. put, getData, getInitMsgSn and remove
 * all work on the same key across three maps. cacheUselessClear sweeps these maps and drops a key
 * when its device's channel is missing or inactive, or when its last write is older than the
 * configured validity time.
 */
package com.zw.handle.t808;

import com.zw.common.component.AbstractManager;
import com.zw.common.domain.device.AbstractDevice;
import com.zw.common.domain.device.t808.SubPackageData;
import com.zw.common.utils.DateTimeUtil;
import com.zw.handle.DeviceManager;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * @description: 分包缓存组包处理
 **/
@Component
public class SubPackageDataManager extends AbstractManager {

    private Map<String, SubPackageData> subPackageDataMap;

    /**
     * Time of the latest put for each key. The sweep measures age from this value, so every new
     * packet restarts that key's validity window.
     */
    private Map<String, Date> dateMap;

    private Map<String, Integer> subPackageInitMsgSnDataMap;

    @Autowired
    private DeviceManager deviceManager;
    /**
     * Treated as seconds: the sweep multiplies it by 1000 before comparing it with a millisecond
     * age.
     */
    @Value("${t808.validityTime}")
    private long validityTime;

    private SubPackageDataManager() {
        subPackageDataMap = new ConcurrentHashMap<String, SubPackageData>();
        dateMap = new ConcurrentHashMap<String, Date>();
        subPackageInitMsgSnDataMap = new ConcurrentHashMap<String, Integer>();
    }

    /**
     * description: 添加  如果一个分包流水号有多个包需要发送，第一个包需要保存一个流水号
     **/
    public synchronized void put(String key, SubPackageData subPackage, Integer packageItem, Integer msgSn) {
        dateMap.put(key, new Date());
        // packageItem is unboxed here, so a null item throws. Only item 1 records msgSn, and later
        // items leave the stored serial unchanged.
        if (packageItem == 1) {
            subPackageInitMsgSnDataMap.put(key, msgSn);
        }
        subPackageDataMap.put(key, subPackage);
    }

    /**
     * Returns 0 for any key whose first packet was never stored, and also when the map is empty.
     */
    public Integer getInitMsgSn(String key) {
        if (subPackageInitMsgSnDataMap.isEmpty()) {
            return 0;
        }
        return subPackageInitMsgSnDataMap.getOrDefault(key, 0);
    }

    public SubPackageData getData(String key) {
        return subPackageDataMap.get(key);
    }

    public synchronized void remove(String key) {
        subPackageDataMap.remove(key);
        dateMap.remove(key);
        subPackageInitMsgSnDataMap.remove(key);
    }

    @Override
    public synchronized void cacheUselessClear() {
        if (dateMap == null || dateMap.isEmpty()) {
            return;
        }
        if (deviceManager == null) {
            return;
        }
        // Iterates over a copy of the keys because remove changes dateMap during the loop.
        Set<String> keySet = new HashSet<>(dateMap.keySet());
        AbstractDevice abstractDevice = null;
        for (String key : keySet) {
            abstractDevice = deviceManager.getDeviceByIdentification(key.split("_")[0]);
            // A key whose device cannot be found is kept and never aged out here. Its prefix
            // before the first underscore is used as the device identification.
            if (abstractDevice == null) {
                continue;
            }
            if (abstractDevice.getChannel() == null || !abstractDevice.getChannel().isActive()) {
                remove(key);
                continue;
            }
            // Example: with validityTime 30 and a last put 45000 ms ago, 45000 > 30000, so the key
            // is removed.
            long intervalTime = (DateTimeUtil.getNowTimestamp() - dateMap.get(key).getTime());
            // 过期无效
            if (intervalTime > validityTime * 1000) {
                remove(key);
            }
        }
    }
}
