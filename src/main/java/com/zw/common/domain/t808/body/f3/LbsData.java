/*
 * Serializable Lombok holder of one base-station block ending in LbsMsg entries; id and len are
 * primitive int and read 0 when unset, unlike the boxed fields.
 */
package com.zw.common.domain.t808.body.f3;

import com.zw.common.domain.t808.body.LbsMsg;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * F3基站定位数据(附加信息)
 */
@Data
public class LbsData implements Serializable {

    /**
     * 附加信息ID
     */
    private int id;

    /**
     * 附加信息长度
     */
    private int len;

    private Integer version;

    private Long frequency;

    /**
     * 定位模式
     */
    private Integer pattern;

    private Integer timeCount;

    private String startTime;

    private Integer status;

    /**
     * 基站个数
     */
    private Integer count;

    /**
     * count is set separately and is not derived from this list's size.
     */
    private List<LbsMsg> lbsMsg;
}
