/*
 * Turns one decoded 808 position report into a set of alarm code strings. getT808AlarmSet first
 * builds a fresh set from the 32-bit alarm word, the status word and the JSON list of attached
 * items through traversalT808Alarm. It then passes that same mutable set to each sensor helper it
 * calls, and each helper adds codes for its own alarm bits or readings. A sensor entry flagged
 * unusual==1 goes through getSensorError, which maps the sensor id to one fault code instead of
 * reading the entry's values. Because the result is a set, a code raised twice is kept once, and
 * later helpers only ever add to what earlier ones produced.
 */
package com.zw.protocol.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.common.domain.t808.body.f3.CirIoCheckSensor;
import com.zw.common.domain.t808.body.f3.CirIoCheckSensorAbnormal;
import com.zw.common.domain.t808.body.f3.ElectricityCheck;
import com.zw.common.domain.t808.body.f3.IoSignalData;
import com.zw.common.domain.t808.body.f3.LiquidMass;
import com.zw.common.domain.t808.body.f3.LoadInfo;
import com.zw.common.domain.t808.body.f3.MileageSeneor;
import com.zw.common.domain.t808.body.f3.OilExpend;
import com.zw.common.domain.t808.body.f3.OilMass;
import com.zw.common.domain.t808.body.f3.PositiveNegative;
import com.zw.common.domain.t808.body.f3.TemperaureSensor;
import com.zw.common.domain.t808.body.f3.TemphumiditySensor;
import com.zw.common.domain.t808.body.f3.Terminalcheck;
import com.zw.common.domain.t808.body.f3.TyreInfo;
import com.zw.common.domain.t808.body.f3.TyreInfos;
import com.zw.common.domain.t808.body.f3.WorkHourSensor;
import com.zw.common.utils.ProtocolTypeUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @Description 808位置信息报警解析
 * @Description AlarmUtil
 **/
@Component
public class AlarmUtil {


    private Logger logger = LoggerFactory.getLogger(AlarmUtil.class);

    /**
     * @Description 汇总基础报警、附加信息报警和传感器报警
     * @Description getT808AlarmSet()
     **/
    public static Set<String> getT808AlarmSet(T808GpsInfo gpsInfo, JSONArray gpsAttachInfoList, String deviceType) {
        //基础报警状态
        Set<String> alarm = traversalT808Alarm(gpsInfo.getAlarm(), gpsAttachInfoList,gpsInfo.getStatus(),deviceType);
        //温度报警
        getAlarmTemperatureSensor(alarm, gpsInfo.getTemperatureSensor());
        //湿度报警
        getAlarmTemphumiditySensor(alarm, gpsInfo.getTemphumiditySensor());
        //正反转传感器数据集合
        getPositiveNegative(alarm, gpsInfo.getPositiveNegative());
        //里程传感器数据
        getMileageSensorData(alarm, gpsInfo.getMileageSensor());
        //耗油传感器数据
        getOilExpend(alarm, gpsInfo.getOilExpend());
        //油量报警
        getAlarmOilMass(alarm, gpsInfo.getOilMass());
        //工作时长(录取时长)传感器数据集合
        getWorkHourSensor(alarm, gpsInfo.getWorkHourSensor());
        //液位报警
        getAlarmLiquidMass(alarm, gpsInfo.getLiquidMass());
        //装载报警
        getAlarmLoadInfo(alarm, gpsInfo.getLoadInfos());
        //胎压报警
        getTyreInfos(alarm, gpsInfo.getTyreInfos());
        //终端检测
        getTerminalcheck(alarm, gpsInfo.getTerminalcheck());
        //电量检测
        getElectricityCheck(alarm, gpsInfo.getElectricityCheck());
        // The returned set is the one created inside traversalT808Alarm, now also holding every
        // sensor code added above; it is never null, though it can be empty.
        return alarm;
    }

