/*
 * Maps each protocol's decoded position onto LocationInfo, and LocationInfo onto the
 * LocationStromInfo push form. Every converter starts from the monitor fields copied by the
 * one-argument getLocation. KKS, TH and GV then go through the four-argument getLocation, which
 * keeps the raw coordinates, transforms only GPS fixes, rounds to six decimals and stamps the
 * upload time with the current time. 808, ASO and F3 copy values straight from T808GpsInfo, while
 * BD and BSJ fill their fields directly. A null MonitorInfo gives a record with empty monitor
 * fields rather than an error.
 */
package com.zw.common.domain.message;

import com.zw.common.domain.MonitorInfo;
import com.zw.common.domain.bd.body.BdGpsInfo;
import com.zw.common.domain.bsj.GpsInfo;
import com.zw.common.domain.gv.GvLocationMsgBody;
import com.zw.common.domain.kks.KksGpsInfo;
import com.zw.common.domain.th.body.ThLocation;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.common.utils.ConstantUtil;
import com.zw.common.utils.DateTimeUtil;
import com.zw.common.utils.GpsDataTranslate;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.BeanUtils;

/**
 * 各协议位置数据转为统一位置信息(LocationInfo)及推送格式(LocationStromInfo)
 */
public class LocationInfoUtil {

    /**
     * 808位置
     */
    public static LocationInfo getT808Location(T808GpsInfo gpsInfo, MonitorInfo monitorInfo) {
        // Position values are copied as they are. There is no transform or rounding here, unlike
        // in the four-argument getLocation.
        LocationInfo info = getLocation(monitorInfo);
        // Protocol type comes from the position data, whereas the other converters take it from
        // MonitorInfo.deviceType.
        info.setProtocolType(gpsInfo.getProtocolType());
        info.setSwiftNumber(gpsInfo.getSwiftNumber());
        info.setLongitude(gpsInfo.getLongitude());
        info.setLatitude(gpsInfo.getLatitude());
        info.setOriginalLongitude(gpsInfo.getOriginalLongitude());
        info.setOriginalLatitude(gpsInfo.getOriginalLatitude());
        info.setAltitude(gpsInfo.getAltitude());
        info.setDirection(gpsInfo.getDirection());
        info.setGpsSpeed(gpsInfo.getSpeed());
        info.setAlarm(gpsInfo.getAlarm());
        info.setStatus(gpsInfo.getStatus());
        info.setGpsTime(gpsInfo.getTime());
        info.setUploadTime(gpsInfo.getUploadtime());
        info.setLocationType(gpsInfo.getLocationType());
        info.setSignalType(gpsInfo.getSignalType());
        info.setSignalStrength(gpsInfo.getSignalStrength());
        info.setReissue(gpsInfo.getReissue());
        info.setSafety(gpsInfo.getSafety());
        info.setInvalid(gpsInfo.getInvalid());
        return info;
    }

    /**
     * 808位置推送格式: 位置信息 + 808附加信息与传感器数据
     */
    public static LocationStromInfo T808GpsInfoToStrom(LocationInfo locationInfo, T808GpsInfo gpsInfo) {
        LocationStromInfo strom = new LocationStromInfo();
        // Order matters. Properties copied from locationInfo second overwrite matching ones from
        // gpsInfo, even with null, so the assembled LocationInfo wins while properties that exist
        // only in gpsInfo survive.
        BeanUtils.copyProperties(gpsInfo, strom);
        BeanUtils.copyProperties(locationInfo, strom);
        return strom;
    }

    /**
     * 位置推送格式
     */
    public static LocationStromInfo LocationToStrom(LocationInfo locationInfo) {
        LocationStromInfo strom = new LocationStromInfo();
        // Copies every readable property whose name and type match a writable one. Push-only
        // fields are left unset.
        BeanUtils.copyProperties(locationInfo, strom);
        return strom;
    }

