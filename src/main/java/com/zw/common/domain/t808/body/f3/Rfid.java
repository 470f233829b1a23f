/*
 * Serializable Lombok holder of one RFID block with card entries.
 */
package com.zw.common.domain.t808.body.f3;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * RFID
 */
@Data
public class Rfid implements Serializable {
    private Integer id;
    private Integer len;
    private Integer unusual;
    private Integer content;
    private Integer count;
    /**
     * Starts as an empty ArrayList, so getCardInfos is non-null unless a caller sets null; count
     * is not tied to its size.
     */
    private List<RfidCardInfo> cardInfos = new ArrayList<>();
}