    /**
     * @Description getElectricityCheck()
     **/
    private static void getElectricityCheck(Set<String> alarm, ElectricityCheck electricityCheck) {
        // A report without an electricity block adds nothing.
        if(electricityCheck == null){
            return;
        }
        //状态0的时候，有效
        if (electricityCheck.getUnusual()==1) {
            // A block flagged unusual==1 adds only the fault code that getSensorError gives id 79
            // (18810), and the early return keeps its alarm bits from being read.
            getSensorError(alarm, 79);
            return;
        }
        // Only bits 0 to 2 of alarmSign are examined and higher bits are ignored; for example,
        // alarmSign 5 (binary 101) with refrigeration 1 adds 18811 for bit 0 and 18815 for bit 2.
        for (int i = 0; i < 3; i++) {
            if (((electricityCheck.getAlarmSign() >> i) & 1)!=0) {
                switch (i) {
                    case 0:alarm.add("18811");break;
                    case 1:
                        // For bit 1, a type of 0 selects 18812 and any other type selects 18813,
                        // so exactly one of the two is added.
                        if (electricityCheck.getType()==0){
                            alarm.add("18812");
                        }else {
                            alarm.add("18813");
                        }
                    break;
                    case 2:
                        // For bit 2, refrigeration 0 selects 18814 and any other value selects
                        // 18815.
                        if (electricityCheck.getRefrigeration()==0){
                            alarm.add("18814");
                        }
                        else {
                            alarm.add("18815");
                        }

                        break;
                    default:break;
                }
            }
        }
    }


    /**
     * @Description terminalcheck()
     **/
    private static void getTerminalcheck(Set<String> alarm, Terminalcheck terminalcheck) {
        // A report without a terminal-check block adds nothing.
        if(terminalcheck == null){
            return;
        }
        //状态0的时候，有效
        if (terminalcheck.getUnusual()==1) {
            // A faulty block adds only the id-80 fault code 18718 and skips the bit scan.
            getSensorError(alarm, 80);
            return;
        }
        // Each set bit i among the low eight bits adds "1871" followed by the digit i; for
        // example, alarmSign 0x81 adds 18710 and 18717. Because i stays below 8, these codes never
        // equal the 18718 fault code.
        for (int i = 0; i < 8; i++) {
            if (((terminalcheck.getAlarmSign() >> i) & 1)==1) {
                alarm.add("1871" + i);
            }
        }
    }

    /**
     * @Description getTyreInfos()
     **/
    private static void getTyreInfos(Set<String> alarm, TyreInfos tyreInfos) {
        // A report without tyre data adds nothing.
        if(tyreInfos == null){
            return;
        }
        //状态0的时候，有效
        if (tyreInfos.getUnusual()==1) {
            // A faulty tyre block adds only the fault code that getSensorError gives id 227
            // (14399), and no tyre entries are read.
            getSensorError(alarm, 227);
            return;
        }
        //遍历胎压数据集合
        for (TyreInfo tyreInfo : tyreInfos.getList()) {
            // Tyres whose alarm value is 0 are skipped before the bit scan.
            if (tyreInfo.getAlarm() == 0) {
                continue;
            }
            //告警标志位为非0的时候，最低告警位为第0位，第0-6位告警，十进制值范围：0-127,
            for (int i = 0; i <= 6; i++) {
                // The code is the text "143", then the tyre number, then the bit index, joined as
                // strings; for example, tyre 2 with alarm 5 (bits 0 and 2) adds 14320 and 14322.
                // Nothing is zero-padded, so tyre 12 with bit 1 gives 143121.
                if (((tyreInfo.getAlarm() >> i) & 1) != 0) {
                    alarm.add("143" + tyreInfo.getNumber()+ i);
                }
            }
        }
    }

