/*
 * Starts the background workers once the Spring context is ready. Each worker is built from
 * injected queues, clients and helpers, then submitted by name to the shared F3 executor pool. The
 * application runner order of 50 places this among any other runners. Each call to start builds
 * fresh workers, so a second call would submit a second set beside the first.
 */
package com.zw.component;

import com.zw.common.config.FtpInfoConfig;
import com.zw.common.utils.MsgUtil;
import com.zw.dao.VehicleDao;
import com.zw.fegin.FeginClient;
import com.zw.handle.web.WebClientManager;
import com.zw.queue.KafkaMessageQueue;
import com.zw.queue.T809FeginQueue;
import com.zw.queue.UnknowDeviceQueue;
import com.zw.queue.WebQueue;
import com.zw.worker.ProgressInformWorker;
import com.zw.worker.T809FeginWorker;
import com.zw.worker.UnknowDeviceWorker;
import com.zw.worker.WebSocketWorker;
import com.zw.worker.WebWorker;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.stereotype.Component;

/**
 * 启动 Worker
 */
@Component
@Order(50)
public class ConfigStart implements ApplicationRunner {
    /**
     * Supplies the named executor pool that every worker below is submitted to.
     */
    @Autowired
    private F3ExecutorPoolCom f3ExecutorPoolCom;
    @Autowired
    private UnknowDeviceQueue deviceQueue;
    @Autowired
    private WebQueue webQueue;
    @Autowired
    private T809FeginQueue t809FeginQueue;
    @Autowired
    private KafkaMessageQueue kafkaMessageQueue;
    @Autowired
    private VehicleDao vehicleDao;
    @Autowired
    private WebClientManager webClientManager;
    @Autowired
    private FeginClient feginClient;
    @Autowired
    private MsgUtil msgUtil;
    @Autowired
    private FtpInfoConfig ftpInfoConfig;
    @Autowired
    private SimpMessagingTemplate simpMessagingTemplate;

    /**
     * Constructs the five workers first and submits them afterwards. The names given to
     * executeRunnable are only labels and do not decide the order the workers run in.
     */
    public void start() {
        WebWorker webWorker = new WebWorker(webClientManager, webQueue);
        UnknowDeviceWorker unknowDeviceWorker = new UnknowDeviceWorker(deviceQueue, vehicleDao);
        T809FeginWorker t809FeginWorker = new T809FeginWorker(t809FeginQueue, feginClient);
        WebSocketWorker webSocketWorker = new WebSocketWorker(simpMessagingTemplate);
        // Carries the message helper, the FTP settings and the Kafka queue into the progress
        // worker, which is run under the name "down_device_file_progress".
        ProgressInformWorker progressInformWorker = new ProgressInformWorker(msgUtil,ftpInfoConfig,kafkaMessageQueue);
        // 下发升级包进度
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("down_device_file_progress", progressInformWorker);
        // 未知设备消息处理
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("UnknowDevice Worker", unknowDeviceWorker);
        //web服务器数据推送
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("WEB服务器数据推送-worker", webWorker);
        // 第三方消息推送
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("T809-FEGIN-数据推送-worker", t809FeginWorker);
        // Pushes over the STOMP messaging template and takes no queue from this class.
        f3ExecutorPoolCom.getF3ExecutorPool().executeRunnable("websocket数据推送-worker", webSocketWorker);
    }


    /**
     * 系统启动执行该方法
     */
    @Override
    public void run(ApplicationArguments applicationArguments) throws Exception {
        // Called once by Spring Boot after startup; an exception thrown from start propagates out
        // of the runner.
        start();
    }

}
