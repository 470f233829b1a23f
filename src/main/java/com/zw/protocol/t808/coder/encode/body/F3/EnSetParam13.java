/*
 * Encodes a T808 set-terminal-parameters message body: a one-byte parameter count, then for each
 * parameter a four-byte id, a one-byte length and the encoded value. getBuf walks the JSON items
 * held in setParam and passes each one to setParam(JSONObject, ByteBuf). That method writes the
 * id, then tries three id handlers in turn: one for device type "24", one for "25", and the stream
 * and sleep handler for any type. If none of them claims the id, it falls into a large switch on
 * the id. Most cases parse paramValue into a domain object and write its fields in a fixed order.
 * The deviceType given at construction changes which ids are claimed and which fields several
 * layouts contain.
 */
package com.zw.protocol.t808.coder.encode.body.F3;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.f3Standby.StationParam;
import com.zw.common.domain.t808.adas.DeadZoneDetection;
import com.zw.common.domain.t808.adas.DriverVehicleWarning;
import com.zw.common.domain.t808.adas.IntenseDriver;
import com.zw.common.domain.t808.adas.OverMan;
import com.zw.common.domain.t808.adas.VehicleWarning;
import com.zw.common.domain.t808.body.TerminalSleepWakeUp;
import com.zw.common.domain.t808.body.TyreParam;
import com.zw.common.domain.t808.body.version19.beijing.AlarmParamSafe;
import com.zw.common.domain.t808.body.version19.heilongjiang.E138Param;
import com.zw.common.domain.t808.body.version19.heilongjiang.E139Param;
import com.zw.common.domain.t808.body.version19.heilongjiang.E140Param;
import com.zw.common.domain.t808.body.version19.heilongjiang.E141Param;
import com.zw.common.domain.t808.f3.ElectricitySet;
import com.zw.common.domain.t808.f3.EratureParam;
import com.zw.common.domain.t808.f3.HumidityParam;
import com.zw.common.domain.t808.f3.LoadParam;
import com.zw.common.domain.t808.f3.MileageParam;
import com.zw.common.domain.t808.f3.OilParam;
import com.zw.common.domain.t808.f3.PositiveParam;
import com.zw.common.domain.t808.f3.RfidParam;
import com.zw.common.domain.t808.f3.SerialPort;
import com.zw.common.domain.t808.f3.SetDriveAssist;
import com.zw.common.domain.t808.f3.SetDriveAssistZhongWei;
import com.zw.common.domain.t808.f3.SetDriverSurvey;
import com.zw.common.domain.t808.f3.SetDriverSurveyZhongWei;
import com.zw.common.domain.t808.f3.SetParam13;
import com.zw.common.domain.t808.f3.SetParameter;
import com.zw.common.domain.t808.f3.SetStreamObd;
import com.zw.common.domain.t808.f3.ShakeParam;
import com.zw.common.domain.t808.f3.SimParam;
import com.zw.common.domain.t808.f3.TerminalSet;
import com.zw.common.domain.t808.f3.WorkHourSettingParam;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.DateTimeUtil;
import com.zw.common.utils.ProtocolTypeUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.ReferenceCountUtil;

import java.util.List;
import java.util.Objects;

/**
 * 设置终端参数
 */

public class EnSetParam13 extends T808EnCodeBody {


    /**
     * Source of the items: getParametersCount says how many are encoded and getParamItems supplies
     * the JSON objects, each read for paramId, paramLength and paramValue.
     */
    private SetParam13 setParam;
    /**
     * Selects device-specific layouts: "16", "17", "19", "23", "24" and "25" change the bytes
     * written, as does ProtocolTypeUtil.checkSupplement2013Protocol.
     */
    private String deviceType;

    /**
     * Stores both values as given and encodes nothing until getBuf runs; the warning helpers call
     * deviceType.equals, so deviceType must be non-null for those ids.
     */
    public EnSetParam13(SetParam13 setParam, String deviceType) {
        this.setParam = setParam;
        this.deviceType = deviceType;
    }

    @Override
    public ByteBuf getBuf() {
        // The returned buffer is allocated here and never released in this class, so whoever calls
        // getBuf owns it and must release it after use.
        ByteBuf body = Unpooled.buffer();
        // The count byte comes from getParametersCount and writeByte keeps only its low 8 bits, so
        // a count of 300 would be sent as 44 while the loop below still encodes 300 items.
        body.writeByte(setParam.getParametersCount());
        JSONObject param = null;
        JSONArray paramItems = setParam.getParamItems();
        // The loop bound is the same count, not paramItems.size(), so the array must hold at least
        // that many items; items past the count are ignored, and the rest are encoded in array
        // order.
        for (int i = 0; i < setParam.getParametersCount(); i++) {
            param = paramItems.getJSONObject(i);
            setParam(param, body);
        }
        return body;
    }

