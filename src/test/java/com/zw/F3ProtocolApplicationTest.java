/*
 * Boots the full Spring context and runs one query through JdbcTemplate. It expects zero
 * unknown-device rows for a unique number that no row uses, so it passes only when the context
 * reaches a database holding that table.
 */
package com.zw;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The program starts: its Spring context comes up against the services of scripts/services.sh.
 */
@SpringBootTest
class F3ProtocolApplicationTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void startsAgainstTheServices() {
        assertEquals(Integer.valueOf(0), jdbcTemplate.queryForObject(
            "SELECT COUNT(0) FROM zw_m_unknow_device WHERE unique_number = ?", Integer.class, "no-such-device"));
    }
}
