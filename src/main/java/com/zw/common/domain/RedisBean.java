/*
 * One Redis write or delete to run in a batch against database redisSubarea. The constructor that
 * is called fixes type. Because explicit constructors are declared, Lombok adds no no-arg
 * constructor.
 */
package com.zw.common.domain;

import lombok.Data;

/**
 * Redis批量操作项: type 0写入(seconds>0时带过期), 2删除
 */
@Data
public class RedisBean {

    /**
     * 写入
     */
    public static final int TYPE_SET = 0;

    /**
     * 删除
     */
    public static final int TYPE_DEL = 2;

    private String key;

    /**
     * hash字段
     */
    private String feild;

    private String data;

    /**
     * Redis库号
     */
    private int redisSubarea;

    /**
     * 过期时间(秒)
     */
    private Integer seconds;

    private int type;

    /**
     * 写入key, seconds大于0时带过期时间
     */
    public RedisBean(String key, String data, int redisSubarea, int seconds) {
        this.key = key;
        this.data = data;
        this.redisSubarea = redisSubarea;
        // The int is autoboxed here. A value of 0 or less means the key is written without expiry.
        this.seconds = seconds;
        this.type = TYPE_SET;
    }

    /**
     * 删除key
     */
    public RedisBean(String key, int redisSubarea) {
        // A delete leaves data and seconds null. feild is set by neither constructor, only through
        // its setter.
        this.key = key;
        this.redisSubarea = redisSubarea;
        this.type = TYPE_DEL;
    }
}
