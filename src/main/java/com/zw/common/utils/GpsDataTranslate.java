/*
 * Converts WGS-84 coordinates to GCJ-02 by adding latitude and longitude offsets computed from two
 * polynomial-plus-sine series centred on (105, 35). The long overload takes raw 808 values in
 * millionths of a degree, passes them in the (lon, lat) order of the double overload and rounds
 * the result to 6 decimals. Both overloads return latitude first. Points outside a fixed rectangle
 * pass through unchanged.
 */
package com.zw.common.utils;

/**
 * 坐标转换：WGS-84 转 GCJ-02（国内地图坐标），境外坐标不偏移
 */
public final class GpsDataTranslate {

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private GpsDataTranslate() {
    }

    /**
     * 808 原始经纬度（百万分之一度）转换
     *
     * @return [纬度, 经度]，保留 6 位小数
     */
    public static Double[] transform(long latitude, long longitude) {
        // The arguments are swapped because the double overload takes longitude first. For
        // example, latitude 39908692 becomes 39.908692 and longitude 116397477 becomes 116.397477.
        double[] r = transform(longitude / 1000000d, latitude / 1000000d);
        return new Double[] {round6(r[0]), round6(r[1])};
    }

    /**
     * 度数坐标转换
     *
     * @param lon 经度
     * @param lat 纬度
     * @return [纬度, 经度]
     */
    public static double[] transform(double lon, double lat) {
        // This is a plain rectangle test on the two values. For example, longitude 150.0 fails it,
        // and the point comes back as {lat, lon} with no offset.
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[] {lat, lon};
        }
        // Both series work on the point relative to (105, 35): x is the longitude difference and y
        // is the latitude difference.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // These steps scale the series values into degrees. Longitude divides by a term containing
        // cos(radLat), so the same series value gives a larger longitude shift at higher
        // latitudes.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[] {lat + dLat, lon + dLon};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    private static double round6(double v) {
        // For example, 39.90869249 becomes 39908692.49, rounds to 39908692 and then to 39.908692.
        return Math.round(v * 1000000d) / 1000000d;
    }
}
