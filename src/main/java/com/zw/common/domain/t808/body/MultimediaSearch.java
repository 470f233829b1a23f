/*
 * Plain Lombok holder of search filters; both times stay text, so nothing here parses them or
 * checks that start precedes end.
 */
package com.zw.common.domain.t808.body;

import lombok.Data;

/**
 * 存储多媒体数据检索(0x8802)
 */
@Data
public class MultimediaSearch {

    private String endTime;

    private Integer eventCode;

    private String startTime;

    private Integer type;

    private Integer wayID;
}
