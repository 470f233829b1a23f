/*
 * Keeps two Long values but returns them as int from hand-written getters, which Lombok leaves in
 * place.
 */
package com.zw.common.domain.t808.f3;

import lombok.Data;

/**
 * OBD参数设置(0xF0E5/0xF3E5)
 */
@Data
public class SetStreamObd {

    private Long uploadTime;

    private Long vehicleTypeId;

    /** 下发时按 DWORD 写出 */
    public int getUploadTime() {
        // Narrows the value with intValue. A null field throws NullPointerException, and
        // 4294967295L comes back as -1 with the same low 32 bits.
        return uploadTime.intValue();
    }

    /** 下发时按 DWORD 写出 */
    public int getVehicleTypeId() {
        return vehicleTypeId.intValue();
    }
}
