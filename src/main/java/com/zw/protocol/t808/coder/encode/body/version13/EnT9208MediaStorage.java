/*
 * Reuses the parent encoder unchanged and passes an empty string as its second argument, which the
 * header ties to the standard default layout.
 */
package com.zw.protocol.t808.coder.encode.body.version13;

import com.zw.common.domain.t808.f3.T9028MediaStorage;
import com.zw.protocol.t808.coder.encode.body.versionsafety.EnT9208MediaStoragecj;

/**
 * @Description: 报警附件上传指令
 * t808	9208: 标准布局, 同 EnT9208MediaStoragecj 的默认布局
 */
public class EnT9208MediaStorage extends EnT9208MediaStoragecj {

    public EnT9208MediaStorage(T9028MediaStorage mediaStorage) {
        super(mediaStorage, "");
    }
}
