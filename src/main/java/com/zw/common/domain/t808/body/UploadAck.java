package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 终端升级结果通知 0x0108 / 0x1505
 */
@Data
public class UploadAck implements T808MsgBody {
    /** 0终端 12IC卡读卡器 52北斗模块 */
    private Integer type;
    /** 0成功 1失败 2取消 */
    private Integer result;
    /** 升级后的版本(部分地方标准) */
    private String version;
}
