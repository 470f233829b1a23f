package com.zw.common.domain.t808.f3;

import com.zw.common.domain.t808.adas.T9028MediaStoragecj;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 报警附件上传指令(0x9208), 标准布局, 字段同 T9028MediaStoragecj
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class T9028MediaStorage extends T9028MediaStoragecj {
}
