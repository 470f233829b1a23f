/*
 * Maps a reported communication type onto the SignalTypeEnum codes.
 */
package com.zw.common.utils;

/**
 * 通信类型转换
 */
public final class SignalStrengthUtil {

    private SignalStrengthUtil() {
    }

    /**
     * 终端上报的通信类型转为 signalType，未知类型按 G网
     */
    public static Integer getSignalType(Integer communicationType) {
        // A value that matches one of the enum codes is returned unchanged, so 3 gives 3. Anything
        // else, including null, gives 0; for example, 9 becomes 0.
        for (SignalTypeEnum e : SignalTypeEnum.values()) {
            if (e.getValue().equals(communicationType)) {
                return e.getValue();
            }
        }
        return SignalTypeEnum.signalGps.getValue();
    }
}
