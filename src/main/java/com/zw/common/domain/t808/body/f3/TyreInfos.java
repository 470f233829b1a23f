/*
 * Serializable Lombok holder of one tyre block with a TyreInfo list; sum is stored separately and
 * never recomputed from that list.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 胎压监测
 */
@Data
public class TyreInfos implements Serializable {
    private Integer id;
    private Integer len;
    private Integer unusual;
    private Integer content;
    private Integer important;
    private Integer keep;
    private Integer sum;
    private List<TyreInfo> list;
}