    /**
     * 位置推送格式, 带原始经纬度
     */
    public static LocationStromInfo LocationToStrom(LocationInfo locationInfo, Double originalLongitude,
                                                    Double originalLatitude) {
        LocationStromInfo strom = LocationToStrom(locationInfo);
        // Overwrites the original coordinates already copied from locationInfo, so null arguments
        // clear them.
        strom.setOriginalLongitude(originalLongitude);
        strom.setOriginalLatitude(originalLatitude);
        return strom;
    }

    /**
     * 康凯斯位置(经纬度为百万分之一度，状态为808定义)；报警包(EnclosureAlarm)同此
     */
    public static LocationStromInfo getKksLocation(KksGpsInfo gpsInfo, MonitorInfo monitorInfo) {
        // Divides by 1,000,000, so 22543096 becomes 22.543096, and a null coordinate becomes 0. A
        // null location type becomes GPS in the four-argument getLocation.
        LocationInfo info = getLocation(monitorInfo, gpsInfo.getLatitude() == null ? 0 : gpsInfo.getLatitude() / 1000000d,
            gpsInfo.getLongitude() == null ? 0 : gpsInfo.getLongitude() / 1000000d, gpsInfo.getLocationType());
        // Speed and status default to 0 when missing. Direction and signal strength may stay null.
        info.setGpsSpeed(gpsInfo.getSpeed() == null ? 0d : gpsInfo.getSpeed().doubleValue());
        info.setDirection(gpsInfo.getDirection());
        info.setStatus(gpsInfo.getStatus() == null ? 0L : gpsInfo.getStatus());
        info.setGpsTime(gpsInfo.getTime());
        info.setSignalStrength(gpsInfo.getSignalStrength());
        LocationStromInfo strom = LocationToStrom(info);
        // Attachments are set on the push form because LocationInfo has no field for them.
        strom.setGpsAttachInfoList(gpsInfo.getGpsAttachInfoList());
        return strom;
    }

    /**
     * 天禾位置
     */
    public static LocationInfo getTHLocation(ThLocation location, MonitorInfo monitorInfo) {
        // Every TH point is treated as a GPS fix, so its coordinates are always transformed.
        LocationInfo info = getLocation(monitorInfo, location.getLatitude(), location.getLongitude(),
            ConstantUtil.LOCATION_TYPE_GPS);
        info.setGpsSpeed(location.getSpeed());
        info.setDirection(location.getDirection());
        // A valid fix gives 2, the 808 positioned bit. Otherwise the value is 0, and no other
        // status bits are carried.
        info.setStatus(location.isValid() ? 2L : 0L);
        info.setGpsTime(location.getTime());
        return info;
    }

    /**
     * 移为位置(各值为文本；终端状态格式不同于808，只取定位状态)
     */
    public static LocationInfo getGVLocation(GvLocationMsgBody body, MonitorInfo monitorInfo) {
        // An empty type defaults to GPS. Otherwise the text must be an integer, or Integer.valueOf
        // throws NumberFormatException.
        Integer locationType = StringUtils.isEmpty(body.getLocationType()) ? ConstantUtil.LOCATION_TYPE_GPS
            : Integer.valueOf(body.getLocationType());
        // Latitude and longitude are required: null throws NullPointerException, and non-numeric
        // text throws NumberFormatException.
        double latitude = Double.parseDouble(body.getLatitude());
        double longitude = Double.parseDouble(body.getLongitude());
        LocationInfo info = getLocation(monitorInfo, latitude, longitude, locationType);
        info.setGpsSpeed(StringUtils.isEmpty(body.getSpeed()) ? 0d : Double.parseDouble(body.getSpeed()));
        info.setDirection(StringUtils.isEmpty(body.getDirection()) ? null : Integer.valueOf(body.getDirection()));
        // Altitude is rounded to the nearest metre, so 12.5 becomes 13.
        info.setAltitude(StringUtils.isEmpty(body.getAltitude()) ? null
            : (int) Math.round(Double.parseDouble(body.getAltitude())));
        info.setAlarm(StringUtils.isEmpty(body.getAlarm()) ? 0L : Long.parseLong(body.getAlarm()));
        // Uses the raw coordinates, because the transform changed only getLocation's own copies.
        // Any non-zero coordinate counts as positioned (2), and 0,0 does not.
        info.setStatus(latitude != 0 || longitude != 0 ? 2L : 0L);
        info.setGpsTime(body.getTime());
        info.setSignalStrength(StringUtils.isEmpty(body.getSignalStrength()) ? null
            : (int) NumberUtils.toDouble(body.getSignalStrength()));
        return info;
    }

