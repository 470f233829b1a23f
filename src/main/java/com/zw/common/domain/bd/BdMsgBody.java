package com.zw.common.domain.bd;

import java.io.Serializable;

/**
 * 北斗天地消息体标识, 各消息体实体实现此接口
 */
public interface BdMsgBody extends Serializable {
}
