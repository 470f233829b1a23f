/*
 * Integration tests, on the shared CoreContextTest context, for the vehicle status a location
 * writes to Redis db 0 under monitorId-vehiclestatus. Each location goes through
 * WebClientManager.sendLocationToWeb, and then the scheduled Redis status job is run by hand so
 * the key exists before it is read. One test binds a real monitor and registers a device on an
 * embedded channel. It then checks that removing the channel and running the job again deletes the
 * key.
 */
package com.zw.component;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.device.ProtocolDevice;
import com.zw.common.domain.message.LocationStromInfo;
import com.zw.common.domain.t808.T808MsgHead;
import com.zw.handle.CoreContextTest;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.handle.web.WebClientManager;
import com.zw.task.RedisScheduledService;
import io.netty.channel.embedded.EmbeddedChannel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A location writes the monitor status into Redis db0; going offline clears it
 */
class RedisCacheUtilTest extends CoreContextTest {

    @Autowired
    private WebClientManager webClientManager;

    @Autowired
    private DeviceManager deviceManager;

    @Autowired
    private RegisterManager registerManager;

    @Autowired
    private RedisScheduledService redisScheduledService;

    @Autowired
    private RedisHelper redisHelper;

    @Test
    void statusIsWrittenOnLocationAndClearedOffline() {
        String sim = newSim();
        String monitorId = bind("vehicle", "京C" + sim.substring(7), "1", "V" + sim, sim);
        registerManager.initMonitorInfo();
        EmbeddedChannel channel = new EmbeddedChannel() {
            @Override
            protected SocketAddress remoteAddress0() {
                // Each run gets a remote port made from the SIM's digits after the eighth. It is
                // reduced modulo 20000, so the port stays within 40000 to 59999.
                return new InetSocketAddress("127.0.0.2", 40000 + Integer.parseInt(sim.substring(8)) % 20000);
            }
        };
        ProtocolDevice device = new ProtocolDevice();
        device.setDeviceType("1");
        device.setChannel(channel);
        assertTrue(deviceManager.put(device, sim));

        // Status 2 has the located bit, there is no alarm and the speed is 42 km/h, so the written
        // status is 10.
        assertEquals(10, locate(monitorId, 2L, 0L, 42.0));

        deviceManager.removeByChannel(channel);
        redisScheduledService.redisMonitorStatusByTimeWorker();
        assertNull(redisHelper.get(monitorId + "-vehiclestatus", 0));
    }

    /**
     * status bit 1 = located; alarm bit 1 = 9, other alarms 5; no alarm: 4 below 1 km/h, else 10
     */
    @ParameterizedTest
    @CsvSource({"0,0,30,2", "2,2,0,9", "2,1,0,5", "2,0,0.5,4", "2,0,30,10"})
    void statusFollowsFixAlarmAndSpeed(long status, long alarm, double speed, int expected) {
        // The monitor id is fresh and is not bound here, so only the status rule is exercised. Its
        // key is deleted afterwards so repeated runs leave no entries behind.
        String monitorId = "m" + newSim();
        assertEquals(expected, locate(monitorId, status, alarm, speed));
        redisHelper.del(monitorId + "-vehiclestatus", 0);
    }

    private int locate(String monitorId, long status, long alarm, double speed) {
        LocationStromInfo location = new LocationStromInfo();
        location.setMonitorId(monitorId);
        location.setMonitorType(0);
        location.setStatus(status);
        location.setAlarm(alarm);
        location.setGpsSpeed(speed);
        location.setProtocolType("1");
        T808MsgHead head = new T808MsgHead();
        head.setMsgID(0x0200);
        webClientManager.sendLocationToWeb("dev-" + monitorId, location, head);
        // Runs the status job directly so the test does not wait for its schedule. The value read
        // back is JSON with a vehicleStatus field.
        redisScheduledService.redisMonitorStatusByTimeWorker();
        return JSON.parseObject(redisHelper.get(monitorId + "-vehiclestatus", 0)).getIntValue("vehicleStatus");
    }
}
