/*
 * With historyTime 1, a point with status 2 and speed 30 that is 59 seconds old is relayed and one
 * 61 seconds old is not. The one-minute limit is therefore compared in seconds.
 */
package com.zw.component;

import com.zw.common.domain.t808.body.T808GpsInfo;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The 809 relay check: system.t809Verification.historyTime is in minutes, the point's age in
 * seconds
 */
class T809VerificationDataTest {

    @Test
    void pointsOlderThanHistoryTimeAreNotRelayed() {
        T809VerificationData data = new T809VerificationData();
        data.setHistoryTime(1);
        T808GpsInfo gpsInfo = new T808GpsInfo();
        gpsInfo.setStatus(2L);
        gpsInfo.setSpeed(30d);
        assertTrue(data.checkT809Relay(gpsInfo, 59, "m1"));
        assertFalse(data.checkT809Relay(gpsInfo, 61, "m1"));
    }
}
