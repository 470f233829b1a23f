package com.zw.common.domain.t809.body.module.beijing;

import com.zw.common.domain.t809.body.module.MainModule;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 终端参数(高级报警参数)查询应答 0x1902
 */
@Data
public class UpTerminalSetsAck implements MainModule {

    /**
     * 报警参数
     */
    private List<Object> paramList = new ArrayList<>();
}
