/*
 * Collects the latest RedisBean per key and subarea in two Caffeine caches, one for monitor status
 * and one for monitor data. Callers drain each cache into a list from time to time. The caches are
 * static but are built in the @PostConstruct method from caffeine.size and
 * caffeine.monitorStatusTime, so they work only after this bean is initialized.
 */
package com.zw.queue;

import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.zw.common.domain.RedisBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 说明:Redis
 */
@Component
public class RedisQueue {
    @Value("${caffeine.size}")
    private Integer caffeineSize;


    @Value("${caffeine.monitorStatusTime}")
    private Integer caffeineTime;
    //Caffeine
    private static LoadingCache<String, RedisBean> monitorStatusMap;
    private static LoadingCache<String, RedisBean> monitorMap;

    @PostConstruct
    public void initRedisQueueMap() {
        // Entries not read for caffeineTime minutes expire, and past caffeineSize entries the
        // cache evicts; in either case a bean that was never drained is lost.
        monitorStatusMap = Caffeine.newBuilder()
                .maximumSize(caffeineSize)
                .expireAfterAccess(caffeineTime, TimeUnit.MINUTES)
                .recordStats()
                .build(key -> createMonitorNullMap(key));
        monitorMap = Caffeine.newBuilder()
                .maximumSize(caffeineSize)
                .expireAfterAccess(caffeineTime, TimeUnit.MINUTES)
                .recordStats()
                .build(key -> createMonitorNullMap(key));
    }

    /**
     * The loader returns null, so a get on a missing key gives null and stores nothing.
     */
    private RedisBean createMonitorNullMap(String key) {
        return null;
    }

    /**
     * 功能:获取监控状态并清空缓存
     *
     * @return
     */
    public synchronized List<RedisBean> getMonitorStatusValues() {
        // Drains a live view of the cache. The two-argument remove deletes an entry only if it
        // still holds the value just read, so a bean put for the same key during the drain stays
        // for the next call.
        ConcurrentMap<String, RedisBean> map = monitorStatusMap.asMap();
        List<RedisBean> list = new ArrayList<>(map.size());
        Iterator<Map.Entry<String, RedisBean>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, RedisBean> entry = iter.next();
            list.add(entry.getValue());
            map.remove(entry.getKey(), entry.getValue());
        }
        return list;
    }

    public Integer getMonitorStatusSize() {
        return monitorStatusMap.asMap().size();
    }

    public void setMonitorStatusMap(RedisBean redisBean) {
        // Beans with the same key and subarea overwrite each other, so only the latest per pair is
        // kept; for example, key "A" with subarea 1 is stored as "A_1".
        String key = redisBean.getKey() + "_" + redisBean.getRedisSubarea();
        monitorStatusMap.put(key, redisBean);
    }

    public Integer getMonitorSize() {
        return monitorMap.asMap().size();
    }

    public void setMonitorMap(RedisBean redisBean) {
        String key = redisBean.getKey() + "_" + redisBean.getRedisSubarea();
        monitorMap.put(key, redisBean);
    }

    public synchronized List<RedisBean> getMonitorValues() {
        ConcurrentMap<String, RedisBean> map = monitorMap.asMap();
        List<RedisBean> list = new ArrayList<>(map.size());
        Iterator<Map.Entry<String, RedisBean>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, RedisBean> entry = iter.next();
            list.add(entry.getValue());
            map.remove(entry.getKey(), entry.getValue());
        }
        return list;
    }


}
