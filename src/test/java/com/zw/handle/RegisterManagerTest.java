/*
 * Checks that RegisterManager turns monitors bound in the database into MonitorInfo in two ways:
 * through its preload into Redis database 5 and through a direct database lookup by identifier and
 * device type. Each test binds new vehicles, people or things with random SIMs through
 * CoreContextTest, and those rows are removed after the test.
 */
package com.zw.handle;

import com.alibaba.fastjson.JSON;
import com.zw.common.domain.MonitorInfo;
import com.zw.component.RedisHelper;
import com.zw.task.RedisScheduledService;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * The bound monitors are preloaded into Redis db5 under ident_deviceType
 */
class RegisterManagerTest extends CoreContextTest {

    @Autowired
    private RegisterManager registerManager;

    @Autowired
    private RedisScheduledService redisScheduledService;

    @Autowired
    private RedisHelper redisHelper;

    @Test
    void preloadWritesVehiclePersonAndThingToRedisDb5() {
        String vSim = newSim();
        String pSim = newSim();
        String tSim = newSim();
        // The plate is 京A plus the SIM's last four digits, since substring(7) of eleven characters
        // leaves four.
        String vehicleId = bind("vehicle", "京A" + vSim.substring(7), "1", "V" + vSim, vSim);
        String personId = bind("people", "P" + pSim, "1", "P" + pSim, pSim);
        // type 2 is keyed by the device number
        String thingId = bind("thing", "T" + tSim, "2", "N" + tSim, tSim);

        // The registry load runs first and the scheduled Redis worker second; the db5 keys read
        // below are expected after this pair of calls.
        registerManager.initMonitorInfo();
        redisScheduledService.redisMonitorByTimeWorker();

        MonitorInfo vehicle = JSON.parseObject(redisHelper.get(vSim + "_1", 5), MonitorInfo.class);
        assertEquals(vehicleId, vehicle.getMonitorId());
        assertEquals(Integer.valueOf(0), vehicle.getMonitorType());
        assertEquals("13900000000", vehicle.getTelephone());
        MonitorInfo person = JSON.parseObject(redisHelper.get(pSim + "_1", 5), MonitorInfo.class);
        assertEquals(personId, person.getMonitorId());
        assertEquals("P" + pSim, person.getMonitorName());
        MonitorInfo thing = JSON.parseObject(redisHelper.get("N" + tSim + "_2", 5), MonitorInfo.class);
        assertEquals(thingId, thing.getMonitorId());
        assertEquals(Integer.valueOf(2), thing.getMonitorType());
        // removeRows does not cover these db5 keys, so they are deleted here by hand.
        for (String key : new String[] {vSim + "_1", pSim + "_1", "N" + tSim + "_2"}) {
            redisHelper.del(key, 5);
        }
    }

    @Test
    void databaseLookupFindsPeopleAndThingsNotOnlyVehicles() {
        String pSim = newSim();
        String tSim = newSim();
        String personId = bind("people", "P" + pSim, "1", "P" + pSim, pSim);
        String thingId = bind("thing", "T" + tSim, "2", "N" + tSim, tSim);

        // The identifier is the SIM for device type 1 and the device number for type 2, the same
        // choice as in the Redis keys of the test above.
        MonitorInfo person = registerManager.getDbMonitorInfoByIdent(pSim, "1");
        assertNotNull(person);
        assertEquals(personId, person.getMonitorId());
        MonitorInfo thing = registerManager.getDbMonitorInfoByIdent("N" + tSim, "2");
        assertNotNull(thing);
        assertEquals(thingId, thing.getMonitorId());
    }

    @Test
    void personLookupLeavesOutDeletedGroupMemberships() {
        String pSim = newSim();
        String personId = bind("people", "P" + pSim, "1", "P" + pSim, pSim);
        // Inserts two memberships for the same person, one with flag 1 and one with flag 0; only
        // g-live may come back.
        jdbc.update("INSERT INTO zw_c_people_group(people_id,group_id,flag) VALUES(?,'g-live',1),(?,'g-gone',0)", personId, personId);
        try {
            assertEquals("g-live", registerManager.getDbMonitorInfoByIdent(pSim, "1").getGroupId());
        } finally {
            // bind does not record zw_c_people_group rows, so the finally block removes them even
            // when the assertion fails.
            jdbc.update("DELETE FROM zw_c_people_group WHERE people_id = ?", personId);
        }
    }
}
