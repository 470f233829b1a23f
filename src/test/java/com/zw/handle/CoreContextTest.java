/*
 * Runs the registry, Redis, Kafka and database beans in a Spring context with no web server, plus
 * the data source and JdbcTemplate auto-configuration, for the tests that extend it. It also gives
 * them helpers that write bound monitors straight into the database. bind writes a monitor row, a
 * device, a SIM card and a config row that joins them, and each of these goes through insert,
 * which records the table and key. After each test removeRows deletes exactly those rows, so a
 * test can rely only on the rows it made itself.
 */
package com.zw.handle;

import com.zw.common.utils.MsgUtil;
import com.zw.component.F3ExecutorPoolCom;
import com.zw.component.MyKafkaConfig;
import com.zw.component.RedisCacheUtil;
import com.zw.component.RedisHelper;
import com.zw.config.AbnormalIpConfig;
import com.zw.config.SystemConfig;
import com.zw.dao.VehicleDaoImpl;
import com.zw.handle.web.WebClientManager;
import com.zw.protocol.t809.T809Manager;
import com.zw.protocol.util.EmailUtil;
import com.zw.queue.KafkaMessageQueue;
import com.zw.queue.RedisQueue;
import com.zw.queue.UnknowDeviceQueue;
import com.zw.queue.WebQueue;
import com.zw.task.KafkaScheduledService;
import com.zw.task.RedisDataManager;
import com.zw.task.RedisScheduledService;
import org.junit.jupiter.api.AfterEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.JdbcTemplateAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The core beans (registry, Redis, Kafka, database) against the local services, and bound
 * monitors written into MariaDB the way the platform binds them (removed after each test).
 */
@SpringBootTest(classes = {RegisterManager.class, DeviceManager.class, WebClientManager.class, RedisCacheUtil.class,
    RedisQueue.class, UnknowDeviceQueue.class, WebQueue.class, KafkaMessageQueue.class, RedisHelper.class,
    VehicleDaoImpl.class, AbnormalIpConfig.class, SystemConfig.class, MsgUtil.class, MyKafkaConfig.class,
    EmailUtil.class, RedisScheduledService.class, RedisDataManager.class, KafkaScheduledService.class,
    F3ExecutorPoolCom.class, T809Manager.class}, webEnvironment = SpringBootTest.WebEnvironment.NONE)
@ImportAutoConfiguration({ConfigurationPropertiesAutoConfiguration.class, DataSourceAutoConfiguration.class,
    JdbcTemplateAutoConfiguration.class})
public abstract class CoreContextTest {

    @Autowired
    protected JdbcTemplate jdbc;

    // Holds the table and key of each row written through insert during the current test, in
    // insertion order.
    private final List<String[]> rows = new ArrayList<>();

    /**
     * A new 11-digit SIM number
     */
    protected static String newSim() {
        // nextInt(89999999) gives 0..89999998, so the suffix runs from 10000000 to 99999998 and
        // always has eight digits; the result always has eleven, e.g. 139 + 12345678 =
        // 13912345678.
        return "139" + (10000000 + ThreadLocalRandom.current().nextInt(89999999));
    }

    /**
     * Binds a device (type, number) and SIM to a monitor row of the given table; returns the
     * monitor id. table: vehicle, people or thing.
     */
    protected String bind(String table, String name, String deviceType, String deviceNumber, String sim) {
        // The monitor id is the table's first letter plus the SIM, e.g. v13912345678. The device,
        // SIM card, config and assignment rows put d, s, c and a before the same SIM, so every row
        // of one bind is keyed by it.
        String id = table.charAt(0) + sim;
        switch (table) {
            case "vehicle":
                insert("zw_m_vehicle_info", id, "INSERT INTO zw_m_vehicle_info(id,brand,plate_color,province_id,city_id,flag) VALUES(?,?,2,'11','1101',1)", id, name);
                break;
            case "people":
                insert("zw_m_people_info", id, "INSERT INTO zw_m_people_info(id,people_number,flag) VALUES(?,?,1)", id, name);
                // A person gets its own assignment, named team, linked through
                // zw_m_assignment_vehicle, whose vehicle_id column holds the person id.
                insert("zw_m_assignment", "a" + sim, "INSERT INTO zw_m_assignment(id,name,flag) VALUES(?,'team',1)", "a" + sim);
                insert("zw_m_assignment_vehicle", id, "INSERT INTO zw_m_assignment_vehicle(vehicle_id,assignment_id,flag) VALUES(?,?,1)", id, "a" + sim);
                break;
            default:
                insert("zw_m_thing_info", id, "INSERT INTO zw_m_thing_info(id,thing_number,flag) VALUES(?,?,1)", id, name);
        }
        // Every device gets the same telephone, 13900000000, which RegisterManagerTest expects
        // back in the monitor info.
        insert("zw_m_device_info", "d" + sim, "INSERT INTO zw_m_device_info(id,device_number,device_type,telephone,flag) VALUES(?,?,?,'13900000000',1)",
            "d" + sim, deviceNumber, deviceType);
        insert("zw_m_sim_card_info", "s" + sim, "INSERT INTO zw_m_sim_card_info(id,simcard_number,flag) VALUES(?,?,1)", "s" + sim, sim);
        insert("zw_m_config", "c" + sim, "INSERT INTO zw_m_config(id,vehicle_id,device_id,sim_card_id,flag) VALUES(?,?,?,?,1)",
            "c" + sim, id, "d" + sim, "s" + sim);
        return id;
    }

    private void insert(String table, String id, String sql, Object... args) {
        // The row is recorded only after update returns, so an insert that throws leaves nothing
        // to delete.
        jdbc.update(sql, args);
        rows.add(new String[] {table, id});
    }

    @AfterEach
    void removeRows() {
        for (String[] row : rows) {
            // Rows of zw_m_assignment_vehicle were recorded with the person id, which sits in
            // vehicle_id, so they are deleted by that column; rows of every other table are
            // deleted by id.
            String column = row[0].equals("zw_m_assignment_vehicle") ? "vehicle_id" : "id";
            jdbc.update("DELETE FROM " + row[0] + " WHERE " + column + " = ?", row[1]);
        }
        rows.clear();
    }
}
