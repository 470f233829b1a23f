/*
 * Holds in-memory state for 809 forwarding. This covers platform parameters by platform ID, the
 * platforms subscribed to each terminal SIM number, and a one-day cache of downlink requests
 * waiting for terminal replies. initT809Data runs at startup through ApplicationRunner and
 * rebuilds both maps from the database, replacing each map whole so that readers never see a
 * half-loaded one. Routing reads subscribeMap, then platformMap, to pick target platforms, while
 * the status setters change parameter objects held in platformMap. Requests stored by
 * putT809PlatIdByMsgNum are found later with the same four key parts.
 */
package com.zw.protocol.t809;

import com.alibaba.fastjson.JSON;
import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.zw.common.domain.message.MsgDesc;
import com.zw.common.domain.t808.T809Plat;
import com.zw.common.domain.t809.T809PlatformParam;
import com.zw.common.domain.t809.T809ThirdPlatFormSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 809平台管理: 平台参数与状态、平台订阅的终端, 以及等待终端应答的809下行请求
 */
@Component
public class T809Manager implements ApplicationRunner {

    private Logger logger = LoggerFactory.getLogger(T809Manager.class);

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * 平台ID -> 平台参数
     */
    private volatile Map<String, T809PlatformParam> platformMap = new ConcurrentHashMap<>();

    /**
     * 终端标识(SIM卡号) -> 订阅它的平台ID
     */
    private volatile Map<String, Set<String>> subscribeMap = new ConcurrentHashMap<>();

    /**
     * 下行请求: 应答ID_SIM卡号_流水号_平台ID -> 请求的消息描述
     */
    private final Cache<String, MsgDesc> requestCache = Caffeine.newBuilder()
            .maximumSize(100000).expireAfterWrite(1, TimeUnit.DAYS).build();

    @Override
    public void run(ApplicationArguments args) {
        // Loads platforms and subscriptions once the Spring context is ready; a database failure
        // is logged inside initT809Data and does not stop startup.
        initT809Data();
    }

    /**
     * 从数据库同步809平台与订阅关系(启动时及每天1点)
     */
    public void initT809Data() {
        try {
            // New maps are built separately and assigned only at the end, so a query that throws
            // leaves the previous maps in use.
            Map<String, T809PlatformParam> platforms = new ConcurrentHashMap<>();
            jdbcTemplate.query("SELECT id,protocol_type,status,invalid_filter FROM zw_m_t809_platform WHERE flag = 1", rs -> {
                T809PlatformParam param = new T809PlatformParam();
                param.setId(rs.getString("id"));
                param.setProtocolType(rs.getInt("protocol_type"));
                param.setStatus(rs.getInt("status"));
                param.setInvalidFilter(rs.getInt("invalid_filter"));
                // mainStatus is not a column, so it is carried over from the previous entry with
                // the same ID. A reload keeps the main link state, and a platform new to this load
                // starts with null.
                T809PlatformParam old = platformMap.get(param.getId());
                param.setMainStatus(old == null ? null : old.getMainStatus());
                platforms.put(param.getId(), param);
            });
            Map<String, Set<String>> subscribes = new ConcurrentHashMap<>();
            String sql = "SELECT d.simcard_number,pc.t809_platform_id FROM zw_m_config c"
                    + " INNER JOIN zw_m_t809_platform_config pc ON c.id = pc.config_id AND pc.flag = 1"
                    + " INNER JOIN zw_m_sim_card_info d ON d.id = c.sim_card_id WHERE c.flag = 1";
            jdbcTemplate.query(sql, rs -> {
                // A SIM bound to several platforms collects every platform ID in a concurrent set,
                // where duplicates collapse.
                subscribes.computeIfAbsent(rs.getString("simcard_number"), k -> ConcurrentHashMap.newKeySet())
                        .add(rs.getString("t809_platform_id"));
            });
            // Assigning the volatile fields makes the fully built maps visible to other threads.
            platformMap = platforms;
            subscribeMap = subscribes;
            logger.info("同步809平台数据: {}个平台, {}个订阅终端", platforms.size(), subscribes.size());
        } catch (Exception e) {
            logger.error("同步809平台数据异常:{}", e.getMessage(), e);
        }
    }

    /**
     * 终端数据要转发到的809平台: 订阅了该终端且服务已启动的平台(809只转发车辆)
     */
    public List<T809Plat> t809CheckProtocolType(String mobile, Integer monitorType) {
        // A null mobile short-circuits to no platforms, since ConcurrentHashMap rejects null keys.
        Set<String> platIds = mobile == null ? null : subscribeMap.get(mobile);
        // Only monitorType 0 is routed. A null or other type, or a SIM with no subscription,
        // yields an empty list.
        if (platIds == null || !Objects.equals(monitorType, 0)) {
            return Collections.emptyList();
        }
        List<T809Plat> list = new ArrayList<>();
        for (String platId : platIds) {
            T809PlatformParam param = platformMap.get(platId);
            // A subscribed platform is skipped if its ID is missing from platformMap or its status
            // is not 1: subscribers A (status 1) and B (status 0) give just A.
            if (param != null && Objects.equals(param.getStatus(), 1)) {
                list.add(new T809Plat(platId, param.getProtocolType()));
            }
        }
        // The empty case returns Collections.emptyList(), which cannot be modified, while other
        // cases return a new ArrayList.
        return list;
    }

