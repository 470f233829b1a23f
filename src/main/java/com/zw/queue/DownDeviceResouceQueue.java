/*
 * Tracks video downloads awaiting upload-progress notice in two places: a FIFO queue for polling,
 * and a map of running downloads keyed monitorId_sessionId. Adding puts an entry into both.
 * Polling skips entries already marked finished. Completion by monitor id and serial removes the
 * map entry, marks it finished, drops it from the queue and returns its path.
 */
package com.zw.queue;

import com.zw.domain.DownDeviceResouceInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 上传进度待通知的录像下载
 */
public final class DownDeviceResouceQueue {

    private static final LinkedBlockingQueue<DownDeviceResouceInfo> QUEUE = new LinkedBlockingQueue<>();

    /**
     * 进行中的下载: monitorId_流水号
     */
    private static final Map<String, DownDeviceResouceInfo> RUNNING = new ConcurrentHashMap<>();

    private DownDeviceResouceQueue() {
    }

    /**
     * 加入(或放回)队列; 已完成的不再放回
     */
    public static void addDownDeviceResouceInfo(DownDeviceResouceInfo info) {
        if (info.isFinished()) {
            return;
        }
        // Adding the same monitor and session again replaces the map entry, and the queue can then
        // hold the item twice.
        RUNNING.put(info.getMonitorId() + "_" + info.getSessionId(), info);
        QUEUE.offer(info);
    }

    /**
     * 取出下一个(无则null)
     */
    public static DownDeviceResouceInfo getDownDeviceResouceInfo() {
        DownDeviceResouceInfo info;
        // Loops so that finished entries still left in the queue are thrown away. It returns the
        // first unfinished one, or null once the queue is empty.
        do {
            info = QUEUE.poll();
        } while (info != null && info.isFinished());
        return info;
    }

    /**
     * 上传完成: 结束该下载并返回其上传目录(未找到返回null)
     */
    public static String getResourceInfoByMonitorIdAndMsgSn(String monitorId, Integer msgSn) {
        DownDeviceResouceInfo info = RUNNING.remove(monitorId + "_" + msgSn);
        if (info == null) {
            return null;
        }
        info.setFinished(true);
        QUEUE.remove(info);
        return info.getPath();
    }
}
