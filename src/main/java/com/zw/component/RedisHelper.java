/*
 * Wraps a Redis sentinel connection pool and gives simple string, hash, key-scan and delete
 * operations on a chosen database index. Each public operation borrows a connection through
 * getJedis(dbIndex), which selects the database, runs its command, and hands the connection back
 * through returnResource in a finally block. Errors are logged and swallowed, so callers see null,
 * false or nothing instead of an exception. The pool and the reconnection start time are static,
 * so every instance shares them. init must have run, as Spring does after property injection,
 * before any call can get a connection.
 */
package com.zw.component;

import com.zw.common.domain.RedisBean;
import com.zw.common.utils.DateTimeUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisSentinelPool;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;
import redis.clients.jedis.exceptions.JedisConnectionException;

/***
 *  通用的redis工具类
 */
@Component
public class RedisHelper {

    private static final Logger log = LoggerFactory.getLogger(RedisHelper.class);

    /**
     * Comma-separated list of sentinel addresses; init turns it into a set, so repeated entries
     * collapse to one.
     */
    @Value("${redis.sentinels}")
    private String sentinels;

    @Value("${redis.password}")
    private String password;


    /** 最大连接数 */
    @Value("${redis.max_active}")
    private int MAX_ACTIVE = 200;
    /** 最大空闲连接数 */
    @Value("${redis.max_idle}")
    private int MAX_IDLE = 50;
    /** 最大等待时间 */
    @Value("${redis.max_wait}")
    private int MAX_WAIT = 10000;
    /** 超时时间 */
    @Value("${redis.timeout}")
    private int TIMEOUT = 100000;
    /** 获取连接时是否检测是否可用 */
    @Value("${redis.test_on_borrow}")
    private boolean TEST_ON_BORROW = true;

    /**
     * Shared by all instances; stays null if init fails or finds no sentinels, and is replaced
     * each time reconnectionRedis rebuilds it.
     */
    private static JedisSentinelPool jedisPool = null;


    /**
     * 标示Redis再次连接的开始时间，每次成功连接后 需将值改为null
     */
    private static Long reconnectionStartPoint = null;
    /**
     * Redis重连间隔，单位秒
     */
    private static final int RECONNECTION_INTERVAL = 10;

    /**
     * 创建连接池
     */
    @PostConstruct
    private void init() {
        String[] sentinelArry = sentinels.split(",");
        Set<String> sentinelSet = new HashSet<>(Arrays.asList(sentinelArry));
        try {
            JedisPoolConfig config = new JedisPoolConfig();
            config.setMaxTotal(MAX_ACTIVE);
            config.setMaxIdle(MAX_IDLE);
            config.setMaxWaitMillis(MAX_WAIT);
            config.setTestOnBorrow(TEST_ON_BORROW);

            // A pool is only built when at least one sentinel address exists; otherwise jedisPool
            // keeps its previous value.
            if (!sentinelSet.isEmpty()) {
                // The monitored master name is fixed to "mymaster", so the sentinels must watch a
                // master under that name.
                jedisPool = new JedisSentinelPool("mymaster", sentinelSet, config, password);
            }
        } catch (Exception e) {
            // The failure is only logged, so jedisPool stays unset and getJedis hands out null
            // until a later rebuild works.
            log.error("First create JedisPool error : " + e);
        }
    }

    /**
     * 获取连接对象
     */
    public synchronized Jedis getJedis(int dbIndex) {
        // Returns null when there is no pool, or when borrowing fails and no reconnect is due or
        // the reconnect fails.
        Jedis jedis = null;
        try {
            if (jedisPool != null) {
                jedis = jedisPool.getResource();
                jedis.select(dbIndex);
                // A successful borrow clears the failure window, so the next failure starts a
                // fresh 10-second wait.
                reconnectionStartPoint = null;
            }
        } catch (Exception e) {
            log.error("Get jedis error :{} ",e);
            Long nowTime = DateTimeUtil.getNowSecondTimestamp();
            // Example: the first failure at second 100 sets the start to 100; a failure at 105
            // gives 5 < 10 and returns null, one at 110 gives 10 and triggers a rebuild.
            if (reconnectionStartPoint == null) {
                reconnectionStartPoint = nowTime;
            }
            // Both values are in seconds, matching RECONNECTION_INTERVAL.
            if (nowTime - reconnectionStartPoint >= RECONNECTION_INTERVAL) {
                try {
                    reconnectionRedis();
                    jedis = jedisPool.getResource();
                    if (jedis == null) {
                        throw new JedisConnectionException("redis reconnection failed");
                    }
                    jedis.select(dbIndex);
                    reconnectionStartPoint = null;
                    log.info("Redis重连成功！");
                } catch (Exception e1) {
                    // A failed rebuild restarts the window at the current second, so the next
                    // attempt waits another full interval.
                    reconnectionStartPoint = nowTime;
                    log.error("Redis重连失败！将在{}s后再次尝试重连", RECONNECTION_INTERVAL, e1);
                }
            }
        }
        return jedis;
    }

