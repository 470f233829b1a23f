/*
 * Filters GPS drift per monitor by comparing each live fix with the last accepted fix for that
 * monitor, kept in a shared static Caffeine cache. initCache must run before isNotDrift or
 * invalidateByAuth, because both use the cache directly. isNotDrift derives a speed in km/h from
 * the haversine distance and the time gap between the two fixes. It stores the new fix only when
 * that fix is accepted.
 */
package com.zw.cache;

import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.common.utils.DateTimeUtil;
import com.zw.domain.DriftDTO;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @Description: 漂移缓存信息
 */
@Component
public class DriftCache {

    /**
     * Monitor id to the last accepted fix; static, so it is shared by every instance and stays
     * null until initCache runs.
     */
    public static LoadingCache<String, DriftDTO> MONITOR_DRIFT_CACHE;

    /**
     * Radius in kilometres, so distance returns kilometres and the derived speed is in km/h.
     */
    public static Double EARTH_RADIUS = 6371d;

    @PostConstruct
    public synchronized void initCache() {
        try {
            // Holds at most 1000 monitors, and each entry expires 10 minutes after its last write.
            // Because the loader returns null, get on an absent key returns null and stores
            // nothing.
            MONITOR_DRIFT_CACHE = Caffeine.newBuilder().maximumSize(1000).expireAfterWrite(10, TimeUnit.MINUTES).recordStats().build(key -> createDriftDTO(key));
        } catch (Exception e) {

        }
    }

    /**
     * 判断缓存信息是否合理（速度），并把合理的数据缓存
     * @param monitorId 车辆id
     * @param gpsInfo GPS数据
     * @param driftThreshold 速度
     */
    public boolean isNotDrift(String monitorId, T808GpsInfo gpsInfo, double driftThreshold) {
        // True means the fix is accepted (and cached), false means it is rejected; an exception
        // before the speed check leaves this true.
        boolean result = true;
        try {
            // 补发数据，不需要做漂移判断
            if (gpsInfo.getReissue() == 1) return result;
            // Null here means no fix was accepted within the last 10 minutes, or the entry was
            // evicted or invalidated; the current fix then becomes the reference.
            DriftDTO drift = MONITOR_DRIFT_CACHE.get(monitorId);
            if (Objects.isNull(drift)) {
                putDriftCache(monitorId, gpsInfo);
                return result;
            }
            long nowGpsTime = DateTimeUtil.convertToSecondTimestamp(gpsInfo.getTime());
            long driftGpsTime = DateTimeUtil.convertToSecondTimestamp(drift.getGpsTime());
            // Both sides are converted to second timestamps, so this gap is in seconds.
            long vtime = nowGpsTime - driftGpsTime;
            // A fix stamped at or before the cached one is rejected and leaves the cache
            // unchanged.
            if (vtime <= 0) {
                return false;
            }
            // 判断时间差超过10分钟，则不判断漂移，直接缓存
            if (vtime > 600) {
                putDriftCache(monitorId, gpsInfo);
                return result;
            }
            double distance = distance(gpsInfo.getLongitude(), gpsInfo.getLatitude(), drift.getLongitude(), drift.getLatitude());
            // Example: 0.5 km in 30 s gives 0.5 * 3600 / 30 = 60 km/h; with a threshold of 60 it
            // is rejected, since the test below is strict.
            double speedPerHour = distance * 3600 / vtime;
            result = speedPerHour < driftThreshold;
            if (result) {
                // Rejected fixes are never cached, so a single jump is judged against the last
                // good point instead of becoming the new reference.
                putDriftCache(monitorId, gpsInfo);
            }
        }catch (Exception e) {

        }
        return result;
    }

    public void invalidateByAuth(String monitorId) {
        // Drops the reference fix, so the monitor's next fix is accepted as if it were the first.
        MONITOR_DRIFT_CACHE.invalidate(monitorId);
    }

    private void putDriftCache(String monitorId, T808GpsInfo gpsInfo) {
        DriftDTO driftDTO = new DriftDTO(gpsInfo.getTime(), gpsInfo.getLatitude(), gpsInfo.getLongitude());
        MONITOR_DRIFT_CACHE.put(monitorId, driftDTO);
    }

    /**
     * Cache loader; returning null keeps misses uncached, which is what makes the null branch in
     * isNotDrift reachable.
     */
    private DriftDTO createDriftDTO(String key) {
        return null;
    }

    /**
     * 计算两个经纬度之间的距离
     * @param longtitude 经度1
     * @param latitude 纬度1
     * @param longitudeD 经度2
     * @param latitudeD 纬度2
     * @return 两点之间的距离（公里）
     */
    private double distance(double longtitude, double latitude, double longitudeD, double latitudeD){
        double lat1 = convertDegreesToRadians(latitude);
        double lat2 = convertDegreesToRadians(latitudeD);
        double vLat = lat1 - lat2;
        double vLon = convertDegreesToRadians(longtitude) - convertDegreesToRadians(longitudeD);

        double sa2 = Math.sin(vLat / 2d);
        double sb2 = Math.sin(vLon / 2d);
        // Haversine formula: 2R·asin(sqrt(sin²(Δlat/2) + cos lat1·cos lat2·sin²(Δlon/2))).
        double d = 2d * EARTH_RADIUS * Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1) * Math.cos(lat2) * sb2 * sb2));
        return d;
    }

    private double convertDegreesToRadians(double degrees){
        return degrees * Math.PI / 180d;
    }

}