    private void setParam(JSONObject param, ByteBuf buf) {
        // paramId and paramLength are both read and unboxed before any dispatch, so both must be
        // present even for ids whose length byte is fixed; paramLength is used only by the cases
        // that copy the caller's length.
        int id = param.getInteger("paramId");
        int len = param.getInteger("paramLength");
        // The four-byte id goes out first, so each handler and case below writes only the length
        // byte and the value that follow it.
        buf.writeInt(id);
        byte[] bytes = null;
        JSONObject value = null;
        OilParam oilParam = null;
        ShakeParam shakeParam = null;
        SimParam simParam = null;
        // 兼容北京
        if (beiJinSafety(id, param, buf)) {
            return;
        }
        // 黑龙江安全标准
        if(heilongjiangSafety(id, param, buf)){
            return;
        }
        // jtt1078Param runs for every device type and claims ids 0x75 to 0x7C except 0x78, so
        // those ids never reach the switch below.
        if(jtt1078Param(id, param, buf)){
            return;
        }

        // Case labels fall through in groups that share one layout. Groups writing a fixed length
        // byte depend on the domain objects' reserved arrays having the right sizes. Groups
        // writing len depend on the caller's paramLength matching the bytes that follow.
        switch (id) {

            case 0x00000001:
            case 0x00000002:
            case 0x00000003:
            case 0x00000004:
            case 0x00000005:
            case 0x00000006:
            case 0x00000007:
            case 0x00000018:
            case 0x00000019:
            case 0x0000001B:
            case 0x0000001C:
            case 0x00000020:
            case 0x00000021:
            case 0x00000022:
            case 0x00000027:
            case 0x00000028:
            case 0x00000029:
            case 0x0000002C:
            case 0x0000002D:
            case 0x0000002E:
            case 0x0000002F:
            case 0x00000030:
            case 0x00000045:
            case 0x00000046:
            case 0x00000047:
            case 0x00000050:
            case 0x00000051:
            case 0x00000052:
            case 0x00000053:
            case 0x00000054:
            case 0x00000055:
            case 0x00000056:
            case 0x00000057:
            case 0x00000058:
            case 0x00000059:
            case 0x0000005A:
            case 0x00000064:
            case 0x00000065:
            case 0x00000070:
            case 0x00000071:
            case 0x00000072:
            case 0x00000073:
            case 0x00000074:
            case 0x00000080:
            case 0x00000093:
            case 0x00000095:
            case 0x00000100:
            case 0x00000102:
                // Four-byte integer, big-endian as Netty writes by default: a paramValue of 30
                // goes out as the length 04 followed by 00 00 00 1E.
                buf.writeByte(4);
                buf.writeInt(param.getInteger("paramValue"));
                break;
            case 0x00000010:
            case 0x00000011:
            case 0x00000012:
            case 0x00000013:
            case 0x00000014:
            case 0x00000015:
            case 0x00000016:
            case 0x00000017:
            case 0x0000001A:
            case 0x0000001D:
            case 0x00000023:
            case 0x00000024:
            case 0x00000025:
            case 0x00000026:
            case 0x00000040:
            case 0x00000041:
            case 0x00000042:
            case 0x00000043:
            case 0x00000044:
            case 0x00000048:
            case 0x00000049:
            case 0x00000083:
                // The length byte is the size of the encoded array, not the character count.
                // protocolVersion is the field inherited from T808EnCodeBody. An encoding longer
                // than 255 bytes would have its length byte wrapped by writeByte.
                bytes = CoderUtil.GBKStringToBytes(param.getString("paramValue"), protocolVersion);
                buf.writeByte(bytes.length);
                buf.writeBytes(bytes);
                break;
            case 0x00000031:
            case 0x0000005B:
            case 0x0000005C:
            case 0x0000005D:
            case 0x0000005E:
            case 0x00000081:
            case 0x00000082:
            case 0x00000101:
            case 0x00000103:
                // Two-byte value: writeShort keeps the low 16 bits, so a paramValue of 70000 is
                // sent as 4464 (70000 - 65536).
                buf.writeByte(2);
                buf.writeShort(param.getInteger("paramValue"));
                break;
            case 0x00000032:
                // Here paramValue is an object, not a number, and each of its four fields takes
                // one byte; a start of 8:30 and an end of 17:00 become 08 1E 11 00 after the
                // length 04.
                buf.writeByte(4);
                value = param.getJSONObject("paramValue");
                buf.writeByte(value.getIntValue("startHour"));
                buf.writeByte(value.getIntValue("startMinute"));
                buf.writeByte(value.getIntValue("endHour"));
                buf.writeByte(value.getIntValue("endMinute"));
                break;
            case 0x00000084:
            case 0x00000090:
            case 0x00000091:
            case 0x00000092:
            case 0x00000094:
                // One-byte value; only the low 8 bits of paramValue survive, so 257 is sent as 1.
                buf.writeByte(1);
                buf.writeByte(param.getInteger("paramValue"));
                break;
            case 0x00000110:
                // Eight bytes made of two big-endian ints, taken from the time and other keys of
                // the paramValue object.
                buf.writeByte(8);
                JSONObject canJson = param.getJSONObject("paramValue");
                buf.writeInt(canJson.getIntValue("time"));
                buf.writeInt(canJson.getIntValue("other"));
                break;
            case 0x00000111:
            case 0x00000112:
            case 0x00000113:
            case 0x00000114:
            case 0x00000115:
            case 0x00000116:
            case 0x00000117:
            case 0x00000118:
            case 0x00000119:
            case 0x0000011A:
            case 0x0000011B:
            case 0x0000011C:
            case 0x0000011D:
            case 0x0000011E:
            case 0x0000011F:
                // Eight-byte value read with getLong, so these ids accept numbers beyond the int
                // range of the four-byte group.
                buf.writeByte(8);
                buf.writeLong(param.getLong("paramValue"));
                break;
            case 0x0000F0E1:
                // 0xF0E1, 0xF0E2, 0xF0E4, 0xF364 and 0xF365 go to helpers that write their own
                // length byte as well as the value.
                getSetDriveAssist(buf, param);
                break;
            case 0x0000F0E2:
                getSetDriverSurvey(buf, param);
                break;
            case 0x0000F0E3:
            case 0x0000F3E3:
                // The fixed 56 holds only if the reserved arrays fit it. Five shorts (10), keep1,
                // one byte, seven shorts (14) and keep2 make 25 bytes plus the arrays, so keep1
                // and keep2 must total 31 bytes.
                buf.writeByte(56);
                value = param.getJSONObject("paramValue");
                // paramValue is turned back into JSON text and parsed into the domain class, a
                // pattern most structured cases below repeat, so the JSON keys must match that
                // class's property names.
                TyreParam heighPressureParam = JSON.parseObject(value.toJSONString(), TyreParam.class);
                buf.writeShort(heighPressureParam.getCompensatingEnable());
                buf.writeShort(heighPressureParam.getSmoothing());
                buf.writeShort(heighPressureParam.getAutomaticUploadTime());
                buf.writeShort(heighPressureParam.getCompensationFactorK());
                buf.writeShort(heighPressureParam.getCompensationFactorB());
                buf.writeBytes(heighPressureParam.getKeep1());
                buf.writeByte(heighPressureParam.getNumber());
                buf.writeShort(heighPressureParam.getPressure());
                buf.writeShort(heighPressureParam.getPressureThreshold());
                buf.writeShort(heighPressureParam.getSlowLeakThreshold());
                buf.writeShort(heighPressureParam.getLowPressure());
                buf.writeShort(heighPressureParam.getHeighPressure());
                buf.writeShort(heighPressureParam.getHighTemperature());
                buf.writeShort(heighPressureParam.getElectricityThreshold());
                buf.writeBytes(heighPressureParam.getKeep2());
                break;
            case 0x0000F0E4:
                getDeadZoneDetection(buf, param);
                break;
            case 0x0000F0E5:
            case 0x0000F3E5:
                // Two ints, vehicle type id then upload time, which is exactly the fixed length 8.
                buf.writeByte(8);
                value = param.getJSONObject("paramValue");
                SetStreamObd tObdParam = JSON.parseObject(value.toJSONString(), SetStreamObd.class);
                buf.writeInt(tObdParam.getVehicleTypeId());
                buf.writeInt(tObdParam.getUploadTime());
                break;
            case 0x0000F308:
                // The length byte is the caller's paramLength. It must equal the bytes actually
                // written: two BCD time fields, an int, two single bytes and, only when
                // locationTimeNum is above zero, the packed locationTime digits.
                buf.writeByte(len);
                value = param.getJSONObject("paramValue");
                StationParam stationParam = JSON.parseObject(value.toJSONString(), StationParam.class);
                // Colons are stripped before BCD packing, so a requiteTime of "08:30" is packed
                // from the digits "0830".
                buf.writeBytes(CoderUtil.stringToBcd((stationParam.getRequiteTime().replace(":", ""))));
                buf.writeInt(stationParam.getLocationNumber());
                buf.writeByte(stationParam.getLocationPattern());
                // This time field is taken from the clock at encode time, not from the input, so
                // encoding the same item twice can give different bytes.
                buf.writeBytes(CoderUtil.stringToBcd(DateTimeUtil.getNowTimeToyymmddhhmmss()));
                buf.writeByte(stationParam.getLocationTimeNum());
                // A locationTimeNum of zero writes its count byte and nothing after it. Any
                // positive count appends the whole locationTime string as one BCD run, whatever
                // the count's value.
                if (stationParam.getLocationTimeNum() > 0) {
                    buf.writeBytes(CoderUtil.stringToBcd(stationParam.getLocationTime()));
                }
                break;
            case 0x0000F31A:
                // Another caller-sized length: paramLength must match the shorts, ints, BCD fields
                // and final type byte written below.
                buf.writeByte(len);
                value = param.getJSONObject("paramValue");
                simParam = JSON.parseObject(value.toJSONString(), SimParam.class);
                buf.writeShort(simParam.getCorrectionCoefficient());
                buf.writeShort(simParam.getForewarningCoefficient());
                buf.writeInt(simParam.getMonthThresholdValue());
                buf.writeInt(simParam.getDayThresholdValue());
                buf.writeShort(simParam.getHourThresholdValue());
                buf.writeBytes(CoderUtil.stringToBcd(String.valueOf(simParam.getMonthlyStatement())));
                // A SIM card number of 0 is replaced by twelve zero digits. Any other number
                // becomes digits through String.valueOf, which carries no leading zeros, so the
                // two branches can pack different digit counts.
                if (simParam.getSimcardNumber() == 0) {
                    buf.writeBytes(CoderUtil.stringToBcd("000000000000"));
                } else {
                    buf.writeBytes(CoderUtil.stringToBcd(String.valueOf(simParam.getSimcardNumber())));
                }
                buf.writeInt(simParam.getMonthRealValue());
                buf.writeBytes(CoderUtil.stringToBcd(String.valueOf(simParam.getMonthTrafficDeadline())));
                buf.writeInt(simParam.getDayRealValue());
                buf.writeByte(simParam.getType());
                break;
            case 0x0000F31D:
            case 0x0000F31E:
            case 0x0000F31F:
                // Fixed 56 again. Five shorts (10), keep1, seven shorts (14) and keep2 make 24
                // bytes plus the arrays, so keep1 and keep2 must total 32.
                buf.writeByte(56);
                value = param.getJSONObject("paramValue");
                RfidParam rfidParam = JSON.parseObject(value.toJSONString(), RfidParam.class);
                buf.writeShort(rfidParam.getCompensatingEnable());
                buf.writeShort(rfidParam.getSmoothing());
                buf.writeShort(rfidParam.getAutomaticUploadTime());
                buf.writeShort(rfidParam.getCompensationFactorK());
                buf.writeShort(rfidParam.getCompensationFactorB());
                buf.writeBytes(rfidParam.getKeep1());
                buf.writeShort(rfidParam.getBuzzerOnSign());
                buf.writeShort(rfidParam.getPower());
                buf.writeShort(rfidParam.getTagFilteringTime());
                buf.writeShort(rfidParam.getBusiness1());
                buf.writeShort(rfidParam.getBusiness2());
                buf.writeShort(rfidParam.getBusiness3());
                buf.writeShort(rfidParam.getBusiness4());
                buf.writeBytes(rfidParam.getKeep2());
                break;
            case 0x0000F321:
            case 0x0000F322:
            case 0x0000F323:
            case 0x0000F324:
            case 0x0000F325:
                // Five leading shorts (10), keep1, three shorts (6) and keep2 make 16 bytes plus
                // the arrays, so the two reserved arrays must total 40 for the fixed 56 to hold.
                buf.writeByte(56);
                value = param.getJSONObject("paramValue");
                EratureParam temperatureParam = JSON.parseObject(value.toJSONString(), EratureParam.class);
                buf.writeShort(temperatureParam.getCompensatingEnable());
                buf.writeShort(temperatureParam.getSmoothing());
                buf.writeShort(temperatureParam.getAutomaticUploadTime());
                buf.writeShort(temperatureParam.getCompensationFactorK());
                buf.writeShort(temperatureParam.getCompensationFactorB());
                buf.writeBytes(temperatureParam.getKeep1());
                // Both limits have 2731 added before writing: a maximum of 25 goes out as 2756 and
                // a minimum of -20 as 2711, so inputs down to -2731 stay non-negative in the
                // two-byte field.
                buf.writeShort(temperatureParam.getMaxTemperature() + 2731);
                buf.writeShort(temperatureParam.getMinTemperature() + 2731);
                buf.writeShort(temperatureParam.getTimeOutValue());
                buf.writeBytes(temperatureParam.getKeep2());
                break;
            case 0x0000F326:
            case 0x0000F327:
            case 0x0000F328:
            case 0x0000F329:
                // Same 56-byte frame as the temperature case, so keep1 and keep2 must again total
                // 40; here the limits are written as given, with no 2731 offset.
                buf.writeByte(56);
                value = param.getJSONObject("paramValue");
                HumidityParam humidityParam= JSON.parseObject(value.toJSONString(), HumidityParam.class);
                buf.writeShort(humidityParam.getCompensatingEnable());
                buf.writeShort(humidityParam.getSmoothing());
                buf.writeShort(humidityParam.getAutomaticUploadTime());
                buf.writeShort(humidityParam.getCompensationFactorK());
                buf.writeShort(humidityParam.getCompensationFactorB());
                buf.writeBytes(humidityParam.getKeep1());
                buf.writeShort(humidityParam.getMaxTemperature());
                buf.writeShort(humidityParam.getMinTemperature());
                buf.writeShort(humidityParam.getTimeOutValue());
                buf.writeBytes(humidityParam.getKeep2());
                break;
            case 0x0000F341:
            case 0x0000F342:
            case 0x0000F343:
            case 0x0000F344:
            case 0x0000F347:
            case 0x0000F348:
            case 0x0000F349:
            case 0x0000F34A:
            case 0x0000F34B:
            case 0x0000F34C:
            case 0x0000F34D:
            case 0x0000F34E:
                // paramLength supplies the length byte. The writes below come to 30 bytes plus the
                // four reserved arrays (fourteen shorts and two more before and after the tank
                // sizes), so paramLength must equal 30 plus the lengths of reservedItem1 to
                // reservedItem4.
                buf.writeByte(len);
                value = param.getJSONObject("paramValue");
                oilParam = JSON.parseObject(value.toJSONString(), OilParam.class);
                buf.writeShort(oilParam.getInertiaCompEn());
                buf.writeShort(oilParam.getSmoothing()); //滤波系数
                buf.writeShort(oilParam.getAutoInterval()); //自动上传间隔
                buf.writeShort(oilParam.getOutputCorrectionK());
                buf.writeShort(oilParam.getOutputCorrectionB());
                buf.writeBytes(oilParam.getReservedItem1());
                buf.writeShort(oilParam.getRange());
                buf.writeBytes(oilParam.getReservedItem2());
                buf.writeShort(oilParam.getOilType());
                buf.writeShort(oilParam.getMeasureFun());   //测量功能
                buf.writeShort(oilParam.getTankSize1());
                buf.writeShort(oilParam.getTankSize2());
                buf.writeShort(oilParam.getTankSize3());
                buf.writeBytes(oilParam.getReservedItem3());
                buf.writeShort(oilParam.getMaxAddTime());
                buf.writeShort(oilParam.getMaxAddOil()); //最大补油量
                buf.writeShort(oilParam.getMaxDelTime());
                buf.writeShort(oilParam.getMaxDelOil());//最大放油量
                buf.writeBytes(oilParam.getReservedItem4());
                break;
            case 0x0000F345:
            case 0x0000F346:
                // 0xF345 and 0xF346 use the same OilParam but stop after the measure-function
                // short, without the tank sizes or the add and drain limits, so paramLength must
                // be 16 plus reservedItem1 and reservedItem2.
                buf.writeByte(len);
                value = param.getJSONObject("paramValue");
                oilParam = JSON.parseObject(value.toJSONString(), OilParam.class);
                buf.writeShort(oilParam.getInertiaCompEn());
                buf.writeShort(oilParam.getSmoothing()); //滤波系数
                buf.writeShort(oilParam.getAutoInterval()); //自动上传间隔
                buf.writeShort(oilParam.getOutputCorrectionK());
                buf.writeShort(oilParam.getOutputCorrectionB());
                buf.writeBytes(oilParam.getReservedItem1());
                buf.writeShort(oilParam.getRange());
                buf.writeBytes(oilParam.getReservedItem2());
                buf.writeShort(oilParam.getOilType());
                buf.writeShort(oilParam.getMeasureFun());   //测量功能
                break;
            case 0x0000F34F:
                // keep1, the data-sign byte, the single keep2 byte, three shorts (6) and keep3
                // make 8 bytes plus keep1 and keep3, so those two arrays must total 48.
                buf.writeByte(56);
                value = param.getJSONObject("paramValue");
                ElectricitySet electricitySet = JSON.parseObject(value.toJSONString(), ElectricitySet.class);
                buf.writeBytes(electricitySet.getKeep1());
                buf.writeByte(electricitySet.getDataSign());
                buf.writeByte(electricitySet.getKeep2());
                buf.writeShort(electricitySet.getDeviceElectricity());
                buf.writeShort(electricitySet.getDrivingElectricity());
                buf.writeShort(electricitySet.getColdStorageElectricity());
                buf.writeBytes(electricitySet.getKeep3());
                break;
            case 0x0000F350:
                // 21 bytes: keep1, three single alarm bytes and keep2, so keep1 and keep2 must
                // total 18.
                buf.writeByte(21);
                value = param.getJSONObject("paramValue");
                TerminalSet terminalSet = JSON.parseObject(value.toJSONString(), TerminalSet.class);
                buf.writeBytes(terminalSet.getKeep1());
                buf.writeByte(terminalSet.getSpeedUpAlarm());
                buf.writeByte(terminalSet.getSpeedCutAlarm());
                buf.writeByte(terminalSet.getSwerveAlarm());
                buf.writeBytes(terminalSet.getKeep2());
                break;
            case 0x0000F351:
                // A short, keep1, three shorts and keep2 make 8 bytes plus the arrays, so keep1
                // and keep2 must total 48; unlike the other 56-byte sensor layouts there is no
                // smoothing short.
                buf.writeByte(56);
                value = param.getJSONObject("paramValue");
                PositiveParam positiveParam = JSON.parseObject(value.toJSONString(), PositiveParam.class);
                buf.writeShort(positiveParam.getCompensatingEnable());
                buf.writeBytes(positiveParam.getKeep1());
                buf.writeShort(positiveParam.getAutomaticUploadTime());
                buf.writeShort(positiveParam.getCompensationFactorK());
                buf.writeShort(positiveParam.getCompensationFactorB());
                buf.writeBytes(positiveParam.getKeep2());
                break;
            case 0x0000F353:
                // Here keep1 is a single short. Five shorts (10), keep2, four shorts (8) and keep3
                // give 18 bytes plus the arrays, so keep2 and keep3 must total 38.
                buf.writeByte(56);
                value = param.getJSONObject("paramValue");
                MileageParam mileageParam = JSON.parseObject(value.toJSONString(), MileageParam.class);
                buf.writeShort(mileageParam.getCompensatingEnable());
                buf.writeShort(mileageParam.getKeep1());
                buf.writeShort(mileageParam.getAutomaticUploadTime());
                buf.writeShort(mileageParam.getCompensationFactorK());
                buf.writeShort(mileageParam.getCompensationFactorB());
                buf.writeBytes(mileageParam.getKeep2());
                buf.writeShort(mileageParam.getRollingRadius());
                buf.writeShort(mileageParam.getRollingRadiusCompensationFactor());
                buf.writeShort(mileageParam.getSpeedRatio());
                buf.writeShort(mileageParam.getMileageMeasurementScheme());
                buf.writeBytes(mileageParam.getKeep3());
                break;
            case 0x0000F35A:
            case 0x0000F35B:
            case 0x0000F35C:
            case 0x0000F35D:
            case 0x0000F35E:
            case 0x0000F35F:
                // Caller-sized: five shorts (10), reservedItem1, ten shorts (20) and
                // reservedItem2, so paramLength must be 30 plus the two arrays.
                buf.writeByte(len);
                value = param.getJSONObject("paramValue");
                shakeParam = JSON.parseObject(value.toJSONString(), ShakeParam.class);
                buf.writeShort(shakeParam.getInertiaCompEn());
                buf.writeShort(shakeParam.getFilterFactor());
                buf.writeShort(shakeParam.getUploadTime());
                buf.writeShort(shakeParam.getOutputCorrectionK());
                buf.writeShort(shakeParam.getOutputCorrectionB());
                buf.writeBytes(shakeParam.getReservedItem1());
                buf.writeShort(shakeParam.getOutageFrequencyThreshold());
                buf.writeShort(shakeParam.getContinueOutageTimeThreshold());
                buf.writeShort(shakeParam.getIdleFrequencyThreshold());
                buf.writeShort(shakeParam.getContinueIdleTimeThreshold());
                buf.writeShort(shakeParam.getWorkFrequencyThreshold());
                buf.writeShort(shakeParam.getContinueWorkTimeThreshold());
                buf.writeShort(shakeParam.getAlarmFrequencyThreshold());
                buf.writeShort(shakeParam.getContinueAlarmTimeThreshold());
                buf.writeShort(shakeParam.getCollectNumber());
                buf.writeShort(shakeParam.getUploadNumber());
                buf.writeBytes(shakeParam.getReservedItem2());
                break;
            case 0x0000F364:
                getVehicleWarning(buf, param);
                break;
            case 0x0000F365:
                getDriverVehicleWarning(buf, param);
                break;
            case 0x0000F366:
                // 38 = a 12-byte tyre number, nine shorts (18) and keep2, so keep2 must be 8
                // bytes; the 12 passed to ASCIIToBytesByLen is the width counted in that sum.
                buf.writeByte(38);
                value = param.getJSONObject("paramValue");
                TyreParam tyreParam = JSON.parseObject(value.toJSONString(), TyreParam.class);
                buf.writeBytes(CoderUtil.ASCIIToBytesByLen(tyreParam.getTyreNumber(), 12));
                buf.writeShort(tyreParam.getUnit());
                buf.writeShort(tyreParam.getPressure());
                buf.writeShort(tyreParam.getPressureThreshold());
                buf.writeShort(tyreParam.getSlowLeakThreshold());
                buf.writeShort(tyreParam.getLowPressure());
                buf.writeShort(tyreParam.getHeighPressure());
                buf.writeShort(tyreParam.getHighTemperature());
                buf.writeShort(tyreParam.getElectricityThreshold());
                buf.writeShort(tyreParam.getUploadTime());
                buf.writeBytes(tyreParam.getKeep2());
                break;
            case 0x0000F367:
                // Unlike 0xF0E4, which sends left, right and rear in three bytes, this id sends
                // only rear and side-rear in two.
                buf.writeByte(2);
                value = param.getJSONObject("paramValue");
                DeadZoneDetection deadZoneDetection = JSON.parseObject(value.toJSONString(), DeadZoneDetection.class);
                buf.writeByte(deadZoneDetection.getRear());
                buf.writeByte(deadZoneDetection.getSideRear());
                break;
            case 0x0000F368:
                value = param.getJSONObject("paramValue");
                // The length is computed from the keep array rather than fixed, so a 3-byte keep
                // gives 25 + 3 = 28.
                OverMan overMan = JSON.parseObject(value.toJSONString(), OverMan.class);
                // enable 4, resolution 1, keep, eight single bytes and six shorts
                buf.writeByte(25 + overMan.getKeep().length);
                buf.writeInt(overMan.getAlarmEnable());
                buf.writeByte(overMan.getCameraResolution());
                buf.writeBytes(overMan.getKeep());
                buf.writeByte(overMan.getOverManSpeed());
                buf.writeByte(overMan.getOverManVideoTime());
                buf.writeByte(overMan.getOverManCameraNum());
                buf.writeByte(overMan.getOverManCameraTime());
                buf.writeByte(overMan.getIllegalSpeed());
                buf.writeByte(overMan.getIllegalVideoTime());
                buf.writeByte(overMan.getIllegalCameraNum());
                buf.writeByte(overMan.getIllegalCameraTime());
                buf.writeShort(overMan.getOverManPrimaryChannel());
                buf.writeShort(overMan.getOverManSubcodeChannel());
                buf.writeShort(overMan.getOverManPhoto());
                buf.writeShort(overMan.getIllegalPrimaryChannel());
                buf.writeShort(overMan.getIllegalSubcodeChannel());
                buf.writeShort(overMan.getIllegalPhoto());
                break;
            case 0x0000F370:
                value = param.getJSONObject("paramValue");
                // The 54-byte driving-behaviour layout is used only when
                // checkSupplement2013Protocol(deviceType) is true and the value carries
                // neutralGearSpeed. The break sits inside this if. In every other case control drops
                // into 0xF371, which reads paramValue again and encodes it as a 56-byte LoadParam.
                if(ProtocolTypeUtil.checkSupplement2013Protocol(deviceType) && value.containsKey("neutralGearSpeed")){
                    // 54 = the four-byte alarm enable, three pairs of shorts between the keep
                    // arrays (12) and twelve more shorts (24), 40 in all, so keep1 to keep4 must
                    // total 14 bytes.
                    buf.writeByte(54);
                    IntenseDriver intenseDriver = JSON.parseObject(value.toJSONString(), IntenseDriver.class);
                    buf.writeInt(intenseDriver.getAlarmEnable());
                    buf.writeShort(intenseDriver.getSpeedUpTime());
                    buf.writeShort(intenseDriver.getSpeedUpGravity());
                    buf.writeBytes(intenseDriver.getKeep1());
                    buf.writeShort(intenseDriver.getSpeedDownTime());
                    buf.writeShort(intenseDriver.getSpeedDownGravity());
                    buf.writeBytes(intenseDriver.getKeep2());
                    buf.writeShort(intenseDriver.getSwerveTime());
                    buf.writeShort(intenseDriver.getSwerveGravity());
                    buf.writeBytes(intenseDriver.getKeep3());
                    buf.writeShort(intenseDriver.getIdlingTime());
                    buf.writeShort(intenseDriver.getIdlingSpeed());
                    buf.writeShort(intenseDriver.getIdlingEngine());
                    buf.writeShort(intenseDriver.getAbnormalTime());
                    buf.writeShort(intenseDriver.getAbnormalSpeed());
                    buf.writeShort(intenseDriver.getAbnormalEngine());
                    buf.writeShort(intenseDriver.getNeutralGearTime());
                    buf.writeShort(intenseDriver.getNeutralGearSpeed());
                    buf.writeShort(intenseDriver.getNeutralGearEngine());
                    buf.writeShort(intenseDriver.getEngineTime());
                    buf.writeShort(intenseDriver.getEngineSpeed());
                    buf.writeShort(intenseDriver.getEngineOverspeed());
                    buf.writeBytes(intenseDriver.getKeep4());
                    break;
                }
                // 不满足条件时继续按载重参数编码
            case 0x0000F371:
                // Reached directly for 0xF371 and by fall-through from 0xF370, which is why
                // paramValue is read again here. Five shorts (10), reservedItem1, twelve shorts
                // (24) and reservedItem3 give 34 bytes plus the arrays, so those two must total
                // 22.
                buf.writeByte(56);
                value = param.getJSONObject("paramValue");
                LoadParam loadParam = JSON.parseObject(value.toJSONString(), LoadParam.class);
                buf.writeShort(loadParam.getCompensate());
                buf.writeShort(loadParam.getSmoothing()); //滤波系数
                buf.writeShort(loadParam.getUploadTime()); //自动上传间隔
                buf.writeShort(loadParam.getOutputCorrectionK());
                buf.writeShort(loadParam.getOutputCorrectionB());
                buf.writeBytes(loadParam.getReservedItem1());
                buf.writeShort(loadParam.getUnit());
                buf.writeShort(loadParam.getReservedItem2());
                buf.writeShort(loadParam.getApprovedLoadWeight());
                buf.writeShort(loadParam.getOverLoadThreshold());
                buf.writeShort(loadParam.getOverLoadThresholdOffset());
                buf.writeShort(loadParam.getScheme());   //测量功能
                buf.writeShort(loadParam.getFullLoadThreshold());//重载阈值上限
                buf.writeShort(loadParam.getFullLoadThresholdOffset());
                buf.writeShort(loadParam.getNullLoadThreshold());//空载阈值下限
                buf.writeShort(loadParam.getNullLoadThresholdOffset());
                buf.writeShort(loadParam.getLightLoadThreshold());//轻载阈值下限
                buf.writeShort(loadParam.getLightLoadThresholdOffset());
                buf.writeBytes(loadParam.getReservedItem3());
                break;
            case 0x0000F380:
            case 0x0000F381:
                // Five shorts (10), reservedItem2, two shorts (4), four single bytes and
                // reservedItem3 give 18 bytes plus the arrays, so the two arrays must total 38 for
                // the fixed 56.
                buf.writeByte(56);
                value = param.getJSONObject("paramValue");
                WorkHourSettingParam whsp = JSON.parseObject(value.toJSONString(), WorkHourSettingParam.class);
                buf.writeShort(whsp.getCompensate());
                buf.writeShort(whsp.getSmoothing()); //滤波系数
                buf.writeShort(whsp.getUploadTime()); //自动上传间隔
                buf.writeShort(whsp.getOutputCorrectionK());
                buf.writeShort(whsp.getOutputCorrectionB());
                buf.writeBytes(whsp.getReservedItem2());
                buf.writeShort(whsp.getWorkInspectionMethod());
                buf.writeShort(whsp.getThreshOne());
                buf.writeByte(whsp.getWaveNum());
                buf.writeByte(whsp.getWaveTime());
                buf.writeByte(whsp.getSmoothParam());
                buf.writeByte(whsp.getLastTime());
                buf.writeBytes(whsp.getReservedItem3());
                break;
            case 0x0000F3E1:
                // SetDriveAssist
                buf.writeByte(64);
                // The 64 covers 57 bytes of fields plus reservedItem1 and reservedItem, which must
                // therefore total 7. The 57 are five leading bytes, six shorts, 28 per-event
                // bytes, four quick-event bytes, five camera-strategy bytes and three road-marking
                // bytes.
                value = param.getJSONObject("paramValue");
                SetDriveAssist sda = JSON.parseObject(value.toJSONString(), SetDriveAssist.class);
                buf.writeByte(sda.getSpeedThreshold()); // 速度阈值
                buf.writeByte(sda.getAlarmVolume());  //报警音量
                buf.writeByte(sda.getSensitivity()); //碰撞报警灵敏度
                buf.writeByte(sda.getCameraResolution()); //摄像头分辨率
                buf.writeByte(sda.getVideoResolution()); //视频分辨率
                buf.writeShort(sda.getEventEnable());
                buf.writeShort(sda.getOneLevelAlarmEnable());
                buf.writeShort(sda.getTwoLevelAlarmEnable());
                buf.writeShort(sda.getOneLevelVoiceEnable());
                buf.writeShort(sda.getTwoLevelVoiceEnable());
                buf.writeShort(sda.getEventVoiceEnable());
                buf.writeByte(sda.getVehicleCollisionTime());  //车距过近碰撞时间
                buf.writeByte(sda.getVehicleCollisionSpeed());  //车距过近报警起始速度
                buf.writeByte(sda.getVehicleCollisionVideoTime());
                buf.writeByte(sda.getVehicleCollisionCameraNum());
                buf.writeByte(sda.getVehicleCollisionCameraTime());
                buf.writeByte(sda.getDeviateSpeed());  //车道偏离报警起始速度
                buf.writeByte(sda.getDeviateVideoTime());
                buf.writeByte(sda.getDeviateCameraNum());
                buf.writeByte(sda.getDeviateCameraTime());
                buf.writeByte(sda.getDistanceMail());  //车距过近阈值
                buf.writeByte(sda.getDistanceSpeed()); //车距过近报警起始速度
                buf.writeByte(sda.getDistanceVideoTime());
                buf.writeByte(sda.getDistanceCameraNum());
                buf.writeByte(sda.getDistanceCameraTime());
                buf.writeByte(sda.getPedestrianCollisionTime());  //行人碰撞报警时间范围
                buf.writeByte(sda.getPedestrianCollisionSpeed()); //行人碰撞报警起始速度
                buf.writeByte(sda.getPedestrianCollisionVideoTime());
                buf.writeByte(sda.getPedestrianCollisionCameraNum());
                buf.writeByte(sda.getPedestrianCollisionCameraTime());
                buf.writeByte(sda.getLaneChangeTime()); //换道时判断车辆距离的时间阈值
                buf.writeByte(sda.getLaneChangeNum()); //变道报警次数
                buf.writeByte(sda.getLaneChangeSpeed());
                buf.writeByte(sda.getLaneChangeVideoTime());
                buf.writeByte(sda.getLaneChangeCameraNum());
                buf.writeByte(sda.getLaneChangeCameraTime());
                buf.writeByte(sda.getSpeedLimitVideoTime());
                buf.writeByte(sda.getSpeedLimitCameraNum());
                buf.writeByte(sda.getSpeedLimitCameraTime());
                buf.writeBytes(sda.getReservedItem1());
                buf.writeByte(sda.getQuickSpeed());
                buf.writeByte(sda.getQuickVideoTime());
                buf.writeByte(sda.getQuickCameraNum());
                buf.writeByte(sda.getQuickCameraTime());
                buf.writeByte(sda.getCameraStrategy());
                buf.writeByte(sda.getTimingCamera());
                buf.writeByte(sda.getFixedCamera());
                buf.writeByte(sda.getCameraNum());
                buf.writeByte(sda.getCameraTime());
                buf.writeByte(sda.getRoadMarkingEventVideoTime());
                buf.writeByte(sda.getRoadMarkingCameraNum());
                buf.writeByte(sda.getRoadMarkingCameraTime());
                buf.writeBytes(sda.getReservedItem());
                break;
            case 0x0000F3E2:
                // SetDriverSurvey
                buf.writeByte(59);
                // 59 = 57 bytes of fields plus reserve, so reserve must be 2 bytes; the pick-up
                // and smoking blocks each start with a two-byte time, where the other event blocks
                // use single bytes.
                value = param.getJSONObject("paramValue");
                SetDriverSurvey sds = JSON.parseObject(value.toJSONString(), SetDriverSurvey.class);
                buf.writeByte(sds.getSpeedThreshold());
                buf.writeByte(sds.getAlarmVolume());
                buf.writeByte(sds.getSensitivity());
                buf.writeByte(sds.getCameraResolution());
                buf.writeByte(sds.getVideoResolution());
                buf.writeShort(sds.getEventEnable());
                buf.writeShort(sds.getOneLevelAlarmEnable());
                buf.writeShort(sds.getTwoLevelAlarmEnable());
                buf.writeShort(sds.getOneLevelVoiceEnable());
                buf.writeShort(sds.getTwoLevelVoiceEnable());
                buf.writeShort(sds.getEventVoiceEnable());
                buf.writeShort(sds.getPickUpTime()); //接打电话判断时间
                buf.writeByte(sds.getPickUpSpeed()); //接打电话报警起始速度
                buf.writeByte(sds.getPickUpVideoTime());
                buf.writeByte(sds.getPickUpCameraNum());
                buf.writeByte(sds.getPickUpCameraTime());
                buf.writeShort(sds.getSmokingTime()); //吸烟判断时间
                buf.writeByte(sds.getSmokingSpeed()); //吸烟报警起始速度
                buf.writeByte(sds.getSmokingVideoTime());
                buf.writeByte(sds.getSmokingCameraNum());
                buf.writeByte(sds.getSmokingCameraTime());
                buf.writeByte(sds.getCloseEyesSpeed()); //闭眼报警速度
                buf.writeByte(sds.getCloseEyesVideoTime());
                buf.writeByte(sds.getCloseEyesCameraNum());
                buf.writeByte(sds.getCloseEyesCameraTime());
                buf.writeByte(sds.getYawnSpeed()); //打哈欠报警速度
                buf.writeByte(sds.getYawnVideoTime());
                buf.writeByte(sds.getYawnCameraNum());
                buf.writeByte(sds.getYawnCameraTime());
                buf.writeByte(sds.getPostureSpeed());  //不注意前方注视报警速度
                buf.writeByte(sds.getPostureVideoTime());
                buf.writeByte(sds.getPostureCameraNum());
                buf.writeByte(sds.getPostureCameraTime());
                buf.writeByte(sds.getShutterSpeed()); //分心驾驶判定参数
                buf.writeByte(sds.getShutterVideoTime());
                buf.writeByte(sds.getShutterCameraNum());
                buf.writeByte(sds.getShutterCameraTime());
                buf.writeByte(sds.getCameraStrategy());
                buf.writeByte(sds.getTimingCamera());
                buf.writeByte(sds.getFixedCamera());
                buf.writeByte(sds.getCameraNum());
                buf.writeByte(sds.getCameraTime());
                buf.writeByte(sds.getIdentTime());  //驾驶员身份识别阈值
                buf.writeByte(sds.getIdentVideoTime());
                buf.writeByte(sds.getIdentCameraNum());
                buf.writeByte(sds.getIdentCameraTime());
                buf.writeByte(sds.getCheckIdentVideoTime());
                buf.writeByte(sds.getCheckIdentCameraNum());
                buf.writeByte(sds.getCheckIdentCameraTime()); //签到识别拍照时间
                buf.writeBytes(sds.getReserve());
                break;
            case 0x0000F901:
            case 0x0000F902:
            case 0x0000F903:
                value = param.getJSONObject("paramValue");
                SetParameter setParameter = JSON.parseObject(value.toJSONString(), SetParameter.class);
                // The length comes from number, not from the list: each serial port takes six
                // bytes plus a two-byte timeout, so 2 ports give 2 * 8 + 1 = 17. The list must
                // hold exactly number entries, a null or empty list writes only the count byte,
                // and a number above 31 makes the length pass 255.
                buf.writeByte(setParameter.getNumber() * 8 + 1);
                buf.writeByte(setParameter.getNumber());
                List<SerialPort> list = setParameter.getSerialPort();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        SerialPort serialPort = list.get(i);
                        buf.writeByte(serialPort.getSum());
                        buf.writeByte(serialPort.getBaudRate());
                        buf.writeByte(serialPort.getDataPosition());
                        buf.writeByte(serialPort.getStopPosition());
                        buf.writeByte(serialPort.getCheckPosition());
                        buf.writeByte(serialPort.getFlowControl());
                        buf.writeShort(serialPort.getReceiveTimeOut());
                    }
                }
                break;
            default:
                // Ids matched nowhere else pass through: the caller's paramLength and the bytes
                // fastjson returns for paramValue are written unchanged, so the two must agree.
                buf.writeByte(len);
                buf.writeBytes(param.getBytes("paramValue"));
                break;

        }
    }


    /**
     * Writes the fixed 3-byte value for 0xF0E4, left, right and rear, each kept to its low 8 bits.
     */
    public void getDeadZoneDetection(ByteBuf buf, JSONObject param) {
        buf.writeByte(3);
        JSONObject value = param.getJSONObject("paramValue");
        DeadZoneDetection deadZoneDetection = JSON.parseObject(value.toJSONString(), DeadZoneDetection.class);
        buf.writeByte(deadZoneDetection.getLeft());
        buf.writeByte(deadZoneDetection.getRight());
        buf.writeByte(deadZoneDetection.getRear());
    }

    /**
     * Fixed 62 for 0xF0E2. The same first 45 bytes as the 0xF3E2 layout run through the shutter
     * block. Then come an int multimedia strategy and four bytes (8), seven identity bytes and a
     * zero short: 45 + 8 + 7 + 2 = 62, with no variable arrays.
     */
    public void getSetDriverSurvey(ByteBuf buf, JSONObject param) {
        buf.writeByte(62);
        JSONObject value = param.getJSONObject("paramValue");
        SetDriverSurveyZhongWei driverSurvey = JSON.parseObject(value.toJSONString(), SetDriverSurveyZhongWei.class);
        buf.writeByte(driverSurvey.getSpeedThreshold());
        buf.writeByte(driverSurvey.getAlarmVolume());
        buf.writeByte(driverSurvey.getSensitivity());
        buf.writeByte(driverSurvey.getCameraResolution());
        buf.writeByte(driverSurvey.getVideoResolution());
        buf.writeShort(driverSurvey.getEventEnable());
        buf.writeShort(driverSurvey.getOneLevelAlarmEnable());
        buf.writeShort(driverSurvey.getTwoLevelAlarmEnable());
        buf.writeShort(driverSurvey.getOneLevelVoiceEnable());
        buf.writeShort(driverSurvey.getTwoLevelVoiceEnable());
        buf.writeShort(driverSurvey.getEventVoiceEnable());
        buf.writeShort(driverSurvey.getPickUpTime());
        buf.writeByte(driverSurvey.getPickUpSpeed());
        buf.writeByte(driverSurvey.getPickUpVideoTime());
        buf.writeByte(driverSurvey.getPickUpCameraNum());
        buf.writeByte(driverSurvey.getPickUpCameraTime());
        buf.writeShort(driverSurvey.getSmokingTime());
        buf.writeByte(driverSurvey.getSmokingSpeed());
        buf.writeByte(driverSurvey.getSmokingVideoTime());
        buf.writeByte(driverSurvey.getSmokingCameraNum());
        buf.writeByte(driverSurvey.getSmokingCameraTime());
        buf.writeByte(driverSurvey.getCloseEyesSpeed());
        buf.writeByte(driverSurvey.getCloseEyesVideoTime());
        buf.writeByte(driverSurvey.getCloseEyesCameraNum());
        buf.writeByte(driverSurvey.getCloseEyesCameraTime());
        buf.writeByte(driverSurvey.getYawnSpeed());
        buf.writeByte(driverSurvey.getYawnVideoTime());
        buf.writeByte(driverSurvey.getYawnCameraNum());
        buf.writeByte(driverSurvey.getYawnCameraTime());
        buf.writeByte(driverSurvey.getPostureSpeed());
        buf.writeByte(driverSurvey.getPostureVideoTime());
        buf.writeByte(driverSurvey.getPostureCameraNum());
        buf.writeByte(driverSurvey.getPostureCameraTime());
        buf.writeByte(driverSurvey.getShutterSpeed());
        buf.writeByte(driverSurvey.getShutterVideoTime());
        buf.writeByte(driverSurvey.getShutterCameraNum());
        buf.writeByte(driverSurvey.getShutterCameraTime());

        buf.writeInt(driverSurvey.getMultimediaStrategy());
        buf.writeByte(driverSurvey.getMultimediaVideoTime());
        buf.writeByte(driverSurvey.getMultimediaChannelNum1());
        buf.writeByte(driverSurvey.getMultimediaChannelNum2());
        buf.writeByte(driverSurvey.getMultimediaChannelNum3());

        buf.writeByte(driverSurvey.getIdentTime());
        buf.writeByte(driverSurvey.getIdentVideoTime());
        buf.writeByte(driverSurvey.getIdentCameraNum());
        buf.writeByte(driverSurvey.getIdentCameraTime());
        buf.writeByte(driverSurvey.getCheckIdentVideoTime());
        buf.writeByte(driverSurvey.getCheckIdentCameraNum());
        buf.writeByte(driverSurvey.getCheckIdentCameraTime());

        // The closing two bytes are zero whatever the input, completing the 62 declared above.
        buf.writeShort(0);
    }

    /**
     * Fixed 67 for 0xF0E1. Compared with the 0xF3E1 layout, the five camera-strategy bytes give
     * way to a multimedia int and four bytes (8). The fields therefore total 60, and reservedItem1
     * plus reservedItem must be 7.
     */
    public void getSetDriveAssist(ByteBuf buf, JSONObject param) {
        buf.writeByte(67);
        JSONObject value = param.getJSONObject("paramValue");
        SetDriveAssistZhongWei driverAssist = JSON.parseObject(value.toJSONString(), SetDriveAssistZhongWei.class);
        buf.writeByte(driverAssist.getSpeedThreshold());
        buf.writeByte(driverAssist.getAlarmVolume());
        buf.writeByte(driverAssist.getSensitivity());
        buf.writeByte(driverAssist.getCameraResolution());
        buf.writeByte(driverAssist.getVideoResolution());
        buf.writeShort(driverAssist.getEventEnable());
        buf.writeShort(driverAssist.getOneLevelAlarmEnable());
        buf.writeShort(driverAssist.getTwoLevelAlarmEnable());

        buf.writeShort(driverAssist.getOneLevelVoiceEnable());
        buf.writeShort(driverAssist.getTwoLevelVoiceEnable());
        buf.writeShort(driverAssist.getEventVoiceEnable());
        buf.writeByte(driverAssist.getVehicleCollisionTime());
        buf.writeByte(driverAssist.getVehicleCollisionSpeed());

        buf.writeByte(driverAssist.getVehicleCollisionVideoTime());
        buf.writeByte(driverAssist.getVehicleCollisionCameraNum());
        buf.writeByte(driverAssist.getVehicleCollisionCameraTime());
        buf.writeByte(driverAssist.getDeviateSpeed());

        buf.writeByte(driverAssist.getDeviateVideoTime());
        buf.writeByte(driverAssist.getDeviateCameraNum());
        buf.writeByte(driverAssist.getDeviateCameraTime());
        buf.writeByte(driverAssist.getDistanceMail());

        buf.writeByte(driverAssist.getDistanceSpeed());
        buf.writeByte(driverAssist.getDistanceVideoTime());
        buf.writeByte(driverAssist.getDistanceCameraNum());
        buf.writeByte(driverAssist.getDistanceCameraTime());

        buf.writeByte(driverAssist.getPedestrianCollisionTime());
        buf.writeByte(driverAssist.getPedestrianCollisionSpeed());
        buf.writeByte(driverAssist.getPedestrianCollisionVideoTime());
        buf.writeByte(driverAssist.getPedestrianCollisionCameraNum());
        buf.writeByte(driverAssist.getPedestrianCollisionCameraTime());

        buf.writeByte(driverAssist.getLaneChangeTime());
        buf.writeByte(driverAssist.getLaneChangeNum());
        buf.writeByte(driverAssist.getLaneChangeSpeed());
        buf.writeByte(driverAssist.getLaneChangeVideoTime());
        buf.writeByte(driverAssist.getLaneChangeCameraNum());
        buf.writeByte(driverAssist.getLaneChangeCameraTime());
        buf.writeByte(driverAssist.getSpeedLimitVideoTime());
        buf.writeByte(driverAssist.getSpeedLimitCameraNum());
        buf.writeByte(driverAssist.getSpeedLimitCameraTime());
        buf.writeBytes(driverAssist.getReservedItem1());
        buf.writeByte(driverAssist.getQuickSpeed());
        buf.writeByte(driverAssist.getQuickVideoTime());
        buf.writeByte(driverAssist.getQuickCameraNum());
        buf.writeByte(driverAssist.getQuickCameraTime());

        buf.writeInt(driverAssist.getMultimediaStrategy());
        buf.writeByte(driverAssist.getMultimediaVideoTime());
        buf.writeByte(driverAssist.getMultimediaChannelNum1());
        buf.writeByte(driverAssist.getMultimediaChannelNum2());
        buf.writeByte(driverAssist.getMultimediaChannelNum3());

        buf.writeByte(driverAssist.getRoadMarkingEventVideoTime());
        buf.writeByte(driverAssist.getRoadMarkingCameraNum());
        buf.writeByte(driverAssist.getRoadMarkingCameraTime());
        buf.writeBytes(driverAssist.getReservedItem());
    }

    /**
     * Builds the 0xF364 value in a scratch buffer and measures it, since its size depends on
     * keep1, keep2 and, for device type "17", an extra block and keep3. Without "17" the fields
     * come to 51 bytes plus keep1 and keep2; with "17" another 40 bytes plus keep3 follow.
     */
    public void getVehicleWarning(ByteBuf buf, JSONObject param) {
        JSONObject value = param.getJSONObject("paramValue");
        VehicleWarning vehicleWarning = JSON.parseObject(value.toJSONString(), VehicleWarning.class);
        ByteBuf body = Unpooled.buffer();
        body.writeByte(vehicleWarning.getSpeedThreshold());
        body.writeByte(vehicleWarning.getAlarmVolume());
        body.writeByte(vehicleWarning.getCameraStrategy());
        body.writeShort(vehicleWarning.getTimingCamera());
        body.writeShort(vehicleWarning.getFixedCamera());
        body.writeByte(vehicleWarning.getCameraNum());
        body.writeByte(vehicleWarning.getCameraTime());
        body.writeByte(vehicleWarning.getCameraResolution());
        body.writeByte(vehicleWarning.getVideoResolution());

        // Alarm and event enables are four-byte ints here, where the 0xF3E1 and 0xF0E1 layouts use
        // two-byte shorts.
        body.writeInt(vehicleWarning.getAlarmEnable());
        body.writeInt(vehicleWarning.getEventEnable());
        body.writeBytes(vehicleWarning.getKeep1());
        body.writeByte(vehicleWarning.getObstacleDistance());
        body.writeByte(vehicleWarning.getObstacleSpeed());
        body.writeByte(vehicleWarning.getObstacleVideoTime());
        body.writeByte(vehicleWarning.getObstacleCameraNum());
        body.writeByte(vehicleWarning.getObstacleCameraTime());

        body.writeByte(vehicleWarning.getLaneChangeTime());
        body.writeByte(vehicleWarning.getLaneChangeNum());
        body.writeByte(vehicleWarning.getLaneChangeSpeed());
        body.writeByte(vehicleWarning.getLaneChangeVideoTime());
        body.writeByte(vehicleWarning.getLaneChangeCameraNum());
        body.writeByte(vehicleWarning.getLaneChangeCameraTime());

        body.writeByte(vehicleWarning.getDeviateSpeed());
        body.writeByte(vehicleWarning.getDeviateVideoTime());
        body.writeByte(vehicleWarning.getDeviateCameraNum());
        body.writeByte(vehicleWarning.getDeviateCameraTime());
        body.writeByte(vehicleWarning.getVehicleCollisionTime());
        body.writeByte(vehicleWarning.getVehicleCollisionSpeed());
        body.writeByte(vehicleWarning.getVehicleCollisionVideoTime());
        body.writeByte(vehicleWarning.getVehicleCollisionCameraNum());
        body.writeByte(vehicleWarning.getVehicleCollisionCameraTime());
        body.writeByte(vehicleWarning.getPedestrianCollisionTime());
        body.writeByte(vehicleWarning.getPedestrianCollisionSpeed());
        body.writeByte(vehicleWarning.getPedestrianCollisionVideoTime());
        body.writeByte(vehicleWarning.getPedestrianCollisionCameraNum());
        body.writeByte(vehicleWarning.getPedestrianCollisionCameraTime());

        body.writeByte(vehicleWarning.getDistanceMail());
        body.writeByte(vehicleWarning.getDistanceSpeed());
        body.writeByte(vehicleWarning.getDistanceVideoTime());
        body.writeByte(vehicleWarning.getDistanceCameraNum());
        body.writeByte(vehicleWarning.getDistanceCameraTime());
        body.writeByte(vehicleWarning.getSpeedLimitCameraNum());
        body.writeByte(vehicleWarning.getSpeedLimitCameraTime());
        body.writeBytes(vehicleWarning.getKeep2());

        // Only device type "17" appends the full-time event block (4 bytes) and eighteen two-byte
        // channel and photo settings (36).
        if(deviceType.equals("17")){
            body.writeByte(vehicleWarning.getFullTimeSpeed());
            body.writeByte(vehicleWarning.getFullTimeVideoTime());
            body.writeByte(vehicleWarning.getFullTimeCameraNum());
            body.writeByte(vehicleWarning.getFullTimeCameraTime());
            body.writeShort(vehicleWarning.getObstaclePrimaryChannel());
            body.writeShort(vehicleWarning.getObstacleSubcodeChannel());
            body.writeShort(vehicleWarning.getObstaclePhoto());
            body.writeShort(vehicleWarning.getLaneChangePrimaryChannel());
            body.writeShort(vehicleWarning.getLaneChangeSubcodeChannel());
            body.writeShort(vehicleWarning.getLaneChangePhoto());
            body.writeShort(vehicleWarning.getDeviatePrimaryChannel());
            body.writeShort(vehicleWarning.getDeviateSubcodeChannel());

            body.writeShort(vehicleWarning.getDeviatePhoto());
            body.writeShort(vehicleWarning.getVehiclePrimaryChannel());
            body.writeShort(vehicleWarning.getVehicleSubcodeChannel());
            body.writeShort(vehicleWarning.getVehiclePhoto());
            body.writeShort(vehicleWarning.getPedestrianPrimaryChannel());
            body.writeShort(vehicleWarning.getPedestrianSubcodeChannel());
            body.writeShort(vehicleWarning.getPedestrianPhoto());
            body.writeShort(vehicleWarning.getDistancePrimaryChannel());
            body.writeShort(vehicleWarning.getDistanceSubcodeChannel());
            body.writeShort(vehicleWarning.getDistancePhoto());
            body.writeBytes(vehicleWarning.getKeep3());
        }
        // The length byte is the scratch buffer's writerIndex, i.e. every byte written above; a
        // body over 255 bytes keeps only its low 8 bits, so 260 would be announced as 4. The
        // scratch buffer is released once its bytes are copied into buf.
        buf.writeByte(body.writerIndex());
        buf.writeBytes(body);
        body.release();
    }

    /**
     * Builds the 0xF365 value the same measured way. The common part is 43 bytes plus keep1 and
     * keep2. The other blocks depend on deviceType and checkSupplement2013Protocol, and the length
     * byte follows whatever was written.
     */
    private void getDriverVehicleWarning(ByteBuf buf, JSONObject param) {
        JSONObject value = param.getJSONObject("paramValue");
        DriverVehicleWarning driverVehicleWarning = JSON.parseObject(value.toJSONString(), DriverVehicleWarning.class);
        ByteBuf body = Unpooled.buffer();
        body.writeByte(driverVehicleWarning.getSpeedThreshold());  //速度阈值
        body.writeByte(driverVehicleWarning.getAlarmVolume());  //报警音量
        body.writeByte(driverVehicleWarning.getCameraStrategy());  //抓拍策略
        body.writeShort(driverVehicleWarning.getTimingCamera());  //定时照相
        body.writeShort(driverVehicleWarning.getFixedCamera());  //定距照相
        body.writeByte(driverVehicleWarning.getCameraNum());  //定距拍照数
        body.writeByte(driverVehicleWarning.getCameraTime());  //定时拍照
        body.writeByte(driverVehicleWarning.getCameraResolution());  //摄像头分辨率
        body.writeByte(driverVehicleWarning.getVideoResolution());  //视频分辨率
        body.writeInt(driverVehicleWarning.getAlarmEnable());  // 报警使能
        body.writeInt(driverVehicleWarning.getEventEnable());  // 事件使能
        body.writeShort(driverVehicleWarning.getSmokingDecideTime());  //吸烟判定时间
        body.writeShort(driverVehicleWarning.getPickUpDecideTime());  //打电话判定时间
        body.writeBytes(driverVehicleWarning.getKeep1());

        // Five four-byte event blocks follow, each holding a speed, a video time, a camera count
        // and a camera time.
        body.writeByte(driverVehicleWarning.getFatigueSpeed());
        body.writeByte(driverVehicleWarning.getFatigueVideoTime());
        body.writeByte(driverVehicleWarning.getFatigueCameraNum());
        body.writeByte(driverVehicleWarning.getFatigueCameraTime());

        body.writeByte(driverVehicleWarning.getPickUpSpeed());
        body.writeByte(driverVehicleWarning.getPickUpVideoTime());
        body.writeByte(driverVehicleWarning.getPickUpCameraNum());
        body.writeByte(driverVehicleWarning.getPickUpCameraTime());

        body.writeByte(driverVehicleWarning.getSmokingSpeed());
        body.writeByte(driverVehicleWarning.getSmokingVideoTime());
        body.writeByte(driverVehicleWarning.getSmokingCameraNum());
        body.writeByte(driverVehicleWarning.getSmokingCameraTime());

        body.writeByte(driverVehicleWarning.getAttentionSpeed());
        body.writeByte(driverVehicleWarning.getAttentionVideoTime());
        body.writeByte(driverVehicleWarning.getAttentionCameraNum());
        body.writeByte(driverVehicleWarning.getAttentionCameraTime());

        body.writeByte(driverVehicleWarning.getDriveDeedSpeed());
        body.writeByte(driverVehicleWarning.getDriveDeedVideoTime());
        body.writeByte(driverVehicleWarning.getDriveDeedCameraNum());
        body.writeByte(driverVehicleWarning.getDriveDeedCameraTime());

        // Device type "19" leaves out the single drive-deed type byte that every other type sends.
        if(!deviceType.equals("19")){
            body.writeByte(driverVehicleWarning.getDriveDeedType());
        }

        // The close-eyes and yawn blocks are written only when
        // checkSupplement2013Protocol(deviceType) is false.
        if(!ProtocolTypeUtil.checkSupplement2013Protocol(deviceType)){
            body.writeByte(driverVehicleWarning.getCloseEyesSpeed());
            body.writeByte(driverVehicleWarning.getCloseEyesVideoTime());
            body.writeByte(driverVehicleWarning.getCloseEyesCameraNum());
            body.writeByte(driverVehicleWarning.getCloseEyesCameraTime());

            body.writeByte(driverVehicleWarning.getYawnSpeed());
            body.writeByte(driverVehicleWarning.getYawnVideoTime());
            body.writeByte(driverVehicleWarning.getYawnCameraNum());
            body.writeByte(driverVehicleWarning.getYawnCameraTime());
        }


        // Device type "16" adds 14 bytes before keep2: two four-byte event blocks and six single
        // time settings.
        if(deviceType.equals("16")){
            body.writeByte(driverVehicleWarning.getSubstitutionSpeed());
            body.writeByte(driverVehicleWarning.getSubstitutionVideoTime());
            body.writeByte(driverVehicleWarning.getSubstitutionCameraNum());
            body.writeByte(driverVehicleWarning.getSubstitutionCameraTime());

            body.writeByte(driverVehicleWarning.getOverTimeSpeed());
            body.writeByte(driverVehicleWarning.getOverTimeVideoTime());
            body.writeByte(driverVehicleWarning.getOverTimeCameraNum());
            body.writeByte(driverVehicleWarning.getOverTimenCameraTime());

            body.writeByte(driverVehicleWarning.getDayTime());
            body.writeByte(driverVehicleWarning.getNightTime());
            body.writeByte(driverVehicleWarning.getDayTimeValue());
            body.writeByte(driverVehicleWarning.getMinStopTime());

            body.writeByte(driverVehicleWarning.getNightTimeValue());
            body.writeByte(driverVehicleWarning.getOneDayDriveTime());
        }

        // Device type "19" adds the steering and then the safety-belt block before keep2. "17"
        // writes the same two blocks after keep2 and in the opposite order, so the layouts are not
        // interchangeable.
        if(deviceType.equals("19")){
            body.writeByte(driverVehicleWarning.getSteeringSpeed());//方向盘
            body.writeByte(driverVehicleWarning.getSteeringtVideoTime());
            body.writeByte(driverVehicleWarning.getSteeringCameraNum());
            body.writeByte(driverVehicleWarning.getSteeringCameraTime());

            body.writeByte(driverVehicleWarning.getSafetyBeltSpeed()); //安全带
            body.writeByte(driverVehicleWarning.getSafetyBeltVideoTime());
            body.writeByte(driverVehicleWarning.getSafetyBeltCameraNum());
            body.writeByte(driverVehicleWarning.getSafetyBeltCameraTime());
        }


        // 预留字段
        body.writeBytes(driverVehicleWarning.getKeep2());

        // 其余参数
        if(deviceType.equals("17")){

            // For "17": 8 bytes of safety-belt and steering blocks, fifteen channel and photo
            // shorts (30), keep3, six more shorts (12) and keep4, that is 50 bytes plus the two
            // arrays.
            body.writeByte(driverVehicleWarning.getSafetyBeltSpeed()); //安全带
            body.writeByte(driverVehicleWarning.getSafetyBeltVideoTime());
            body.writeByte(driverVehicleWarning.getSafetyBeltCameraNum());
            body.writeByte(driverVehicleWarning.getSafetyBeltCameraTime());

            body.writeByte(driverVehicleWarning.getSteeringSpeed()); //方向盘
            body.writeByte(driverVehicleWarning.getSteeringtVideoTime());
            body.writeByte(driverVehicleWarning.getSteeringCameraNum());
            body.writeByte(driverVehicleWarning.getSteeringCameraTime());

            body.writeShort(driverVehicleWarning.getFatiguePrimaryChannel());
            body.writeShort(driverVehicleWarning.getFatigueSubcodeChannel());
            body.writeShort(driverVehicleWarning.getFatiguePhoto());
            body.writeShort(driverVehicleWarning.getPickUpPrimaryChannel());
            body.writeShort(driverVehicleWarning.getPickUpSubcodeChannel());
            body.writeShort(driverVehicleWarning.getPickUpPhoto());
            body.writeShort(driverVehicleWarning.getSmokingPrimaryChannel());
            body.writeShort(driverVehicleWarning.getSmokingSubcodeChannel());
            body.writeShort(driverVehicleWarning.getSmokingPhoto());
            body.writeShort(driverVehicleWarning.getAttentionPrimaryChannel());
            body.writeShort(driverVehicleWarning.getAttentionSubcodeChannel());
            body.writeShort(driverVehicleWarning.getAttentionPhoto());
            body.writeShort(driverVehicleWarning.getDriveDeedPrimaryChannel());
            body.writeShort(driverVehicleWarning.getDriveDeedSubcodeChannel());
            body.writeShort(driverVehicleWarning.getDriveDeedPhoto());
            body.writeBytes(driverVehicleWarning.getKeep3());
            body.writeShort(driverVehicleWarning.getSafetyBeltPrimaryChannel());
            body.writeShort(driverVehicleWarning.getSafetyBeltSubcodeChannel());
            body.writeShort(driverVehicleWarning.getSafetyBeltPhoto());
            body.writeShort(driverVehicleWarning.getSteeringPrimaryChannel());
            body.writeShort(driverVehicleWarning.getSteeringSubcodeChannel());
            body.writeShort(driverVehicleWarning.getSteeringPhoto());
            body.writeBytes(driverVehicleWarning.getKeep4());
        }
        // Example: for a device type other than "16", "17" and "19" that is not a supplement-2013
        // type, with a 2-byte keep1 and a 4-byte keep2, the body is 43 + 2 + 1 + 8 + 4 = 58 bytes,
        // and 58 is written as the length.
        buf.writeByte(body.writerIndex());
        buf.writeBytes(body);
        body.release();
    }

    /**
     * 平台下发
     */
    private boolean jtt1078Param(int id, JSONObject param, ByteBuf buf) {
        // Encodes stream, channel and sleep settings for any device type. For ids it knows it
        // writes the length and value and returns true; otherwise it writes nothing and returns
        // false. Device type "23" changes the 0x75 and 0x76 layouts.
        switch (id) {
            case 0x00000075:
            {
                // The stream-settings value is a fixed run: codec, resolution, keyframe interval,
                // frame rate and bit rate for the real-time stream, the same for the stored
                // stream, then osd, 20 bytes, and a 21st audio-settings byte except for "23".
                buf.writeByte("23".equals(deviceType) ? 20 : 21);
                // Each stream block is 1 + 1 + 2 + 1 + 4 = 9 bytes, so two blocks and the osd
                // short give the 20, and the audio byte makes 21.
                JSONObject value = param.getJSONObject("paramValue");
                buf.writeByte(value.getIntValue("realCodeType"));
                buf.writeByte(value.getIntValue("realResolutionRatio"));
                buf.writeShort(value.getIntValue("realKeyframeEvery"));
                buf.writeByte(value.getIntValue("realFrameRate"));
                buf.writeInt(value.getIntValue("realCodeRate"));
                buf.writeByte(value.getIntValue("saveCodeType"));
                buf.writeByte(value.getIntValue("saveResolutionRatio"));
                buf.writeShort(value.getIntValue("saveKeyframeEvery"));
                buf.writeByte(value.getIntValue("saveFrameRate"));
                buf.writeInt(value.getIntValue("saveCodeRate"));
                buf.writeShort(value.getIntValue("osd"));
                if(!"23".equals(deviceType)){
                    buf.writeByte(value.getIntValue("audioSettings"));
                }
            }
            break;
            case 0x00000076: {
                JSONObject value = param.getJSONObject("paramValue");
                int audioSum = value.getIntValue("audioSum");
                int videoSum = value.getIntValue("videoSum");
                // For "23" the value is two count bytes plus four bytes per channel entry; other
                // types add an audio-video count byte and its entries. Example: audioVideoSum 1,
                // audioSum 2 and videoSum 4 give 3 + 4 * 7 = 31.
                int len = 2 + 4 * (audioSum + videoSum);
                if(!"23".equals(deviceType)){
                    int audioVideoSum = value.getIntValue("audioVideoSum");
                    len = 3 + 4 * (audioVideoSum + audioSum + videoSum);
                    buf.writeByte(len);
                    buf.writeByte(audioVideoSum);
                }else {
                    buf.writeByte(len);
                }
                buf.writeByte(audioSum);
                buf.writeByte(videoSum);
                // The loop writes every entry in contrasts while the length came from the sums, so
                // the array must hold exactly as many entries as the counts add up to.
                JSONArray contrasts = value.getJSONArray("contrasts");
                int m = contrasts.size();
                for (int i = 0; i < m; i++) {
                    JSONObject json = contrasts.getJSONObject(i);
                    buf.writeByte(json.getIntValue("physicsChannel"));
                    buf.writeByte(json.getIntValue("logicChannel"));
                    buf.writeByte(json.getIntValue("channelType"));
                    buf.writeByte(json.getIntValue("connectionFlag"));
                }
            }
            break;
            case 0x00000077: {
                JSONObject value = param.getJSONObject("paramValue");
                int waySum = value.getIntValue("waySum");
                // Each channel entry is a logic channel byte, two 9-byte stream blocks and an osd
                // short, 21 bytes, so 2 channels give 1 + 42 = 43. A waySum above 12 pushes the
                // length past 255, and writeByte then keeps only its low 8 bits.
                int len = 1 + 21 * waySum;
                buf.writeByte(len);
                buf.writeByte(value.getIntValue("waySum"));
                // As with 0x76, videoSettings must hold exactly waySum entries for the length to
                // match the bytes written.
                JSONArray videoSettings = value.getJSONArray("videoSettings");
                int m = videoSettings.size();
                for (int i = 0; i < m; i++) {
                    JSONObject json = videoSettings.getJSONObject(i);
                    buf.writeByte(json.getIntValue("logicChannel"));
                    buf.writeByte(json.getIntValue("realCodeSchema"));
                    buf.writeByte(json.getIntValue("realResolutionRatio"));
                    buf.writeShort(json.getIntValue("realKeyframeEvery"));
                    buf.writeByte(json.getIntValue("realFrameRate"));
                    buf.writeInt(json.getIntValue("realCodeRate"));

                    buf.writeByte(json.getIntValue("saveCodeSchema"));
                    buf.writeByte(json.getIntValue("saveResolutionRatio"));
                    buf.writeShort(json.getIntValue("saveKeyframeEvery"));
                    buf.writeByte(json.getIntValue("saveFrameRate"));
                    buf.writeInt(json.getIntValue("saveCodeRate"));

                    buf.writeShort(json.getIntValue("osd"));
                }
            }
            break;
            case 0x00000079: {
                // Three single bytes from the object: threshold value, keep time and start time.
                buf.writeByte(3);
                JSONObject value = param.getJSONObject("paramValue");
                buf.writeByte(value.getIntValue("thresholdValue"));
                buf.writeByte(value.getIntValue("keepTime"));
                buf.writeByte(value.getIntValue("startTime"));
            }
            break;
            case 0x0000007A: {
                buf.writeByte(4);
                // Unlike most cases in this method, paramValue is read directly as a number rather
                // than as an object.
                buf.writeInt(param.getIntValue("paramValue"));
            }
            break;
            case 0x0000007B: {
                buf.writeByte(2);
                JSONObject value = param.getJSONObject("paramValue");
                buf.writeByte(value.getIntValue("loadPeople"));
                buf.writeByte(value.getIntValue("tiredThreshold"));
            }
            break;
            case 0x0000007C: {
                // Four single bytes leave 16 of the declared 20 for the eight BCD time fields, so
                // each time string must pack into two bytes.
                buf.writeByte(20);
                TerminalSleepWakeUp terminalSleepWakeUp = JSONObject.parseObject(param.getJSONObject("paramValue").toJSONString(), TerminalSleepWakeUp.class);
                buf.writeByte(terminalSleepWakeUp.getWakeupMode()) ;
                buf.writeByte(terminalSleepWakeUp.getWakeupCondition()) ;
                buf.writeByte(terminalSleepWakeUp.getWakeupTime()) ;
                buf.writeByte(terminalSleepWakeUp.getWakeupTimeFlag()) ;
                buf.writeBytes(CoderUtil.stringToBcd(terminalSleepWakeUp.getWakeupTime1())) ;
                buf.writeBytes(CoderUtil.stringToBcd(terminalSleepWakeUp.getWakeupClose1())) ;
                buf.writeBytes(CoderUtil.stringToBcd(terminalSleepWakeUp.getWakeupTime2())) ;
                buf.writeBytes(CoderUtil.stringToBcd(terminalSleepWakeUp.getWakeupClose2())) ;
                buf.writeBytes(CoderUtil.stringToBcd(terminalSleepWakeUp.getWakeupTime3())) ;
                buf.writeBytes(CoderUtil.stringToBcd(terminalSleepWakeUp.getWakeupClose3())) ;
                buf.writeBytes(CoderUtil.stringToBcd(terminalSleepWakeUp.getWakeupTime4())) ;
                buf.writeBytes(CoderUtil.stringToBcd(terminalSleepWakeUp.getWakeupClose4())) ;
            }
            break;
            // Unknown ids return false without writing, so setParam goes on to its switch.
            default : return false;
        }
        return true;
    }

    /**
     * 黑龙江标准
     */
    private boolean heilongjiangSafety(int id, JSONObject param, ByteBuf buf){
        // Only device type "25" uses these layouts. For any other type the method returns false
        // before looking at the id, so 0xE138 to 0xE141 then reach the main switch's pass-through
        // default.
        if(!Objects.equals(deviceType,"25")){
            return false;
        }

        // Each case builds its value in a scratch buffer so the length byte can be measured rather
        // than fixed.
        ByteBuf body = null;
        switch (id){
            case 0x0000E138:
                // 假身份报警
                E138Param e138Param = JSONObject.parseObject(param.getJSONObject("paramValue").toJSONString(), E138Param.class);
                body = Unpooled.buffer();
                // 0xE138 value: four bytes, a two-byte comparison interval and six bytes, 12 bytes
                // plus keep1.
                body.writeByte(e138Param.getSpeedThreshold());
                body.writeByte(e138Param.getAlarmVolume());
                body.writeByte(e138Param.getCameraResolution());
                body.writeByte(e138Param.getVideoResolution());
                body.writeShort(e138Param.getComparisonInterval());
                body.writeByte(e138Param.getIcCardVideoTime());
                body.writeByte(e138Param.getIcCardCameraNum());
                body.writeByte(e138Param.getIcCardCameraTime());
                body.writeByte(e138Param.getIdentVideoTime());
                body.writeByte(e138Param.getIdentCameraNum());
                body.writeByte(e138Param.getIdentCameraTime());
                body.writeBytes(e138Param.getKeep1());
                break;
            case 0x0000E139:
                // 车道跑偏警
                E139Param e139Param = JSONObject.parseObject(param.getJSONObject("paramValue").toJSONString(), E139Param.class);
                body = Unpooled.buffer();
                // 0xE139 value: 23 single bytes plus keep1, so a 4-byte keep1 gives a length of
                // 27.
                body.writeByte(e139Param.getSpeedThreshold());
                body.writeByte(e139Param.getAlarmVolume());
                body.writeByte(e139Param.getCameraResolution());
                body.writeByte(e139Param.getVideoResolution());
                body.writeByte(e139Param.getCollisionSpeed());
                body.writeByte(e139Param.getCollisionWarnTime());
                body.writeByte(e139Param.getCollisionAlarmTime());
                body.writeByte(e139Param.getCollisionVideoTime());
                body.writeByte(e139Param.getCollisionCameraNum());
                body.writeByte(e139Param.getCollisionCameraTime());
                body.writeByte(e139Param.getDeviateSpeed());
                body.writeByte(e139Param.getDeviateVideoTime());
                body.writeByte(e139Param.getDeviateCameraNum());
                body.writeByte(e139Param.getDeviateCameraTime());
                body.writeByte(e139Param.getSpeedingVideoTime());
                body.writeByte(e139Param.getSpeedingCameraNum());
                body.writeByte(e139Param.getSpeedingCameraTime());
                body.writeByte(e139Param.getDeviationVideoTime());
                body.writeByte(e139Param.getDeviationCameraNum());
                body.writeByte(e139Param.getDeviationCameraTime());
                body.writeByte(e139Param.getBanTravelVideoTime());
                body.writeByte(e139Param.getBanTravelCameraNum());
                body.writeByte(e139Param.getBanTravelCameraTime());
                body.writeBytes(e139Param.getKeep1());
                break;
            case  0x0000E140:
                // 驾驶员人脸状态分析
                E140Param e140Param = JSONObject.parseObject(param.getJSONObject("paramValue").toJSONString(), E140Param.class);
                body = Unpooled.buffer();
                // 0xE140 value: four bytes, two two-byte times and fifteen single bytes, 23 bytes
                // plus keep1.
                body.writeByte(e140Param.getSpeedThreshold());
                body.writeByte(e140Param.getAlarmVolume());
                body.writeByte(e140Param.getCameraResolution());
                body.writeByte(e140Param.getVideoResolution());
                body.writeShort(e140Param.getSmokingTime());
                body.writeShort(e140Param.getPickUpTime());
                body.writeByte(e140Param.getFatigueVideoTime());
                body.writeByte(e140Param.getFatigueCameraNum());
                body.writeByte(e140Param.getFatigueCameraTime());
                body.writeByte(e140Param.getPickUpVideoTime());
                body.writeByte(e140Param.getPickUpCameraNum());
                body.writeByte(e140Param.getPickUpCameraTime());
                body.writeByte(e140Param.getLongTimeLookVideoTime());
                body.writeByte(e140Param.getLongTimeLookCameraNum());
                body.writeByte(e140Param.getLongTimeLookCameraTime());
                body.writeByte(e140Param.getDriverNotPositionVideoTime());
                body.writeByte(e140Param.getDriverNotPositionCameraNum());
                body.writeByte(e140Param.getDriverNotPositionCameraTime());
                body.writeByte(e140Param.getSmokingVideoTime());
                body.writeByte(e140Param.getSmokingCameraNum());
                body.writeByte(e140Param.getSmokingCameraTime());
                body.writeBytes(e140Param.getKeep1());
                break;
            case 0x0000E141:
                // 机械性能监测
                E141Param e141Param = JSONObject.parseObject(param.getJSONObject("paramValue").toJSONString(), E141Param.class);
                body = Unpooled.buffer();
                // 0xE141 value: four bytes, two two-byte times and nine three-byte groups (27), 35
                // bytes plus keep1.
                body.writeByte(e141Param.getSpeedThreshold());
                body.writeByte(e141Param.getAlarmVolume());
                body.writeByte(e141Param.getCameraResolution());
                body.writeByte(e141Param.getVideoResolution());
                body.writeShort(e141Param.getOcclusionTime());
                body.writeShort(e141Param.getInfraRedBlockTime());
                body.writeByte(e141Param.getOcclusionVideoTime());
                body.writeByte(e141Param.getOcclusionCameraNum());
                body.writeByte(e141Param.getOcclusionCameraTime());
                body.writeByte(e141Param.getInfraRedBlockVideoTime());
                body.writeByte(e141Param.getInfraRedBlockCameraNum());
                body.writeByte(e141Param.getInfraRedBlockCameraTime());
                body.writeByte(e141Param.getMainMemErrVideoTime());
                body.writeByte(e141Param.getMainMemErrCameraNum());
                body.writeByte(e141Param.getMainMemErrCameraTime());
                body.writeByte(e141Param.getSpareMemErrVideoTime());
                body.writeByte(e141Param.getSpareMemErrCameraNum());
                body.writeByte(e141Param.getSpareMemErrCameraTime());
                body.writeByte(e141Param.getGpsSignalVideoTime());
                body.writeByte(e141Param.getGpsSignalCameraNum());
                body.writeByte(e141Param.getGpsSignalCameraTime());
                body.writeByte(e141Param.getSignalVideoTime());
                body.writeByte(e141Param.getSignalCameraNum());
                body.writeByte(e141Param.getSignalCameraTime());
                body.writeByte(e141Param.getBatteryVoltageVideoTime());
                body.writeByte(e141Param.getBatteryVoltageCameraNum());
                body.writeByte(e141Param.getBatteryVoltageCameraTime());
                body.writeByte(e141Param.getBatteryInvalidVideoTime());
                body.writeByte(e141Param.getBatteryInvalidCameraNum());
                body.writeByte(e141Param.getBatteryInvalidCameraTime());
                body.writeByte(e141Param.getIcCardErrVideoTime());
                body.writeByte(e141Param.getIcCardErrCameraNum());
                body.writeByte(e141Param.getIcCardErrCameraTime());
                body.writeBytes(e141Param.getKeep1());
                break;
            // Ids outside 0xE138 to 0xE141 return before any buffer is allocated, so nothing needs
            // releasing.
            default: return Boolean.FALSE;

        }
        if(Objects.nonNull(body)){
            // The length byte is the scratch buffer's writerIndex, so it matches the bytes copied
            // next; ReferenceCountUtil then releases the scratch buffer.
            buf.writeByte(body.writerIndex());
            buf.writeBytes(body);
            ReferenceCountUtil.release(body);
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * 北京安全标准报警参数
     */
    private boolean beiJinSafety(int id, JSONObject param, ByteBuf buf) {
        // Only device type "24" takes this path; for other types it returns false, and the 0xF5xx
        // ids fall to the main switch's pass-through default.
        if(!Objects.equals(deviceType,"24")){
            return false;
        }
        // Sixteen ids, 0xF511 to 0xF517 and 0xF521 to 0xF529, share one 10-byte layout of
        // single-byte settings.
        switch (id){
            case 0x0000F511:
            case 0x0000F512:
            case 0x0000F513:
            case 0x0000F514:
            case 0x0000F515:
            case 0x0000F516:
            case 0x0000F517:
            case 0x0000F521:
            case 0x0000F522:
            case 0x0000F523:
            case 0x0000F524:
            case 0x0000F525:
            case 0x0000F526:
            case 0x0000F527:
            case 0x0000F528:
            case 0x0000F529:
                AlarmParamSafe alarmParamSafe = JSONObject.parseObject(param.getJSONObject("paramValue").toJSONString(), AlarmParamSafe.class);
                // Ten settings of one byte each match the fixed length 10; every value keeps only
                // its low 8 bits.
                buf.writeByte(10);
                buf.writeByte(alarmParamSafe.getLevel());
                buf.writeByte(alarmParamSafe.getAlarmVolume());
                buf.writeByte(alarmParamSafe.getVoiceBroadcast());
                buf.writeByte(alarmParamSafe.getVideoTime());
                buf.writeByte(alarmParamSafe.getVideoResolution());
                buf.writeByte(alarmParamSafe.getCameraNum());
                buf.writeByte(alarmParamSafe.getCameraResolution());
                buf.writeByte(alarmParamSafe.getCameraTime());
                buf.writeByte(alarmParamSafe.getSpeedThreshold());
                buf.writeByte(alarmParamSafe.getDurationThreshold());
                return true;
        }
        // Other ids under device type "24" return false without writing, so they go on to
        // heilongjiangSafety (which declines for "24"), jtt1078Param and the main switch.
        return false;
    }
}