    /**
     * 重新连接redis
     */
    public void reconnectionRedis() {
        // Without an existing pool nothing is rebuilt, so a pool that init never created cannot be
        // recovered here.
        if (jedisPool != null) {
            // The old pool is closed before init replaces the static field, so its connections are
            // not left open.
            jedisPool.close();
            init();
        }
    }

    /**
     * 释放连接
     */
    public void returnResource(Jedis jedis) {
        // Null is accepted because getJedis can return null and every finally block calls this;
        // close on a pooled Jedis hands it back to the pool.
        if (jedis != null) {
            jedis.close();
        }
    }
    /**
     * 判断key是否存在
     */
    public boolean isContainsKey(String key,int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            // No connection is reported the same as a missing key.
            if (jedis == null || !jedis.exists(key)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            log.error("Set key error : " + e);
            return false;
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * 添加数据
     */
    public void setString(String key, String value,int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            // Null and empty values are both stored as an empty string.
            value = StringUtils.isNotEmpty(value) ? value : "";
            jedis.set(key, value);
        } catch (Exception e) {
            log.error("Set key error : " + e);
        } finally {
            returnResource(jedis);
        }
    }
    /**
     * Uses SET with NX and EX: the value is written with a timeout in seconds only if the key does
     * not exist yet; an existing key keeps its value and timeout.
     */
    public void setString(String key, String value,int dbIndex,int seconds) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            value = StringUtils.isNotEmpty(value) ? value : "";
            jedis.set(key, value, "NX", "EX", seconds);
        } catch (Exception e) {
            log.error("Set key error : " + e);
        } finally {
            returnResource(jedis);
        }
    }

    /**
     * 添加一个和多个数据
     */
    public void setStringPipeline(List<RedisBean> list,int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            // Commands are only queued here and sent together at sync, so the list costs one round
            // trip instead of one per entry.
            Pipeline pl = jedis.pipelined();
            for (RedisBean redisBean : list) {
                switch (redisBean.getType()) {
                    case RedisBean.TYPE_SET:
                        // A positive seconds value writes with SETEX; null or non-positive seconds
                        // writes a plain SET with no timeout.
                        if (redisBean.getSeconds() != null && redisBean.getSeconds() > 0)
                            pl.setex(redisBean.getKey(), redisBean.getSeconds(), redisBean.getData());
                        else
                            pl.set(redisBean.getKey(), redisBean.getData());
                        break;
                    case RedisBean.TYPE_DEL:
                        pl.del(redisBean.getKey());
                        break;
                    // Types other than set and delete are ignored.
                    default:
                        break;
                }
            }
            // Sends the queued commands in list order and reads their replies, so a later delete
            // of a key queued after its set wins.
            pl.sync();
        } catch (Exception e) {
            log.error("Redis 管道存储异常:{}", e.getMessage(), e);
        } finally {
            returnResource(jedis);
        }
    }
    /**
     * 获取Redis值
     */
    public String get(String key,int dbIndex) {
        Jedis jedis = null;
        String result = null;
        try {
            jedis = getJedis(dbIndex);
            // EXISTS runs before GET, so a missing key or no connection returns null; an error
            // also leaves result null.
            if (jedis == null || !jedis.exists(key)) {
                return null;
            } else {
                result = jedis.get(key);
            }
        } catch (Exception e) {
            log.error("Set key error : " + e);
        } finally {
            returnResource(jedis);
        }
        return result;
    }
    /**
     * 更新或者添加数据
     */
    public void setAppendString(String key, String value,int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            value = StringUtils.isNotEmpty(value) ? value : "";
            // APPEND creates the key with this value if absent, otherwise adds it to the end of
            // the stored string.
            jedis.append(key, value);
        } catch (Exception e) {
            log.error("Set key error : " + e);
        } finally {
            returnResource(jedis);
        }
    }
    /**
     * 删除数据
     */
    public Long del(String key,int dbIndex) {
        Jedis jedis = null;
        Long result = null;
        try {
            jedis = getJedis(dbIndex);
            // Returns null rather than 0 when the key is missing or there is no connection;
            // otherwise the count from DEL.
            if (jedis == null || !jedis.exists(key)) {
                return null;
            } else {
                result = jedis.del(key);
            }
        } catch (Exception e) {
            log.error("delete key encount an error",e);
        } finally {
            returnResource(jedis);
        }
        return result;
    }

    /**
     * 批量删除数据
     */
    public void deleteKey(String[] keys,int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            // All keys go in one DEL command.
            jedis.del(keys);
        } catch (Exception e) {
            log.error("delete key encount an error",e);
        } finally {
            returnResource(jedis);
        }
    }
    /**
     * 设置过期时间
     */
    public Long setExpire(String key, int seconds,int dbIndex) throws Exception {
        Jedis jedis = null;
        Long time = null;
        try {
            jedis = getJedis(dbIndex);
            // EXPIRE replies 1 when the timeout was set and 0 when the key does not exist; an
            // error leaves null.
            time = jedis.expire(key, seconds);
        } catch (Exception e) {
            log.error("Set key error : " + e);
        } finally {
            returnResource(jedis);
        }
        return time;
    }

    /**
     * 获取数据
     * @param pattern 通配符
     * @param count 每次扫描的数量
     */
    public Set<String> scanKeys(String pattern, Integer count,int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            // SCAN can return a key more than once, so the set drops repeats; TreeSet also keeps
            // the keys sorted.
            Set<String> keys = new TreeSet<>();
            ScanParams sc = new ScanParams();
            sc.match(pattern);
            // COUNT is only a hint for how much work each SCAN step does, not a limit on results.
            if (count == null) {
                // 默认定义为10
                sc.count(10);
            } else {
                sc.count(count);
            }
            scanKeys(jedis, sc, keys);
            return keys;
        } catch (Exception e) {
            log.error("scan keys error: ", e);
        } finally {
            returnResource(jedis);
        }
        // Null on error, unlike the empty set returned when nothing matches.
        return null;
    }

    /**
     * Walks the whole keyspace: starts at cursor "0", adds each batch, and stops when the server
     * returns cursor "0" again.
     */
    private void scanKeys(Jedis jedis, ScanParams sc, Set<String> keys) {
        boolean cycleIsFinished = false;
        String cursor = "0";
        while (!cycleIsFinished) {
            ScanResult<String> scanRes = jedis.scan(cursor, sc);
            cursor = scanRes.getStringCursor();
            keys.addAll(scanRes.getResult());
            if (Objects.equals(cursor, "0")) {
                cycleIsFinished = true;
            }
        }
    }

    /**
     * 批量获取值
     */
    public List<String> getList(Collection<String> key,int dbIndex) {
        Jedis jedis = null;
        List<String> result = null;
        try {
            jedis = getJedis(dbIndex);
            // A null or empty key collection returns null without contacting Redis.
            if(jedis == null || key == null || key.size() <= 0){
                return null;
            }else {
                String[] keys = new String[key.size()];
                // MGET returns values in the same order as the keys, with null for each key that
                // does not exist.
                result = jedis.mget(key.toArray(keys));
            }
        } catch (Exception e) {
            log.error("getList error: " + e);
        } finally {
            returnResource(jedis);
        }
        return result;
    }

    /**
     * 添加数據,调用方式采用管道调用，批量设置减少通信时间
     * @param list {@link List<RedisBean>} key功能:存储KEY，field ：存储字段，data：存储数据
     */
    public void setHashField(List<RedisBean> list,int dbIndex) {
        Jedis jedis = null;
        try {
            jedis = getJedis(dbIndex);
            Pipeline pl = jedis.pipelined();
            for (RedisBean redisBean : list) {
                // Each bean becomes one HSET of field getFeild to getData under getKey, all sent
                // together at sync.
                pl.hset(redisBean.getKey(), redisBean.getFeild(), redisBean.getData());
            }
            pl.sync();
        } catch (Exception e) {
            log.error("Redis 管道存储异常:{}", e.getMessage(), e);
        } finally {
            returnResource(jedis);
        }
    }

}
