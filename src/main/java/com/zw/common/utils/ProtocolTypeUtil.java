/*
 * Classifies terminal protocol type codes, held as strings, against three fixed sets. Membership
 * decides whether a device is keyed by SIM number, whether it uses the 2019 protocol, and whether
 * it uses a 2013 supplement. One code can pass more than one check; for example, "11" is both
 * SIM-keyed and 2019.
 */
package com.zw.common.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 终端协议类型判断
 */
public class ProtocolTypeUtil {

    /**
     * 不以SIM卡号为设备标识的协议(终端号: 2,3,5,6,7,22; 伪IP: 8)
     */
    private static final Set<String> NOT_SIM_KEYED = new HashSet<>(Arrays.asList("2", "3", "5", "6", "7", "8", "22"));

    /**
     * 2019版协议
     */
    private static final Set<String> PROTOCOL_2019 = new HashSet<>(Arrays.asList("11", "20", "21", "24", "25"));

    /**
     * 2013版地方主动安全补充协议
     */
    private static final Set<String> SUPPLEMENT_2013 =
        new HashSet<>(Arrays.asList("12", "13", "14", "15", "16", "17", "18", "19"));

    /**
     * 是否808类协议(以SIM卡号为标识)
     */
    public static boolean checkT808Protocol(String deviceType) {
        // The check is inverted: null gives false, and any string not in the set gives true,
        // including unlisted codes such as "1" or "99". "8" gives false.
        return deviceType != null && !NOT_SIM_KEYED.contains(deviceType);
    }

    /**
     * 是否2019版协议
     */
    public static boolean check2019Protocol(String deviceType) {
        // HashSet.contains accepts null, so a null type simply gives false.
        return PROTOCOL_2019.contains(deviceType);
    }

    /**
     * 是否2013版地方补充协议
     */
    public static boolean checkSupplement2013Protocol(String deviceType) {
        return SUPPLEMENT_2013.contains(deviceType);
    }
}
