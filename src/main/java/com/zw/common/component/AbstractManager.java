/*
 * Each subclass instance registers itself in the shared ManagerList while it is being constructed,
 * before the subclass constructor body runs.
 */
package com.zw.common.component;

/**
 * 缓存管理基类: 创建时登记到ManagerList, 由定时任务统一清理无用缓存
 */
public abstract class AbstractManager {

    protected AbstractManager() {
        ManagerList.getInstance().add(this);
    }

    /**
     * 清理无用缓存
     */
    public abstract void cacheUselessClear();
}
