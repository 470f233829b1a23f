/*
 * Serves both the query and its reply. queryType, countId and ids describe what is asked for, and
 * list carries the reply Items, each wrapping one of the four version-13 area or line beans.
 */
package com.zw.common.domain.t808.version19;

import com.zw.common.domain.t808.body.version13.SetCircularArea13;
import com.zw.common.domain.t808.body.version13.SetLine13;
import com.zw.common.domain.t808.body.version13.SetPolygonArea13;
import com.zw.common.domain.t808.body.version13.SetRectangleArea13;

import com.zw.common.domain.t808.T808MsgBody;

import lombok.Data;

import java.util.List;

/**
 * 查询区域或线路数据(0x8608)及其应答(0x0608)
 */
@Data
public class AreaOrLine implements T808MsgBody {

    /** 查询类型: 1圆形 2矩形 3多边形 4路线 */
    private Integer queryType;

    /** 区域或线路ID数量, 0为查询该类型全部 */
    private Long countId;

    /** 区域或线路ID */
    private List<Long> ids;

    /** 应答的区域或线路数据 */
    private List<Item> list;

    /**
     * 应答中的一项, 按查询类型取其一
     */
    @Data
    public static class Item {

        /**
         * Nothing enforces that only one slot is set, so whoever builds an Item must leave the
         * three slots that do not match queryType as null.
         */
        private SetCircularArea13 circle;

        private SetRectangleArea13 rectangle;

        private SetPolygonArea13 polygon;

        private SetLine13 line;
    }
}