    /**
     * 艾赛欧位置(808位置格式)
     */
    public static LocationInfo getASOLocation(T808GpsInfo gpsInfo, MonitorInfo monitorInfo) {
        // Delegates unchanged to the 808 mapping.
        return getT808Location(gpsInfo, monitorInfo);
    }

    /**
     * F3超长待机位置(808位置格式)
     */
    public static LocationInfo getF3Location(T808GpsInfo gpsInfo, MonitorInfo monitorInfo) {
        // Delegates unchanged to the 808 mapping.
        return getT808Location(gpsInfo, monitorInfo);
    }

    /**
     * 位置推送格式, 带808附加信息与传感器数据
     */
    public static LocationStromInfo LocationToStrom(LocationInfo locationInfo, T808GpsInfo gpsInfo) {
        // Same result as T808GpsInfoToStrom, so locationInfo values overwrite matching gpsInfo
        // values.
        return T808GpsInfoToStrom(locationInfo, gpsInfo);
    }

    /**
     * 位置推送格式, 带原始经纬度、基站与WiFi数据
     */
    public static LocationStromInfo LocationToStrom(LocationInfo locationInfo, Double originalLongitude,
                                                    Double originalLatitude, Object lbsData, Object wifisData) {
        // lbsData and wifisData are stored untyped, exactly as given.
        LocationStromInfo strom = LocationToStrom(locationInfo, originalLongitude, originalLatitude);
        strom.setLbsData(lbsData);
        strom.setWifisData(wifisData);
        return strom;
    }

    /**
     * 北斗天地位置(各值为文本, 经纬度已纠偏, 时间为yyMMddHHmmss; 定位标志1为已定位)
     */
    public static LocationInfo getBDLocation(BdGpsInfo gpsInfo, MonitorInfo monitorInfo) {
        LocationInfo info = getLocation(monitorInfo);
        // Fills fields itself and skips the coordinate transform used by the other GPS-style
        // converters.
        info.setProtocolType(monitorInfo == null ? null : monitorInfo.getDeviceType());
        // The hemisphere letter sets the sign, so S with 22.5 gives -22.5. Unparsable text gives
        // 0.
        info.setLatitude(("S".equals(gpsInfo.getLatitudeHemisphere()) ? -1 : 1) * NumberUtils.toDouble(gpsInfo.getLatitude()));
        info.setLongitude(("W".equals(gpsInfo.getLongitudeHemisphere()) ? -1 : 1) * NumberUtils.toDouble(gpsInfo.getLongitude()));
        // The original coordinates get the same values, since no separate raw pair is kept.
        info.setOriginalLatitude(info.getLatitude());
        info.setOriginalLongitude(info.getLongitude());
        // The casts truncate toward zero, so an altitude of 35.8 becomes 35.
        info.setAltitude((int) NumberUtils.toDouble(gpsInfo.getAltitude()));
        info.setDirection((int) NumberUtils.toDouble(gpsInfo.getBearing()));
        info.setGpsSpeed(NumberUtils.toDouble(gpsInfo.getSpeed()));
        info.setAlarm(0L);
        // Only the text "1" marks a fix and gives status 2. Anything else, including null, gives
        // 0.
        info.setStatus("1".equals(gpsInfo.getLocationType()) ? 2L : 0L);
        info.setLocationType(ConstantUtil.LOCATION_TYPE_GPS);
        info.setGpsTime(gpsInfo.getVtime());
        // Falls back to the current time when the receive time is missing.
        info.setUploadTime(StringUtils.isEmpty(gpsInfo.getUploadtime()) ? DateTimeUtil.getNowTimeToyymmddhhmmss()
            : gpsInfo.getUploadtime());
        info.setSignalStrength((int) NumberUtils.toDouble(gpsInfo.getSignalStrength()));
        return info;
    }

