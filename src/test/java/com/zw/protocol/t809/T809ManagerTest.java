/*
 * Checks T809Manager against a live MariaDB by inserting a SIM card, a config that binds it to a
 * vehicle, three platform rows and links from that config to each platform, then asserting which
 * platforms t809CheckProtocolType returns as the manager's state changes. Before each test the
 * JdbcTemplate goes into the manager's private field by reflection, so the manager reads the rows
 * the test wrote. Cleanup runs both before the inserts and after each test.
 */
package com.zw.protocol.t809;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zw.common.domain.message.MsgDesc;
import com.zw.common.domain.t808.T809Plat;
import com.zw.common.domain.t809.T809PlatformParam;
import com.zw.common.domain.t809.T809ThirdPlatFormSubscribe;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * T809Manager against the database of scripts/services.sh: the platform and subscription tables
 * loaded by initT809Data, the choice of platforms for a terminal, and answer matching.
 */
class T809ManagerTest {

    /**
     * The only SIM with database rows; "13980900002" and "13980900003" are numbers that have no
     * rows.
     */
    private static final String SIM = "13980900001";

    private final JdbcTemplate jdbc = new JdbcTemplate(
            new DriverManagerDataSource("jdbc:mariadb://127.0.0.1:3306/zw", "zw", "zw"));

    private final T809Manager manager = new T809Manager();

    @BeforeEach
    void tables() {
        // Rows left by an interrupted earlier run are deleted before the same ids are inserted
        // again.
        clean();
        ReflectionTestUtils.setField(manager, "jdbcTemplate", jdbc);
        jdbc.update("INSERT INTO zw_m_sim_card_info(id,simcard_number,flag) VALUES('t809-sim',?,1)", SIM);
        jdbc.update("INSERT INTO zw_m_config(id,vehicle_id,sim_card_id,flag) VALUES('t809-config','t809-vehicle','t809-sim',1)");
        // Only t809-on is both started (status 1) and not deleted (flag 1), and it has type 1011
        // and invalid_filter 1; the first test shows that status 0 and flag 0 each keep a platform
        // out.
        jdbc.update("INSERT INTO zw_m_t809_platform(id,protocol_type,status,invalid_filter,flag) VALUES"
                + "('t809-on',1011,1,1,1),('t809-off',100,0,0,1),('t809-deleted',100,1,0,0)");
        // The config is linked to all three platforms, so the platform rows alone decide which one
        // is returned.
        jdbc.update("INSERT INTO zw_m_t809_platform_config(config_id,t809_platform_id,flag) VALUES"
                + "('t809-config','t809-on',1),('t809-config','t809-off',1),('t809-config','t809-deleted',1)");
    }

    @AfterEach
    void clean() {
        // Link rows are deleted before the platforms and the config before the SIM card, the
        // reverse of insertion.
        jdbc.update("DELETE FROM zw_m_t809_platform_config WHERE config_id = 't809-config'");
        jdbc.update("DELETE FROM zw_m_t809_platform WHERE id LIKE 't809-%'");
        jdbc.update("DELETE FROM zw_m_config WHERE id = 't809-config'");
        jdbc.update("DELETE FROM zw_m_sim_card_info WHERE id = 't809-sim'");
    }

    @Test
    void initT809DataLoadsStartedPlatformsForSubscribedVehicles() {
        // The rows already exist here, yet nothing is found: lookups answer only from data loaded
        // by initT809Data.
        assertTrue(manager.t809CheckProtocolType(SIM, 0).isEmpty());
        manager.initT809Data();
        List<T809Plat> plats = manager.t809CheckProtocolType(SIM, 0);
        assertEquals(1, plats.size());
        assertEquals("t809-on", plats.get(0).getPlatId());
        assertEquals(Integer.valueOf(1011), plats.get(0).getType());
        // 809 carries vehicles only; an unknown SIM has no platform
        assertTrue(manager.t809CheckProtocolType(SIM, 1).isEmpty());
        assertTrue(manager.t809CheckProtocolType("13980900002", 0).isEmpty());

        // a location failing the 809 check is held back from a filtering platform of an effective type
        assertTrue(manager.t809CheckProtocolType(SIM, 0, 1, Collections.emptySet()).isEmpty());
        assertTrue(manager.t809CheckProtocolType(SIM, 0, 1, Collections.singleton("1011")).isEmpty());
        assertEquals(1, manager.t809CheckProtocolType(SIM, 0, 1, Collections.singleton("100")).size());
        assertEquals(1, manager.t809CheckProtocolType(SIM, 0, 0, Collections.emptySet()).size());
        // Turning the platform's filter off in memory, with no reload, lets the failing location
        // through again.
        manager.setInvalidFilter("t809-on", 0);
        assertEquals(1, manager.t809CheckProtocolType(SIM, 0, 1, Collections.emptySet()).size());
    }

    @Test
    void webChangesPlatformsAndSubscriptions() {
        // Builds a platform and subscription in memory only; "13980900003" has no database rows,
        // so a result for it can come only from this subscription.
        T809PlatformParam param = new T809PlatformParam();
        param.setId("t809-web");
        param.setProtocolType(100);
        manager.putT809PlatformParam(param);
        T809ThirdPlatFormSubscribe subscribe = new T809ThirdPlatFormSubscribe();
        subscribe.setPlatId("t809-web");
        subscribe.setIdentifications(Arrays.asList(SIM, "13980900003"));
        manager.subscribe(subscribe);
        // Subscribed but not yet started, so nothing is returned.
        assertTrue(manager.t809CheckProtocolType(SIM, 0).isEmpty());
        manager.startT809Server("t809-web");
        assertEquals("t809-web", manager.t809CheckProtocolType("13980900003", 0).get(0).getPlatId());
        manager.endT809Server("t809-web");
        assertTrue(manager.t809CheckProtocolType(SIM, 0).isEmpty());
        // Started again, so the empty result that follows is due to removeSubscribe alone.
        manager.startT809Server("t809-web");
        manager.removeSubscribe(subscribe);
        assertTrue(manager.t809CheckProtocolType(SIM, 0).isEmpty());
        manager.subscribe(subscribe);
        // The platform is still started and subscribed here, so removing its parameters is what
        // empties the result.
        manager.removeT809PlatformParam("t809-web");
        assertTrue(manager.t809CheckProtocolType(SIM, 0).isEmpty());
    }

    @Test
    void terminalAnswerFindsTheRequestOfItsPlatform() {
        MsgDesc desc = new MsgDesc();
        desc.setT809PlatId("t809-on");
        desc.setSourceMsgSn(77);
        // The request is stored under message id 0x8300, SIM and serial 5, together with its
        // platform.
        manager.putT809PlatIdByMsgNum(0x8300, SIM, 5, desc);
        // Matching needs all of message id, SIM, serial and platform id.
        assertEquals(Integer.valueOf(77), manager.getT809PlatIdByMsgNum(0x8300, SIM, 5, "t809-on").getSourceMsgSn());
        // the same request answers more than once (0x9206: 0x0001 and later 0x1206)
        assertEquals(Integer.valueOf(77), manager.getT809PlatIdByMsgNum(0x8300, SIM, 5, "t809-on").getSourceMsgSn());
        // Each of these three changes one key part (serial 6, platform t809-off, message id
        // 0x8801) and finds nothing.
        assertNull(manager.getT809PlatIdByMsgNum(0x8300, SIM, 6, "t809-on"));
        assertNull(manager.getT809PlatIdByMsgNum(0x8300, SIM, 5, "t809-off"));
        assertNull(manager.getT809PlatIdByMsgNum(0x8801, SIM, 5, "t809-on"));
    }
}
