/*
 * Process-wide singleton that holds every AbstractManager created so far, in creation order. The
 * copy-on-write list lets threads register managers and iterate the list at the same time without
 * locking.
 */
package com.zw.common.component;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 已创建的缓存管理器列表(单例)
 */
public class ManagerList {

    private static final ManagerList INSTANCE = new ManagerList();

    private final List<AbstractManager> abstractManagers = new CopyOnWriteArrayList<>();

    private ManagerList() {
    }

    public static ManagerList getInstance() {
        return INSTANCE;
    }

    public void add(AbstractManager manager) {
        abstractManagers.add(manager);
    }

    /**
     * Returns the live list, not a copy, and its iterators see a snapshot.
     */
    public List<AbstractManager> getAbstractManagers() {
        return abstractManagers;
    }
}
