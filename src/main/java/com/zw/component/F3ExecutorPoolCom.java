/*
 * Runs named background tasks on a shared pool that grows as needed. Spring exposes one pool
 * through this component's getter.
 */
package com.zw.component;

import org.springframework.stereotype.Component;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池: 每个任务以其名称命名线程运行, 不丢弃任务
 */
@Component
public class F3ExecutorPoolCom {

    private final F3ExecutorPool f3ExecutorPool = new F3ExecutorPool();

    public F3ExecutorPool getF3ExecutorPool() {
        return f3ExecutorPool;
    }

    /**
     * 线程池
     */
    public static class F3ExecutorPool {

        /**
         * A cached pool reuses idle threads and creates new ones when none are free, so it never
         * queues or rejects a task.
         */
        private final ExecutorService executor = Executors.newCachedThreadPool();

        /**
         * 执行任务, 线程名为任务名称
         */
        public void executeRunnable(String name, Runnable runnable) {
            executor.execute(() -> {
                Thread thread = Thread.currentThread();
                String oldName = thread.getName();
                // The task name replaces the thread name only while the task runs. The finally
                // block restores the old name, so a reused thread does not keep the last task's
                // name when it goes idle or fails.
                thread.setName(name);
                try {
                    runnable.run();
                } finally {
                    thread.setName(oldName);
                }
            });
        }
    }
}
