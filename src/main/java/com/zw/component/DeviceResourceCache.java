/*
 * Keeps, per monitor ID, an in-memory list of resource-file records so that a file's size can be
 * looked up later by channel and time range.
 */
package com.zw.component;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.zw.common.domain.t809.body.module.FileList;
import org.springframework.stereotype.Component;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 终端上传的音视频资源列表缓存(按监控对象)
 */
@Component
public class DeviceResourceCache {

    /**
     * Holds at most 10000 monitors. An entry expires one day after it is created. Adding files
     * mutates the list without writing to the cache, so adding files does not extend the entry's
     * life.
     */
    private final Cache<String, List<Object>> resourceFileCache =
        Caffeine.newBuilder().maximumSize(10000).expireAfterWrite(1, TimeUnit.DAYS).build();

    /**
     * 缓存监控对象的一个资源文件
     */
    public void addResourceFileCache(String monitorId, Object file) {
        // The mapping function creates the list only on the first add for a monitor.
        // CopyOnWriteArrayList lets getResourceFileSize iterate while another thread adds.
        resourceFileCache.get(monitorId, key -> new CopyOnWriteArrayList<>()).add(file);
    }

    /**
     * 缓存中通道号与起止时间相同的资源文件大小, 无则null
     */
    public Integer getResourceFileSize(String monitorId, Integer channelId, Long startTime, Long endTime) {
        List<Object> files = resourceFileCache.getIfPresent(monitorId);
        // An unknown or expired monitor gives an empty loop and therefore null.
        for (Object file : files == null ? Collections.emptyList() : files) {
            // Each stored object is cast to FileList.
            FileList f = (FileList) file;
            // Objects.equals lets a null channel or time match a stored null. The first matching
            // file wins.
            if (Objects.equals(f.getChannelId(), channelId) && Objects.equals(f.getStartTime(), startTime)
                    && Objects.equals(f.getEndTime(), endTime)) {
                return f.getFileSize();
            }
        }
        return null;
    }

}
