/*
 * Holds a CAN upload: an item count, the receive time string, and the CAN entries as an untyped
 * fastjson JSONArray.
 */
package com.zw.common.domain.t808.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * CAN总线数据上传 0x0705
 */
@Data
public class CanDataUpload implements T808MsgBody {
    private Integer sum;
    /** 接收时间 HHmmssSSSS */
    private String time;
    /** canId(DWORD,含通道/帧类型/采集方式标志位)、data(hex) */
    private JSONArray canDatas;
}
