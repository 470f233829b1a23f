/*
 * Drives KafkaMessageQueue.sendMsg with an alarm size of 1 and an EmailUtil wired by reflection to
 * a GreenMail SMTP server on a free local port, then counts the mails that arrive. With mail on, a
 * backlog sends one alert and sets ALLOW_RECEIVE_LEVEL to 1; no second alert comes while the
 * "MSG_NO_02" entry of SEND_EMAIL_TYPE_LIST is recent, and another comes once that entry is
 * backdated. With mail off no mail arrives. PublicVariable state is static, so setUp and drain
 * both clear it, and drain takes this test's messages back off the shared queue.
 */
package com.zw.queue;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;
import com.zw.config.SystemConfig;
import com.zw.domain.KafkaMessage;
import com.zw.pcommon.PublicVariable;
import com.zw.protocol.util.EmailUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.test.util.ReflectionTestUtils;

import java.io.IOException;
import java.net.ServerSocket;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A Kafka backlog past system.alarmSize mails one alert per 10 minutes to the SMTP server
 * of the settings; with e-mail off it only logs
 */
class KafkaMessageQueueTest {

    /**
     * The GreenMail account matches fromEmailUser and fromEmailPwd set in setUp.
     */
    @RegisterExtension
    static GreenMailExtension smtp = new GreenMailExtension(new ServerSetup(freePort(), "127.0.0.1", "smtp"))
        .withConfiguration(GreenMailConfiguration.aConfig().withUser("f3@localhost", "x"));

    private final EmailUtil emailUtil = new EmailUtil();

    private final KafkaMessageQueue queue = new KafkaMessageQueue();

    /**
     * Counts the messages this test queued, so drain removes at most that many.
     */
    private int added;

    @Test
    void backlogAlertIsMailedOncePerTenMinutes() {
        setUp(true);
        // Puts up to 20 messages and stops as soon as the first mail has arrived.
        for (int i = 0; i < 20 && smtp.getReceivedMessages().length == 0; i++) {
            put();
        }
        assertEquals(1, smtp.getReceivedMessages().length);
        // Besides the mail, the backlog raises the receive level to 1; drain puts it back to 0.
        assertEquals(Integer.valueOf(1), PublicVariable.ALLOW_RECEIVE_LEVEL);
        for (int i = 0; i < 5; i++) {
            put();
        }
        // Five more messages within the same ten minutes bring no second mail.
        assertEquals(1, smtp.getReceivedMessages().length);

        // ten minutes later
        PublicVariable.SEND_EMAIL_TYPE_LIST.put("MSG_NO_02", System.currentTimeMillis() - 600001);
        for (int i = 0; i < 20 && smtp.getReceivedMessages().length == 1; i++) {
            put();
        }
        assertEquals(2, smtp.getReceivedMessages().length);
    }

    @Test
    void disabledMailOnlyLogs() {
        setUp(false);
        for (int i = 0; i < 5; i++) {
            put();
        }
        assertEquals(0, smtp.getReceivedMessages().length);
    }

    private void setUp(boolean enable) {
        ReflectionTestUtils.setField(emailUtil, "enable", enable);
        ReflectionTestUtils.setField(emailUtil, "receiveEmails", "ops@localhost");
        ReflectionTestUtils.setField(emailUtil, "fromEmailUser", "f3@localhost");
        ReflectionTestUtils.setField(emailUtil, "fromEmailPwd", "x");
        ReflectionTestUtils.setField(emailUtil, "sysTitle", "F3-test");
        ReflectionTestUtils.setField(emailUtil, "host", "127.0.0.1");
        // The port chosen by freePort is read back from the extension and passed as a string.
        ReflectionTestUtils.setField(emailUtil, "port", String.valueOf(smtp.getSmtp().getPort()));
        SystemConfig config = new SystemConfig();
        // With an alarm size of 1 and the widest max and min, a few queued messages are enough to
        // reach the alert.
        config.setAlarmSize(1);
        config.setMaxAlarmSize(Integer.MAX_VALUE);
        config.setMinAlarmSize(0);
        ReflectionTestUtils.setField(queue, "systemConfig", config);
        ReflectionTestUtils.setField(queue, "emailUtil", emailUtil);
        // Removes send times left by another test that would hold back this test's first alert.
        PublicVariable.SEND_EMAIL_TYPE_LIST.clear();
    }

    private void put() {
        KafkaMessage message = new KafkaMessage();
        message.setTopic("f3-core-test");
        queue.sendMsg(message);
        added++;
    }

    @AfterEach
    void drain() throws InterruptedException {
        // Stops when this test's count runs out or the static queue is already empty.
        for (; added > 0 && KafkaMessageQueue.getQueueSize() > 0; added--) {
            queue.getMsg();
        }
        PublicVariable.ALLOW_RECEIVE_LEVEL = 0;
        PublicVariable.SEND_EMAIL_TYPE_LIST.clear();
    }

    /**
     * Binding port 0 lets the system choose a free port; the socket closes before GreenMail binds
     * that port.
     */
    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
