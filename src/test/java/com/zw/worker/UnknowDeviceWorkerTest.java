/*
 * Integration tests checking that an unregistered terminal reported through the register manager
 * lands as a single row in zw_m_unknow_device, and that a second report for the same SIM updates
 * that row. The first test runs an UnknowDeviceWorker thread over the queue and DAO, then polls
 * the table; the second calls the DAO directly. Each test deletes its rows in finally.
 */
package com.zw.worker;

import com.zw.common.domain.device.ProtocolDevice;
import com.zw.dao.VehicleDao;
import com.zw.handle.CoreContextTest;
import com.zw.handle.RegisterManager;
import com.zw.queue.UnknowDeviceQueue;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * An unbound terminal is recorded in zw_m_unknow_device, then updated
 */
class UnknowDeviceWorkerTest extends CoreContextTest {

    @Autowired
    private RegisterManager registerManager;

    @Autowired
    private UnknowDeviceQueue unknowDeviceQueue;

    @Autowired
    private VehicleDao vehicleDao;

    @Test
    void unboundDeviceIsInsertedThenUpdated() throws Exception {
        String sim = newSim();
        registerManager.initMonitorInfo();
        ProtocolDevice device = new ProtocolDevice();
        device.setDeviceType("1");
        device.setSimcardNumber(sim);
        device.setDeviceNumber("D" + sim);
        device.setManufacturerId("M7");
        // substring(7) throws if the SIM is shorter than seven characters.
        device.setMonitorName("京B" + sim.substring(7));
        // The row is checked by polling through awaitType rather than right after the check call.
        Thread worker = new Thread(new UnknowDeviceWorker(unknowDeviceQueue, vehicleDao));
        worker.start();
        try {
            registerManager.checkUnregisteredDevice(device, sim, "1");
            assertEquals("1", awaitType(sim, "1"));

            device.setDeviceType("2");
            // Same SIM with type "2": the single-row assertion below requires this to update the
            // first row, not add one.
            registerManager.checkUnregisteredDevice(device, sim, "2");
            assertEquals("2", awaitType(sim, "2"));
            List<Map<String, Object>> rows = jdbc.queryForList("SELECT * FROM zw_m_unknow_device WHERE unique_number = ?", sim);
            assertEquals(1, rows.size());
            assertEquals("M7", rows.get(0).get("manufacturer_id"));
            assertEquals("D" + sim, rows.get(0).get("device_id"));
        } finally {
            // Cleanup runs even when an assertion fails, so a rerun with the same SIM finds no
            // leftover row.
            worker.interrupt();
            jdbc.update("DELETE FROM zw_m_unknow_device WHERE unique_number = ?", sim);
            registerManager.removeUnregisteredDevice(sim);
        }
    }

    @Test
    void secondRecordKeepsThePassedType() {
        String sim = newSim();
        // as the BSJ handler passes it: the type comes as the argument, the device carries none
        ProtocolDevice device = new ProtocolDevice();
        device.setSimcardNumber(sim);
        try {
            // Saved twice with the same SIM; the device has no type set, so the stored "8" must
            // come from the argument.
            vehicleDao.saveUnknownRegister(device, sim, "8");
            vehicleDao.saveUnknownRegister(device, sim, "8");
            assertEquals("8", jdbc.queryForObject("SELECT device_type FROM zw_m_unknow_device WHERE unique_number = ?", String.class, sim));
        } finally {
            jdbc.update("DELETE FROM zw_m_unknow_device WHERE unique_number = ?", sim);
        }
    }

    /**
     * Polls at most 100 times, 100 ms apart (about 10 s), and returns the last value seen, or null
     * when no row exists. A timeout therefore shows up as an assertEquals mismatch, not an
     * exception. If the row reads "1" on the third poll, it returns after about 300 ms.
     */
    private String awaitType(String sim, String type) throws InterruptedException {
        String found = null;
        for (int i = 0; i < 100 && !type.equals(found); i++) {
            Thread.sleep(100);
            List<String> types = jdbc.queryForList("SELECT device_type FROM zw_m_unknow_device WHERE unique_number = ?", String.class, sim);
            found = types.isEmpty() ? null : types.get(0);
        }
        return found;
    }
}
