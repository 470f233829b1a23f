/*
 * Decodes the body of a terminal's reply to a parameter query into a ParamAck: a reply serial
 * number, a parameter count, then that many entries, each an id (getInt), a length (getByte) and
 * the value bytes. The constructor copies each value into its own buffer and passes it to
 * getValue, which first offers it to the three deviceType-gated decoders, then routes by id range
 * to the getF1/F3/F4/F5/F6/F8 readers, and finally to a switch of fixed scalar, string and
 * composite layouts. Each entry becomes a JSONObject with id, len and, when decoding gets that
 * far, value; the list is stored in paramAck, which getBody returns. deviceType is set before any
 * reading and picks extra or alternative field blocks, so one id can decode to different shapes.
 * Byte counts below take getByte as one byte, getShort as two and getInt as four.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.adas.DeadZoneDetection;
import com.zw.common.domain.t808.adas.DriverVehicleWarning;
import com.zw.common.domain.t808.adas.IntenseDriver;
import com.zw.common.domain.t808.adas.OverMan;
import com.zw.common.domain.t808.adas.VehicleWarning;
import com.zw.common.domain.t808.body.ParamAck;
import com.zw.common.domain.t808.body.TyreParam;
import com.zw.common.domain.t808.body.version19.beijing.AlarmParamSafe;
import com.zw.common.domain.t808.body.version19.heilongjiang.AlarmCommonParam;
import com.zw.common.domain.t808.body.version19.heilongjiang.E138Param;
import com.zw.common.domain.t808.body.version19.heilongjiang.E139Param;
import com.zw.common.domain.t808.body.version19.heilongjiang.E140Param;
import com.zw.common.domain.t808.body.version19.heilongjiang.E141Param;
import com.zw.common.domain.t808.f3.ElectricitySet;
import com.zw.common.domain.t808.f3.GnssData;
import com.zw.common.domain.t808.f3.LoadParam;
import com.zw.common.domain.t808.f3.OilParam;
import com.zw.common.domain.t808.f3.RfidParam;
import com.zw.common.domain.t808.f3.SerialPort;
import com.zw.common.domain.t808.f3.SetDrive;
import com.zw.common.domain.t808.f3.SetDriveAssist;
import com.zw.common.domain.t808.f3.SetDriveAssistZhongWei;
import com.zw.common.domain.t808.f3.SetDriverSurvey;
import com.zw.common.domain.t808.f3.SetDriverSurveyZhongWei;
import com.zw.common.domain.t808.f3.SetParameter;
import com.zw.common.domain.t808.f3.SetStreamObd;
import com.zw.common.domain.t808.f3.TerminalSet;
import com.zw.common.domain.t808.f3.WorkHourSettingParam;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.MathExtend;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.ReferenceCountUtil;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Data
public class DeParamAck extends AbstractDeCodeBody {

    /**
     * Result object, filled by the constructor with the reply serial number, the declared
     * parameter count and the decoded parameter list. getBody hands out this same instance.
     */
    private ParamAck paramAck = new ParamAck();

    /**
     * Compared with "16", "17", "19", "21", "24" and "25" by the layout decoders. When it is null,
     * the Objects.equals gates are simply false, but the deviceType.equals calls in getF3Sensor
     * throw NullPointerException. The constructor's catch turns that into an entry holding only id
     * and len.
     */
    private String deviceType;

    /**
     * Expects in to be positioned at the first byte of the body. Every parameter is appended to a
     * local JSONArray and stored only once the loop ends, so a partly decoded body still yields a
     * list with one entry per parameter reached.
     */
    public DeParamAck(ByteBuf in, int bodySize, String deviceType) {
        // Assigned before any reading because getValue and the layout methods it calls consult
        // deviceType while decoding each value.
        this.deviceType = deviceType;
        // The header is the serial number of the request being answered followed by the number of
        // parameters that the terminal claims to return.
        this.paramAck.setMsgSNAck(CoderUtil.getShort(in));
        this.paramAck.setParamSum(CoderUtil.getByte(in));
        JSONObject param = null;
        JSONArray params = new JSONArray();
        int id = 0;
        int len = 0;
        byte[] bytes = null;
        ByteBuf paramBuf = null;
        // The loop runs paramSum times no matter how many bytes remain. Iterations past the end of
        // the data add nothing, so params can end up shorter than the declared count.
        for (int i = 0; i < this.paramAck.getParamSum(); i++) {
            try {
                // An entry header is five bytes (four-byte id plus one-byte length), so at least
                // seven readable bytes are required to go on. Example: with 6 bytes left the
                // iteration is skipped without creating an entry. Because nothing is consumed,
                // every later iteration is skipped the same way.
                if (in.readableBytes() <= 6) {
                    continue;
                }
                // The id is read unsigned and narrowed to int. All id comparisons below use int
                // literals up to 0xFFFF.
                id = CoderUtil.getInt(in).intValue();
                len = CoderUtil.getByte(in);
                // The entry object is created before the value is read, so that an empty value or
                // a failure later on still leaves id and len recorded in the list.
                param = new JSONObject();

                param.put("id", id);
                param.put("len", len);
                // A zero length records id and len with no value. continue still runs the finally
                // block, so the entry is added.
                if (len == 0) continue;
                // The comparison is strict. When exactly len bytes remain, the else branch stores
                // them as raw bytes without decoding. Example: len 4 with 4 readable bytes gives a
                // 4-byte array, while 5 readable bytes would send 4 of them to getValue.
                if (in.readableBytes() > len) {
                    // Each value gets its own buffer sized to its declared length. Value decoders
                    // read only from this copy, so reading too few bytes never shifts the next
                    // parameter, and reading too many fails inside the copy instead of eating into
                    // the next entry.
                    paramBuf = Unpooled.buffer(len);
                    // For 0xF600–0xF6FF the length byte counts key/value pairs of two four-byte
                    // numbers each, so eight bytes per pair are copied. Example: len 3 copies 24
                    // bytes. If fewer than 24 remain, readBytes throws, the catch absorbs it, and
                    // the entry keeps only id and len.
                    if (id >= 0xF600 && id <= 0xF6FF) {
                        paramBuf = Unpooled.buffer(len * 8);
                    }
                    // readBytes(ByteBuf) transfers as many bytes as the destination can take, here
                    // its whole capacity. This advances in by exactly len, or len*8, whatever
                    // getValue later consumes from the copy.
                    in.readBytes(paramBuf);
                    param.put("value", getValue(id, len, paramBuf));
                } else {
                    // Too few bytes for the declared length: everything left is kept as a raw
                    // value. Example: len 10 with 7 readable bytes stores 7 bytes. After this, in
                    // is empty, so the remaining iterations are skipped.
                    bytes = new byte[in.readableBytes()];
                    in.readBytes(bytes);
                    param.put("value", bytes);
                }
            } catch (Exception e) {
                // a malformed parameter keeps whatever was read before the failure
            } finally {
                // When an iteration is skipped before allocation, paramBuf still refers to the
                // previous iteration's buffer, which was already released. Checking refCnt > 0
                // stops that buffer from being released a second time.
                if (paramBuf != null && paramBuf.refCnt() > 0) ReferenceCountUtil.release(paramBuf);
                if (bytes != null) ReferenceCountUtil.release(bytes);
                // Adding in finally records entries cut short by a zero length or by an exception.
                // Resetting to null stops a later skipped iteration from adding the same object
                // again.
                if (param != null) {
                    params.add(param);
                    param = null;
                }
            }
        }
        // The collected entries replace the ParamAck's parameter list in one step, after all
        // iterations have finished.
        this.paramAck.setParams(params);
    }

    /**
     * Reads six fields, each a one-byte length followed by that many ASCII bytes, so the value
     * spans six bytes plus the sum of the six lengths. getValue uses it for 0xF800–0xF8FF and for
     * 0xF2E0–0xF2EF other than 0xF2E7.
     */
    private JSONObject getF8Sensor(ByteBuf in) {
        JSONObject sensor = new JSONObject();
        int strLen = CoderUtil.getByte(in);
        sensor.put("companyName", CoderUtil.getASCIIString(in, strLen));
        strLen = CoderUtil.getByte(in);
        sensor.put("productCode", CoderUtil.getASCIIString(in, strLen));
        strLen = CoderUtil.getByte(in);
        sensor.put("hardwareVersionsCode", CoderUtil.getASCIIString(in, strLen));
        strLen = CoderUtil.getByte(in);
        sensor.put("softwareVersionsCode", CoderUtil.getASCIIString(in, strLen));
        strLen = CoderUtil.getByte(in);
        sensor.put("sensorID", CoderUtil.getASCIIString(in, strLen));
        strLen = CoderUtil.getByte(in);
        sensor.put("clientCode", CoderUtil.getASCIIString(in, strLen));
        return sensor;
    }

    /**
     * Fixed eight-byte layout: three shorts, then two reserved bytes that are read and discarded.
     * The sensor number is the id's low byte, so 0xF501 gives 1. len is only echoed as msgLength
     * and does not limit the reads.
     */
    private JSONObject getF5Sensor(ByteBuf in, Integer id, int len) {
        JSONObject sensor = new JSONObject();
        sensor.put("sensorID", id - 0xF500);
        sensor.put("msgLength", len);
        sensor.put("address", CoderUtil.getShort(in));
        sensor.put("baudRate", CoderUtil.getShort(in));
        sensor.put("oddEvenCheck", CoderUtil.getShort(in));
        in.readBytes(new byte[2]);
        return sensor;
    }

    /**
     * Serves ids 0xF901–0xF903, so setParameter's id becomes 1–3. A count byte is followed by
     * eight bytes per serial port: six single-byte settings and a two-byte receive timeout.
     * Example: count 2 needs 1 + 16 = 17 bytes. A shorter value runs off the per-parameter copy
     * and throws.
     */
    private JSONObject getF9Sensor(ByteBuf in, Integer id, int len) {
        JSONObject sensor = new JSONObject();
        SetParameter setParameter = new SetParameter();
        setParameter.setId(id - 0xF900);
        setParameter.setLen(len);
        int number = CoderUtil.getByte(in);
        setParameter.setNumber(number);
        List<SerialPort> list = new ArrayList<>();
        // The count comes from the data itself, not from len, so the loop trusts the terminal's
        // count byte.
        for (int i = 0; i < number ; i++) {
            SerialPort serialPort = new SerialPort();
            serialPort.setSum(CoderUtil.getByte(in));
            serialPort.setBaudRate(CoderUtil.getByte(in));
            serialPort.setDataPosition(CoderUtil.getByte(in));
            serialPort.setStopPosition(CoderUtil.getByte(in));
            serialPort.setCheckPosition(CoderUtil.getByte(in));
            serialPort.setFlowControl(CoderUtil.getByte(in));
            serialPort.setReceiveTimeOut(CoderUtil.getShort(in));
            list.add(serialPort);
        }
        setParameter.setSerialPort(list);
        sensor.put("setParameter", setParameter);
        return sensor;
    }

    /**
     * sum is the entry's length byte, which counts key/value pairs. The constructor sized the
     * buffer at sum*8 for this reason. The sensor number is the id's low byte, so 0xF641 gives
     * 0x41.
     */
    private JSONObject getF6Sensor(ByteBuf in, Integer id, Integer sum) {
        int sensorID;
        long key;
        long value;
        JSONObject sensor = new JSONObject();
        sensorID = id - 0xF600;
        sensor.put("sensorID", sensorID);
        sensor.put("sum", sum);
        JSONArray array = new JSONArray();
        for (int i = 0; i < sum; i++) {
            JSONObject obj = new JSONObject();
            key = CoderUtil.getInt(in);
            // A key of all ones ends the list before its value is read. Example: sum 5 with the
            // sentinel as the third key yields two pairs, and the rest of the copy is left unread.
            if (key == 0xFFFFFFFFL) break;
            value = CoderUtil.getInt(in);
            // For the listed sensor numbers, key and value are divided by 10 through
            // MathExtend.divide with 1 as the third argument, so a raw key 1234 and value 56
            // become 123.4 and 5.6. Every other sensor keeps the raw numbers.
            switch (sensorID) {
                case 0x41:
                case 0x42:
                case 0x43:
                case 0x44:
                case 0x47:
                case 0x48:
                case 0x4A:
                case 0x4B:
                case 0x4C:
                case 0x4D:
                case 0x4E:
                    obj.put("key", MathExtend.divide(key, 10d, 1));
                    obj.put("value", MathExtend.divide(value, 10d, 1));
                    break;
                default:
                    obj.put("key", key);
                    obj.put("value", value);
            }
            array.add(obj);
            // The list is capped at 50 pairs even when sum is larger. Example: sum 60 stops after
            // 50 pairs. The remaining 80 bytes stay unread in the copy, which has already been
            // consumed from the message stream.
            if (array.size() >= 50) break;
        }
        sensor.put("list", array);
        return sensor;
    }

    /**
     * getValue passes 0xF300 as reference, so sensorID is the id's low byte: 0x64–0x71 or
     * 0xE0–0xEF. Sensor numbers with no case (0x69–0x6F, 0x71, 0xE0, 0xE6–0xEF) read nothing and
     * return an object holding only sensorID.
     */
    private JSONObject getF3Sensor(ByteBuf in, Integer type, Integer reference) {
        JSONObject sensor = new JSONObject();
        Integer sensorID = type - reference;
        sensor.put("sensorID", sensorID);
        switch (sensorID) {
            // Base layout is 56 bytes: a 20-byte common head (thresholds, camera settings, two
            // four-byte enable masks, one reserved byte), then obstacle, lane-change, deviation,
            // vehicle-collision, pedestrian, distance and speed-limit groups, and four reserved
            // bytes.
            case 0x64:
                VehicleWarning vw = new VehicleWarning();
                vw.setSpeedThreshold(CoderUtil.getByte(in));
                vw.setAlarmVolume(CoderUtil.getByte(in));
                vw.setCameraStrategy(CoderUtil.getByte(in));
                vw.setTimingCamera(CoderUtil.getShort(in));
                vw.setFixedCamera(CoderUtil.getShort(in));
                vw.setCameraNum(CoderUtil.getByte(in));
                vw.setCameraTime(CoderUtil.getByte(in));
                vw.setCameraResolution(CoderUtil.getByte(in));
                vw.setVideoResolution(CoderUtil.getByte(in));
                vw.setAlarmEnable(CoderUtil.getInt(in));
                vw.setEventEnable(CoderUtil.getInt(in));
                vw.setKeep1(CoderUtil.getBytes(in, 1));
                vw.setObstacleDistance(CoderUtil.getByte(in));
                vw.setObstacleSpeed(CoderUtil.getByte(in));
                vw.setObstacleVideoTime(CoderUtil.getByte(in));
                vw.setObstacleCameraNum(CoderUtil.getByte(in));
                vw.setObstacleCameraTime(CoderUtil.getByte(in));
                vw.setLaneChangeTime(CoderUtil.getByte(in));
                vw.setLaneChangeNum(CoderUtil.getByte(in));
                vw.setLaneChangeSpeed(CoderUtil.getByte(in));
                vw.setLaneChangeVideoTime(CoderUtil.getByte(in));
                vw.setLaneChangeCameraNum(CoderUtil.getByte(in));
                vw.setLaneChangeCameraTime(CoderUtil.getByte(in));
                vw.setDeviateSpeed(CoderUtil.getByte(in));
                vw.setDeviateVideoTime(CoderUtil.getByte(in));
                vw.setDeviateCameraNum(CoderUtil.getByte(in));
                vw.setDeviateCameraTime(CoderUtil.getByte(in));
                vw.setVehicleCollisionTime(CoderUtil.getByte(in));
                vw.setVehicleCollisionSpeed(CoderUtil.getByte(in));
                vw.setVehicleCollisionVideoTime(CoderUtil.getByte(in));
                vw.setVehicleCollisionCameraNum(CoderUtil.getByte(in));
                vw.setVehicleCollisionCameraTime(CoderUtil.getByte(in));
                vw.setPedestrianCollisionTime(CoderUtil.getByte(in));
                vw.setPedestrianCollisionSpeed(CoderUtil.getByte(in));
                vw.setPedestrianCollisionVideoTime(CoderUtil.getByte(in));
                vw.setPedestrianCollisionCameraNum(CoderUtil.getByte(in));
                vw.setPedestrianCollisionCameraTime(CoderUtil.getByte(in));
                vw.setDistanceMail(CoderUtil.getByte(in));
                vw.setDistanceSpeed(CoderUtil.getByte(in));
                vw.setDistanceVideoTime(CoderUtil.getByte(in));
                vw.setDistanceCameraNum(CoderUtil.getByte(in));
                vw.setDistanceCameraTime(CoderUtil.getByte(in));
                vw.setSpeedLimitCameraNum(CoderUtil.getByte(in));
                vw.setSpeedLimitCameraTime(CoderUtil.getByte(in));
                vw.setKeep2(CoderUtil.getBytes(in, 4));
                // For deviceType "17" the layout grows by 38 bytes to 94. That covers a four-byte
                // full-time group, a primary-channel/subcode-channel/photo triple for six alarm
                // kinds, and 16 reserved bytes.
                if (deviceType.equals("17")) {
                    vw.setFullTimeSpeed(CoderUtil.getByte(in));
                    vw.setFullTimeVideoTime(CoderUtil.getByte(in));
                    vw.setFullTimeCameraNum(CoderUtil.getByte(in));
                    vw.setFullTimeCameraTime(CoderUtil.getByte(in));
                    vw.setObstaclePrimaryChannel(CoderUtil.getByte(in));
                    vw.setObstacleSubcodeChannel(CoderUtil.getByte(in));
                    vw.setObstaclePhoto(CoderUtil.getByte(in));
                    vw.setLaneChangePrimaryChannel(CoderUtil.getByte(in));
                    vw.setLaneChangeSubcodeChannel(CoderUtil.getByte(in));
                    vw.setLaneChangePhoto(CoderUtil.getByte(in));
                    vw.setDeviatePrimaryChannel(CoderUtil.getByte(in));
                    vw.setDeviateSubcodeChannel(CoderUtil.getByte(in));
                    vw.setDeviatePhoto(CoderUtil.getByte(in));
                    vw.setVehiclePrimaryChannel(CoderUtil.getByte(in));
                    vw.setVehicleSubcodeChannel(CoderUtil.getByte(in));
                    vw.setVehiclePhoto(CoderUtil.getByte(in));
                    vw.setPedestrianPrimaryChannel(CoderUtil.getByte(in));
                    vw.setPedestrianSubcodeChannel(CoderUtil.getByte(in));
                    vw.setPedestrianPhoto(CoderUtil.getByte(in));
                    vw.setDistancePrimaryChannel(CoderUtil.getByte(in));
                    vw.setDistanceSubcodeChannel(CoderUtil.getByte(in));
                    vw.setDistancePhoto(CoderUtil.getByte(in));
                    vw.setKeep3(CoderUtil.getBytes(in, 16));
                }
                sensor.put("vehicleWarning", vw);
                break;
            // Base layout is 49 bytes: a 19-byte head, two decision-time shorts, three reserved
            // bytes, five four-byte alarm groups, the drive-deed type byte and two reserved bytes.
            // The deviceType checks compare one string, so at most one of the extensions below
            // applies.
            case 0x65:
                DriverVehicleWarning dvw = new DriverVehicleWarning();
                dvw.setSpeedThreshold(CoderUtil.getByte(in));
                dvw.setAlarmVolume(CoderUtil.getByte(in));
                dvw.setCameraStrategy(CoderUtil.getByte(in));
                dvw.setTimingCamera(CoderUtil.getShort(in));
                dvw.setFixedCamera(CoderUtil.getShort(in));
                dvw.setCameraNum(CoderUtil.getByte(in));
                dvw.setCameraTime(CoderUtil.getByte(in));
                dvw.setCameraResolution(CoderUtil.getByte(in));
                dvw.setVideoResolution(CoderUtil.getByte(in));
                dvw.setAlarmEnable(CoderUtil.getInt(in));
                dvw.setEventEnable(CoderUtil.getInt(in));
                dvw.setSmokingDecideTime(CoderUtil.getShort(in));
                dvw.setPickUpDecideTime(CoderUtil.getShort(in));
                dvw.setKeep1(CoderUtil.getBytes(in, 3));
                dvw.setFatigueSpeed(CoderUtil.getByte(in));
                dvw.setFatigueVideoTime(CoderUtil.getByte(in));
                dvw.setFatigueCameraNum(CoderUtil.getByte(in));
                dvw.setFatigueCameraTime(CoderUtil.getByte(in));
                dvw.setPickUpSpeed(CoderUtil.getByte(in));
                dvw.setPickUpVideoTime(CoderUtil.getByte(in));
                dvw.setPickUpCameraNum(CoderUtil.getByte(in));
                dvw.setPickUpCameraTime(CoderUtil.getByte(in));
                dvw.setSmokingSpeed(CoderUtil.getByte(in));
                dvw.setSmokingVideoTime(CoderUtil.getByte(in));
                dvw.setSmokingCameraNum(CoderUtil.getByte(in));
                dvw.setSmokingCameraTime(CoderUtil.getByte(in));
                dvw.setAttentionSpeed(CoderUtil.getByte(in));
                dvw.setAttentionVideoTime(CoderUtil.getByte(in));
                dvw.setAttentionCameraNum(CoderUtil.getByte(in));
                dvw.setAttentionCameraTime(CoderUtil.getByte(in));
                dvw.setDriveDeedSpeed(CoderUtil.getByte(in));
                dvw.setDriveDeedVideoTime(CoderUtil.getByte(in));
                dvw.setDriveDeedCameraNum(CoderUtil.getByte(in));
                dvw.setDriveDeedCameraTime(CoderUtil.getByte(in));
                dvw.setDriveDeedType(CoderUtil.getByte(in));
                // deviceType "16" inserts 14 bytes before the final reserved pair, giving 63 bytes
                // in total.
                if (deviceType.equals("16")) {
                    dvw.setSubstitutionSpeed(CoderUtil.getByte(in));
                    dvw.setSubstitutionVideoTime(CoderUtil.getByte(in));
                    dvw.setSubstitutionCameraNum(CoderUtil.getByte(in));
                    dvw.setSubstitutionCameraTime(CoderUtil.getByte(in));
                    dvw.setOverTimeSpeed(CoderUtil.getByte(in));
                    dvw.setOverTimeVideoTime(CoderUtil.getByte(in));
                    dvw.setOverTimeCameraNum(CoderUtil.getByte(in));
                    dvw.setOverTimenCameraTime(CoderUtil.getByte(in));
                    dvw.setDayTime(CoderUtil.getByte(in));
                    dvw.setNightTime(CoderUtil.getByte(in));
                    dvw.setDayTimeValue(CoderUtil.getByte(in));
                    dvw.setMinStopTime(CoderUtil.getByte(in));
                    dvw.setNightTimeValue(CoderUtil.getByte(in));
                    dvw.setOneDayDriveTime(CoderUtil.getByte(in));
                }
                // deviceType "19" inserts the steering and safety-belt groups, eight bytes, before
                // the reserved pair, giving 57 bytes.
                if (deviceType.equals("19")) {
                    dvw.setSteeringSpeed(CoderUtil.getByte(in));
                    dvw.setSteeringtVideoTime(CoderUtil.getByte(in));
                    dvw.setSteeringCameraNum(CoderUtil.getByte(in));
                    dvw.setSteeringCameraTime(CoderUtil.getByte(in));
                    dvw.setSafetyBeltSpeed(CoderUtil.getByte(in));
                    dvw.setSafetyBeltVideoTime(CoderUtil.getByte(in));
                    dvw.setSafetyBeltCameraNum(CoderUtil.getByte(in));
                    dvw.setSafetyBeltCameraTime(CoderUtil.getByte(in));
                }
                dvw.setKeep2(CoderUtil.getBytes(in, 2));
                // deviceType "17" appends 56 bytes after the reserved pair, giving 105 bytes.
                // These cover 11 reserved bytes, safety-belt and steering groups, channel/photo
                // triples for seven alarm kinds split by six reserved bytes, and a 10-byte tail.
                if (deviceType.equals("17")) {
                    dvw.setKeep2(CoderUtil.getBytes(in, 11));
                    dvw.setSafetyBeltSpeed(CoderUtil.getByte(in));
                    dvw.setSafetyBeltVideoTime(CoderUtil.getByte(in));
                    dvw.setSafetyBeltCameraNum(CoderUtil.getByte(in));
                    dvw.setSafetyBeltCameraTime(CoderUtil.getByte(in));
                    dvw.setSteeringSpeed(CoderUtil.getByte(in));
                    dvw.setSteeringtVideoTime(CoderUtil.getByte(in));
                    dvw.setSteeringCameraNum(CoderUtil.getByte(in));
                    dvw.setSteeringCameraTime(CoderUtil.getByte(in));
                    dvw.setFatiguePrimaryChannel(CoderUtil.getByte(in));
                    dvw.setFatigueSubcodeChannel(CoderUtil.getByte(in));
                    dvw.setFatiguePhoto(CoderUtil.getByte(in));
                    dvw.setPickUpPrimaryChannel(CoderUtil.getByte(in));
                    dvw.setPickUpSubcodeChannel(CoderUtil.getByte(in));
                    dvw.setPickUpPhoto(CoderUtil.getByte(in));
                    dvw.setSmokingPrimaryChannel(CoderUtil.getByte(in));
                    dvw.setSmokingSubcodeChannel(CoderUtil.getByte(in));
                    dvw.setSmokingPhoto(CoderUtil.getByte(in));
                    dvw.setAttentionPrimaryChannel(CoderUtil.getByte(in));
                    dvw.setAttentionSubcodeChannel(CoderUtil.getByte(in));
                    dvw.setAttentionPhoto(CoderUtil.getByte(in));
                    dvw.setDriveDeedPrimaryChannel(CoderUtil.getByte(in));
                    dvw.setDriveDeedSubcodeChannel(CoderUtil.getByte(in));
                    dvw.setDriveDeedPhoto(CoderUtil.getByte(in));
                    dvw.setKeep3(CoderUtil.getBytes(in, 6));
                    dvw.setSafetyBeltPrimaryChannel(CoderUtil.getByte(in));
                    dvw.setSafetyBeltSubcodeChannel(CoderUtil.getByte(in));
                    dvw.setSafetyBeltPhoto(CoderUtil.getByte(in));
                    dvw.setSteeringPrimaryChannel(CoderUtil.getByte(in));
                    dvw.setSteeringSubcodeChannel(CoderUtil.getByte(in));
                    dvw.setSteeringPhoto(CoderUtil.getByte(in));
                    dvw.setKeep4(CoderUtil.getBytes(in, 10));
                }
                sensor.put("driverVehicleWarning", dvw);
                break;
            case 0x66:
                // 36 bytes: a 12-character ASCII tyre identifier, nine shorts and six reserved
                // bytes.
                TyreParam tyre1 = new TyreParam();
                tyre1.setTyreNumber(CoderUtil.getASCIIString(in, 12));
                tyre1.setUnit(CoderUtil.getShort(in));
                tyre1.setPressure(CoderUtil.getShort(in));
                tyre1.setPressureThreshold(CoderUtil.getShort(in));
                tyre1.setSlowLeakThreshold(CoderUtil.getShort(in));
                tyre1.setLowPressure(CoderUtil.getShort(in));
                tyre1.setHeighPressure(CoderUtil.getShort(in));
                tyre1.setHighTemperature(CoderUtil.getShort(in));
                tyre1.setElectricityThreshold(CoderUtil.getShort(in));
                tyre1.setUploadTime(CoderUtil.getShort(in));
                tyre1.setKeep2(CoderUtil.getBytes(in, 6));
                sensor.put("tyre1", tyre1);
                break;
            // Three bytes, decoded by the shared helper. The 0xE4 case below reads the same three
            // fields inline.
            case 0x67:
                getDeadZoneDetection(in, sensor);
                break;
            case 0x68:
                // 40 bytes: a four-byte enable mask, a resolution byte, 15 reserved bytes, two
                // four-byte alarm groups, then six channel/photo values that are shorts here,
                // unlike the single bytes of the "17" extensions above.
                OverMan overMan = new OverMan();
                overMan.setAlarmEnable(CoderUtil.getInt(in));
                overMan.setCameraResolution(CoderUtil.getByte(in));
                overMan.setKeep(CoderUtil.getBytes(in, 15));
                overMan.setOverManSpeed(CoderUtil.getByte(in));
                overMan.setOverManVideoTime(CoderUtil.getByte(in));
                overMan.setOverManCameraNum(CoderUtil.getByte(in));
                overMan.setOverManCameraTime(CoderUtil.getByte(in));
                overMan.setIllegalSpeed(CoderUtil.getByte(in));
                overMan.setIllegalVideoTime(CoderUtil.getByte(in));
                overMan.setIllegalCameraNum(CoderUtil.getByte(in));
                overMan.setIllegalCameraTime(CoderUtil.getByte(in));
                overMan.setOverManPrimaryChannel(CoderUtil.getShort(in));
                overMan.setOverManSubcodeChannel(CoderUtil.getShort(in));
                overMan.setOverManPhoto(CoderUtil.getShort(in));
                overMan.setIllegalPrimaryChannel(CoderUtil.getShort(in));
                overMan.setIllegalSubcodeChannel(CoderUtil.getShort(in));
                overMan.setIllegalPhoto(CoderUtil.getShort(in));

                sensor.put("overMan", overMan);
                break;
            case 0x70:
                // 52 bytes: the enable mask, three pairs of shorts each followed by two reserved
                // bytes, twelve shorts for idling, abnormal, neutral-gear and engine thresholds,
                // and six reserved bytes.
                IntenseDriver intenseDriver = new IntenseDriver();
                intenseDriver.setAlarmEnable(CoderUtil.getInt(in).intValue());
                intenseDriver.setSpeedUpTime(CoderUtil.getShort(in));
                intenseDriver.setSpeedUpGravity(CoderUtil.getShort(in));
                intenseDriver.setKeep1(CoderUtil.getBytes(in, 2));
                intenseDriver.setSpeedDownTime(CoderUtil.getShort(in));
                intenseDriver.setSpeedDownGravity(CoderUtil.getShort(in));
                intenseDriver.setKeep2(CoderUtil.getBytes(in, 2));
                intenseDriver.setSwerveTime(CoderUtil.getShort(in));
                intenseDriver.setSwerveGravity(CoderUtil.getShort(in));
                intenseDriver.setKeep3(CoderUtil.getBytes(in, 2));
                intenseDriver.setIdlingTime(CoderUtil.getShort(in));
                intenseDriver.setIdlingSpeed(CoderUtil.getShort(in));
                intenseDriver.setIdlingEngine(CoderUtil.getShort(in));
                intenseDriver.setAbnormalTime(CoderUtil.getShort(in));
                intenseDriver.setAbnormalSpeed(CoderUtil.getShort(in));
                intenseDriver.setAbnormalEngine(CoderUtil.getShort(in));
                intenseDriver.setNeutralGearTime(CoderUtil.getShort(in));
                intenseDriver.setNeutralGearSpeed(CoderUtil.getShort(in));
                intenseDriver.setNeutralGearEngine(CoderUtil.getShort(in));
                intenseDriver.setEngineTime(CoderUtil.getShort(in));
                intenseDriver.setEngineSpeed(CoderUtil.getShort(in));
                intenseDriver.setEngineOverspeed(CoderUtil.getShort(in));
                intenseDriver.setKeep4(CoderUtil.getBytes(in, 6));

                sensor.put("intenseDriver", intenseDriver);
                break;
            // 64 bytes, or 67 when deviceType is "21", because the camera strategy then takes four
            // bytes instead of one and pushes every later field three bytes further on.
            case 0xE1:
                SetDriveAssist assist = new SetDriveAssist();
                assist.setSpeedThreshold(CoderUtil.getByte(in));
                assist.setAlarmVolume(CoderUtil.getByte(in));
                assist.setSensitivity(CoderUtil.getByte(in));
                assist.setCameraResolution(CoderUtil.getByte(in));
                assist.setVideoResolution(CoderUtil.getByte(in));
                assist.setEventEnable(CoderUtil.getShort(in));
                assist.setOneLevelAlarmEnable(CoderUtil.getShort(in));
                assist.setTwoLevelAlarmEnable(CoderUtil.getShort(in));
                assist.setOneLevelVoiceEnable(CoderUtil.getShort(in));
                assist.setTwoLevelVoiceEnable(CoderUtil.getShort(in));
                assist.setEventVoiceEnable(CoderUtil.getShort(in));
                assist.setVehicleCollisionTime(CoderUtil.getByte(in));
                assist.setVehicleCollisionSpeed(CoderUtil.getByte(in));
                assist.setVehicleCollisionVideoTime(CoderUtil.getByte(in));
                assist.setVehicleCollisionCameraNum(CoderUtil.getByte(in));
                assist.setVehicleCollisionCameraTime(CoderUtil.getByte(in));
                assist.setDeviateSpeed(CoderUtil.getByte(in));
                assist.setDeviateVideoTime(CoderUtil.getByte(in));
                assist.setDeviateCameraNum(CoderUtil.getByte(in));
                assist.setDeviateCameraTime(CoderUtil.getByte(in));
                assist.setDistanceMail(CoderUtil.getByte(in));
                assist.setDistanceSpeed(CoderUtil.getByte(in));
                assist.setDistanceVideoTime(CoderUtil.getByte(in));
                assist.setDistanceCameraNum(CoderUtil.getByte(in));
                assist.setDistanceCameraTime(CoderUtil.getByte(in));
                assist.setPedestrianCollisionTime(CoderUtil.getByte(in));
                assist.setPedestrianCollisionSpeed(CoderUtil.getByte(in));
                assist.setPedestrianCollisionVideoTime(CoderUtil.getByte(in));
                assist.setPedestrianCollisionCameraNum(CoderUtil.getByte(in));
                assist.setPedestrianCollisionCameraTime(CoderUtil.getByte(in));
                assist.setLaneChangeTime(CoderUtil.getByte(in));
                assist.setLaneChangeNum(CoderUtil.getByte(in));
                assist.setLaneChangeSpeed(CoderUtil.getByte(in));
                assist.setLaneChangeVideoTime(CoderUtil.getByte(in));
                assist.setLaneChangeCameraNum(CoderUtil.getByte(in));
                assist.setLaneChangeCameraTime(CoderUtil.getByte(in));
                assist.setSpeedLimitVideoTime(CoderUtil.getByte(in));
                assist.setSpeedLimitCameraNum(CoderUtil.getByte(in));
                assist.setSpeedLimitCameraTime(CoderUtil.getByte(in));
                // The five reserved bytes are stored as the characters of CoderUtil.getHexString's
                // text, not as the raw bytes. The same applies to the two-byte reserve at the end
                // of this case.
                assist.setReservedItem1(CoderUtil.getHexString(in, 5).getBytes());
                assist.setQuickSpeed(CoderUtil.getByte(in));
                assist.setQuickVideoTime(CoderUtil.getByte(in));
                assist.setQuickCameraNum(CoderUtil.getByte(in));
                assist.setQuickCameraTime(CoderUtil.getByte(in));
                if (deviceType.equals("21")) {
                    assist.setCameraStrategy(CoderUtil.getInt(in).intValue());
                } else {
                    assist.setCameraStrategy(CoderUtil.getByte(in));
                }
                assist.setTimingCamera(CoderUtil.getByte(in));
                assist.setFixedCamera(CoderUtil.getByte(in));
                assist.setCameraNum(CoderUtil.getByte(in));
                assist.setCameraTime(CoderUtil.getByte(in));
                assist.setRoadMarkingEventVideoTime(CoderUtil.getByte(in));
                assist.setRoadMarkingCameraTime(CoderUtil.getByte(in));
                assist.setRoadMarkingCameraNum(CoderUtil.getByte(in));
                assist.setReservedItem(CoderUtil.getHexString(in, 2).getBytes());
                sensor.put("assist", assist);
                break;
            case 0xE2:
                // 62 bytes, or 66 when deviceType is "21", which adds a four-byte steering group
                // before the reserve. Unlike 0xE1, the camera strategy is four bytes for every
                // device.
                SetDriverSurvey surveyInfo = new SetDriverSurvey();
                surveyInfo.setSpeedThreshold(CoderUtil.getByte(in));
                surveyInfo.setAlarmVolume(CoderUtil.getByte(in));
                surveyInfo.setSensitivity(CoderUtil.getByte(in));
                surveyInfo.setCameraResolution(CoderUtil.getByte(in));
                surveyInfo.setVideoResolution(CoderUtil.getByte(in));
                surveyInfo.setEventEnable(CoderUtil.getShort(in));
                surveyInfo.setOneLevelAlarmEnable(CoderUtil.getShort(in));
                surveyInfo.setTwoLevelAlarmEnable(CoderUtil.getShort(in));
                surveyInfo.setOneLevelVoiceEnable(CoderUtil.getShort(in));
                surveyInfo.setTwoLevelVoiceEnable(CoderUtil.getShort(in));
                surveyInfo.setEventVoiceEnable(CoderUtil.getShort(in));

                surveyInfo.setPickUpTime(CoderUtil.getShort(in));
                surveyInfo.setPickUpSpeed(CoderUtil.getByte(in));
                surveyInfo.setPickUpVideoTime(CoderUtil.getByte(in));
                surveyInfo.setPickUpCameraNum(CoderUtil.getByte(in));
                surveyInfo.setPickUpCameraTime(CoderUtil.getByte(in));

                surveyInfo.setSmokingTime(CoderUtil.getShort(in));
                surveyInfo.setSmokingSpeed(CoderUtil.getByte(in));
                surveyInfo.setSmokingVideoTime(CoderUtil.getByte(in));
                surveyInfo.setSmokingCameraNum(CoderUtil.getByte(in));
                surveyInfo.setSmokingCameraTime(CoderUtil.getByte(in));

                surveyInfo.setCloseEyesSpeed(CoderUtil.getByte(in));
                surveyInfo.setCloseEyesVideoTime(CoderUtil.getByte(in));
                surveyInfo.setCloseEyesCameraNum(CoderUtil.getByte(in));
                surveyInfo.setCloseEyesCameraTime(CoderUtil.getByte(in));

                surveyInfo.setYawnSpeed(CoderUtil.getByte(in));
                surveyInfo.setYawnVideoTime(CoderUtil.getByte(in));
                surveyInfo.setYawnCameraNum(CoderUtil.getByte(in));
                surveyInfo.setYawnCameraTime(CoderUtil.getByte(in));

                surveyInfo.setPostureSpeed(CoderUtil.getByte(in));
                surveyInfo.setPostureVideoTime(CoderUtil.getByte(in));
                surveyInfo.setPostureCameraNum(CoderUtil.getByte(in));
                surveyInfo.setPostureCameraTime(CoderUtil.getByte(in));

                surveyInfo.setShutterSpeed(CoderUtil.getByte(in));
                surveyInfo.setShutterVideoTime(CoderUtil.getByte(in));
                surveyInfo.setShutterCameraNum(CoderUtil.getByte(in));
                surveyInfo.setShutterCameraTime(CoderUtil.getByte(in));

                // This four-byte read does not depend on deviceType, so ident and check-ident
                // offsets are the same for all devices.
                surveyInfo.setCameraStrategy(CoderUtil.getInt(in).intValue());
                surveyInfo.setTimingCamera(CoderUtil.getByte(in));
                surveyInfo.setFixedCamera(CoderUtil.getByte(in));
                surveyInfo.setCameraNum(CoderUtil.getByte(in));
                surveyInfo.setCameraTime(CoderUtil.getByte(in));

                surveyInfo.setIdentTime(CoderUtil.getByte(in));
                surveyInfo.setIdentVideoTime(CoderUtil.getByte(in));
                surveyInfo.setIdentCameraNum(CoderUtil.getByte(in));
                surveyInfo.setIdentCameraTime(CoderUtil.getByte(in));
                surveyInfo.setCheckIdentVideoTime(CoderUtil.getByte(in));
                surveyInfo.setCheckIdentCameraNum(CoderUtil.getByte(in));
                surveyInfo.setCheckIdentCameraTime(CoderUtil.getByte(in));

                if (deviceType.equals("21")) {
                    surveyInfo.setSteeringSpeed(CoderUtil.getByte(in));
                    surveyInfo.setSteeringtVideoTime(CoderUtil.getByte(in));
                    surveyInfo.setSteeringCameraNum(CoderUtil.getByte(in));
                    surveyInfo.setSteeringCameraTime(CoderUtil.getByte(in));
                }
                surveyInfo.setReserve(CoderUtil.getHexString(in, 2).getBytes());
                sensor.put("surveyInfo", surveyInfo);
                break;
            case 0xE3:
                // Tyre configuration uses the 56-byte layout of getTyreParam, shared with the
                // 0xF0E3 and 0xF4E3 ids.
                sensor.put("tyreParam", getTyreParam(in));
                break;
            case 0xE4:
                DeadZoneDetection deadZoneDetection = new DeadZoneDetection();
                deadZoneDetection.setLeft(CoderUtil.getByte(in));
                deadZoneDetection.setRight(CoderUtil.getByte(in));
                deadZoneDetection.setRear(CoderUtil.getByte(in));
                sensor.put("deadZoneDetection", deadZoneDetection);
                break;
            case 0xE5:
                // Two four-byte values, eight bytes in total.
                SetStreamObd setStreamObd = new SetStreamObd();
                setStreamObd.setVehicleTypeId(CoderUtil.getInt(in));
                setStreamObd.setUploadTime(CoderUtil.getInt(in));
                sensor.put("setStreamObd", setStreamObd);
                break;
        }
        // Returned even when no case matched, so getValue always gets a non-null object for these
        // id ranges.
        return sensor;
    }


    /**
     * Reads the 17-byte head that is common to both SetDrive subtypes passed in: five single-byte
     * settings, then six two-byte enable masks. It matches the first 17 bytes read by the 0xE1 and
     * 0xE2 cases of getF3Sensor.
     */
    private void zhongWeiCommonSafetyHead(SetDrive assist, ByteBuf in) {
        assist.setSpeedThreshold(CoderUtil.getByte(in));
        assist.setAlarmVolume(CoderUtil.getByte(in));
        assist.setSensitivity(CoderUtil.getByte(in));
        assist.setCameraResolution(CoderUtil.getByte(in));
        assist.setVideoResolution(CoderUtil.getByte(in));
        assist.setEventEnable(CoderUtil.getShort(in));
        assist.setOneLevelAlarmEnable(CoderUtil.getShort(in));
        assist.setTwoLevelAlarmEnable(CoderUtil.getShort(in));
        assist.setOneLevelVoiceEnable(CoderUtil.getShort(in));
        assist.setTwoLevelVoiceEnable(CoderUtil.getShort(in));
        assist.setEventVoiceEnable(CoderUtil.getShort(in));
    }

    /**
     * Claims ids only when deviceType is "24", and returns null without touching the buffer
     * otherwise. This lets getValue offer the same untouched copy to the next decoder.
     */
    private AlarmParamSafe getBeiJingActiveSafety(ByteBuf in, Integer id) {
        AlarmParamSafe alarmParamSafe = null;
        if (!Objects.equals(deviceType, "24")) {
            return alarmParamSafe;
        }
        // The sixteen alarm ids share one ten-byte layout of single-byte settings. For deviceType
        // "24" they are decoded here, so getF5Sensor never sees them.
        switch (id) {
            case 0xF511:
            case 0xF512:
            case 0xF513:
            case 0xF514:
            case 0xF515:
            case 0xF516:
            case 0xF517:
            case 0xF521:
            case 0xF522:
            case 0xF523:
            case 0xF524:
            case 0xF525:
            case 0xF526:
            case 0xF527:
            case 0xF528:
            case 0xF529:
                alarmParamSafe = new AlarmParamSafe();
                alarmParamSafe.setLevel(CoderUtil.getByte(in));
                alarmParamSafe.setAlarmVolume(CoderUtil.getByte(in));
                alarmParamSafe.setVoiceBroadcast(CoderUtil.getByte(in));
                alarmParamSafe.setVideoTime(CoderUtil.getByte(in));
                alarmParamSafe.setVideoResolution(CoderUtil.getByte(in));
                alarmParamSafe.setCameraNum(CoderUtil.getByte(in));
                alarmParamSafe.setCameraResolution(CoderUtil.getByte(in));
                alarmParamSafe.setCameraTime(CoderUtil.getByte(in));
                alarmParamSafe.setSpeedThreshold(CoderUtil.getByte(in));
                alarmParamSafe.setDurationThreshold(CoderUtil.getByte(in));
                break;
            case 0xFF00:// ff00（065280）  终端mac
                alarmParamSafe = new AlarmParamSafe();
                // Six bytes read as GBK text and upper-cased. For deviceType "24" this case and
                // the two below take 0xFF00–0xFF02 before getValue's own switch, so 0xFF01 and
                // 0xFF02 use 11 and 30 bytes here instead of 6 and 7 there.
                alarmParamSafe.setMacAddress(CoderUtil.getGBKString(in, 6).toUpperCase());
                break;
            case 0xFF01:// ff01（065281）  终端制造商id
                alarmParamSafe = new AlarmParamSafe();
                alarmParamSafe.setManufacturerId(CoderUtil.getGBKString(in, 11));
                break;
            case 0xFF02:// ff02（065282）  终端设备型号
                alarmParamSafe = new AlarmParamSafe();
                alarmParamSafe.setDeviceModelNumber(CoderUtil.getGBKString(in, 30));
                break;
        }
        return alarmParamSafe;
    }

    /**
     * Claims only 0xE138–0xE141 and only for deviceType "25". Each id is decoded by the
     * constructor of its own parameter class reading from the copy. Other ids return null before
     * anything is read.
     */
    private AlarmCommonParam getHeiLongJiangActiveSafety(ByteBuf in, Integer type) {
        if (!Objects.equals(deviceType, "25")) {
            return null;
        }

        switch (type) {
            case 0xE138:
                return new E138Param(in);
            case 0xE139:
                return new E139Param(in);
            case 0xE140:
                return new E140Param(in);
            case 0xE141:
                return new E141Param(in);
            default:
                return null;
        }
    }

    /**
     * Claims ids 0xF0E0–0xF0EF only for deviceType "21". Ids outside the range, or any other
     * device, return null without reading.
     */
    private JSONObject getZhongWeiActiveSafety(ByteBuf in, Integer type) {
        if (!Objects.equals(deviceType, "21")) {
            return null;
        }

        if (type >= 0xF0E0 && type <= 0xF0EF) {
            JSONObject sensor = new JSONObject();
            // Subtracting 0xF000 leaves 0xE0–0xEF. Numbers with no case (0xE0, 0xE6–0xEF) return
            // an object holding only sensorID, which still counts as claimed, so getValue stops
            // here.
            Integer sensorId = type - 0xF000;
            sensor.put("sensorID", sensorId);
            switch (sensorId) {
                case 0x64:
                    VehicleWarning vw = new VehicleWarning();
                    vw.setSpeedThreshold(CoderUtil.getByte(in));
                    vw.setAlarmVolume(CoderUtil.getByte(in));
                    vw.setCameraStrategy(CoderUtil.getByte(in));
                    vw.setTimingCamera(CoderUtil.getShort(in));
                    vw.setFixedCamera(CoderUtil.getShort(in));
                    vw.setCameraNum(CoderUtil.getByte(in));
                    vw.setCameraTime(CoderUtil.getByte(in));
                    vw.setCameraResolution(CoderUtil.getByte(in));
                    vw.setVideoResolution(CoderUtil.getByte(in));
                    vw.setAlarmEnable(CoderUtil.getInt(in));
                    vw.setEventEnable(CoderUtil.getInt(in));
                    vw.setKeep1(CoderUtil.getBytes(in, 1));
                    vw.setObstacleDistance(CoderUtil.getByte(in));
                    vw.setObstacleSpeed(CoderUtil.getByte(in));
                    vw.setObstacleVideoTime(CoderUtil.getByte(in));
                    vw.setObstacleCameraNum(CoderUtil.getByte(in));
                    vw.setObstacleCameraTime(CoderUtil.getByte(in));
                    vw.setLaneChangeTime(CoderUtil.getByte(in));
                    vw.setLaneChangeNum(CoderUtil.getByte(in));
                    vw.setLaneChangeSpeed(CoderUtil.getByte(in));
                    vw.setLaneChangeVideoTime(CoderUtil.getByte(in));
                    vw.setLaneChangeCameraNum(CoderUtil.getByte(in));
                    vw.setLaneChangeCameraTime(CoderUtil.getByte(in));
                    vw.setDeviateSpeed(CoderUtil.getByte(in));
                    vw.setDeviateVideoTime(CoderUtil.getByte(in));
                    vw.setDeviateCameraNum(CoderUtil.getByte(in));
                    vw.setDeviateCameraTime(CoderUtil.getByte(in));
                    vw.setVehicleCollisionTime(CoderUtil.getByte(in));
                    vw.setVehicleCollisionSpeed(CoderUtil.getByte(in));
                    vw.setVehicleCollisionVideoTime(CoderUtil.getByte(in));
                    vw.setVehicleCollisionCameraNum(CoderUtil.getByte(in));
                    vw.setVehicleCollisionCameraTime(CoderUtil.getByte(in));
                    vw.setPedestrianCollisionTime(CoderUtil.getByte(in));
                    vw.setPedestrianCollisionSpeed(CoderUtil.getByte(in));
                    vw.setPedestrianCollisionVideoTime(CoderUtil.getByte(in));
                    vw.setPedestrianCollisionCameraNum(CoderUtil.getByte(in));
                    vw.setPedestrianCollisionCameraTime(CoderUtil.getByte(in));
                    vw.setDistanceMail(CoderUtil.getByte(in));
                    vw.setDistanceSpeed(CoderUtil.getByte(in));
                    vw.setDistanceVideoTime(CoderUtil.getByte(in));
                    vw.setDistanceCameraNum(CoderUtil.getByte(in));
                    vw.setDistanceCameraTime(CoderUtil.getByte(in));
                    vw.setSpeedLimitCameraNum(CoderUtil.getByte(in));
                    vw.setSpeedLimitCameraTime(CoderUtil.getByte(in));
                    vw.setKeep2(CoderUtil.getBytes(in, 4));
                    if (deviceType.equals("17")) {
                        vw.setFullTimeSpeed(CoderUtil.getByte(in));
                        vw.setFullTimeVideoTime(CoderUtil.getByte(in));
                        vw.setFullTimeCameraNum(CoderUtil.getByte(in));
                        vw.setFullTimeCameraTime(CoderUtil.getByte(in));
                        vw.setObstaclePrimaryChannel(CoderUtil.getByte(in));
                        vw.setObstacleSubcodeChannel(CoderUtil.getByte(in));
                        vw.setObstaclePhoto(CoderUtil.getByte(in));
                        vw.setLaneChangePrimaryChannel(CoderUtil.getByte(in));
                        vw.setLaneChangeSubcodeChannel(CoderUtil.getByte(in));
                        vw.setLaneChangePhoto(CoderUtil.getByte(in));
                        vw.setDeviatePrimaryChannel(CoderUtil.getByte(in));
                        vw.setDeviateSubcodeChannel(CoderUtil.getByte(in));
                        vw.setDeviatePhoto(CoderUtil.getByte(in));
                        vw.setVehiclePrimaryChannel(CoderUtil.getByte(in));
                        vw.setVehicleSubcodeChannel(CoderUtil.getByte(in));
                        vw.setVehiclePhoto(CoderUtil.getByte(in));
                        vw.setPedestrianPrimaryChannel(CoderUtil.getByte(in));
                        vw.setPedestrianSubcodeChannel(CoderUtil.getByte(in));
                        vw.setPedestrianPhoto(CoderUtil.getByte(in));
                        vw.setDistancePrimaryChannel(CoderUtil.getByte(in));
                        vw.setDistanceSubcodeChannel(CoderUtil.getByte(in));
                        vw.setDistancePhoto(CoderUtil.getByte(in));
                        vw.setKeep3(CoderUtil.getBytes(in, 16));
                    }
                    sensor.put("vehicleWarning", vw);
                    break;
                case 0x65:
                    DriverVehicleWarning dvw = new DriverVehicleWarning();
                    dvw.setSpeedThreshold(CoderUtil.getByte(in));
                    dvw.setAlarmVolume(CoderUtil.getByte(in));
                    dvw.setCameraStrategy(CoderUtil.getByte(in));
                    dvw.setTimingCamera(CoderUtil.getShort(in));
                    dvw.setFixedCamera(CoderUtil.getShort(in));
                    dvw.setCameraNum(CoderUtil.getByte(in));
                    dvw.setCameraTime(CoderUtil.getByte(in));
                    dvw.setCameraResolution(CoderUtil.getByte(in));
                    dvw.setVideoResolution(CoderUtil.getByte(in));
                    dvw.setAlarmEnable(CoderUtil.getInt(in));
                    dvw.setEventEnable(CoderUtil.getInt(in));
                    dvw.setSmokingDecideTime(CoderUtil.getShort(in));
                    dvw.setPickUpDecideTime(CoderUtil.getShort(in));
                    dvw.setKeep1(CoderUtil.getBytes(in, 3));
                    dvw.setFatigueSpeed(CoderUtil.getByte(in));
                    dvw.setFatigueVideoTime(CoderUtil.getByte(in));
                    dvw.setFatigueCameraNum(CoderUtil.getByte(in));
                    dvw.setFatigueCameraTime(CoderUtil.getByte(in));
                    dvw.setPickUpSpeed(CoderUtil.getByte(in));
                    dvw.setPickUpVideoTime(CoderUtil.getByte(in));
                    dvw.setPickUpCameraNum(CoderUtil.getByte(in));
                    dvw.setPickUpCameraTime(CoderUtil.getByte(in));
                    dvw.setSmokingSpeed(CoderUtil.getByte(in));
                    dvw.setSmokingVideoTime(CoderUtil.getByte(in));
                    dvw.setSmokingCameraNum(CoderUtil.getByte(in));
                    dvw.setSmokingCameraTime(CoderUtil.getByte(in));
                    dvw.setAttentionSpeed(CoderUtil.getByte(in));
                    dvw.setAttentionVideoTime(CoderUtil.getByte(in));
                    dvw.setAttentionCameraNum(CoderUtil.getByte(in));
                    dvw.setAttentionCameraTime(CoderUtil.getByte(in));
                    dvw.setDriveDeedSpeed(CoderUtil.getByte(in));
                    dvw.setDriveDeedVideoTime(CoderUtil.getByte(in));
                    dvw.setDriveDeedCameraNum(CoderUtil.getByte(in));
                    dvw.setDriveDeedCameraTime(CoderUtil.getByte(in));
                    dvw.setDriveDeedType(CoderUtil.getByte(in));
                    if (deviceType.equals("16")) {
                        dvw.setSubstitutionSpeed(CoderUtil.getByte(in));
                        dvw.setSubstitutionVideoTime(CoderUtil.getByte(in));
                        dvw.setSubstitutionCameraNum(CoderUtil.getByte(in));
                        dvw.setSubstitutionCameraTime(CoderUtil.getByte(in));
                        dvw.setOverTimeSpeed(CoderUtil.getByte(in));
                        dvw.setOverTimeVideoTime(CoderUtil.getByte(in));
                        dvw.setOverTimeCameraNum(CoderUtil.getByte(in));
                        dvw.setOverTimenCameraTime(CoderUtil.getByte(in));
                        dvw.setDayTime(CoderUtil.getByte(in));
                        dvw.setNightTime(CoderUtil.getByte(in));
                        dvw.setDayTimeValue(CoderUtil.getByte(in));
                        dvw.setMinStopTime(CoderUtil.getByte(in));
                        dvw.setNightTimeValue(CoderUtil.getByte(in));
                        dvw.setOneDayDriveTime(CoderUtil.getByte(in));
                    }
                    if (deviceType.equals("19")) {
                        dvw.setSteeringSpeed(CoderUtil.getByte(in));
                        dvw.setSteeringtVideoTime(CoderUtil.getByte(in));
                        dvw.setSteeringCameraNum(CoderUtil.getByte(in));
                        dvw.setSteeringCameraTime(CoderUtil.getByte(in));
                        dvw.setSafetyBeltSpeed(CoderUtil.getByte(in));
                        dvw.setSafetyBeltVideoTime(CoderUtil.getByte(in));
                        dvw.setSafetyBeltCameraNum(CoderUtil.getByte(in));
                        dvw.setSafetyBeltCameraTime(CoderUtil.getByte(in));
                    }
                    dvw.setKeep2(CoderUtil.getBytes(in, 2));
                    if (deviceType.equals("17")) {
                        dvw.setKeep2(CoderUtil.getBytes(in, 11));
                        dvw.setSafetyBeltSpeed(CoderUtil.getByte(in));
                        dvw.setSafetyBeltVideoTime(CoderUtil.getByte(in));
                        dvw.setSafetyBeltCameraNum(CoderUtil.getByte(in));
                        dvw.setSafetyBeltCameraTime(CoderUtil.getByte(in));
                        dvw.setSteeringSpeed(CoderUtil.getByte(in));
                        dvw.setSteeringtVideoTime(CoderUtil.getByte(in));
                        dvw.setSteeringCameraNum(CoderUtil.getByte(in));
                        dvw.setSteeringCameraTime(CoderUtil.getByte(in));
                        dvw.setFatiguePrimaryChannel(CoderUtil.getByte(in));
                        dvw.setFatigueSubcodeChannel(CoderUtil.getByte(in));
                        dvw.setFatiguePhoto(CoderUtil.getByte(in));
                        dvw.setPickUpPrimaryChannel(CoderUtil.getByte(in));
                        dvw.setPickUpSubcodeChannel(CoderUtil.getByte(in));
                        dvw.setPickUpPhoto(CoderUtil.getByte(in));
                        dvw.setSmokingPrimaryChannel(CoderUtil.getByte(in));
                        dvw.setSmokingSubcodeChannel(CoderUtil.getByte(in));
                        dvw.setSmokingPhoto(CoderUtil.getByte(in));
                        dvw.setAttentionPrimaryChannel(CoderUtil.getByte(in));
                        dvw.setAttentionSubcodeChannel(CoderUtil.getByte(in));
                        dvw.setAttentionPhoto(CoderUtil.getByte(in));
                        dvw.setDriveDeedPrimaryChannel(CoderUtil.getByte(in));
                        dvw.setDriveDeedSubcodeChannel(CoderUtil.getByte(in));
                        dvw.setDriveDeedPhoto(CoderUtil.getByte(in));
                        dvw.setKeep3(CoderUtil.getBytes(in, 6));
                        dvw.setSafetyBeltPrimaryChannel(CoderUtil.getByte(in));
                        dvw.setSafetyBeltSubcodeChannel(CoderUtil.getByte(in));
                        dvw.setSafetyBeltPhoto(CoderUtil.getByte(in));
                        dvw.setSteeringPrimaryChannel(CoderUtil.getByte(in));
                        dvw.setSteeringSubcodeChannel(CoderUtil.getByte(in));
                        dvw.setSteeringPhoto(CoderUtil.getByte(in));
                        dvw.setKeep4(CoderUtil.getBytes(in, 10));
                    }
                    sensor.put("driverVehicleWarning", dvw);
                    break;
                case 0x66:
                    TyreParam tyre1 = new TyreParam();
                    tyre1.setTyreNumber(CoderUtil.getASCIIString(in, 12));
                    tyre1.setUnit(CoderUtil.getShort(in));
                    tyre1.setPressure(CoderUtil.getShort(in));
                    tyre1.setPressureThreshold(CoderUtil.getShort(in));
                    tyre1.setSlowLeakThreshold(CoderUtil.getShort(in));
                    tyre1.setLowPressure(CoderUtil.getShort(in));
                    tyre1.setHeighPressure(CoderUtil.getShort(in));
                    tyre1.setHighTemperature(CoderUtil.getShort(in));
                    tyre1.setElectricityThreshold(CoderUtil.getShort(in));
                    tyre1.setUploadTime(CoderUtil.getShort(in));
                    tyre1.setKeep2(CoderUtil.getBytes(in, 6));
                    sensor.put("tyre1", tyre1);
                    break;
                case 0x67:
                    getDeadZoneDetection(in, sensor);
                    break;
                case 0x68:
                    OverMan overMan = new OverMan();
                    overMan.setAlarmEnable(CoderUtil.getInt(in));
                    overMan.setCameraResolution(CoderUtil.getByte(in));
                    overMan.setKeep(CoderUtil.getBytes(in, 15));
                    overMan.setOverManSpeed(CoderUtil.getByte(in));
                    overMan.setOverManVideoTime(CoderUtil.getByte(in));
                    overMan.setOverManCameraNum(CoderUtil.getByte(in));
                    overMan.setOverManCameraTime(CoderUtil.getByte(in));
                    overMan.setIllegalSpeed(CoderUtil.getByte(in));
                    overMan.setIllegalVideoTime(CoderUtil.getByte(in));
                    overMan.setIllegalCameraNum(CoderUtil.getByte(in));
                    overMan.setIllegalCameraTime(CoderUtil.getByte(in));
                    overMan.setOverManPrimaryChannel(CoderUtil.getShort(in));
                    overMan.setOverManSubcodeChannel(CoderUtil.getShort(in));
                    overMan.setOverManPhoto(CoderUtil.getShort(in));
                    overMan.setIllegalPrimaryChannel(CoderUtil.getShort(in));
                    overMan.setIllegalSubcodeChannel(CoderUtil.getShort(in));
                    overMan.setIllegalPhoto(CoderUtil.getShort(in));

                    sensor.put("overMan", overMan);
                    break;
                case 0x70:
                    IntenseDriver intenseDriver = new IntenseDriver();
                    intenseDriver.setAlarmEnable(CoderUtil.getInt(in).intValue());
                    intenseDriver.setSpeedUpTime(CoderUtil.getShort(in));
                    intenseDriver.setSpeedUpGravity(CoderUtil.getShort(in));
                    intenseDriver.setKeep1(CoderUtil.getBytes(in, 2));
                    intenseDriver.setSpeedDownTime(CoderUtil.getShort(in));
                    intenseDriver.setSpeedDownGravity(CoderUtil.getShort(in));
                    intenseDriver.setKeep2(CoderUtil.getBytes(in, 2));
                    intenseDriver.setSwerveTime(CoderUtil.getShort(in));
                    intenseDriver.setSwerveGravity(CoderUtil.getShort(in));
                    intenseDriver.setKeep3(CoderUtil.getBytes(in, 2));
                    intenseDriver.setIdlingTime(CoderUtil.getShort(in));
                    intenseDriver.setIdlingSpeed(CoderUtil.getShort(in));
                    intenseDriver.setIdlingEngine(CoderUtil.getShort(in));
                    intenseDriver.setAbnormalTime(CoderUtil.getShort(in));
                    intenseDriver.setAbnormalSpeed(CoderUtil.getShort(in));
                    intenseDriver.setAbnormalEngine(CoderUtil.getShort(in));
                    intenseDriver.setNeutralGearTime(CoderUtil.getShort(in));
                    intenseDriver.setNeutralGearSpeed(CoderUtil.getShort(in));
                    intenseDriver.setNeutralGearEngine(CoderUtil.getShort(in));
                    intenseDriver.setEngineTime(CoderUtil.getShort(in));
                    intenseDriver.setEngineSpeed(CoderUtil.getShort(in));
                    intenseDriver.setEngineOverspeed(CoderUtil.getShort(in));
                    intenseDriver.setKeep4(CoderUtil.getBytes(in, 6));

                    sensor.put("intenseDriver", intenseDriver);
                    break;
                // 67 bytes: the shared 17-byte head, then the same groups as getF3Sensor's 0xE1
                // through the quick group. After that come a four-byte multimedia strategy, a
                // video-time byte, three channel numbers, three road-marking bytes and two
                // reserved bytes kept as hex text.
                case 0xE1:
                    SetDriveAssistZhongWei assist = new SetDriveAssistZhongWei();
                    zhongWeiCommonSafetyHead(assist, in);
                    assist.setVehicleCollisionTime(CoderUtil.getByte(in));
                    assist.setVehicleCollisionSpeed(CoderUtil.getByte(in));
                    assist.setVehicleCollisionVideoTime(CoderUtil.getByte(in));
                    assist.setVehicleCollisionCameraNum(CoderUtil.getByte(in));
                    assist.setVehicleCollisionCameraTime(CoderUtil.getByte(in));
                    assist.setDeviateSpeed(CoderUtil.getByte(in));
                    assist.setDeviateVideoTime(CoderUtil.getByte(in));
                    assist.setDeviateCameraNum(CoderUtil.getByte(in));
                    assist.setDeviateCameraTime(CoderUtil.getByte(in));
                    assist.setDistanceMail(CoderUtil.getByte(in));
                    assist.setDistanceSpeed(CoderUtil.getByte(in));
                    assist.setDistanceVideoTime(CoderUtil.getByte(in));
                    assist.setDistanceCameraNum(CoderUtil.getByte(in));
                    assist.setDistanceCameraTime(CoderUtil.getByte(in));
                    assist.setPedestrianCollisionTime(CoderUtil.getByte(in));
                    assist.setPedestrianCollisionSpeed(CoderUtil.getByte(in));
                    assist.setPedestrianCollisionVideoTime(CoderUtil.getByte(in));
                    assist.setPedestrianCollisionCameraNum(CoderUtil.getByte(in));
                    assist.setPedestrianCollisionCameraTime(CoderUtil.getByte(in));
                    assist.setLaneChangeTime(CoderUtil.getByte(in));
                    assist.setLaneChangeNum(CoderUtil.getByte(in));
                    assist.setLaneChangeSpeed(CoderUtil.getByte(in));
                    assist.setLaneChangeVideoTime(CoderUtil.getByte(in));
                    assist.setLaneChangeCameraNum(CoderUtil.getByte(in));
                    assist.setLaneChangeCameraTime(CoderUtil.getByte(in));
                    assist.setSpeedLimitVideoTime(CoderUtil.getByte(in));
                    assist.setSpeedLimitCameraNum(CoderUtil.getByte(in));
                    assist.setSpeedLimitCameraTime(CoderUtil.getByte(in));
                    assist.setReservedItem1(CoderUtil.getHexString(in, 5).getBytes());
                    assist.setQuickSpeed(CoderUtil.getByte(in));
                    assist.setQuickVideoTime(CoderUtil.getByte(in));
                    assist.setQuickCameraNum(CoderUtil.getByte(in));
                    assist.setQuickCameraTime(CoderUtil.getByte(in));
                    assist.setMultimediaStrategy(CoderUtil.getInt(in).intValue());
                    assist.setMultimediaVideoTime(CoderUtil.getByte(in));
                    assist.setMultimediaChannelNum1(CoderUtil.getByte(in));
                    assist.setMultimediaChannelNum2(CoderUtil.getByte(in));
                    assist.setMultimediaChannelNum3(CoderUtil.getByte(in));
                    assist.setRoadMarkingEventVideoTime(CoderUtil.getByte(in));
                    assist.setRoadMarkingCameraTime(CoderUtil.getByte(in));
                    assist.setRoadMarkingCameraNum(CoderUtil.getByte(in));
                    assist.setReservedItem(CoderUtil.getHexString(in, 2).getBytes());
                    sensor.put("assist", assist);
                    break;
                case 0xE2:
                    // 62 bytes: the shared head and the same behaviour groups as getF3Sensor's
                    // 0xE2. A four-byte multimedia strategy with four single-byte settings takes
                    // the place of the camera group, there is no steering group, and the ident
                    // fields follow.
                    SetDriverSurveyZhongWei surveyInfo = new SetDriverSurveyZhongWei();
                    zhongWeiCommonSafetyHead(surveyInfo, in);

                    surveyInfo.setPickUpTime(CoderUtil.getShort(in));
                    surveyInfo.setPickUpSpeed(CoderUtil.getByte(in));
                    surveyInfo.setPickUpVideoTime(CoderUtil.getByte(in));
                    surveyInfo.setPickUpCameraNum(CoderUtil.getByte(in));
                    surveyInfo.setPickUpCameraTime(CoderUtil.getByte(in));

                    surveyInfo.setSmokingTime(CoderUtil.getShort(in));
                    surveyInfo.setSmokingSpeed(CoderUtil.getByte(in));
                    surveyInfo.setSmokingVideoTime(CoderUtil.getByte(in));
                    surveyInfo.setSmokingCameraNum(CoderUtil.getByte(in));
                    surveyInfo.setSmokingCameraTime(CoderUtil.getByte(in));

                    surveyInfo.setCloseEyesSpeed(CoderUtil.getByte(in));
                    surveyInfo.setCloseEyesVideoTime(CoderUtil.getByte(in));
                    surveyInfo.setCloseEyesCameraNum(CoderUtil.getByte(in));
                    surveyInfo.setCloseEyesCameraTime(CoderUtil.getByte(in));

                    surveyInfo.setYawnSpeed(CoderUtil.getByte(in));
                    surveyInfo.setYawnVideoTime(CoderUtil.getByte(in));
                    surveyInfo.setYawnCameraNum(CoderUtil.getByte(in));
                    surveyInfo.setYawnCameraTime(CoderUtil.getByte(in));

                    surveyInfo.setPostureSpeed(CoderUtil.getByte(in));
                    surveyInfo.setPostureVideoTime(CoderUtil.getByte(in));
                    surveyInfo.setPostureCameraNum(CoderUtil.getByte(in));
                    surveyInfo.setPostureCameraTime(CoderUtil.getByte(in));

                    surveyInfo.setShutterSpeed(CoderUtil.getByte(in));
                    surveyInfo.setShutterVideoTime(CoderUtil.getByte(in));
                    surveyInfo.setShutterCameraNum(CoderUtil.getByte(in));
                    surveyInfo.setShutterCameraTime(CoderUtil.getByte(in));

                    surveyInfo.setMultimediaStrategy(CoderUtil.getInt(in).intValue());
                    surveyInfo.setMultimediaVideoTime(CoderUtil.getByte(in));
                    surveyInfo.setMultimediaChannelNum1(CoderUtil.getByte(in));
                    surveyInfo.setMultimediaChannelNum2(CoderUtil.getByte(in));
                    surveyInfo.setMultimediaChannelNum3(CoderUtil.getByte(in));


                    surveyInfo.setIdentTime(CoderUtil.getByte(in));
                    surveyInfo.setIdentVideoTime(CoderUtil.getByte(in));
                    surveyInfo.setIdentCameraNum(CoderUtil.getByte(in));
                    surveyInfo.setIdentCameraTime(CoderUtil.getByte(in));
                    surveyInfo.setCheckIdentVideoTime(CoderUtil.getByte(in));
                    surveyInfo.setCheckIdentCameraNum(CoderUtil.getByte(in));
                    surveyInfo.setCheckIdentCameraTime(CoderUtil.getByte(in));

                    // Here the reserve keeps the raw bytes, whereas getF3Sensor's 0xE2 stores hex
                    // text.
                    surveyInfo.setReserve(CoderUtil.getBytes(in, 2));
                    sensor.put("surveyInfo", surveyInfo);
                    break;
                case 0xE3:
                    sensor.put("tyreParam", getTyreParam(in));
                    break;
                case 0xE4:
                    DeadZoneDetection deadZoneDetection = new DeadZoneDetection();
                    deadZoneDetection.setLeft(CoderUtil.getByte(in));
                    deadZoneDetection.setRight(CoderUtil.getByte(in));
                    deadZoneDetection.setRear(CoderUtil.getByte(in));
                    sensor.put("deadZoneDetection", deadZoneDetection);
                    break;
                case 0xE5:
                    SetStreamObd setStreamObd = new SetStreamObd();
                    setStreamObd.setVehicleTypeId(CoderUtil.getInt(in));
                    setStreamObd.setUploadTime(CoderUtil.getInt(in));
                    sensor.put("setStreamObd", setStreamObd);
                    break;
            }
            return sensor;
        }
        return null;
    }

    /**
     * Reads three single bytes (left, right, rear) and stores them in the caller's object under
     * "deadZoneDetection". The 0x67 cases of both active-safety decoders use it.
     */
    private void getDeadZoneDetection(ByteBuf in, JSONObject sensor) {
        DeadZoneDetection deadZoneDetection = new DeadZoneDetection();
        deadZoneDetection.setLeft(CoderUtil.getByte(in));
        deadZoneDetection.setRight(CoderUtil.getByte(in));
        deadZoneDetection.setRear(CoderUtil.getByte(in));
        sensor.put("deadZoneDetection", deadZoneDetection);
    }

    /**
     * 56 bytes: five compensation and upload shorts, 11 reserved bytes, a count byte, seven
     * threshold shorts and 20 reserved bytes. Shared by the 0xE3 sensor of the F3, F0 and F4
     * ranges.
     */
    private TyreParam getTyreParam(ByteBuf in) {
        TyreParam tyreParam = new TyreParam();
        tyreParam.setCompensatingEnable(CoderUtil.getShort(in));
        tyreParam.setSmoothing(CoderUtil.getShort(in));
        tyreParam.setAutomaticUploadTime(CoderUtil.getShort(in));
        tyreParam.setCompensationFactorK(CoderUtil.getShort(in));
        tyreParam.setCompensationFactorB(CoderUtil.getShort(in));

        tyreParam.setKeep1(CoderUtil.getBytes(in, 11));

        tyreParam.setNumber(CoderUtil.getByte(in));
        tyreParam.setPressure(CoderUtil.getShort(in));
        tyreParam.setPressureThreshold(CoderUtil.getShort(in));
        tyreParam.setSlowLeakThreshold(CoderUtil.getShort(in));

        tyreParam.setLowPressure(CoderUtil.getShort(in));
        tyreParam.setHeighPressure(CoderUtil.getShort(in));
        tyreParam.setHighTemperature(CoderUtil.getShort(in));
        tyreParam.setElectricityThreshold(CoderUtil.getShort(in));
        tyreParam.setKeep2(CoderUtil.getBytes(in, 20));
        return tyreParam;
    }

    /**
     * getValue sends 0xF1E0–0xF1EF here, so sensorID is 0xE0–0xEF. Only 0xE1–0xE4 read anything:
     * five bytes, a work-status byte and a four-byte alarm status, placed in a nested object that
     * repeats sensorID. Other numbers return only sensorID.
     */
    private JSONObject getF1Sensor(ByteBuf in, Integer type) {
        JSONObject sensor = new JSONObject();
        Integer sensorID = type - 0xF100;
        sensor.put("sensorID", sensorID);
        switch (sensorID) {
            case 0xE1:
            case 0xE2:
            case 0xE3:
            case 0xE4:
                JSONObject json = new JSONObject();
                json.put("sensorID", sensorID);
                json.put("workStatus", CoderUtil.getByte(in));
                json.put("alarmStatus", CoderUtil.getInt(in));
                sensor.put("sensorStatus", json);
                break;
            default:
                break;
        }
        return sensor;
    }

    /**
     * Covers the whole 0xF400–0xF4FF range, so sensorID is the low byte. Numbers with no case read
     * nothing and return only sensorID. Most layouts here are fixed at 56 bytes, while RFID (46),
     * oil consumption (30) and terminal settings (21) are shorter.
     */
    private JSONObject getF4Sensor(ByteBuf in, Integer type) {
        JSONObject sensor = new JSONObject();
        Integer sensorID = type - 0xF400;
        sensor.put("sensorID", sensorID);
        switch (sensorID) {
            case 0x1D:
            case 0x1E:
            case 0x1F:
                sensor.put("rfidParam", getRfidParam(in));
                break;
            case 0x45:
                sensor.put("oilParam", getOilConsumption(in));
                break;
            case 0x41:
            case 0x42:
            case 0x43:
            case 0x44:
            case 0x47:
            case 0x48:
            case 0x49:
            case 0x4A:
            case 0x4B:
            case 0x4C:
            case 0x4D:
                sensor.put("oilQuantity", getOilQuantitySensor(in));
                break;
            case 0x64:
                sensor.put("vehicleWarning", getVehicleWarning(in));
                break;
            case 0x65:
                sensor.put("driverVehicleWarning", getDriverVehicleWarning(in));
                break;
            case 0x50:
                sensor.put("terminalSet", getTerminalSet(in));
                break;
            case 0x4F:
                sensor.put("electricitySet", getElectricitySet(in));
                break;
            case 0x71:
            case 0x70:
                // 56 bytes: five calibration shorts, eight skipped reserved bytes, twelve unit and
                // threshold shorts, and fourteen skipped reserved bytes. 0x70 and 0x71 share the
                // layout.
                LoadParam loadParam = new LoadParam();
                loadParam.setCompensate(CoderUtil.getShort(in));
                loadParam.setSmoothing(CoderUtil.getShort(in));
                loadParam.setUploadTime(CoderUtil.getShort(in));
                loadParam.setOutputCorrectionK(CoderUtil.getShort(in));
                loadParam.setOutputCorrectionB(CoderUtil.getShort(in));
                in.readBytes(new byte[8]);
                loadParam.setUnit(CoderUtil.getShort(in));
                loadParam.setReservedItem2(CoderUtil.getShort(in));
                loadParam.setApprovedLoadWeight(CoderUtil.getShort(in));
                loadParam.setOverLoadThreshold(CoderUtil.getShort(in));
                loadParam.setOverLoadThresholdOffset(CoderUtil.getShort(in));
                loadParam.setScheme(CoderUtil.getShort(in));
                loadParam.setFullLoadThreshold(CoderUtil.getShort(in));
                loadParam.setFullLoadThresholdOffset(CoderUtil.getShort(in));
                loadParam.setNullLoadThreshold(CoderUtil.getShort(in));
                loadParam.setNullLoadThresholdOffset(CoderUtil.getShort(in));
                loadParam.setLightLoadThreshold(CoderUtil.getShort(in));
                loadParam.setLightLoadThresholdOffset(CoderUtil.getShort(in));
                in.readBytes(new byte[14]);
                sensor.put("loadParam", loadParam);
                break;
            case 0x80:
            case 0x81:
                // 0x80 and 0x81 share the 56-byte work-hour layout.
                sensor.put("workHourSettingParam", getWorkHourSettingParam(in));
                break;
            case 0xE3:
                sensor.put("tyreParam", getTyreParam(in));
                break;
        }
        return sensor;
    }

    /**
     * 56 bytes: 10 reserved, a data-sign byte, one byte read with Netty's signed readByte, three
     * current shorts and 38 reserved bytes.
     */
    private ElectricitySet getElectricitySet(ByteBuf in) {
        ElectricitySet electricitySet = new ElectricitySet();
        electricitySet.setKeep1(CoderUtil.getBytes(in, 10));
        electricitySet.setDataSign(CoderUtil.getByte(in));
        electricitySet.setKeep2(in.readByte());
        electricitySet.setDeviceElectricity(CoderUtil.getShort(in));
        electricitySet.setDrivingElectricity(CoderUtil.getShort(in));
        electricitySet.setColdStorageElectricity(CoderUtil.getShort(in));
        electricitySet.setKeep3(CoderUtil.getBytes(in, 38));
        return electricitySet;
    }

    /**
     * 21 bytes: 12 reserved bytes, three alarm-setting bytes (speed-up, speed-cut, swerve) and 6
     * reserved bytes.
     */
    private TerminalSet getTerminalSet(ByteBuf in) {
        TerminalSet terminalSet = new TerminalSet();
        terminalSet.setKeep1(CoderUtil.getBytes(in, 12));
        terminalSet.setSpeedUpAlarm(CoderUtil.getByte(in));
        terminalSet.setSpeedCutAlarm(CoderUtil.getByte(in));
        terminalSet.setSwerveAlarm(CoderUtil.getByte(in));
        terminalSet.setKeep2(CoderUtil.getBytes(in, 6));
        return terminalSet;
    }

    /**
     * 46 bytes: five calibration shorts, 12 reserved bytes, seven RFID shorts (buzzer, power, tag
     * filtering and four business values) and 10 reserved bytes.
     */
    private RfidParam getRfidParam(ByteBuf in) {
        RfidParam rfidParam = new RfidParam();
        rfidParam.setCompensatingEnable(CoderUtil.getShort(in));
        rfidParam.setSmoothing(CoderUtil.getShort(in));
        rfidParam.setAutomaticUploadTime(CoderUtil.getShort(in));
        rfidParam.setCompensationFactorK(CoderUtil.getShort(in));
        rfidParam.setCompensationFactorB(CoderUtil.getShort(in));
        rfidParam.setKeep1(CoderUtil.getBytes(in, 12));
        rfidParam.setBuzzerOnSign(CoderUtil.getShort(in));
        rfidParam.setPower(CoderUtil.getShort(in));
        rfidParam.setTagFilteringTime(CoderUtil.getShort(in));
        rfidParam.setBusiness1(CoderUtil.getShort(in));
        rfidParam.setBusiness2(CoderUtil.getShort(in));
        rfidParam.setBusiness3(CoderUtil.getShort(in));
        rfidParam.setBusiness4(CoderUtil.getShort(in));
        rfidParam.setKeep2(CoderUtil.getBytes(in, 10));
        return rfidParam;
    }

    /**
     * 30 bytes: five calibration shorts, 12 skipped bytes, the range short, 2 skipped bytes, then
     * oil-type and measuring-method shorts.
     */
    private OilParam getOilConsumption(ByteBuf in) {
        OilParam op = new OilParam();
        op.setInertiaCompEn(CoderUtil.getShort(in));
        op.setSmoothing(CoderUtil.getShort(in));
        op.setAutoInterval(CoderUtil.getShort(in));
        op.setOutputCorrectionK(CoderUtil.getShort(in));
        op.setOutputCorrectionB(CoderUtil.getShort(in));
        in.readBytes(new byte[12]);
        op.setRange(CoderUtil.getShort(in));
        in.readBytes(new byte[2]);
        op.setOilType(CoderUtil.getShort(in));
        op.setMeasureFun(CoderUtil.getShort(in));
        return op;
    }

    /**
     * 56 bytes: five calibration shorts, 12 reserved bytes stored as hex text, two shorts and four
     * single bytes for work detection, then 26 reserved bytes stored as hex text.
     */
    private WorkHourSettingParam getWorkHourSettingParam(ByteBuf in) {
        WorkHourSettingParam workHourParam = new WorkHourSettingParam();
        workHourParam.setCompensate(CoderUtil.getShort(in));
        workHourParam.setSmoothing(CoderUtil.getShort(in));
        workHourParam.setUploadTime(CoderUtil.getShort(in));
        workHourParam.setOutputCorrectionK(CoderUtil.getShort(in));
        workHourParam.setOutputCorrectionB(CoderUtil.getShort(in));
        workHourParam.setReservedItem2(CoderUtil.getHexString(in, 12).getBytes());

        workHourParam.setWorkInspectionMethod(CoderUtil.getShort(in));
        workHourParam.setThreshOne(CoderUtil.getShort(in));
        workHourParam.setWaveNum(CoderUtil.getByte(in));
        workHourParam.setWaveTime(CoderUtil.getByte(in));
        workHourParam.setSmoothParam(CoderUtil.getByte(in));
        workHourParam.setLastTime(CoderUtil.getByte(in));

        workHourParam.setReservedItem3(CoderUtil.getHexString(in, 26).getBytes());
        return workHourParam;
    }

    /**
     * 56 bytes with an F4-specific order: the 26-byte head, a three-byte fatigue group, four-byte
     * pick-up, smoking, attention and drive-deed groups, the type byte, then close-eyes and yawn
     * groups and two trailing bytes. It has no deviceType-dependent blocks, unlike the 0x65 case
     * in getF3Sensor.
     */
    private DriverVehicleWarning getDriverVehicleWarning(ByteBuf in) {
        DriverVehicleWarning vw = new DriverVehicleWarning();
        vw.setSpeedThreshold(CoderUtil.getByte(in));
        vw.setAlarmVolume(CoderUtil.getByte(in));
        vw.setCameraStrategy(CoderUtil.getByte(in));
        vw.setTimingCamera(CoderUtil.getShort(in));
        vw.setFixedCamera(CoderUtil.getShort(in));
        vw.setCameraNum(CoderUtil.getByte(in));
        vw.setCameraTime(CoderUtil.getByte(in));
        vw.setCameraResolution(CoderUtil.getByte(in));
        vw.setVideoResolution(CoderUtil.getByte(in));
        vw.setAlarmEnable(CoderUtil.getInt(in));
        vw.setEventEnable(CoderUtil.getInt(in));
        vw.setSmokingDecideTime(CoderUtil.getShort(in));
        vw.setPickUpDecideTime(CoderUtil.getShort(in));
        vw.setKeep1(CoderUtil.getHexString(in, 3).getBytes());
        // 疲劳
        vw.setFatigueVideoTime(CoderUtil.getByte(in));
        vw.setFatigueCameraNum(CoderUtil.getByte(in));
        vw.setFatigueCameraTime(CoderUtil.getByte(in));
        // 接打电话
        vw.setPickUpSpeed(CoderUtil.getByte(in));
        vw.setPickUpVideoTime(CoderUtil.getByte(in));
        vw.setPickUpCameraNum(CoderUtil.getByte(in));
        vw.setPickUpCameraTime(CoderUtil.getByte(in));
        // 抽烟
        vw.setSmokingSpeed(CoderUtil.getByte(in));
        vw.setSmokingVideoTime(CoderUtil.getByte(in));
        vw.setSmokingCameraNum(CoderUtil.getByte(in));
        vw.setSmokingCameraTime(CoderUtil.getByte(in));
        // 分神
        vw.setAttentionSpeed(CoderUtil.getByte(in));
        vw.setAttentionVideoTime(CoderUtil.getByte(in));
        vw.setAttentionCameraNum(CoderUtil.getByte(in));
        vw.setAttentionCameraTime(CoderUtil.getByte(in));
        // 驾驶行为
        vw.setDriveDeedSpeed(CoderUtil.getByte(in));
        vw.setDriveDeedVideoTime(CoderUtil.getByte(in));
        vw.setDriveDeedCameraNum(CoderUtil.getByte(in));
        vw.setDriveDeedCameraTime(CoderUtil.getByte(in));

        vw.setDriveDeedType(CoderUtil.getByte(in));
        vw.setCloseEyesSpeed(CoderUtil.getByte(in));
        vw.setCloseEyesVideoTime(CoderUtil.getByte(in));
        vw.setCloseEyesCameraNum(CoderUtil.getByte(in));
        vw.setCloseEyesCameraTime(CoderUtil.getByte(in));

        vw.setYawnSpeed(CoderUtil.getByte(in));
        vw.setYawnVideoTime(CoderUtil.getByte(in));
        vw.setYawnCameraNum(CoderUtil.getByte(in));
        vw.setYawnCameraTime(CoderUtil.getByte(in));


        vw.setKeep1(CoderUtil.getHexString(in, 2).getBytes());

        return vw;
    }

    /**
     * Same 56-byte order as the base 0x64 layout in getF3Sensor, but the reserved runs are stored
     * as hex text and no deviceType extension is read.
     */
    private VehicleWarning getVehicleWarning(ByteBuf in) {
        VehicleWarning vw = new VehicleWarning();
        vw.setSpeedThreshold(CoderUtil.getByte(in));
        vw.setAlarmVolume(CoderUtil.getByte(in));
        vw.setCameraStrategy(CoderUtil.getByte(in));
        vw.setTimingCamera(CoderUtil.getShort(in));
        vw.setFixedCamera(CoderUtil.getShort(in));
        vw.setCameraNum(CoderUtil.getByte(in));
        vw.setCameraTime(CoderUtil.getByte(in));
        vw.setCameraResolution(CoderUtil.getByte(in));
        vw.setVideoResolution(CoderUtil.getByte(in));
        vw.setAlarmEnable(CoderUtil.getInt(in));
        vw.setEventEnable(CoderUtil.getInt(in));
        vw.setKeep1(CoderUtil.getHexString(in, 1).getBytes());
        vw.setObstacleDistance(CoderUtil.getByte(in));
        vw.setObstacleSpeed(CoderUtil.getByte(in));
        vw.setObstacleVideoTime(CoderUtil.getByte(in));
        vw.setObstacleCameraNum(CoderUtil.getByte(in));
        vw.setObstacleCameraTime(CoderUtil.getByte(in));

        vw.setLaneChangeTime(CoderUtil.getByte(in));
        vw.setLaneChangeNum(CoderUtil.getByte(in));
        vw.setLaneChangeSpeed(CoderUtil.getByte(in));
        vw.setLaneChangeVideoTime(CoderUtil.getByte(in));
        vw.setLaneChangeCameraNum(CoderUtil.getByte(in));
        vw.setLaneChangeCameraTime(CoderUtil.getByte(in));
        vw.setDeviateSpeed(CoderUtil.getByte(in));
        vw.setDeviateVideoTime(CoderUtil.getByte(in));
        vw.setDeviateCameraNum(CoderUtil.getByte(in));
        vw.setDeviateCameraTime(CoderUtil.getByte(in));
        vw.setVehicleCollisionTime(CoderUtil.getByte(in));
        vw.setVehicleCollisionSpeed(CoderUtil.getByte(in));
        vw.setVehicleCollisionVideoTime(CoderUtil.getByte(in));
        vw.setVehicleCollisionCameraNum(CoderUtil.getByte(in));
        vw.setVehicleCollisionCameraTime(CoderUtil.getByte(in));
        vw.setPedestrianCollisionTime(CoderUtil.getByte(in));
        vw.setPedestrianCollisionSpeed(CoderUtil.getByte(in));
        vw.setPedestrianCollisionVideoTime(CoderUtil.getByte(in));
        vw.setPedestrianCollisionCameraNum(CoderUtil.getByte(in));
        vw.setPedestrianCollisionCameraTime(CoderUtil.getByte(in));
        vw.setDistanceMail(CoderUtil.getByte(in));
        vw.setDistanceSpeed(CoderUtil.getByte(in));
        vw.setDistanceVideoTime(CoderUtil.getByte(in));
        vw.setDistanceCameraNum(CoderUtil.getByte(in));
        vw.setDistanceCameraTime(CoderUtil.getByte(in));
        vw.setSpeedLimitCameraNum(CoderUtil.getByte(in));
        vw.setSpeedLimitCameraTime(CoderUtil.getByte(in));
        vw.setKeep2(CoderUtil.getHexString(in, 4).getBytes());
        return vw;
    }

    /**
     * 56 bytes: five calibration shorts, then sensor-length, fuel, tank-shape and dimension
     * shorts, then four add/seep thresholds. Reserved runs of 12, 2, 2 and 10 bytes are skipped
     * between them. Returned as a plain JSONObject, not a domain object.
     */
    private JSONObject getOilQuantitySensor(ByteBuf in) {
        JSONObject sensor = new JSONObject();
        sensor.put("compensationCanMake", CoderUtil.getShort(in));
        sensor.put("filteringFactor", CoderUtil.getShort(in));
        sensor.put("automaticUploadTime", CoderUtil.getShort(in));
        sensor.put("outputCorrectionCoefficientK", CoderUtil.getShort(in));
        sensor.put("outputCorrectionCoefficientB", CoderUtil.getShort(in));
        in.readBytes(new byte[12]);
        sensor.put("sensorLength", CoderUtil.getShort(in));
        in.readBytes(new byte[2]);
        sensor.put("fuelOil", CoderUtil.getShort(in));
        sensor.put("shape", CoderUtil.getShort(in));
        sensor.put("boxLength", CoderUtil.getShort(in));
        sensor.put("width", CoderUtil.getShort(in));
        sensor.put("height", CoderUtil.getShort(in));
        in.readBytes(new byte[2]);
        sensor.put("addOilTimeThreshold", CoderUtil.getShort(in));
        sensor.put("addOilAmountThreshol", CoderUtil.getShort(in));
        sensor.put("seepOilTimeThreshold", CoderUtil.getShort(in));
        sensor.put("seepOilAmountThreshol", CoderUtil.getShort(in));
        in.readBytes(new byte[10]);
        return sensor;
    }

    /**
     * in is the per-parameter copy and len the declared length. Decoders are tried in a fixed
     * order, and the first that claims the id wins. Any exception travels back to the constructor,
     * which records the entry without a value.
     */
    private Object getValue(int id, int len, ByteBuf in) {
        JSONObject sensor;

        // The three gated decoders read nothing when they decline an id. Since each one gates on a
        // different deviceType, at most one of them can claim a given id.
        AlarmParamSafe alarmParamSafe = getBeiJingActiveSafety(in, id);
        if (alarmParamSafe != null) return alarmParamSafe;
        sensor = getZhongWeiActiveSafety(in, id);
        if (sensor != null) return sensor;

        AlarmCommonParam alarmCommonParam = getHeiLongJiangActiveSafety(in, id);
        if (Objects.nonNull(alarmCommonParam)) return alarmCommonParam;

        // These ranges give getF3Sensor sensor numbers 0x64–0x71 and 0xE0–0xEF. Other 0xF3xx ids
        // fall through to the switch and come back as raw bytes.
        if ((id >= 0xF3E0 && id <= 0xF3EF) || (id >= 0xF364 && id <= 0xF371)) {
            return getF3Sensor(in, id, 0xF300);
        } else if (id >= 0xF1E0 && id <= 0xF1EF) {
            return getF1Sensor(in, id);
        } else if (id == 0xF2E7) {
            sensor = new JSONObject();
            sensor.put("mapperId", CoderUtil.getGBKString(in, 5));
            sensor.put("versionLen", CoderUtil.getByte(in));
            // The version length comes from the byte just read. Example: versionLen 4 reads four
            // GBK bytes after the five-byte mapper id, so the value spans 10 bytes.
            sensor.put("version", CoderUtil.getGBKString(in, sensor.getInteger("versionLen")));
            return sensor;
        } else if (id >= 0xF2E0 && id <= 0xF2EF) {
            return getF8Sensor(in);
        } else if (id >= 0xF400 && id <= 0xF4FF) {
            return getF4Sensor(in, id);
        } else if (id >= 0xF500 && id <= 0xF5FF) {
            return getF5Sensor(in, id, len);
        } else if (id >= 0xF600 && id <= 0xF6FF) {
            // len is passed on as the pair count, matching the len*8 bytes that the constructor
            // copied for this range.
            return getF6Sensor(in, id, len);
        } else if (id >= 0xF800 && id <= 0xF8FF) {
            return getF8Sensor(in);
        }

        // Standard ids and the remaining vendor ids. Except for the GBK strings and the default,
        // every case reads a fixed width regardless of len, and any unread part of the copy is
        // simply dropped.
        switch (id) {
            case 0x0001:
            case 0x0002:
            case 0x0003:
            case 0x0004:
            case 0x0005:
            case 0x0006:
            case 0x0007:
            case 0x0018:
            case 0x0019:
            case 0x001B:
            case 0x001C:
            case 0x0020:
            case 0x0021:
            case 0x0022:
            case 0x0027:
            case 0x0028:
            case 0x0029:
            case 0x002C:
            case 0x002D:
            case 0x002E:
            case 0x002F:
            case 0x0030:
            case 0x0045:
            case 0x0046:
            case 0x0047:
            case 0x0050:
            case 0x0051:
            case 0x0052:
            case 0x0053:
            case 0x0054:
            case 0x0055:
            case 0x0056:
            case 0x0057:
            case 0x0058:
            case 0x0059:
            case 0x005A:
            case 0x0064:
            case 0x0065:
            case 0x0070:
            case 0x0071:
            case 0x0072:
            case 0x0073:
            case 0x0074:
            case 0x0080:
            case 0x0093:
            case 0x0095:
            case 0x0100:
            case 0x0102:
                // Four-byte numeric parameters, returned as the unsigned result of
                // CoderUtil.getInt.
                return CoderUtil.getInt(in);
            case 0x0031:
            case 0x005B:
            case 0x005C:
            case 0x005D:
            case 0x005E:
            case 0x0081:
            case 0x0082:
            case 0x0101:
            case 0x0103:
                // Two-byte numeric parameters.
                return CoderUtil.getShort(in);
            case 0x0010:// GBK 字符串
            case 0x0011:
            case 0x0012:
            case 0x0013:
            case 0x0014:
            case 0x0015:
            case 0x0016:
            case 0x0017:
            case 0x001A:
            case 0x001D:
            case 0x0040:
            case 0x0041:
            case 0x0042:
            case 0x0043:
            case 0x0044:
            case 0x0048:
            case 0x0049:
            case 0x0083:
                // The only strings sized by the declared length: len bytes decoded as GBK.
                return CoderUtil.getGBKString(in, len);
            case 0x0032:
                // Four single bytes giving a start and an end time of day.
                JSONObject json = new JSONObject();
                json.put("startHour", CoderUtil.getByte(in));
                json.put("startMinute", CoderUtil.getByte(in));
                json.put("endHour", CoderUtil.getByte(in));
                json.put("endMinute", CoderUtil.getByte(in));
                return json;
            case 0x0084:
            case 0x0090:
            case 0x0091:
            case 0x0092:
            case 0x0094:
                return CoderUtil.getByte(in);
            case 0x0110:
                // Eight bytes split into two four-byte values.
                JSONObject canJson = new JSONObject();
                canJson.put("time", CoderUtil.getInt(in));
                canJson.put("other", CoderUtil.getInt(in));
                return canJson;
            case 0x0111:
            case 0x0112:
            case 0x0113:
            case 0x0114:
            case 0x0115:
            case 0x0116:
            case 0x0117:
            case 0x0118:
            case 0x0119:
            case 0x011A:
            case 0x011B:
            case 0x011C:
            case 0x011D:
            case 0x011E:
            case 0x011F:
                // Eight bytes read by Netty's readLong, which is big-endian by default, and
                // returned boxed as a Long.
                return in.readLong();
            case 0xF901:
            case 0xF902:
            case 0xF903:
                // Serial-port settings with a counted list of eight-byte entries, decoded by
                // getF9Sensor.
                return getF9Sensor(in, id, len);
            case 0xF904:
                sensor = new JSONObject();
                GnssData gnssData = new GnssData();
                // The id field is set to the literal 4 and is not derived from the parameter id.
                // The four status bytes follow.
                gnssData.setId(4);
                gnssData.setLen(len);
                gnssData.setStatus(CoderUtil.getByte(in));
                gnssData.setSignalStrength(CoderUtil.getByte(in));
                gnssData.setNetworkType(CoderUtil.getByte(in));
                gnssData.setSimStatus(CoderUtil.getByte(in));
                sensor.put("gnssData", gnssData);
                // break instead of return: the object is returned after the switch. The same
                // applies to 0xF905 and 0xF906.
                break;
            case 0xF905:// 视频通道状况
                sensor = new JSONObject();
                sensor.put("id", 5);
                sensor.put("len", len);
                JSONArray jsonArray = new JSONArray();
                // Each channel takes two bytes, so the pair count is len/2 with integer division.
                // Example: len 6 gives 3 channels, while len 5 gives 2 channels and leaves the
                // last byte unread.
                for (int i = 0; i < len / 2; i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("channelNum", CoderUtil.getByte(in));
                    jsonObject.put("channelStatus", CoderUtil.getByte(in));
                    jsonArray.add(jsonObject);
                }
                sensor.put("videoChannel", jsonArray);
                break;
            case 0xF906:// 硬盘状况
                sensor = new JSONObject();
                sensor.put("id", 6);
                sensor.put("len", len);
                // Two counted lists follow each other: a count byte and that many disk status
                // bytes, then a count byte and that many SD-card status bytes. Example: bytes 02 x
                // y 01 z give two disk statuses and one SD status. A zero count leaves out that
                // array key.
                int number = CoderUtil.getByte(in);
                sensor.put("number", number);
                if (number != 0) {
                    int[] hardDisk = new int[number];
                    for (int j = 0; j < number; j++) {
                        hardDisk[j] = CoderUtil.getByte(in);
                    }
                    sensor.put("hardDisk", hardDisk);
                }
                int sdNumber = CoderUtil.getByte(in);
                sensor.put("sdNumber", sdNumber);
                if (sdNumber != 0) {
                    int[] sdStatus = new int[sdNumber];
                    for (int k = 0; k < sdNumber; k++) {
                        sdStatus[k] = CoderUtil.getByte(in);
                    }
                    sensor.put("sdStatus", sdStatus);
                }
                break;
            case 0xFF01:
                // Fixed ASCII lengths of 6, 7 and 20 bytes that ignore len. For deviceType "24",
                // 0xFF01 and 0xFF02 never get here because getBeiJingActiveSafety claims them
                // first.
                return CoderUtil.getASCIIString(in, 6);
            case 0xFF02:
                return CoderUtil.getASCIIString(in, 7);
            case 0xFF03:
                return CoderUtil.getASCIIString(in, 20);
            default:
                // Any unrecognized id is returned as a byte array of len bytes. This empties the
                // copy, which was allocated at exactly len bytes for every id outside
                // 0xF600–0xF6FF.
                byte[] bytes = new byte[len];
                in.readBytes(bytes);
                return bytes;
        }
        // Reached only by the 0xF904–0xF906 cases, which build their object and break.
        return sensor;
    }

    /**
     * Returns the ParamAck filled at construction, the same instance on every call. No decoding
     * happens here.
     */
    @Override
    public T808MsgBody getBody() {
        return this.paramAck;
    }
}
