/*
 * Decides whether a GPS point from a T808 report should be relayed, using settings bound from the
 * system.t809-verification properties. checkT809Relay applies, in order, an optional
 * location-status check, speed and time-window checks, optional coordinate-range checks, and
 * finally an optional drift check through DriftCache. Lombok generates the accessors, but the
 * explicit setHistoryTime replaces the generated one so the configured minutes are stored as
 * seconds. getEffectProcolTypeSet turns the comma-separated protocol list into a set.
 */
package com.zw.component;

import com.zw.cache.DriftCache;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.common.utils.ConverUtil;
import com.zw.pcommon.PublicVariable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Data;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix = "system.t809-verification")
public class T809VerificationData {
    /**
     * 最小速度
     */
    private int minSpeed;
    /**
     * 最大速度
     */
    private int maxSpeed;
    /**
     * 历史校验时间（秒，与checkT809Relay的interval同单位）
     */
    private int historyTime = 0;
    /**
     * GPS校验
     */
    private boolean gpsCheck = false;
    /**
     * 定位校验
     */
    private boolean locationCheck = false;
    /**
     * 生效协议类型（多协议使用',' 隔开）
     */
    private String effectProcolTypes;
    /**
     * 启动漂移过滤
     */
    private boolean driftEnable = false;
    /**
     * 相邻GPS点距离阈值
     */
    private Double driftThreshold = 160.0;
    /**
     * 漂移点缓存
     */
    @Autowired
    private DriftCache driftCache;
    /**
     * Blank config gives an empty set; entries are not trimmed, so "a, b" yields "a" and " b", and
     * repeated entries collapse.
     */
    public Set<String> getEffectProcolTypeSet() {
        if (StringUtils.isBlank(effectProcolTypes)) {
            return new HashSet<>();
        } else {
            return Arrays.stream(effectProcolTypes.split(",")).collect(Collectors.toSet());
        }
    }

    /**
     * 配置值单位为分钟，存储为秒
     */
    public void setHistoryTime(int historyTime) {
        // Example: 5 minutes becomes 300 s, the unit of the interval checkT809Relay is given.
        this.historyTime = 60 * historyTime;
    }

    /**
     * 分辨是否进行GPS转发
     */
    public boolean checkT809Relay(T808GpsInfo gpsInfo, long interval,String monitorId)
    {
        int locationStatus = ConverUtil.binaryLongWithOne(gpsInfo.getStatus(),1);
        // With locationCheck on, a zero result from ConverUtil.binaryLongWithOne on the status
        // rejects the point before any other check.
        if( locationCheck && 0 == locationStatus)
        {
            return false;
        }
        // 满足条件进行转发：满足速度要求，满足配置文件的时间要求
        boolean speedAccess = gpsInfo.getSpeed() >= minSpeed && (maxSpeed <= 0 || gpsInfo.getSpeed() <= maxSpeed);
        // historyTime 0 turns the time check off; otherwise example: historyTime 300 accepts
        // interval 200 but rejects 400, and the interval must also exceed the negative of
        // PublicVariable.THAN_SYSTEM_TIME_REISSUE.
        boolean timeAccess = (historyTime == 0 ) ||
                (interval <= historyTime && interval > - PublicVariable.THAN_SYSTEM_TIME_REISSUE);
        // Coordinate and drift checks run only when gpsCheck is on and both speed and time pass;
        // otherwise the result is just speedAccess && timeAccess.
        if(gpsCheck && speedAccess && timeAccess){
            // Open ranges, and a null coordinate fails: longitude must lie strictly between 70 and
            // 140, latitude strictly between 3 and 60.
            boolean longitude = gpsInfo.getOriginalLongitude() != null && gpsInfo.getOriginalLongitude() > 70
                    && gpsInfo.getOriginalLongitude() < 140;
            boolean latitude = gpsInfo.getOriginalLatitude() != null && gpsInfo.getOriginalLatitude() > 3
                    && gpsInfo.getOriginalLatitude() < 60;
            // Altitude must lie strictly between -200 and 6001; direction from 0 to 360 inclusive.
            boolean altitude = gpsInfo.getAltitude() > -200 && gpsInfo.getAltitude() < 6001;
            boolean direction = gpsInfo.getDirection() >= 0 && gpsInfo.getDirection() <= 360;
            boolean resultFlag =  latitude && longitude && altitude && direction && direction;
            if(resultFlag){
                if(isDriftEnable()){
                    // With drift filtering on, the result is whatever driftCache.isNotDrift returns
                    // for the driftThreshold value, which defaults to 160.0.
                    return driftCache.isNotDrift(monitorId,gpsInfo,driftThreshold);
                }else {
                    return resultFlag;
                }
            }else {
                return false;
            }
        } else {
            return speedAccess && timeAccess;
        }
    }
}
