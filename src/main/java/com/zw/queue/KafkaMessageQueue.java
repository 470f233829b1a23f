/*
 * Buffers outgoing Kafka records in one static, unbounded in-memory queue that a consumer drains
 * with getMsg. The sendTo* methods turn a Message into UTF-8 JSON keyed by monitor ID and choose
 * the topic. sendMsg counts and enqueues each record; by queue size it sets
 * PublicVariable.ALLOW_RECEIVE_LEVEL and sends throttled alert mails. getMsg sets full receiving
 * again once the backlog falls to the minimum.
 */
package com.zw.queue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.message.Message;
import com.zw.common.paasenum.MessageSendTypeEnum;
import com.zw.common.utils.DateTimeUtil;
import com.zw.component.MyKafkaConfig;
import com.zw.config.SystemConfig;
import com.zw.domain.KafkaMessage;
import com.zw.pcommon.PublicVariable;
import com.zw.protocol.util.EmailUtil;

import io.netty.util.ReferenceCountUtil;

import java.nio.charset.Charset;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class KafkaMessageQueue {
    private static Logger log = LoggerFactory.getLogger(KafkaMessageQueue.class);
    @Autowired
    private MyKafkaConfig kafkaConfig;
    @Autowired
    private SystemConfig systemConfig;
    @Autowired
    private EmailUtil emailUtil;

    /**
     * Incremented before the put, so it counts every record handed to sendMsg, including any whose
     * put then failed.
     */
    public static AtomicLong RECEIVE_NUM = new AtomicLong();

    /**
     * 功能:获取消息
     *
     * @return
     * @throws InterruptedException
     */
    public KafkaMessage getMsg() throws InterruptedException {
        // The size is checked before take, so it includes the item about to be removed. This is
        // the only place the level is set back to ALL.
        if (queue.size() <= systemConfig.getMinAlarmSize()) {
            PublicVariable.ALLOW_RECEIVE_LEVEL = PublicVariable.ALLOW_RECEIVE_ALL;
        }
        PublicVariable.lastSendMsgTime = DateTimeUtil.getNowTimestamp();
        return queue.take();
    }

    private static LinkedBlockingQueue<KafkaMessage> queue = new LinkedBlockingQueue<>();

    /**
     * 功能:发送消息
     */
    public void sendMsg(KafkaMessage kafkaMessage) {
        try {
            RECEIVE_NUM.incrementAndGet();
            queue.put(kafkaMessage);

            // The maximum is checked first so the stronger state wins. With, say, an alarm size of
            // 5000 and a maximum of 10000, a size of 6000 sets PART and 10000 sets NO; sizes under
            // 5000 leave the level as it was. The two mails use separate signTypes, so EmailUtil
            // throttles each one on its own.
            if (queue.size() >= systemConfig.getMaxAlarmSize()) {
                emailUtil.sendEmail("推送存储数据异常，请及时处理", "数据留存量已达到限制值<br/>请相关人员检查软围栏等项目!", "MSG_NO_01");
                PublicVariable.ALLOW_RECEIVE_LEVEL = PublicVariable.ALLOW_RECEIVE_NO;
            } else if (queue.size() >= systemConfig.getAlarmSize()) {
                emailUtil.sendEmail("推送存储数据异常，请及时处理", "数据留存量已达到报警值<br/>请相关人员检查软围栏等项目!", "MSG_NO_02");
                PublicVariable.ALLOW_RECEIVE_LEVEL = PublicVariable.ALLOW_RECEIVE_PART;
            }
        } catch (Exception ex) {
            log.error("添加补发KAFKA数据异常:{}", ex.getMessage(), ex);
        }
    }


    public void sendToT808Msg(Message msg) {
        if (Objects.isNull(msg)) {
            return;
        }
        KafkaMessage kafkaMessage = new KafkaMessage();
        kafkaMessage.setKey(msg.getDesc().getMonitorId());
        kafkaMessage.setTopic(kafkaConfig.getOutput808());
        kafkaMessage.setValue(JSON.toJSONString(msg).getBytes(Charset.forName("UTF-8")));
        sendMsg(kafkaMessage);
    }

    public void sendToT809Msg(Message msg) {
        if (Objects.isNull(msg)) {
            return;
        }
        KafkaMessage kafkaMessage = new KafkaMessage();
        kafkaMessage.setKey(msg.getDesc().getMonitorId());
        // Each 809 platform gets its own topic: the base name, then "-", then the platform ID.
        kafkaMessage.setTopic(kafkaConfig.getOutput809() + "-" + msg.getDesc().getT809PlatId());
        kafkaMessage.setValue(JSON.toJSONString(msg).getBytes(Charset.forName("UTF-8")));
        sendMsg(kafkaMessage);
    }

    public void sendToStorageMsg(Message msg) {
        if (Objects.isNull(msg)) {
            return;
        }
        KafkaMessage kafkaMessage = new KafkaMessage();
        kafkaMessage.setKey(msg.getDesc().getMonitorId());
        kafkaMessage.setTopic(kafkaConfig.getOutputstorage());
        byte[] storages = JSON.toJSONString(msg).getBytes(Charset.forName("UTF-8"));
        // A TO_ACTIVE_SAFETY_NO_STORGE message skips the storage topic. Both safety send types are
        // also copied to the safety topic, but only when that topic differs from the storage
        // topic, so a TO_ACTIVE_SAFETY message is never queued twice to one topic.
        if (!Objects.equals(msg.getDesc().getSendType(), MessageSendTypeEnum.TO_ACTIVE_SAFETY_NO_STORGE.value)) {
            kafkaMessage.setValue(storages);
            sendMsg(kafkaMessage);
        }

        if (Objects.equals(msg.getDesc().getSendType(), MessageSendTypeEnum.TO_ACTIVE_SAFETY_NO_STORGE.value)
                || Objects.equals(msg.getDesc().getSendType(), MessageSendTypeEnum.TO_ACTIVE_SAFETY.value)) {
            if (!Objects.equals(kafkaConfig.getOutputsafety(), kafkaConfig.getOutputstorage())) {
                kafkaMessage = new KafkaMessage();
                kafkaMessage.setKey(msg.getDesc().getMonitorId());
                kafkaMessage.setTopic(kafkaConfig.getOutputsafety());
                kafkaMessage.setValue(storages);
                sendMsg(kafkaMessage);
            }
        }
        ReferenceCountUtil.release(storages);
    }

    /**
     * Builds a status snapshot from the shared PublicVariable timestamps and the current backlog.
     */
    public JSONObject getSendMsgTimeInfo() {
        JSONObject json = new JSONObject();
        json.put("lastSendTime", DateTimeUtil.getTimsStamp(PublicVariable.lastSendTime));
        json.put("lastSendMsgTime", DateTimeUtil.getTimsStamp(PublicVariable.lastSendMsgTime));
        json.put("queueSize", queue.size());
        return json;
    }

    public static Integer getQueueSize() {
        return queue.size();
    }
}
