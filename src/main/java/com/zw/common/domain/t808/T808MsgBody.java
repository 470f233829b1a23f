package com.zw.common.domain.t808;

import java.io.Serializable;

/**
 * 808消息体标识, 各消息体实体实现此接口
 */
public interface T808MsgBody extends Serializable {
}
