/*
 * Runs in the CoreContextTest Spring context against Redis database 0. It queues RedisBean entries
 * on RedisQueue and runs the status worker directly, checks that RedisDataManager.init deletes
 * keys ending in "-vehiclestatus", and checks that RegisterManager and DeviceManager are held in
 * the ManagerList singleton.
 */
package com.zw.task;

import com.zw.common.component.ManagerList;
import com.zw.common.domain.RedisBean;
import com.zw.component.RedisHelper;
import com.zw.handle.CoreContextTest;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.queue.RedisQueue;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import redis.clients.jedis.Jedis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The per-second Redis batch writes and deletes; the start-up status clear; the managers the
 * daily cleanup walks
 */
class RedisScheduledServiceTest extends CoreContextTest {

    @Autowired
    private RedisScheduledService redisScheduledService;

    @Autowired
    private RedisDataManager redisDataManager;

    @Autowired
    private RedisQueue redisQueue;

    @Autowired
    private RedisHelper redisHelper;

    @Autowired
    private RegisterManager registerManager;

    @Autowired
    private DeviceManager deviceManager;

    @Test
    void statusBatchWritesWithExpiryThenDeletes() {
        String key = newSim() + "-vehiclestatus";
        // A bean with a value and 7200 is written with that expiry, which is why the remaining ttl
        // is checked to lie in (7000, 7200].
        redisQueue.setMonitorStatusMap(new RedisBean(key, "{\"vehicleStatus\":4}", 0, 7200));
        redisScheduledService.redisMonitorStatusByTimeWorker();
        assertEquals("{\"vehicleStatus\":4}", redisHelper.get(key, 0));
        // The connection is borrowed from RedisHelper and handed back in finally, even when the
        // ttl assertion fails.
        Jedis jedis = redisHelper.getJedis(0);
        try {
            long ttl = jedis.ttl(key);
            assertTrue(ttl > 7000 && ttl <= 7200, "ttl " + ttl);
        } finally {
            redisHelper.returnResource(jedis);
        }

        // A bean with no value makes the same worker delete the key, and the worker leaves the
        // status queue empty.
        redisQueue.setMonitorStatusMap(new RedisBean(key, 0));
        redisScheduledService.redisMonitorStatusByTimeWorker();
        assertNull(redisHelper.get(key, 0));
        assertEquals(Integer.valueOf(0), redisQueue.getMonitorStatusSize());
    }

    @Test
    void startUpClearsVehicleStatusKeysOnly() {
        String status = newSim() + "-vehiclestatus";
        // A key with another suffix shows that only the "-vehiclestatus" keys are cleared; the
        // test deletes it itself afterwards.
        String other = newSim() + "-other";
        redisHelper.setString(status, "{}", 0);
        redisHelper.setString(other, "{}", 0);

        redisDataManager.init();

        assertFalse(redisHelper.isContainsKey(status, 0));
        assertTrue(redisHelper.isContainsKey(other, 0));
        redisHelper.del(other, 0);
    }

    @Test
    void managersAreListedForTheDailyCleanup() {
        assertTrue(ManagerList.getInstance().getAbstractManagers().contains(registerManager));
        assertTrue(ManagerList.getInstance().getAbstractManagers().contains(deviceManager));
    }
}