    /**
     * 同上, 校验未通过的位置(invalid=1)不发往开启了无效数据过滤的平台(effectTypes非空时只限其中的协议类型)
     */
    public List<T809Plat> t809CheckProtocolType(String mobile, Integer monitorType, Integer invalid, Set<String> effectTypes) {
        List<T809Plat> list = t809CheckProtocolType(mobile, monitorType);
        // Locations whose invalid value is not 1, or that have no target platforms, go to every
        // platform from the base routing.
        if (!Objects.equals(invalid, 1) || list.isEmpty()) {
            return list;
        }
        List<T809Plat> result = new ArrayList<>();
        for (T809Plat plat : list) {
            T809PlatformParam param = platformMap.get(plat.getPlatId());
            // A platform is dropped only when its invalidFilter is 1 and either effectTypes is
            // null or empty or its type string is in effectTypes. With invalid=1 and
            // effectTypes={"1"}, a filtering platform of type 2 is kept and one of type 1 is
            // dropped.
            boolean filter = param != null && Objects.equals(param.getInvalidFilter(), 1)
                    && (effectTypes == null || effectTypes.isEmpty() || effectTypes.contains(String.valueOf(plat.getType())));
            if (!filter) {
                result.add(plat);
            }
        }
        return result;
    }

    public T809PlatformParam getT809PlatformParam(String platId) {
        // A null ID returns null instead of reaching ConcurrentHashMap, which rejects null keys.
        return platId == null ? null : platformMap.get(platId);
    }

    /**
     * 新增或修改平台参数; 修改时未带的本地状态沿用
     */
    public void putT809PlatformParam(T809PlatformParam param) {
        // The new object replaces the old one at once. If the update has no status, the old
        // status, mainStatus and invalidFilter are copied onto it. The copy depends on status
        // alone, so with a non-null status a null invalidFilter stays null.
        T809PlatformParam old = platformMap.put(param.getId(), param);
        if (old != null && param.getStatus() == null) {
            param.setStatus(old.getStatus());
            param.setMainStatus(old.getMainStatus());
            param.setInvalidFilter(old.getInvalidFilter());
        }
    }

    public void removeT809PlatformParam(String platId) {
        platformMap.remove(platId);
    }

    public void startT809Server(String platId) {
        // These setters change the object in platformMap in place. A later initT809Data replaces
        // that object, keeps only its mainStatus, and reloads status and invalidFilter from the
        // database.
        setStatus(platId, param -> param.setStatus(1));
    }

    public void endT809Server(String platId) {
        setStatus(platId, param -> param.setStatus(0));
    }

    public void startT809Main(String platId) {
        setStatus(platId, param -> param.setMainStatus(1));
    }

    public void close809Main(String platId) {
        setStatus(platId, param -> param.setMainStatus(0));
    }

    public void setInvalidFilter(String platId, int status) {
        setStatus(platId, param -> param.setInvalidFilter(status));
    }

    /**
     * Unknown or null platform IDs are ignored without error.
     */
    private void setStatus(String platId, Consumer<T809PlatformParam> setter) {
        T809PlatformParam param = getT809PlatformParam(platId);
        if (param != null) {
            setter.accept(param);
        }
    }

    public void subscribe(T809ThirdPlatFormSubscribe subscribe) {
        // Adds the platform to each listed identification's set, creating the set on first use; a
        // null list does nothing.
        if (subscribe.getIdentifications() != null) {
            subscribe.getIdentifications().forEach(id ->
                    subscribeMap.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet()).add(subscribe.getPlatId()));
        }
    }

    public void removeSubscribe(T809ThirdPlatFormSubscribe subscribe) {
        if (subscribe.getIdentifications() != null) {
            subscribe.getIdentifications().forEach(id -> {
                // Removal leaves an empty set under the key instead of deleting it, and
                // t809CheckProtocolType then returns no platforms for that SIM.
                Set<String> platIds = subscribeMap.get(id);
                if (platIds != null) {
                    platIds.remove(subscribe.getPlatId());
                }
            });
        }
    }

    /**
     * 保存下发到终端的809请求, 以便终端应答时找回(无对应流水号的应答用9999999)
     */
    public void putT809PlatIdByMsgNum(int answerId, String mobile, int msgSn, MsgDesc desc) {
        // The key joins answer ID, SIM, serial number and the description's platform ID with
        // underscores: 1280, 0123, 7 and p1 give 1280_0123_7_p1. Entries expire a day after
        // writing or are evicted beyond 100000 entries.
        requestCache.put(answerId + "_" + mobile + "_" + msgSn + "_" + desc.getT809PlatId(), desc);
    }

    /**
     * 终端应答对应的809请求描述(副本), 无则null
     */
    public MsgDesc getT809PlatIdByMsgNum(int answerId, String mobile, int msgSn, String platId) {
        // The lookup must use the same four parts as the put, and a difference in any part misses.
        MsgDesc desc = requestCache.getIfPresent(answerId + "_" + mobile + "_" + msgSn + "_" + platId);
        // Returns a copy made by a JSON round trip, so callers can change it without touching the
        // cached entry.
        return desc == null ? null : JSON.parseObject(JSON.toJSONString(desc), MsgDesc.class);
    }
}
