/*
 * At startup, when systemConfig enables it, deletes the Redis keys matching *-vehiclestatus that
 * redisHelper.scanKeys returns, so vehicle status entries start empty.
 */
package com.zw.task;

import com.zw.component.RedisHelper;
import com.zw.config.SystemConfig;

import java.util.Set;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RedisDataManager {

    /***
     * redis
     */
    @Autowired
    private RedisHelper redisHelper;

    @Autowired
    private SystemConfig systemConfig;


    /**
     * 启动数据处理
     */
    @PostConstruct
    public void init(){
        // 判断是否使能启动初始化车辆状态
        if(!systemConfig.isInitVehicleStatus()){
            return;
        }

        String patternKey = "*-vehiclestatus";
        //查询满足条件的key
        Set<String> keys = redisHelper.scanKeys(patternKey,1000,0);
        // A null or empty scan result means there is nothing to delete, so deleteKey is never
        // called with an empty array.
        if(keys == null || keys.size()==0){
            return;
        }
        String[] keyStrs = new String[keys.size()];
        keys.toArray(keyStrs);
        redisHelper.deleteKey(keyStrs,0);
    }


}