    /**
     * 博实结位置(经纬度已纠偏或为基站定位结果, 状态为808定义)
     */
    public static LocationInfo getBSJLocation(GpsInfo gpsInfo, MonitorInfo monitorInfo) {
        LocationInfo info = getLocation(monitorInfo);
        info.setProtocolType(monitorInfo == null ? null : monitorInfo.getDeviceType());
        info.setLatitude(gpsInfo.getLatitude());
        info.setLongitude(gpsInfo.getLongitude());
        info.setOriginalLatitude(gpsInfo.getOriginalLatitude());
        info.setOriginalLongitude(gpsInfo.getOriginalLongitude());
        info.setDirection(gpsInfo.getDirection());
        info.setGpsSpeed(gpsInfo.getSpeed());
        info.setAlarm(0L);
        // The status bits are copied whole.
        info.setStatus((long) gpsInfo.getStatus());
        info.setLocationType(gpsInfo.getLocationType() == null ? ConstantUtil.LOCATION_TYPE_GPS : gpsInfo.getLocationType());
        info.setGpsTime(gpsInfo.getTime());
        // Upload time is always the server's current time.
        info.setUploadTime(DateTimeUtil.getNowTimeToyymmddhhmmss());
        info.setSignalStrength(gpsInfo.getSignalStrength());
        return info;
    }

    /**
     * 非808协议：协议类型为终端类型；GPS坐标纠偏，基站定位结果已是地图坐标，原始坐标不变
     */
    private static LocationInfo getLocation(MonitorInfo monitorInfo, double latitude, double longitude,
                                            Integer locationType) {
        LocationInfo info = getLocation(monitorInfo);
        info.setProtocolType(monitorInfo == null ? null : monitorInfo.getDeviceType());
        // Raw coordinates are stored before any change, so the original values stay untransformed.
        info.setOriginalLatitude(latitude);
        info.setOriginalLongitude(longitude);
        info.setLocationType(locationType == null ? ConstantUtil.LOCATION_TYPE_GPS : locationType);
        if (ConstantUtil.LOCATION_TYPE_GPS.equals(info.getLocationType())) {
            // The transform takes absolute values as longitude, then latitude. Its result is read
            // as [0] latitude and [1] longitude.
            double[] gcj = GpsDataTranslate.transform(Math.abs(longitude), Math.abs(latitude));
            // Rounds to six decimals and restores the input's sign. A result of 22.5401234 for an
            // input of -22.54 gives -22.540123.
            latitude = Math.copySign(Math.round(gcj[0] * 1000000) / 1000000d, latitude);
            longitude = Math.copySign(Math.round(gcj[1] * 1000000) / 1000000d, longitude);
        }
        info.setLatitude(latitude);
        info.setLongitude(longitude);
        // Alarm starts at 0. The GV converter overwrites it afterwards.
        info.setAlarm(0L);
        info.setUploadTime(DateTimeUtil.getNowTimeToyymmddhhmmss());
        return info;
    }

    /**
     * 监控对象部分
     */
    private static LocationInfo getLocation(MonitorInfo monitorInfo) {
        // A null MonitorInfo leaves every monitor field null instead of failing.
        LocationInfo info = new LocationInfo();
        if (monitorInfo != null) {
            info.setMonitorId(monitorInfo.getMonitorId());
            info.setMonitorName(monitorInfo.getMonitorName());
            info.setMonitorType(monitorInfo.getMonitorType());
            info.setDeviceId(monitorInfo.getDeviceId());
            info.setDeviceNumber(monitorInfo.getDeviceNumber());
            info.setSimcardNumber(monitorInfo.getSimcardNumber());
            info.setPlateColor(monitorInfo.getPlateColor());
            info.setGroupId(monitorInfo.getGroupId());
            info.setGroupName(monitorInfo.getGroupName());
            info.setAssignmentId(monitorInfo.getAssignmentId());
            info.setAssignmentName(monitorInfo.getAssignmentName());
        }
        return info;
    }
}
