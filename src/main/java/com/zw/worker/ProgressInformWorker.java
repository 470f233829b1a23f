/*
 * Polls DownDeviceResouceQueue and, for each pending download, sends a T809 progress notice
 * through KafkaMessageQueue.sendToT809Msg. When the stored percent is above 97, that value is sent
 * as it is. Otherwise the percent comes from the file's size on an FTP server compared with the
 * expected fileSize, capped at 98. Entries below 100 percent are put back with a fresh lastTime.
 * An entry reported less than 10 seconds ago is requeued untouched, so each pending download is
 * reported about every 10 seconds. The FTP helper is a lazily created static shared by all
 * instances.
 */
package com.zw.worker;

import com.alibaba.fastjson.JSON;
import com.zw.common.config.FtpInfoConfig;
import com.zw.common.domain.message.MsgDesc;
import com.zw.common.domain.t809.T809Message;
import com.zw.common.domain.t809.body.MainVehicleInfo;
import com.zw.common.domain.t809.body.module.DownLoadMsgProgressInform;
import com.zw.common.utils.DateTimeUtil;
import com.zw.common.utils.MsgUtil;
import com.zw.domain.DownDeviceResouceInfo;
import com.zw.kafka.KafkaProducerHelper;
import com.zw.protocol.util.FtpHelper;
import com.zw.queue.DownDeviceResouceQueue;
import com.zw.queue.KafkaMessageQueue;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTPFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  终端数据资源上传通知-线程
 */
public class ProgressInformWorker implements Runnable {

    private Logger log = LoggerFactory.getLogger(ProgressInformWorker.class);

    private FtpInfoConfig ftpInfoConfig;

    private KafkaMessageQueue kafkaMessageQueue;

    private MsgUtil msgUtil;

    /**
     * Static and volatile: one FtpHelper is shared by every instance and published through the
     * double-checked creation in getFtpHepler.
     */
    private static volatile FtpHelper ftpHelper;

    public ProgressInformWorker(MsgUtil msgUtil,FtpInfoConfig ftpInfoConfig, KafkaMessageQueue kafkaMessageQueue) {
        this.ftpInfoConfig = ftpInfoConfig;
        this.msgUtil = msgUtil;
        this.kafkaMessageQueue = kafkaMessageQueue;
    }


    /**
     * 初始化服务连接
     */
    public FtpHelper getFtpHepler(){
        if (Objects.isNull(ftpHelper)) {
            synchronized (KafkaProducerHelper.class) {
                if (Objects.isNull(ftpHelper)) {
                    ftpHelper = new FtpHelper(ftpInfoConfig.getHost(),ftpInfoConfig.getPort(),ftpInfoConfig.getName(),ftpInfoConfig.getPwd());
                    // The shutdown hook is registered only by the call that creates the helper, so
                    // the shared client is closed once when the JVM exits.
                    Runtime.getRuntime().addShutdownHook(new Thread(this::close));
                    log.info("success init ftp client.");
                }
            }
        }
        return ftpHelper;
    }

    /**
     * 关闭连接
     */
    public void close(){
        if (null != ftpHelper) {
            try {
                // Close errors are ignored, so the hook still logs and shutdown continues.
                ftpHelper.closeFTPClient();
            } catch (Exception e) {}
            log.info("success close ftp client.");
        }
    }


    /**
     * 获取文件进度
     * @param filePath 文件路径
     * @param fileSize 文件大小
     * @return
     * @throws Exception
     */
    private Integer getPercent(String filePath,Integer fileSize) throws Exception{
        // The helper connects before every listing of filePath.
        getFtpHepler().connectFTPServer();
        List<FTPFile> allFiles = getFtpHepler().getFileList(filePath);
        int percent = 0;
        int tempPercent = 0;
        if(allFiles.size() != 0){
            Long remoteFileSize = allFiles.get(0).getSize();
            for(FTPFile f : allFiles){
                // The size is read from the fifth whitespace-separated field of the raw listing
                // line, as in a Unix-style ls line. With several entries, only the last entry's
                // percent is kept.
                String[] arr = f.getRawListing().split("\\s+");
                Integer size = Integer.valueOf(arr[4]);
                // Example: a size of 512000 against a fileSize of 1024000 gives ratio 0.5, so 50
                // percent. A size of 1010000 gives about 0.986, and ceil(98.6) is 99, which the
                // cap below turns into 98.
                Double ratio = size/(fileSize*1.0);
                tempPercent = (int)Math.ceil(ratio*100);
            }
        }
        // Percent stays 0 when no files are listed or the computed value is 0. Anything above 98
        // is reported as 98, so this path never reports completion.
        if(tempPercent>0&&tempPercent<=98){
            percent = tempPercent;
        }
        if(tempPercent>98){
            percent = 98;
        }
        return percent;
    }


    /**
     * 实现
     */
    @Override
    public void run() {
        while(!Thread.currentThread().isInterrupted()) {
            try {
                // 队列信息
                DownDeviceResouceInfo resouceInfo = DownDeviceResouceQueue.getDownDeviceResouceInfo();
                if(Objects.isNull(resouceInfo)){
                    // 暂停15秒
                    TimeUnit.SECONDS.sleep(15);
                    continue;
                }
                // Entries whose last report is less than 10 seconds old are put back without
                // sending.
                if(DateTimeUtil.getNowSecondTimestamp() - resouceInfo.getLastTime()<10){
                    DownDeviceResouceQueue.addDownDeviceResouceInfo(resouceInfo);
                    TimeUnit.SECONDS.sleep(1);
                    continue;
                }
                MainVehicleInfo info = new MainVehicleInfo();
                DownLoadMsgProgressInform req = new DownLoadMsgProgressInform();
                req.setSessionId(resouceInfo.getSessionId());
                // Once an entry has been stored at 98, later rounds resend 98 without querying FTP
                // again.
                if(resouceInfo.getPercent()>97){
                    req.setPercent(resouceInfo.getPercent());
                }else{
                    req.setPercent(getPercent(resouceInfo.getPath(), resouceInfo.getFileSize()));
                }
                info.setDataType(0x1B04);
                info.setDataLength(3);
                info.setVehicleNo(resouceInfo.getMonitorName());
                info.setVehicleColor(Integer.valueOf(resouceInfo.getPlateColor()));
                info.setData(JSON.parseObject(JSON.toJSONString(req)));
                T809Message msg = msgUtil.getT809Message(0x1B00, info);
                MsgDesc desc = new MsgDesc();
                desc.setMonitorName(info.getVehicleNo());
                desc.setT809PlatId(resouceInfo.getPlatId());
                // Only notices below 100 percent requeue the entry with the current time and
                // percent; a notice of 100 or more is the entry's last.
                if(req.getPercent()<100){
                    resouceInfo.setLastTime(DateTimeUtil.getNowSecondTimestamp());
                    resouceInfo.setPercent(req.getPercent());
                    DownDeviceResouceQueue.addDownDeviceResouceInfo(resouceInfo);
                }
                // The notice is sent in both cases, after any requeue.
                kafkaMessageQueue.sendToT809Msg(msgUtil.getMsg(msg, desc));
            }catch(InterruptedException e) {
                // Restoring the interrupt flag makes the while condition end the loop.
                Thread.currentThread().interrupt();
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