    /**
     * @Description 基础报警信息
     * @Description traversalT808Alarm()
     **/
    private static Set<String> traversalT808Alarm(long alarm, JSONArray gpsAttachInfoList,Long status,String deviceType) {
        //越界方向
        Integer direction = -1;
        //路段行驶时间结果
        Integer timeOutRe = -1;
        //Video
        //视频报警类型 1:视频丢失,2:视频遮挡,3:硬盘故障,4:硬盘满报警,5:疲劳驾驶,6:人车距离过近报警
        Long videoAlarm = -1L;
        //疲劳驾驶报警类型
        Long videoTiredAlarmType = -1L;
        //视频丢失报警标志
        Long videoDropoutAlarm = -1L;
        //视频遮挡报警标志
        Long videoShelterAlarm = -1L;
        //存储器故障报警标志
        Long memoryFaultAlarm = -1L;
        //道路报警标志类型
        String roadAlarm = "1";

        // The defaults declared above (-1, -1L and "1") remain in force when no matching attached
        // item arrives, and the fallback branches below are chosen from them.
        JSONObject attach = null;
        // If the same gpsAttachInfoID appears more than once, the later entry overwrites the value
        // taken from the earlier one.
        int n = gpsAttachInfoList.size();
        for (int i = 0; i < n; i++) {
            attach = gpsAttachInfoList.getJSONObject(i);
            //附加信息异常时跳过
            if(attach.getInteger("unusual")==1){
                // An entry flagged unusual==1 is skipped, so it cannot replace the defaults.
                continue;
            }
            // Only IDs 18 to 24 and 51 feed later steps; every other attached item is ignored
            // here.
            switch (attach.getInteger("gpsAttachInfoID")) {
                //越界报警
                case 18:
                    if (attach.containsKey("lineOutAlarm")) {
                        // direction stays -1 when lineOutAlarm is absent, which later produces the
                        // plain "20" or "21" code instead of a directional one.
                        direction = attach.getJSONObject("lineOutAlarm").getInteger("direction");
                    }
                    break;
                //路段行驶报警
                case 19:
                    if (attach.containsKey("timeOutAlarm")) {
                        // timeOutRe likewise stays -1 when timeOutAlarm is absent, which later
                        // produces plain "22".
                        timeOutRe = attach.getJSONObject("timeOutAlarm").getInteger("result");
                    }
                    break;
                //视频报警
                case 20:
                    // Once this is set, videoAlarm > -1 becomes true further down and the video
                    // mapping runs; without item 20 none of the video words are used.
                    videoAlarm = attach.getLong("videoAlarm");
                    break;
                //视频信号丢失报警
                case 21:
                    // The per-channel words from items 21 to 23 are read only by the ordinary
                    // video mapping, never by the draft mapping.
                    videoDropoutAlarm = attach.getLong("videoDropoutAlarm");
                    break;
                //视频遮挡报警
                case 22:
                    videoShelterAlarm = attach.getLong("videoShelterAlarm");
                    break;
                //存储器故障报警
                case 23:
                    memoryFaultAlarm = attach.getLong("memoryFaultAlarm");
                    break;
                //疲劳驾驶
                case 24:
                    // The type taken from unusualDrive is expanded only when bit 5 of videoAlarm
                    // is set.
                    videoTiredAlarmType = attach.getJSONObject("unusualDrive").getLong("type");
                    break;
                //道路等级报警
                case 51:
                    // Only device type "12" with a roadType key changes bit 1's code from "1" to
                    // "164"; other device types always keep "1".
                    if (Objects.equals(deviceType, "12") && attach.containsKey("roadType")) {
                        roadAlarm = "164";
                    }
                    break;
                default:
                    break;
            }
        }
        // A fresh set is built on each call; getT808AlarmSet then adds sensor codes to this same
        // instance.
        Set<String> set = new HashSet<>();
        // An alarm word of 0 or less skips the bit scan, but the status and video steps below
        // still run.
        if (alarm > 0) {
            // Bits 0 to 31 of the long alarm word are scanned and any higher bits are not
            // examined.
            for (int i = 0; i < 32; i++) {
                if (((alarm >> i) & 1) != 0) {
                    switch (i) {
                        case 1:
                            // Bit 1 adds roadAlarm, which is "1" by default or "164" under the
                            // road-grade rule above.
                            set.add(roadAlarm);
                            break;
                        case 20:
                            // Bit 20 is refined by direction: 0 adds 2011, 1 adds 2012, and
                            // anything else, including the -1 default, adds plain 20.
                            if (direction == 0) {
                                set.add("2011");
                            } else if (direction == 1) {
                                set.add("2012");
                            } else {
                                set.add("20");
                            }
                            break;
                        case 21:
                            // Bit 21 follows the same direction rule, with the codes 2111, 2112
                            // and 21.
                            if (direction == 0) {
                                set.add("2111");
                            } else if (direction == 1) {
                                set.add("2112");
                            } else {
                                set.add("21");
                            }
                            break;
                        case 22:
                            // Bit 22 is refined by the road-section result: 0 adds 2211, 1 adds
                            // 2212, and anything else, including -1, adds 22.
                            if (timeOutRe == 0) {
                                set.add("2211");
                            } else if (timeOutRe == 1) {
                                set.add("2212");
                            } else {
                                set.add("22");
                            }
                            break;
                        default:
                            // For the remaining bits under the 2019 protocol, bit 3 becomes 157,
                            // bit 29 becomes 158, bit 31 adds nothing, and every other bit adds
                            // its own index as text, so bit 0 adds "0".
                            if (ProtocolTypeUtil.check2019Protocol(deviceType)) {
                                if (i == 3) {
                                    //疲劳驾驶（分层报警）
                                    set.add("157");
                                } else if (i == 29) {
                                    //驾乘行为（分层报警）
                                    set.add("158");
                                } else if (i == 31) {
                                    //第31位不处理
                                } else {
                                    set.add(i + "");
                                }
                            } else {
                                // For other protocols, bits 15, 16 and 17 are dropped and every
                                // remaining bit adds its index, so bit 3 gives "3" here rather
                                // than "157".
                                if (!(i > 14 && i < 18)) {
                                    set.add(i + "");
                                }
                            }
                            break;
                    }
                }
            }
        }
        // Under the 2019 protocol, status bits 6 and 7 add 148 and 149 whatever the alarm word
        // holds.
        if(ProtocolTypeUtil.check2019Protocol(deviceType)){
            if(((status >> 6) & 1)==1){
                set.add("148");
            }
            if(((status >> 7) & 1)==1){
                set.add("149");
            }
        }

        // Device type "23" uses the draft video mapping and every other type uses the ordinary
        // one, which also expands the per-channel words from items 21 to 23.
        if (videoAlarm > -1) {
            if ("23".equals(deviceType)) {
                getDraft1078Alarm(set, videoAlarm, videoTiredAlarmType);
            } else {
                getOrdinary1078Alarm(set, videoAlarm, videoDropoutAlarm, videoShelterAlarm, memoryFaultAlarm, videoTiredAlarmType);
            }
        }
        return set;
    }

