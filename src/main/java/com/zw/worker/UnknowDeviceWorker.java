/*
 * Applies queued device-registration changes to the database through the vehicle DAO, one message
 * at a time, until the thread is interrupted. Each message carries a type string that selects an
 * insert, an update, an auth-code update or a manufacturer-info update. Any error in one message
 * is logged and the loop moves on to the next message, so a failed message is not retried.
 */
package com.zw.worker;

import com.zw.common.domain.UnknowDeviceBean;
import com.zw.common.domain.device.AbstractDevice;
import com.zw.dao.VehicleDao;
import com.zw.queue.UnknowDeviceQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 未认识设备worker
 *
 */
public class UnknowDeviceWorker implements Runnable
{
    private Logger    log = LoggerFactory.getLogger(UnknowDeviceWorker.class);
    
    private UnknowDeviceQueue queue;
    
    private VehicleDao vehicleDao;
    
    public UnknowDeviceWorker(UnknowDeviceQueue queue, VehicleDao vehicleDao)
    {
        this.queue = queue;
        this.vehicleDao = vehicleDao;
    }
    
    @Override
    public void run()
    {
        while (!Thread.currentThread().isInterrupted())
        {
            try
            {
                // The cast assumes the queue holds only device beans; any other object throws, and
                // the error is caught below.
                UnknowDeviceBean msg = (UnknowDeviceBean) queue.getMsg();
                // These three values are used only by the insert and update cases.
                AbstractDevice abstractDevice = msg.getAbstractDevice();
                String identification = msg.getIdentification();
                String deviceType = msg.getDeviceType();
                // A null type makes the string switch throw a NullPointerException, which the
                // catch below logs.
                switch (msg.getType())
                {
                    case "insert":
                    {
                        vehicleDao.saveUnknownRegister(abstractDevice, identification, deviceType);
                        break;
                    }
                    case "update":
                    {
                        vehicleDao.updateRegister(abstractDevice, identification, deviceType);
                        break;
                    }
                    // This case and the next use other fields of the message, not the three read
                    // above.
                    case "updateDeviceAuthCode":
                    {
                        vehicleDao.updateDeviceAuthCode(msg.getDeviceId(), msg.getAuthCode());
                        break;
                    }
                    case "updateDeviceManufacturerId":
                    {
                        vehicleDao.updateDeviceInfoByDeviceNum(msg.getAbstractDevice());
                        break;
                    }
                    // Unknown types are dropped with no log entry.
                    default:
                        break;
                }
                
            } catch (Exception e)
            {
                // Catching here keeps the worker thread alive after a database or cast error.
                log.error("保存数据出错：{}", e.getMessage(), e);
            }
        }
    }
}
