/*
 * Runs periodic jobs. Every second it drains the monitor and monitor-status entries buffered in
 * RedisQueue and writes them to Redis with a pipeline. At 01:00 it calls t809Manager.initT809Data,
 * and at 04:00 it calls cacheUselessClear on each AbstractManager in ManagerList. Every 3 hours it
 * clears unregistered devices, and every minute it has DeviceManager clean up its forward online
 * map.
 */
package com.zw.task;

import com.zw.common.component.AbstractManager;
import com.zw.common.component.ManagerList;
import com.zw.common.domain.RedisBean;
import com.zw.component.RedisHelper;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;
import com.zw.protocol.t809.T809Manager;
import com.zw.queue.RedisQueue;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * redis 操作
 */
@Component
public class RedisScheduledService {
    private Logger log = LoggerFactory.getLogger(RedisScheduledService.class);

    @Autowired
    private RedisQueue queue;

    @Autowired
    private DeviceManager deviceManager;

    @Autowired
    private RedisHelper redisHelper;

    @Autowired
    private RegisterManager registerManager;

    @Autowired
    private T809Manager t809Manager;

    @Scheduled(cron = "0/1 * * * * *")
    public void redisMonitorStatusByTimeWorker() {
        // 监控对象状态如果队列有大于0条的数据执行保存
        List<RedisBean> list = null;
        try {
            // The size check avoids draining on seconds with nothing buffered; the drained list is
            // still checked before use.
            if (queue.getMonitorStatusSize() < 1) {
                return;
            }
            list = queue.getMonitorStatusValues();
            if (null != list && list.size() > 0) {
                // Every bean in the batch is written under the subarea taken from the first bean.
                redisHelper.setStringPipeline(list, list.get(0).getRedisSubarea());
            }
        } catch (Exception e) {
            log.error("监控对象状态-定时写入 Reids异常：{}", e.getMessage(), e);
        }
    }


    @Scheduled(cron = "0/1 * * * * *")
    public void redisMonitorByTimeWorker() {
        // 监控对象如果队列有大于0条的数据执行保存
        List<RedisBean> list = null;
        try {
            if (queue.getMonitorSize() < 1) {
                return;
            }
            list = queue.getMonitorValues();
            if (null != list && list.size() > 0) {
                // As above, the first bean's subarea is used for the entire batch.
                redisHelper.setStringPipeline(list, list.get(0).getRedisSubarea());
            }
        } catch (Exception e) {
            log.error("监控对象-定时写入 Reids异常：{}", e.getMessage(), e);
        }
    }

    /**
     * 定时1点同步一次平台间数据
     */
    @Scheduled(cron = "0 0 1 * * ? ")
    public void initT809Data() {
        t809Manager.initT809Data();

    }


    /**
     * 定时重置数据-每天4点 清理
     */
    @Scheduled(cron = "0 0 4 * * ?")
    public void clearManager() {
        try {
            List<AbstractManager> abstractManagers = ManagerList.getInstance().getAbstractManagers();
            // Managers are cleared one after another; an exception from one ends the loop for the
            // rest. The queue managers' cacheUselessClear does nothing.
            for (AbstractManager abstractManager : abstractManagers) {
                abstractManager.cacheUselessClear();
            }
        }catch (Exception e){

        }

    }

    /**
     * 定时每3个小时清理一次未注册的委托服务
     */
    @Scheduled(cron = "0 0 0/3 * * ? ")
    public void clearUnregisteredManager() {
        try {
            // Any exception is caught here, so the job itself never fails to the scheduler.
            registerManager.clearUnregisteredDevice();
        }catch (Exception e){

        }
    }


    /**
     * 清理转发平台未下线内存数据
     */
    @Scheduled(cron = "0 0/1 * * * *")
    public void clearupForwardOnLinMap(){
        // This call has no try/catch, so an exception propagates to the scheduler.
        deviceManager.clearupForwardOnLinMap();
    }


}