    /**
     * Maps bits 0 to 6 of videoAlarm to fixed codes with no per-channel detail: bits 0 to 2 give
     * 12500, 12700 and 12727, and bits 3, 4 and 6 give 128, 129 and 131. Bit 5 expands the fatigue
     * word, and the per-channel words are not consulted.
     */
    private static void getDraft1078Alarm(Set<String> alarm, Long videoAlarm, Long videoTiredAlarmType) {
        for (int i = 0; i < 7; i++) {
            if (((videoAlarm >> i) & 1) != 0) {
                switch (i){
                    case 0:
                        alarm.add(String.valueOf(12500));
                        break;
                    case 1:
                        alarm.add(String.valueOf(12700));
                        break;
                    case 2:
                        alarm.add(String.valueOf(12727));
                        break;
                    case 3:
                        alarm.add("128");
                        break;
                    case 4:
                        alarm.add("129");
                        break;
                    case 5:
                        // The > 0 guard matters because the -1L default has every bit set and
                        // would otherwise add all three fatigue codes; a type of 0 adds nothing
                        // either.
                        if (videoTiredAlarmType > 0) {
                            // Only bits 0 to 2 have cases, adding 13011 to 13013; bits 3 to 6
                            // match no case and add nothing.
                            for (int j = 0; j < 7; j++) {
                                if (((videoTiredAlarmType >> j) & 1) != 0) {
                                    switch (j){
                                        case 0:
                                            alarm.add("13011");
                                            break;
                                        case 1:
                                            alarm.add("13012");
                                            break;
                                        case 2:
                                            alarm.add("13013");
                                            break;
                                    }

                                }
                            }
                        }
                        break;
                    case 6:
                        alarm.add("131");
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Has the same bit layout as the draft mapping, except that bits 0 to 2 expand per channel:
     * each set bit j of the dropout, shelter or memory-fault word adds its base plus j, using the
     * bases 12511, 12611 and 12711.
     */
    private static void getOrdinary1078Alarm(Set<String> alarm, Long videoAlarm, Long videoDropoutAlarm, Long videoShelterAlarm, Long memoryFaultAlarm, Long videoTiredAlarmType) {
        for (int i = 0; i < 7; i++) {
            if (((videoAlarm >> i) & 1) != 0) {
                switch (i) {
                    case 0:
                        // For example, videoDropoutAlarm 6 (bits 1 and 2) adds 12512 and 12513;
                        // the > 0 check keeps the -1 default from expanding.
                        if (videoDropoutAlarm > 0) {
                            for (int j = 0; j < 32; j++) {
                                if (((videoDropoutAlarm >> j) & 1) == 1) {
                                    alarm.add(String.valueOf(12511 + j));
                                }
                            }
                        }
                        break;
                    case 1:
                        if (videoShelterAlarm > 0) {
                            // Shelter channels use the same scheme; videoShelterAlarm 1 adds only
                            // 12611.
                            for (int j = 0; j < 32; j++) {
                                if (((videoShelterAlarm >> j) & 1) == 1) {
                                    alarm.add(String.valueOf(12611 + j));
                                }
                            }
                        }
                        break;
                    case 2:
                        if (memoryFaultAlarm > 0) {
                            // Only the low 16 bits of the memory-fault word are read, against 32
                            // for dropout and shelter, so its codes run from 12711 to 12726.
                            for (int j = 0; j < 16; j++) {
                                if (((memoryFaultAlarm >> j) & 1) == 1) {
                                    alarm.add(String.valueOf(12711 + j));
                                }
                            }
                        }
                        break;
                    case 3:
                        alarm.add("128");
                        break;
                    case 4:
                        alarm.add("129");
                        break;
                    case 5:
                        // As in the draft mapping, a positive fatigue word is required, and only
                        // its bits 0 to 2 produce codes.
                        if (videoTiredAlarmType > 0) {
                            for (int j = 0; j < 7; j++) {
                                if (((videoTiredAlarmType >> j) & 1) != 0) {
                                    switch (j){
                                        case 0:
                                            alarm.add("13011");
                                            break;
                                        case 1:
                                            alarm.add("13012");
                                            break;
                                        case 2:
                                            alarm.add("13013");
                                            break;
                                    }

                                }
                            }
                        }
                        break;
                    case 6:
                        alarm.add("131");
                        break;
                    default:
                        break;
                }
            }
        }

    }


    /**
     * @Description 获取装载报警加入到基础报警类型集合中
     * @Description getAlarmLoadInfo()
     **/
    private static void getAlarmLoadInfo(Set<String> alarm, List<LoadInfo> list) {
        // A null or empty list adds nothing.
        if (list == null || list.size() == 0) {
            return;
        }
        int id = 0;
        int unusual = 0;
        for (LoadInfo loadInfo : list) {
            id = loadInfo.getId();
            unusual = loadInfo.getUnusual();
            // A faulty load sensor adds its fault code (7011 for id 112, 7021 for id 113) and its
            // status is not checked.
            if (unusual == 1) {
                getSensorError(alarm, id);
                continue;
            }
            // Only status 3 raises a load alarm; every other status is passed over.
            if (loadInfo.getStatus() != 3) {
                continue;
            }
            // A status-3 entry whose id is neither 112 nor 113 adds nothing.
            switch (id) {
                //空载重新装载报警
                case 112:
                    alarm.add("7012");
                    break;
                //重载卸空报警
                case 113:
                    alarm.add("7022");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @Description 获取温度传感器报警加入到基础报警类型集合中
     * @Description getAlarmTemperatureSensor()
     **/
    private static void getAlarmTemperatureSensor(Set<String> alarm, List<TemperaureSensor> list) {
        // A null or empty list adds nothing.
        if (list == null || list.size() == 0) {
            return;
        }
        TemperaureSensor temperaureSensor = null;
        int highLow = 0;
        int id = 0;
        int unusual = 0;
        for (int i = 0, m = list.size(); i < m; i++) {
            temperaureSensor = list.get(i);
            id = temperaureSensor.getId();
            unusual = temperaureSensor.getUnusual();
            // A fault takes priority: a sensor with unusual==1 adds its fault code from
            // getSensorError, and its highLow is not read.
            if (unusual == 1) {
                getSensorError(alarm, id);
            } else {
                highLow = temperaureSensor.getHighLow();
                // highLow 0 means no alarm. Otherwise the code is the sensor's prefix 651 to 655
                // followed by highLow as text, so id 35 with highLow 2 gives 6532; ids outside 33
                // to 37 add nothing.
                if (highLow != 0) {
                    switch (id) {
                        case 33:
                            alarm.add("651" + highLow);
                            break;
                        case 34:
                            alarm.add("652" + highLow);
                            break;
                        case 35:
                            alarm.add("653" + highLow);
                            break;
                        case 36:
                            alarm.add("654" + highLow);
                            break;
                        case 37:
                            alarm.add("655" + highLow);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
    /**
     * @Description 获取温湿度传感器报警加入到基础报警类型集合中
     * @Description getAlarmTemphumiditySensor()
     **/
    private static void getAlarmTemphumiditySensor(Set<String> alarm, List<TemphumiditySensor> list) {
        // A null or empty list adds nothing.
        if (list == null || list.size() == 0) {
            return;
        }
        TemphumiditySensor temphumiditySensor = null;
        int highLow = 0;
        int id = 0;
        int unusual = 0;
        for (int i = 0, m = list.size(); i < m; i++) {
            temphumiditySensor = list.get(i);
            id = temphumiditySensor.getId();
            unusual = temphumiditySensor.getUnusual();
            if (unusual == 1) {
                // A faulty sensor adds its 66x3 fault code instead of a threshold code.
                getSensorError(alarm, id);
            } else {
                highLow = temphumiditySensor.getHighLow();
                // Ids 38 to 41 map to the prefixes 661 to 664 followed by highLow, so id 40 with
                // highLow 1 gives 6631. Id 42 has a fault code in getSensorError but no threshold
                // case here.
                if (highLow != 0) {
                    switch (id) {
                        case 38:
                            alarm.add("661" + highLow);
                            break;
                        case 39:
                            alarm.add("662" + highLow);
                            break;
                        case 40:
                            alarm.add("663" + highLow);
                            break;
                        case 41:
                            alarm.add("664" + highLow);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
    /**
     * @Description 获取油量报警加入到基础报警类型集合中
     * @Description getAlarmOilMass()
     **/
    private static void getAlarmOilMass(Set<String> alarm, List<OilMass> list) {
        // A null or empty list adds nothing.
        if (list == null || list.size() == 0) {
            return;
        }
        OilMass oilMass = null;
        int id = 0;
        //单次加油量
        Double add = (double) 0;
        //单次漏油量
        Double del = (double) 0;
        int unusual = 0;
        for (int i = 0, m = list.size(); i < m; i++) {
            oilMass = list.get(i);
            id = oilMass.getId();
            unusual = oilMass.getUnusual();
            if (unusual == 1) {
                // A faulty tank adds its 68x3 code, and its add and del values are not read.
                getSensorError(alarm, id);
            } else {
                add = oilMass.getAdd();
                del = oilMass.getDel();
                //单次加油量
                if (add != 0) {
                    // Any nonzero add, positive or negative, counts as a refuel and adds 68x1,
                    // where x is 1 to 4 for ids 65 to 68.
                    switch (id) {
                        case 65:
                            alarm.add("6811");
                            break;
                        case 66:
                            alarm.add("6821");
                            break;
                        case 67:
                            alarm.add("6831");
                            break;
                        case 68:
                            alarm.add("6841");
                            break;
                        default:
                            break;
                    }
                }
                //单次漏油量
                if (del != 0 && add == 0) {
                    // The leak code 68x2 is added only when add is 0, so a report with both add
                    // and del nonzero yields only the refuel code.
                    switch (id) {
                        case 65:
                            alarm.add("6812");
                            break;
                        case 66:
                            alarm.add("6822");
                            break;
                        case 67:
                            alarm.add("6832");
                            break;
                        case 68:
                            alarm.add("6842");
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
    /**
     * @Description 获取液位报警加入到基础报警类型集合中
     * @Description getAlarmLiquidMass()
     **/
    private static void getAlarmLiquidMass(Set<String> alarm, List<LiquidMass> liquidMass) {
        // A null or empty list adds nothing.
        if (liquidMass == null || liquidMass.isEmpty()) {
            return;
        }
        LiquidMass mass = null;
        int id = 0;
        //单次加注重量
        Double add = (double) -1;
        //单次漏注重量
        Double del = (double) -1;
        int unusual = 0;
        for (int i = 0, m = liquidMass.size(); i < m; i++) {
            mass = liquidMass.get(i);
            id = mass.getId();
            unusual = mass.getUnusual();
            if (unusual == 1) {
                // A faulty sensor adds its fault code, which is two above that sensor's add code;
                // for id 71 that is 18179.
                getSensorError(alarm, id);
            } else {
                add = mass.getAdd();
                del = mass.getDel();
                //单次加注重量
                if (add != 0) {
                    // The add codes for ids 71 to 78 rise by 256 per id, from 18177 to 19969.
                    switch (id) {
                        case 71:
                            alarm.add("18177");
                            break;
                        case 72:
                            alarm.add("18433");
                            break;
                        case 73:
                            alarm.add("18689");
                            break;
                        case 74:
                            alarm.add("18945");
                            break;
                        case 75:
                            alarm.add("19201");
                            break;
                        case 76:
                            alarm.add("19457");
                            break;
                        case 77:
                            alarm.add("19713");
                            break;
                        case 78:
                            alarm.add("19969");
                            break;
                        default:
                            break;
                    }
                }
                //单次漏注重量
                if (del != 0 && add == 0) {
                    // A leak code is added only when add is 0, and each leak code is one above the
                    // matching add code. For id 73 the add code is 18689, the leak code 18690 and
                    // the fault code 18691.
                    switch (id) {
                        case 71:
                            alarm.add("18178");
                            break;
                        case 72:
                            alarm.add("18434");
                            break;
                        case 73:
                            alarm.add("18690");
                            break;
                        case 74:
                            alarm.add("18946");
                            break;
                        case 75:
                            alarm.add("19202");
                            break;
                        case 76:
                            alarm.add("19458");
                            break;
                        case 77:
                            alarm.add("19714");
                            break;
                        case 78:
                            alarm.add("19970");
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
    /**
     * @Description 获取里程传感器数据
     * @Description getMileageSensorData()
     **/
    private static void getMileageSensorData(Set<String> alarm, MileageSeneor mileageSensor) {
        // A report without a mileage sensor adds nothing.
        if (mileageSensor == null) {
            return;
        }
        int id = mileageSensor.getId();
        int unusual = mileageSensor.getUnusual();
        // Only a fault is reported here; a valid mileage reading adds no code.
        if (unusual == 1) {
            getSensorError(alarm, id);
        }
    }

    /**
     * @Description getIoSignalData()
     **/
    private static void getIoSignalData(Set<String> alarm, List<IoSignalData> list) {
        // A null or empty list adds nothing.
        if (list == null || list.size() == 0) {
            return;
        }
        int id = 0;
        int unusual = 0;
        for (int i = 0, m = list.size(); i < m; i++) {
            IoSignalData ioSignalData = list.get(i);
            id = ioSignalData.getId();
            unusual = ioSignalData.getUnusual();
            if (unusual == 1) {
                // A faulty entry adds the fault code for its id (14004 for id 144), and its
                // signals are not read.
                getSensorError(alarm, id);
            } else {
                //IO信号状态为2时报警
                if (ioSignalData.getSignal0() == 2) {
                    // Each of the four signal fields adds its own code, 14000 to 14003, only when
                    // it equals 2; several can fire in one entry.
                    alarm.add("14000");
                }
                if (ioSignalData.getSignal1() == 2) {
                    alarm.add("14001");
                }
                if (ioSignalData.getSignal2() == 2) {
                    alarm.add("14002");
                }
                if (ioSignalData.getSignal3() == 2) {
                    alarm.add("14003");
                }

            }
        }
    }

    /**
     * @Description getCirIoCheck()
     **/
    private static void getCirIoCheck(Set<String> alarm, List<CirIoCheckSensor> list) {
        // A null or empty list adds nothing.
        if (list == null || list.size() == 0) {
            return;
        }
        int id = 0;
        int unusual = 0;
        int ioBitCount = 0;
        int abnormal = 0;
        for (int i = 0, m = list.size(); i < m; i++) {
            CirIoCheckSensor cirIoCheckSensor = list.get(i);
            id = cirIoCheckSensor.getId();
            unusual = cirIoCheckSensor.getUnusual();
            abnormal = cirIoCheckSensor.getAbnormal();
            List<CirIoCheckSensorAbnormal> abnormalList = cirIoCheckSensor.getAbnormalList();
            if (unusual == 1) {
                // A faulty entry adds its fault code (141000 for id 145, 142000 for id 146), and
                // the abnormal list is read only when abnormal is 0.
                getSensorError(alarm, id);
            } else if (abnormal == 0) {
                for (int j = 0; j < abnormalList.size(); j++) {
                    long ioAbnormal = abnormalList.get(i).getIoAbnormal();
                    if (ioAbnormal == 1) {
                        switch (id) {
                            case 145:
                                if (i < 10) {
                                    alarm.add("1410" + String.valueOf(i));
                                } else {
                                    alarm.add("141" + String.valueOf(i));
                                }
                                break;
                            case 146:
                                if (i < 10) {
                                    alarm.add("1420" + String.valueOf(i));
                                } else {
                                    alarm.add("142" + String.valueOf(i));
                                }
                                break;
                        }
                    }

                }
            }
        }
    }

    /**
     * @Description 正反转传感器数据集合
     * @Description getPositiveNegative()
     **/
    private static void getPositiveNegative(Set<String> alarm, List<PositiveNegative> list) {
        // A null or empty list adds nothing.
        if (list == null || list.size() == 0) {
            return;
        }
        int id = 0;
        int unusual = 0;
        for (int i = 0, m = list.size(); i < m; i++) {
            PositiveNegative positiveNegative = list.get(i);
            id = positiveNegative.getId();
            unusual = positiveNegative.getUnusual();
            if (unusual == 1) {
                // A faulty sensor adds its fault code and its spin fields are not read.
                getSensorError(alarm, id);
            } else {
                if (positiveNegative != null) {
                    //转台状态和旋转方向均为2时报警
                    if (positiveNegative.getSpinState() == 2) {
                        // Code 124 is added only when spinState and spinDirection are both 2;
                        // either one alone adds nothing.
                        if (positiveNegative.getSpinDirection()==2) {
                            alarm.add("124");
                        }
                    }
                }
            }
        }
    }

    /**
     * @Description 工作时长(录取时长)传感器数据集合
     * @Description getWorkHourSensor()
     **/
    private static void getWorkHourSensor(Set<String> alarm, List<WorkHourSensor> list) {
        // A null or empty list adds nothing.
        if (list == null || list.size() == 0) {
            return;
        }
        int id = 0;
        int unusual = 0;
        for (int i = 0, m = list.size(); i < m; i++) {
            WorkHourSensor workHourSensor = list.get(i);
            id = workHourSensor.getId();
            unusual = workHourSensor.getUnusual();
            if (unusual == 1) {
                // Only sensor faults come from this list; the working-time values themselves
                // produce no code.
                getSensorError(alarm, id);
            }
        }
    }

    /**
     * @Description getOilExpend()
     **/
    private static void getOilExpend(Set<String> alarm, List<OilExpend> list) {
        // A null or empty list adds nothing.
        if (list == null || list.size() == 0) {
            return;
        }
        int id = 0;
        int unusual = 0;
        for (int i = 0, m = list.size(); i < m; i++) {
            OilExpend oilExpend = list.get(i);
            id = oilExpend.getId();
            unusual = oilExpend.getUnusual();
            if (unusual == 1) {
                // As with working time, only sensor faults are reported; consumption values add no
                // code.
                getSensorError(alarm, id);
            }
        }
    }

    /**
     * @Description 传感器故障
     * @Description getSensorError()
     **/
    private static void getSensorError(Set<String> alarm, int id) {
        // Maps a sensor id to its single fault code. Ids with no case, such as 82, add nothing, so
        // a fault on an unlisted sensor leaves the set unchanged. Temperature, humidity and oil
        // fault codes end in 3, sharing their prefix with that sensor's threshold or refuel codes.
        switch (id) {
            //一号温度传感器
            case 33:
                alarm.add("6513");
                break;
            //二号温度传感器
            case 34:
                alarm.add("6523");
                break;
            //三号温度传感器
            case 35:
                alarm.add("6533");
                break;
            //四号温度传感器
            case 36:
                alarm.add("6543");
                break;
            //五号温度传感器
            case 37:
                alarm.add("6553");
                break;
            //一号温湿度传感器
            case 38:
                alarm.add("6613");
                break;
            //二号温湿度传感器
            case 39:
                alarm.add("6623");
                break;
            //三号温湿度传感器
            case 40:
                alarm.add("6633");
                break;
            //四号温湿度传感器
            case 41:
                alarm.add("6643");
                break;
            case 42:
                alarm.add("6653");
                break;
            //燃油箱1油量
            case 65:
                alarm.add("6813");
                break;
            //燃油箱2油量
            case 66:
                alarm.add("6823");
                break;
            //燃油箱3油量
            case 67:
                alarm.add("6833");
                break;
            //燃油箱4油量
            case 68:
                alarm.add("6843");
                break;
            case 69:
                alarm.add("14511");
                break;
            case 70:
                alarm.add("14521");
                break;
            //液位传感器1
            case 71:
                alarm.add("18179");
                break;
            //液位传感器2
            case 72:
                alarm.add("18435");
                break;
            //液位传感器3
            case 73:
                alarm.add("18691");
                break;
            //液位传感器4
            case 74:
                alarm.add("18947");
                break;
            //液位传感器5
            case 75:
                alarm.add("19203");
                break;
            //液位传感器6
            case 76:
                alarm.add("19459");
                break;
            //液位传感器7
            case 77:
                alarm.add("19715");
                break;
            //液位传感器8
            case 78:
                alarm.add("19971");
                break;
            //电量检测
            case 79:
                // Ids 79 and 80 come from fixed values passed by the electricity and terminal
                // checks, not from a sensor record.
                alarm.add("18810");
                break;
            //终端检测
            case 80:
                alarm.add("18718");
                break;
            case 81:
                alarm.add("12411");
                break;
            case 83:
                alarm.add("14411");
                break;
            //一号载重传感器
            case 112:
                alarm.add("7011");
                break;
            //二号载重传感器
            case 113:
                alarm.add("7021");
                break;
            case 128:
                alarm.add("13213");
                break;
            case 129:
                alarm.add("13214");
                break;
            case 144:
                alarm.add("14004");
                break;
            case 145:
                alarm.add("141000");
                break;
            case 146:
                alarm.add("142000");
                break;
            //轮胎压力
            case 227:
                // 227 is the fixed id passed by getTyreInfos for a faulty tyre block, not a value
                // read from a tyre record.
                alarm.add("14399");
                break;
            default:
                break;
        }
    }


}
