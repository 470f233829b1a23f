/*
 * Lombok data holder for one position report as a T808MsgBody: basic fix fields, parse metadata,
 * the raw bytes in original, and extra blocks held as lists or single objects of the f3 and adas
 * types. Nothing here fills or checks fields; callers set each one, and unset boxed fields stay
 * null. reissue and safety are primitive int, so unset reads as 0 and cannot be told from an
 * explicit 0; invalid starts at 0. Because @Data builds equals from every field, two reports
 * differing only in uploadtime compare unequal. specialAlarm is a boxed Boolean, so Lombok names
 * its getter getSpecialAlarm.
 */
package com.zw.common.domain.t808.body;

import com.alibaba.fastjson.JSONArray;
import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.adas.WarningInfo;
import com.zw.common.domain.t808.body.f3.ElectricityCheck;
import com.zw.common.domain.t808.body.f3.Hodometer;
import com.zw.common.domain.t808.body.f3.LbsData;
import com.zw.common.domain.t808.body.f3.LiquidMass;
import com.zw.common.domain.t808.body.f3.LoadInfo;
import com.zw.common.domain.t808.body.f3.MileageSeneor;
import com.zw.common.domain.t808.body.f3.OilExpend;
import com.zw.common.domain.t808.body.f3.OilMass;
import com.zw.common.domain.t808.body.f3.PositiveNegative;
import com.zw.common.domain.t808.body.f3.SimCrad;
import com.zw.common.domain.t808.body.f3.TemperaureSensor;
import com.zw.common.domain.t808.body.f3.TemphumiditySensor;
import com.zw.common.domain.t808.body.f3.Terminalcheck;
import com.zw.common.domain.t808.body.f3.TyreInfos;
import com.zw.common.domain.t808.body.f3.VinData;
import com.zw.common.domain.t808.body.f3.WorkHourSensor;
import com.zw.common.domain.t808.body.f3.WifisData;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置信息汇报 0x0200 (基本信息 + 附加信息 + F3传感器数据)
 */
@Data
public class T808GpsInfo implements T808MsgBody {

    /**
     * 消息ID(0x0200, 批量补报为0x0704)
     */
    private Integer msgId;

    /**
     * 消息流水号
     */
    private Integer swiftNumber;

    /**
     * 原始消息体
     */
    private byte[] original;

    /**
     * 报警标志
     */
    private Long alarm;

    /**
     * 状态
     */
    private Long status;

    /**
     * 纬度(纠偏后)
     */
    private Double latitude;

    /**
     * 经度(纠偏后)
     */
    private Double longitude;

    /**
     * 原始纬度
     */
    private Double originalLatitude;

    /**
     * 原始经度
     */
    private Double originalLongitude;

    /**
     * 高程(米)
     */
    private Integer altitude;

    /**
     * 速度(km/h)
     */
    private Double speed;

    /**
     * 方向(0-359)
     */
    private Integer direction;

    /**
     * 定位时间 yyMMddHHmmss
     */
    private String time;

    /**
     * 上传(解析)时间 yyMMddHHmmss
     */
    private String uploadtime;

    /**
     * 协议类型
     */
    private String protocolType;

    /**
     * 定位方式, 见ConstantUtil.LOCATION_TYPE_*
     */
    private Integer locationType;

    /**
     * 网络类型
     */
    private Integer signalType;

    /**
     * 信号强度
     */
    private Integer signalStrength;

    /**
     * 记录仪速度
     */
    private Double grapherSpeed;

    /**
     * 空压机状态
     */
    private Integer airCompStatus;

    /**
     * 电量
     */
    private Integer batteryElectricity;

    /**
     * 终端版本
     */
    private String terminalVersion;

    /**
     * 是否含特殊报警信息
     */
    private Boolean specialAlarm;

    /**
     * 补报标识 1补报
     */
    private int reissue;

    /**
     * 主动安全数据标识 1是
     */
    private int safety;

    /**
     * 809转发数据校验结果 1无效
     */
    private Integer invalid = 0;

    /**
     * 行驶(停止)状态持续时长(毫秒)
     */
    private Long durationTime;

    /**
     * 接入的809平台
     */
    private List<?> t809PlatList;

    /**
     * 位置附加信息列表
     */
    private JSONArray gpsAttachInfoList;

    /**
     * 基站数据
     */
    private ArrayList<LbsData> lbsData;

    /**
     * WiFi数据
     */
    private ArrayList<WifisData> wifisData;

    /**
     * Typed as Object, so the list accepts any element and each reader must cast to whatever the
     * filling code stored.
     */
    private ArrayList<Object> cirIoCheckData;

    /**
     * Untyped like cirIoCheckData; elements come back as Object and need a cast.
     */
    private ArrayList<Object> ioSignalData;

    /**
     * Also untyped; with no default assigned, null and an empty list are distinct states that
     * readers must both handle.
     */
    private ArrayList<Object> rfidList;

    /**
     * 基站定位模式
     */
    private Integer locationPattern;

    /**
     * 温度传感器
     */
    private ArrayList<TemperaureSensor> temperatureSensor;

    /**
     * 温湿度传感器
     */
    private ArrayList<TemphumiditySensor> temphumiditySensor;

    /**
     * 正反转传感器
     */
    private ArrayList<PositiveNegative> positiveNegative;

    /**
     * 里程传感器
     */
    private MileageSeneor mileageSensor;

    /**
     * 油耗传感器
     */
    private ArrayList<OilExpend> oilExpend;

    /**
     * 油量传感器
     */
    private ArrayList<OilMass> oilMass;

    /**
     * 工时传感器
     */
    private ArrayList<WorkHourSensor> workHourSensor;

    /**
     * 液位传感器
     */
    private ArrayList<LiquidMass> liquidMass;

    /**
     * 载重传感器
     */
    private ArrayList<LoadInfo> loadInfos;

    /**
     * 胎压
     */
    private TyreInfos tyreInfos;

    /**
     * 终端自检
     */
    private Terminalcheck terminalcheck;

    /**
     * 电量检测
     */
    private ElectricityCheck electricityCheck;

    /**
     * 行驶记录仪里程
     */
    private Hodometer hodometer;

    /**
     * Declared as List rather than ArrayList, unlike its neighbours, so any List implementation
     * may be set.
     */
    private List<SimCrad> simCrad;

    /**
     * A single object rather than a list, so one report carries at most one VIN block.
     */
    private VinData vinData;

    /**
     * 驾驶辅助报警
     */
    private WarningInfo driveWarning;

    /**
     * 驾驶员异常行为报警
     */
    private WarningInfo unusualDriveWarning;
}
