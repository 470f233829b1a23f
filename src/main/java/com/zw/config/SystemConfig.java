/*
 * Binds settings under the "system" prefix into a Spring bean holding flags and alarm size limits
 * that other components read; Lombok generates the accessors the binder uses.
 */
package com.zw.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "system")
@Data
public class SystemConfig {

    private boolean initVehicleStatus;

    private Integer alarmSize;

    private Integer maxAlarmSize;

    private Integer minAlarmSize;

    private boolean multiConnctionEnable;

    private boolean noticStatusEnable;

    private boolean yuTongEnable;

    private boolean calcelValidityEnable;

    private boolean showLogDetailsEnable;

}
