package com.zw.common.domain.t808.body.version13;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 行驶记录数据上传 0x0700
 */
@Data
public class DriverRecordUpload13 implements T808MsgBody {
    /** 应答流水号(2011无) */
    private Integer msgSNACK;
    /** 命令字 */
    private Integer cw;
    /** 数据块(GB/T 19056) */
    private byte[] datas;
}
