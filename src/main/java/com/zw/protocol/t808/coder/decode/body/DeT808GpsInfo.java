/*
 * Decodes the body of a JT/T 808 position report from a Netty ByteBuf into a T808GpsInfo. The
 * constructor first reads the fixed part: alarm, status, coordinates, altitude, speed, direction
 * and time. It then walks the additional-information items that follow. An 0xF3 item, and 0xF4 to
 * 0xF8 items that continue the chain in order, are read as blocks of sensor records, each decoded
 * into a typed sensor object on gpsInfo. Every other item is copied into its own buffer and
 * decoded into a JSONObject by a decoder chosen from the protocol type, falling back to a generic
 * decoder. The gpsInfo and protocolType fields are shared by all helpers, and both must be set
 * before the attachment loop runs.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.adas.AlarmSign;
import com.zw.common.domain.t808.adas.WarningInfo;
import com.zw.common.domain.t808.body.DeadZone;
import com.zw.common.domain.t808.body.DriveAssistInfo;
import com.zw.common.domain.t808.body.DriverSurveyInfo;
import com.zw.common.domain.t808.body.LbsMsg;
import com.zw.common.domain.t808.body.MediaInfo;
import com.zw.common.domain.t808.body.SpeedAnalyze;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.common.domain.t808.body.WiFiMsg;
import com.zw.common.domain.t808.body.f3.CirIoCheckSensor;
import com.zw.common.domain.t808.body.f3.CirIoCheckSensorAbnormal;
import com.zw.common.domain.t808.body.f3.CirIoCheckSensorStatus;
import com.zw.common.domain.t808.body.f3.ElectricityCheck;
import com.zw.common.domain.t808.body.f3.Hodometer;
import com.zw.common.domain.t808.body.f3.IoSignalData;
import com.zw.common.domain.t808.body.f3.LbsData;
import com.zw.common.domain.t808.body.f3.LiquidMass;
import com.zw.common.domain.t808.body.f3.LoadInfo;
import com.zw.common.domain.t808.body.f3.MileageSeneor;
import com.zw.common.domain.t808.body.f3.ObdData;
import com.zw.common.domain.t808.body.f3.OilExpend;
import com.zw.common.domain.t808.body.f3.OilMass;
import com.zw.common.domain.t808.body.f3.PositiveNegative;
import com.zw.common.domain.t808.body.f3.Rfid;
import com.zw.common.domain.t808.body.f3.RfidCardInfo;
import com.zw.common.domain.t808.body.f3.SimCrad;
import com.zw.common.domain.t808.body.f3.StreamObd;
import com.zw.common.domain.t808.body.f3.TemperaureSensor;
import com.zw.common.domain.t808.body.f3.TemphumiditySensor;
import com.zw.common.domain.t808.body.f3.Terminalcheck;
import com.zw.common.domain.t808.body.f3.TyreInfo;
import com.zw.common.domain.t808.body.f3.TyreInfos;
import com.zw.common.domain.t808.body.f3.VinData;
import com.zw.common.domain.t808.body.f3.WifisData;
import com.zw.common.domain.t808.body.f3.WorkHourSensor;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.ConstantUtil;
import com.zw.common.utils.ConverUtil;
import com.zw.common.utils.DateTimeUtil;
import com.zw.common.utils.GpsDataTranslate;
import com.zw.common.utils.MathExtend;
import com.zw.common.utils.MathUtil;
import com.zw.common.utils.ProtocolTypeUtil;
import com.zw.common.utils.SignalStrengthUtil;
import com.zw.common.utils.SignalTypeEnum;
import com.zw.protocol.t808.coder.decode.body.version19.heilongjiang.DeDeviceVehicleStatus;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.ReferenceCountUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeT808GpsInfo extends AbstractDeCodeBody {

    private Logger logger = LoggerFactory.getLogger(DeT808GpsInfo.class);


    /**
     * Result object shared by every decode helper: decodeGpsInfo fills the position fields, the
     * set* sensor decoders fill the sensor lists and objects, and the protocol decoders set the
     * safety flag. It is assigned first inside decodeGpsInfo's try block, so getBody sees it once
     * construction returns.
     */
    protected T808GpsInfo gpsInfo;

    /**
     * Copy of the protocol type read by setWarningInfo. Type 19 has no vehicle status field, and
     * type 20 changes how the alarm id is formed. It is set only after the fixed position fields
     * are read, so it stays null if that part fails.
     */
    private String protocolType;

    /**
     * Decodes with no raw-byte capture and with the newer F3 layout, in which the first value byte
     * of an F3 item is the record count.
     */
    public DeT808GpsInfo(ByteBuf in, int endIndex, String protocolType) {
        decodeGpsInfo(in, endIndex, protocolType, null, false);
    }

    /**
     * originalStr is used only to copy the raw body into gpsInfo and to hex-log failures. isOldF3
     * selects the older F3 layout. A null isOldF3 fails when it is unboxed at the attachment call;
     * that failure is caught, so the fixed fields are kept but no attachments are decoded.
     */
    public DeT808GpsInfo(ByteBuf in, int endIndex, String protocolType, byte[] originalStr,Boolean isOldF3) {
        decodeGpsInfo(in, endIndex, protocolType, originalStr,isOldF3);
    }

    /**
     * 解析定位信息
     *
     * @param in
     * @param endIndex
     * @param protocolType
     * @param originalStr
     */
    private void decodeGpsInfo(ByteBuf in, int endIndex, String protocolType, byte[] originalStr,Boolean isOldF3) {
        // Created before the try so the finally block can always attach it; items decoded before a
        // failure stay in the list.
        JSONArray gpsAttachInfoList = new JSONArray();
        try {
            gpsInfo = new T808GpsInfo();
            // endIndex is the exclusive end offset into originalStr, not a length.
            // originalStr must be indexed like in. Example: readerIndex 13 and endIndex 60 copy
            // bytes 13 to 59.
            if (Objects.nonNull(originalStr) && originalStr.length > 0) {
                gpsInfo.setOriginal(Arrays.copyOfRange(originalStr, in.readerIndex(), endIndex));
            }
            gpsInfo.setSpecialAlarm(false);
            // The fixed part is read in this order: alarm word, status word, latitude, longitude,
            // altitude, speed, direction, then a 6-byte BCD time. Changing the order breaks every
            // later field.
            gpsInfo.setAlarm(CoderUtil.getInt(in));
            gpsInfo.setStatus(CoderUtil.getInt(in));
            // Raw coordinates are kept as longs in millionths of a degree. They feed both the
            // transformed position and the untransformed original values below.
            long latitude = CoderUtil.getInt(in);
            long longitude =CoderUtil.getInt(in);
            Double[] array = GpsDataTranslate.transform(latitude, longitude);
            gpsInfo.setLatitude(array[0]);
            gpsInfo.setLongitude(array[1]);
            // Status bit 2 (value 4) negates the latitude and bit 3 (value 8) the longitude, after
            // the transform. Example: status 0x0C makes both negative. The original coordinates
            // set below are not negated.
            if ((gpsInfo.getStatus() & ((int) Math.pow(2, 2))) != 0) {//纬度
                gpsInfo.setLatitude(-gpsInfo.getLatitude());
            }
            if ((gpsInfo.getStatus() & ((int) Math.pow(2, 3))) != 0) {//经度
                gpsInfo.setLongitude(-gpsInfo.getLongitude());
            }
            // The original coordinates skip both the transform and the sign bits: raw 121456789
            // becomes 121.456789.
            gpsInfo.setOriginalLongitude(MathExtend.divide(longitude,1000000d,6));
            gpsInfo.setOriginalLatitude(MathExtend.divide(latitude,1000000d,6));
            gpsInfo.setLocationType(ConstantUtil.LOCATION_TYPE_GPS);
            //默认为G网
            gpsInfo.setSignalType(SignalTypeEnum.signalGps.getValue());
            gpsInfo.setAltitude(CoderUtil.getShort(in));
            // Speed arrives in tenths: raw 605 gives 60.5.
            gpsInfo.setSpeed(MathExtend.divide((CoderUtil.getShort(in)), 10d, 2));
            gpsInfo.setDirection(CoderUtil.getShort(in));
            gpsInfo.setTime(CoderUtil.getBCDDate(in, 6));
            // The upload time is the local clock at decode time, not a value taken from the
            // message.
            gpsInfo.setUploadtime(DateTimeUtil.getNowTimeToyymmddhhmmss());
            // Both copies of the protocol type must be set before the attachment loop:
            // setGpsAttachInfoValue reads the one on gpsInfo, and setWarningInfo reads this field.
            this.protocolType = protocolType;
            gpsInfo.setProtocolType(protocolType);
            getGpsAttachInfoList(in, endIndex, isOldF3, gpsAttachInfoList);
        } catch (Exception ex) {
            String msgStr = ex.getMessage();
            // Netty index errors mention readerIndex or writerIndex. They are logged as a body
            // that does not match the command, without a stack trace; other exceptions are logged
            // with one. No Exception is rethrown, so the caller still gets a gpsInfo, possibly
            // partly filled.
            if (msgStr != null && (msgStr.contains("readerIndex") || msgStr.contains("writerIndex"))) {
                logger.error("JT/T808-位置错误(指令与协议不符):{}", CoderUtil.getHexBytes(originalStr), msgStr);
            } else {
                logger.error("解析位置信息:{}|异常:{}", CoderUtil.getHexBytes(originalStr), msgStr, ex);
            }
        } finally {
            // Runs on success and on failure, so gpsInfo always carries an attachment list, which
            // is empty when no item was decoded.
            gpsInfo.setGpsAttachInfoList(gpsAttachInfoList);
        }
    }

    /**
     * 取位置附加信息列表
     *
     * @param in
     * @param endIndex
     * @param gpsAttachInfoList
     */
    private void getGpsAttachInfoList(ByteBuf in, int endIndex, boolean isOldF3, JSONArray gpsAttachInfoList) {
        // attachInfo lives outside the try so the catch and finally blocks can reach the item
        // being decoded. It is reset to null after each item is added.
        JSONObject attachInfo = null;
        // itemStart is advanced past each item, so it marks where the next item starts. It is the
        // rewind target when an 0xF3-family item turns out to hold no sensor records.
        Integer itemStart = in.readerIndex();
        // Records the ids of sensor-chain items already accepted, in the form "#F3#F4", so
        // checkF3Protocol can require them in sequence.
        StringBuilder f3Chain = new StringBuilder();
        // The loop stops when three or fewer bytes remain. It is bounded by the buffer's readable
        // bytes, not by endIndex. Each item is an id byte and a length byte followed by that many
        // value bytes.
        while (in.readableBytes() > 3) {
            ByteBuf attachBuf = null;
            try {
                Integer gpsAttachInfoID = CoderUtil.getByte(in);
                Integer gpsAttachInfoLen = CoderUtil.getByte(in);
                boolean isF3 = false;
                //F3上报  F8传输
                if (checkF3Protocol(f3Chain.toString(), gpsAttachInfoID)) {
                    int len = 0;
                    int realLen = 0;
                    // In the old layout the length byte also serves as the record count passed to
                    // setSensorInfo. The new layout needs at least 4 value bytes and reads the
                    // count from the first value byte; a shorter item leaves len at 0.
                    if (isOldF3) {//兼容旧的F3协议
                        len = setSensorInfo(in, gpsAttachInfoLen, gpsAttachInfoLen);
                        realLen = len;
                    } else if (gpsAttachInfoLen >= 4) {
                        // 一包F3数据里面包含几包传感器数据，这个代表这几包数据的总长度
                        len = setSensorInfo(in, gpsAttachInfoLen, -1);
                        // realLen is the declared item length and is what moves itemStart;
                        // setSensorInfo's return value only decides whether any record was
                        // decoded. Example: a declared length of 30 moves itemStart by 32.
                        realLen = gpsAttachInfoLen;
                    }
                    // A zero result means no record was decoded. The reader goes back to just
                    // after this item's id and length bytes, and the item is then decoded as a
                    // plain item below.
                    if (len == 0) {
                        in.readerIndex(itemStart + 2);
                    } else {
                        //此包为F3数据
                        itemStart += realLen + 2;
                        isF3 = true;
                        // Stores the id in upper-case hex, so 243 becomes "#F3", which is the form
                        // checkF3Protocol matches against.
                        f3Chain.append("#").append(Integer.toHexString(gpsAttachInfoID).toUpperCase());
                    }
                }
                if (!isF3) {
                    attachInfo = new JSONObject();
                    // itemStart moves past this item before the value is decoded, so a decode
                    // failure below does not disturb the start offset of the next item.
                    itemStart += gpsAttachInfoLen + 2;
                    // The value is copied into a buffer of exactly the declared length; readBytes
                    // fills its writable space and throws an index error if fewer bytes remain.
                    // Decoders read only from this copy, so one that reads too far fails inside
                    // the copy rather than consuming the next item, and one that reads too little
                    // leaves the main stream aligned.
                    attachBuf = Unpooled.buffer(gpsAttachInfoLen);
                    in.readBytes(attachBuf);
                    attachInfo.put("gpsAttachInfoID", gpsAttachInfoID);
                    attachInfo.put("gpsAttachInfoLen", gpsAttachInfoLen);
                    // unusual starts at 0. The catch block or getUnresolved sets it to 1 when the
                    // value is not decoded.
                    attachInfo.put("unusual", 0);
                    // Dispatch uses gpsInfo's protocol type, which decodeGpsInfo sets before this
                    // loop starts.
                    setGpsAttachInfoValue(gpsInfo, attachInfo, gpsAttachInfoID, attachBuf, gpsAttachInfoLen);
                }
            } catch (Exception ex) {
                String msgStr = ex.getMessage();
                // Only index errors mark the item unusual and store the copy's backing array as
                // its value. Other exceptions still add the item in finally, holding only the
                // fields put before the failure.
                if (msgStr != null && (msgStr.contains("readerIndex") || msgStr.contains("writerIndex")) && attachInfo != null) {
                    attachInfo.put("unusual", 1);
                    attachBuf.readerIndex(0);
                    attachInfo.put("value", attachBuf.array());
                }
            } finally {
                // Added in finally, so each plain item appears in the list whether its decoding
                // succeeded or not. Sensor-chain items add nothing here; their data goes into
                // gpsInfo's sensor fields.
                if (attachInfo != null) {
                    gpsAttachInfoList.add(attachInfo);
                    attachInfo = null;
                }
                // Releases the per-item copy; the refCnt check skips a buffer that has already
                // been released.
                if (attachBuf != null && attachBuf.refCnt() > 0) {
                    ReferenceCountUtil.release(attachBuf);
                }
            }
        }
    }

    /**
     * F3 F4 F5 F6 F7 F8 数据上报
     *
     * @param f3Chain
     * @param attachId
     * @return
     */
    private boolean checkF3Protocol(String f3Chain, int attachId) {
        //F3
        boolean f3Flag = (attachId == 243);
        //F4
        boolean f4Flag = (attachId == 244 && f3Chain.endsWith("#F3"));
        //F5
        boolean f5Flag = (attachId == 245 && f3Chain.endsWith("#F4"));
        //F6
        boolean f6Flag = (attachId == 246 && f3Chain.endsWith("#F5"));
        //F7
        boolean f7Flag = (attachId == 247 && f3Chain.endsWith("#F6"));
        //F8
        boolean f8Flag = (attachId == 248 && f3Chain.endsWith("#F7"));
        // 243 (0xF3) always starts a sensor chain. 244 to 248 are accepted only when the last
        // chained item is the one just before them, so a stray 0xF4 without a preceding 0xF3 is
        // decoded as a plain item.
        if (f3Flag || f4Flag || f5Flag || f6Flag || f7Flag || f8Flag) {
            return true;
        }
        return false;
    }

    /**
     * 获取音视频
     *
     * @param in
     * @param count
     * @return
     */
    private List<MediaInfo> getMediaInfos(ByteBuf in, Integer count) {
        // Reads count fixed-size records back to back. The SIM number is 10 BCD bytes for protocol
        // type 21 and 6 otherwise. Each record then has a short alarm id, a 6-byte BCD time and
        // three single bytes. A count larger than the data fails with an index error on the item
        // copy.
        List<MediaInfo> mediaInfos = new ArrayList<MediaInfo>();
        for (int i = 0; i < count; i++) {
            MediaInfo mediaInfo = new MediaInfo();
            if (gpsInfo.getProtocolType().equals("21")) {
                mediaInfo.setSimcardNumber(CoderUtil.getBcdString(in, 10));
            } else {
                mediaInfo.setSimcardNumber(CoderUtil.getBcdString(in, 6));
            }
            mediaInfo.setAlarmIdent(CoderUtil.getShort(in));
            mediaInfo.setTime(CoderUtil.getBCDDate(in, 6));
            mediaInfo.setMultiType(CoderUtil.getByte(in));
            mediaInfo.setSerialNumber(CoderUtil.getByte(in));
            mediaInfo.setReserve(CoderUtil.getByte(in));
            mediaInfos.add(mediaInfo);
        }
        return mediaInfos;
    }

    /**
     * 获取音视频 中位
     *
     * @param in
     * @param count
     * @return
     */
    private List<AlarmSign> getZhongWeiMediaInfos(ByteBuf in, Integer count) {
        // Same record loop with a fixed 10-byte BCD id and a short alarm type, producing the
        // AlarmSign lists that getZhongWeiAttachValue stores.
        List<AlarmSign> mediaInfos = new ArrayList<AlarmSign>();
        for (int i = 0; i < count; i++) {
            AlarmSign mediaInfo = new AlarmSign();
            mediaInfo.setId(CoderUtil.getBcdString(in, 10));
            mediaInfo.setAlarmType(CoderUtil.getShort(in));
            mediaInfo.setTime(CoderUtil.getBCDDate(in, 6));
            mediaInfo.setCount(CoderUtil.getByte(in));
            mediaInfo.setSerialNumber(CoderUtil.getByte(in));
            mediaInfo.setReserve(CoderUtil.getByte(in));
            mediaInfos.add(mediaInfo);
        }
        return mediaInfos;
    }

    /**
     * 取传感器信息
     *
     * @param in
     * @param attachLen 外层长度 内层需要循环读取内容
     * @param sum     内层长度 如果存在外层数据则传递为负数
     * @return
     */
    private Integer setSensorInfo(ByteBuf in, int attachLen, int sum) {
        // id is declared outside the loop so the catch can log which record failed. len adds up
        // each decoded record's size, its value length plus the 2 header bytes. A return of 0
        // tells the caller that no record was decoded.
        Integer id = 0;
        int len = 0;
        // A negative sum means the first value byte is the record count. attachLen is reduced by
        // that byte. Example: an 0xF3 of length 30 becomes a count byte plus 29 bytes of records.
        if (sum < 0) {
            sum = CoderUtil.getByte(in);
            attachLen = attachLen - 1;
        }
        ByteBuf body = null;
        // One pass per record; a count of 0 returns 0 without reading. Example: count 2, a
        // temperature record of length 12 and a supply record of length 13 return 14 + 15 = 29,
        // which equals attachLen after the count byte is removed.
        for (int i = 0; i < sum; i++) {
            try {
                id = CoderUtil.getByte(in);
                int sensorLen = CoderUtil.getByte(in);
                // When a record claims more bytes than remain: if more than attachLen - 2 bytes
                // are left, exactly attachLen - 2 are skipped and attachLen + 2 is added;
                // otherwise everything left is skipped. Example: attachLen 29 with 40 bytes left
                // skips 27 and adds 31. Either branch ends the record loop.
                if (in.readableBytes() < sensorLen) {
                    //当前包里面数据不够传感器内容读取剩下的跳过(数据错误)
                    if (in.readableBytes() > attachLen - 2) {
                        in.readBytes(new byte[attachLen - 2]);
                        return len + attachLen + 2;
                    }
                    //当前包里面有多个传感器信息 已经完全读完
                    sensorLen = in.readableBytes();
                    in.readBytes(new byte[sensorLen]);
                    return len + sensorLen + 2;
                }
                // The record is copied out of in before decoding, so in moves past exactly
                // sensorLen bytes even when the decoder reads less, overruns and fails, or is
                // never called.
                body = Unpooled.buffer(sensorLen);
                body.writeBytes(in, sensorLen);
                // Every decoder returns its record's value length plus 2 and writes its result
                // into gpsInfo; most cases also pass the record id for storage. An unlisted id is
                // skipped but still counted.
                switch (id) {
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        len += setTemperatureSensorData(id, body, sensorLen);
                        break;
                    case 80:
                        len += setTerminalcheck(id, body, sensorLen);
                        break;
                    case 39:
                    case 40:
                    case 41:
                    case 38:
                        len += setTemphumiditySensorData(id, body, sensorLen);
                        break;
                    case 65:
                    case 66:
                    case 67:
                    case 68:
                        len += setOilMass(id, body, sensorLen);
                        break;
                    case 69:
                    case 70:
                        len += setOilExpend(id, body, sensorLen);
                        break;
                    case 71:
                    case 72:
                    case 73:
                    case 74:
                    case 75:
                    case 76:
                    case 77:
                    case 78:
                        len += setLiquidMass(id, body, sensorLen);
                        break;
                    case 79:
                        len += setElectricityCheck(id, body, sensorLen);
                        break;
                    case 81:
                        len += setPositiveNegative(id, body, sensorLen);
                        break;
                    case 26:
                        len += setSimCradInfo(id, body, sensorLen);
                        break;
                    case 29:
                    case 30:
                    case 31:
                        len += setRfid(id, body, sensorLen);
                        break;
                    case 83:
                        len += setMileageSensorData(id, body, sensorLen);
                        break;
                    case 128:
                    case 129:
                        len += setWorkHourSettingParam(id, body, sensorLen);
                        break;
                    case 145:
                    case 146:
                        len += setCirIoCheck(id, body, sensorLen);
                        break;
                    case 144:
                        len += setIOSignalData(id, body, sensorLen);
                        break;
                    case 100:
                        len += setDriveWarningData(body, sensorLen);
                        break;
                    case 101:
                        len += setUnusualDriveWarningData(body, sensorLen);
                        break;
                    case 9:
                        len += setWifiData(id, body, sensorLen);
                        break;
                    case 8:
                        len += setLbsData(id, body, sensorLen);
                        break;
                    case 113:
                    case 112:
                        len += setLoadInfo(id, body, sensorLen);
                        break;
                    case 230:
                        len += setVin(id, body, sensorLen);
                        break;
                    case 229:
                        len += setHodometer(id, body, sensorLen);
                        break;
                    case 227:
                        len += setTyreInfo(id, body, sensorLen);
                        break;
                    default:
                        len += sensorLen + 2;
                        break;
                }
            } catch (Exception e) {
                // A failing decoder is logged and its record is not counted. The loop goes on, and
                // later records stay aligned because this record's bytes were already copied. If
                // every record fails, 0 is returned and the caller decodes the item as a plain
                // item.
                logger.info("解析传感器ID：{} 异常：{}", id, e);
            } finally {
                // The copy is released and cleared after each record, so a failure while reading
                // the next record's header cannot release it a second time.
                if (body != null && body.refCnt() > 0) {
                    ReferenceCountUtil.release(body);
                    body = null;
                }
            }
        }
        return len;
    }

    /**
     * rfid 信息
     *
     * @param id
     * @param in
     * @param len
     * @return
     */
    private Integer setRfid(int id, ByteBuf in, int len) {
        // The sensor decoders below share one rule: a value length of 1 means the record holds a
        // single status byte instead of data. That byte is stored as content with unusual = 1 and
        // 3 is returned. Cards from ids 29 to 31 all collect in one rfidList that lasts for the
        // whole report.
        if (Objects.isNull(gpsInfo.getRfidList())) {
            gpsInfo.setRfidList(new ArrayList<>());
        }
        Rfid rfid = new Rfid();
        rfid.setId(id);
        rfid.setLen(len);
        if (rfid.getLen() == 1) {
            rfid.setUnusual(1);
            rfid.setContent(CoderUtil.getByte(in));
            gpsInfo.getRfidList().add(rfid);
            return len + 2;
        }
        rfid.setUnusual(0);
        // The card count is an int. Each card is a 12-byte GBK number followed by four short
        // business fields. A count larger than the record fails on the record copy and is caught
        // by setSensorInfo.
        rfid.setCount(CoderUtil.getInt(in).intValue());
        if (rfid.getCount() > 0) {
            for (int i = 0; i < rfid.getCount(); i++) {
                RfidCardInfo cardInfo = new RfidCardInfo();
                cardInfo.setNumber(CoderUtil.getGBKString(in, 12));
                cardInfo.setBusiness1(CoderUtil.getShort(in));
                cardInfo.setBusiness2(CoderUtil.getShort(in));
                cardInfo.setBusiness3(CoderUtil.getShort(in));
                cardInfo.setBusiness4(CoderUtil.getShort(in));
                rfid.getCardInfos().add(cardInfo);
            }
        }
        gpsInfo.getRfidList().add(rfid);
        return len + 2;
    }

    /**
     * vin信息
     *
     * @param id
     * @param in
     * @param len
     * @return
     */
    private Integer setVin(int id, ByteBuf in, int len) {
        // This decoder and the next few replace a single gpsInfo field rather than appending to a
        // list, so a later record with the same id replaces an earlier one.
        VinData vinData = new VinData();
        vinData.setId(id);
        vinData.setLen(len);
        if (vinData.getLen() == 1) {
            vinData.setUnusual(1);
            vinData.setContent(CoderUtil.getByte(in));
            gpsInfo.setVinData(vinData);
            return vinData.getLen()+2;
        }
        vinData.setUnusual(0);
        // One phase byte comes first, then the remaining len - 1 bytes are read as ASCII: a length
        // of 18 gives a 17-character string.
        vinData.setHodometerphase(CoderUtil.getByte(in));
        vinData.setVinData(CoderUtil.getASCIIString(in, len - 1));
        gpsInfo.setVinData(vinData);
        return len + 2;
    }

    /**
     * 胎压信息
     *
     * @param id
     * @param in
     * @param len
     * @return
     */
    private Integer setTyreInfo(int id, ByteBuf in, int len) {
        TyreInfos tyreInfos = new TyreInfos();
        tyreInfos.setId(id);
        tyreInfos.setLen(len);
        if (tyreInfos.getLen() == 1) {
            tyreInfos.setUnusual(1);
            tyreInfos.setContent(CoderUtil.getByte(in));
            gpsInfo.setTyreInfos(tyreInfos);
            return tyreInfos.getLen()+2;
        }
        tyreInfos.setUnusual(0);
        // The header is a flag byte passed through CoderUtil.getImportant, a reserved short and a
        // tyre count byte.
        tyreInfos.setImportant(CoderUtil.getImportant(CoderUtil.getByte(in)));
        tyreInfos.setKeep(CoderUtil.getShort(in));
        tyreInfos.setSum(CoderUtil.getByte(in));
        List<TyreInfo> tyreInfosList = new ArrayList<>();
        TyreInfo tyreInfo = null;
        // Each tyre holds a number, an alarm byte, pressure in tenths, a temperature stored as
        // (raw - 2731) / 10, an electric byte and a reserved byte. Example: pressure 8250 gives
        // 825.0 and temperature 3031 gives 30.0.
        for (int i = 0; i < tyreInfos.getSum(); i++) {
            tyreInfo = new TyreInfo();
            tyreInfo.setNumber(CoderUtil.getByte(in));
            tyreInfo.setAlarm(CoderUtil.getByte(in));
            tyreInfo.setPressure(MathExtend.divide(CoderUtil.getShort(in), 10d, 1));
            tyreInfo.setTemperature(MathExtend.divide((CoderUtil.getShort(in) - 2731), 10d, 1));
            tyreInfo.setElectric(CoderUtil.getByte(in));
            tyreInfo.setKeep(CoderUtil.getByte(in));
            tyreInfosList.add(tyreInfo);
        }
        tyreInfos.setList(tyreInfosList);
        gpsInfo.setTyreInfos(tyreInfos);
        return tyreInfos.getLen()+2;
    }

    /**
     * 胎压信息
     *
     * @param id
     * @param in
     * @param len
     * @return
     */
    private Integer setTyreInfo(int id, ByteBuf in, int len, JSONObject attachInfo) {
        // Same layout for the 0xE3 attachment, but with no one-byte status case; the result is
        // stored in attachInfo under "tyreInfos" instead of on gpsInfo. Both callers ignore the
        // return value.
        TyreInfos tyreInfos = new TyreInfos();
        tyreInfos.setId(id);
        tyreInfos.setLen(len);
        tyreInfos.setUnusual(0);
        tyreInfos.setImportant(CoderUtil.getImportant(CoderUtil.getByte(in)));
        tyreInfos.setKeep(CoderUtil.getShort(in));
        tyreInfos.setSum(CoderUtil.getByte(in));
        List<TyreInfo> tyreInfosList = new ArrayList<>();
        TyreInfo tyreInfo = null;
        for (int i = 0; i < tyreInfos.getSum(); i++) {
            tyreInfo = new TyreInfo();
            tyreInfo.setNumber(CoderUtil.getByte(in));
            tyreInfo.setAlarm(CoderUtil.getByte(in));
            tyreInfo.setPressure(MathExtend.divide(CoderUtil.getShort(in), 10d, 1));
            tyreInfo.setTemperature(MathExtend.divide((CoderUtil.getShort(in) - 2731), 10d, 1));
            tyreInfo.setElectric(CoderUtil.getByte(in));
            tyreInfo.setKeep(CoderUtil.getByte(in));
            tyreInfosList.add(tyreInfo);
        }
        tyreInfos.setList(tyreInfosList);
        attachInfo.put("tyreInfos",tyreInfos);
        return tyreInfos.getLen()+2;
    }

    /**
     * 里程数据
     * @param id
     * @param in
     * @param len
     * @return
     */
    private Integer setHodometer(int id, ByteBuf in, int len) {
        Hodometer hodometer = new Hodometer();
        hodometer.setId(id);
        hodometer.setLen(len);
        if (hodometer.getLen() == 1) {
            hodometer.setUnusual(1);
            hodometer.setContent(CoderUtil.getByte(in));
            gpsInfo.setHodometer(hodometer);
            return hodometer.getLen()+2;
        }
        hodometer.setUnusual(0);
        // A phase byte and a counter int come first. A 4-byte BCD time follows and is read only to
        // skip it; the start time is taken from the report's own time instead.
        int hodometerphase=CoderUtil.getByte(in);
        hodometer.setHodometerphase(hodometerphase);
        hodometer.setHodometerNumber(CoderUtil.getInt(in));
        CoderUtil.getBCDDate(in, 4);
        hodometer.setStartTime(gpsInfo.getTime());
        // Only phases 2 and 4 carry the summary block: a second 4-byte BCD time (also skipped),
        // durations, mileage and fuel in hundredths, and event counts. Other phases leave the rest
        // of the record unread, which cannot misalign anything because the record is its own copy.
        // Example: a run mileage of 12345 gives 123.45.
        if(hodometerphase==2 || hodometerphase==4) {
            CoderUtil.getBCDDate(in, 4);
            hodometer.setHodometerDuration(CoderUtil.get3Bytes(in));
            hodometer.setRunDuration(CoderUtil.get3Bytes(in));
            hodometer.setRunMileage(MathExtend.divide(CoderUtil.getInt(in),100d,2));
            hodometer.setIdlingCount(CoderUtil.getShort(in));
            hodometer.setIdlingTime(CoderUtil.get3Bytes(in));
            hodometer.setAllOilMouse(MathExtend.divide(CoderUtil.getInt(in),100d,2));
            hodometer.setRunOilMouse(MathExtend.divide(CoderUtil.getInt(in),100d,2));
            hodometer.setIdlingOilMouse(MathExtend.divide(CoderUtil.getInt(in),100d,2));
            hodometer.setSpeedUpCount(CoderUtil.getShort(in));
            hodometer.setSpeedCutCount(CoderUtil.getShort(in));
            hodometer.setWheelCount(CoderUtil.getShort(in));
            hodometer.setBrakeCount(CoderUtil.getShort(in));
            hodometer.setClutchCount(CoderUtil.getShort(in));
            hodometer.setReserve(CoderUtil.getHexString(in,6));
        }
        gpsInfo.setHodometer(hodometer);
        return len + 2;
    }

    /**
     * 获取数据流信息
     *
     * @param in
     * @return
     */
    private StreamObd getStreamObd(ByteBuf in, boolean flag) {
        StreamObd streamObd = new StreamObd();
        // The stream id is a short, and it decides how wide the value that follows is.
        int streamId = CoderUtil.getShort(in);
        streamObd.setId(streamId);
        switch (streamId) {
            case 0x01f0:
            case 0x0290:
            case 0x0293:
            case 0x0300:
            case 0x0303:
            case 0x0305:
            case 0x030b:
            case 0x0350:
            case 0x0373:
            case 0x0404:
            case 0x040d:
            case 0x040f:
            case 0x0411:
            case 0x041e:
            case 0x041f:
            case 0x0511:
            case 0x0512:
            case 0x0513:
            case 0x0514:
            case 0x0515:
            case 0x0517:
            case 0x051a:
            case 0x0600:
            case 0x0601:
            case 0x0608:
            case 0x0609:
            case 0x0610:
            case 0x0624:
            case 0x0625:
            case 0x0626:
            case 0x0627:
            case 0x0628:
            case 0x0629:
            case 0x0630:
            case 0x0631:
            case 0x0633:
            case 0x0636:
            case 0x0639:
            case 0x0641:
            case 0x0642:
            case 0x0643:
            case 0x0644:
            case 0x0645:
                // These ids carry an int in hundredths: 12345 gives 123.45.
                streamObd.setValue(MathExtend.divide(CoderUtil.getInt(in), 100d, 2));
                break;
            case 0x0603:
            case 0x0604:
            case 0x0605:
            case 0xf3ff:
                // These ids keep their int value unscaled.
                streamObd.setValue(CoderUtil.getInt(in).doubleValue());
                break;
            default:
                // An unlisted id reads an int when flag is set and one byte otherwise; every call
                // in this class passes false. A width that does not match the data shifts every
                // later stream in the same item.
                if (flag) {
                    streamObd.setValue(CoderUtil.getInt(in).doubleValue());
                    break;
                }
                streamObd.setValue(CoderUtil.getByte(in).doubleValue());
                break;
        }
        return streamObd;
    }

    /**
     * lbs
     *
     * @param id
     * @param in
     * @param len
     * @return
     */
    private Integer setLbsData(int id, ByteBuf in, int len) {
        // The lbsData list is created on first use and grows by one entry per id 8 record that has
        // cells.
        if(gpsInfo.getLbsData() == null){
            gpsInfo.setLbsData(new ArrayList<LbsData>());
        }
        LbsData lbsData = new LbsData();
        lbsData.setId(id);
        lbsData.setLen(len);
        lbsData.setVersion(CoderUtil.getByte(in));
        lbsData.setFrequency(CoderUtil.getInt(in));
        lbsData.setPattern(CoderUtil.getByte(in));
        // The location pattern is copied onto gpsInfo before the cell count is checked, so it is
        // set even when the record ends early.
        gpsInfo.setLocationPattern(lbsData.getPattern());
        lbsData.setTimeCount(CoderUtil.getByte(in));
        lbsData.setStartTime(CoderUtil.getBcdString(in, 3));
        lbsData.setStatus(CoderUtil.getByte(in));
        Integer count = CoderUtil.getByte(in);
        lbsData.setCount(count);
        // With zero cells the method returns before adding lbsData to the list, so only the
        // location pattern reaches gpsInfo.
        if (count == 0) {
            return len + 2;
        }
        List<LbsMsg> lbsMsgs = new ArrayList<LbsMsg>();
        LbsMsg lbs = null;
        // Each cell is read in a fixed order: six shorts, a signal byte, two shorts, two bytes, a
        // short and three bytes.
        for (int i = 0; i < count; i++) {
            lbs = new LbsMsg();
            lbs.setMCC(CoderUtil.getShort(in));
            lbs.setMNC(CoderUtil.getShort(in));
            lbs.setLAC(CoderUtil.getShort(in));
            lbs.setCI(CoderUtil.getShort(in));
            lbs.setChannelNum(CoderUtil.getShort(in));
            lbs.setStationNum(CoderUtil.getShort(in));
            lbs.setDbm(CoderUtil.getByte(in));
            lbs.setC1(CoderUtil.getShort(in));
            lbs.setC2(CoderUtil.getShort(in));
            lbs.setPower(CoderUtil.getByte(in));
            lbs.setMinLevel(CoderUtil.getByte(in));
            lbs.setTch(CoderUtil.getShort(in));
            lbs.setTa(CoderUtil.getByte(in));
            lbs.setRxqsub(CoderUtil.getByte(in));
            lbs.setRxqfull(CoderUtil.getByte(in));
            lbsMsgs.add(lbs);
        }
        lbsData.setLbsMsg(lbsMsgs);
        gpsInfo.getLbsData().add(lbsData);
        return len + 2;
    }

    /**
     * wifi
     *
     * @param id
     * @param in
     * @param len
     * @return
     */
    private Integer setWifiData(int id, ByteBuf in, int len) {
        WifisData wifisData = new WifisData();
        wifisData.setId(id);
        wifisData.setLen(len);
        wifisData.setParamVersion(CoderUtil.getByte(in));
        // The terminal version is 8 ASCII bytes, trimmed. It is copied onto gpsInfo together with
        // the battery byte before the count check, so both are set even when no access point
        // follows.
        String terminalVersion = CoderUtil.getASCIIString(in, 8).trim();
        wifisData.setTerminalVersion(terminalVersion);
        gpsInfo.setTerminalVersion(terminalVersion);
        Integer electricity = CoderUtil.getByte(in);
        gpsInfo.setBatteryElectricity(electricity);
        wifisData.setElectricity(electricity);
        wifisData.setCsq(CoderUtil.getByte(in));
        Integer count = CoderUtil.getByte(in);
        wifisData.setCount(count);
        // With zero access points the method returns before the record is added and before the
        // wifisData list is created.
        if (count == 0) {
            return len + 2;
        }
        List<WiFiMsg> wiFiMsgs = new ArrayList<WiFiMsg>();
        WiFiMsg wifi = null;
        for (int i = 0; i < count; i++) {
            wifi = new WiFiMsg();
            // Each access point is a 6-byte MAC, read as a BCD string, followed by an RSSI byte.
            wifi.setMac(CoderUtil.getBcdString(in, 6));
            wifi.setRssi(CoderUtil.getByte(in));
            wiFiMsgs.add(wifi);
        }
        wifisData.setWiFiMsg(wiFiMsgs);
        if (gpsInfo.getWifisData() == null) {
            gpsInfo.setWifisData(new ArrayList<WifisData>());
        }
        gpsInfo.getWifisData().add(wifisData);
        return len + 2;
    }

    /**
     * 里程传感器
     *
     * @param id
     * @param len
     * @return
     */
    private Integer setMileageSensorData(int id, ByteBuf in, int len) {
        // Single sensor field: a later id 83 record replaces an earlier one.
        if (gpsInfo.getMileageSensor() == null) {
            gpsInfo.setMileageSensor(new MileageSeneor());
        }
        MileageSeneor mileageSeneor = new MileageSeneor();
        mileageSeneor.setId(id);
        mileageSeneor.setLen(len);
        if (len == 1) {
            mileageSeneor.setUnusual(1);
            mileageSeneor.setContent(CoderUtil.getByte(in));
            gpsInfo.setMileageSensor(mileageSeneor);
            return len + 2;
        }
        mileageSeneor.setUnusual(0);
        // Mileage is in tenths and kept to 3 decimals (123456 gives 12345.6); speed is an unscaled
        // int.
        mileageSeneor.setMileage(MathExtend.divide(CoderUtil.getInt(in), 10d, 3));
        mileageSeneor.setSpeed(CoderUtil.getInt(in).doubleValue());
        gpsInfo.setMileageSensor(mileageSeneor);
        return len + 2;
    }

    /**
     * 工时传感器
     *
     * @param id
     * @param in
     * @param len
     * @return
     */
    private Integer setWorkHourSettingParam(int id, ByteBuf in, int len) {
        if (gpsInfo.getWorkHourSensor() == null) {
            gpsInfo.setWorkHourSensor(new ArrayList<WorkHourSensor>());
        }
        WorkHourSensor wh = new WorkHourSensor();
        wh.setId(id);
        wh.setLen(len);
        if (len == 1) {
            wh.setUnusual(1);
            wh.setContent(CoderUtil.getByte(in));
            gpsInfo.getWorkHourSensor().add(wh);
            return len + 2;
        }
        wh.setUnusual(0);
        // Method, position, duration, wave and check values are all read before scaling, so the
        // byte order stays fixed whatever the method is.
        int workInspectionMethod = CoderUtil.getShort(in);
        wh.setWorkInspectionMethod(workInspectionMethod);
        wh.setWorkingPosition(CoderUtil.getShort(in));
        wh.setContinueTime(CoderUtil.getInt(in));
        int waveValue = CoderUtil.getShort(in);
        int checkData = CoderUtil.getShort(in);
        // Method 0 divides by 10 and methods 1 and 2 divide by 100, so check 1234 gives 12.34. Any
        // other method stores the check value unscaled and leaves the wave value unset.
        switch (workInspectionMethod) {
            case 0:
                wh.setCheckData(MathExtend.divide(checkData, 10d, 2));
                wh.setWaveValue(MathExtend.divide(waveValue, 10d, 2));
                break;
            case 1:
            case 2:
                wh.setCheckData(MathExtend.divide(checkData, 100d, 2));
                wh.setWaveValue(MathExtend.divide(waveValue, 100d, 2));
                break;
            default:
                wh.setCheckData(checkData * 1.0);
                break;
        }
        gpsInfo.getWorkHourSensor().add(wh);
        return len + 2;
    }

    /**
     * 开关量传感器
     *
     * @param id
     * @param in
     * @param len
     * @return
     */
    private Integer setCirIoCheck(int id, ByteBuf in, int len) {
        if (gpsInfo.getCirIoCheckData() == null) {
            gpsInfo.setCirIoCheckData(new ArrayList<>());
        }
        CirIoCheckSensor ioSignal = new CirIoCheckSensor();
        ioSignal.setId(id);
        ioSignal.setLen(len);
        if (len == 1) {
            ioSignal.setUnusual(1);
            ioSignal.setContent(CoderUtil.getByte(in));
            gpsInfo.getCirIoCheckData().add(ioSignal);
            return len + 2;
        }
        ioSignal.setUnusual(0);
        // The header bytes are a flag byte (ConverUtil takes bit 7 of it as the important mark),
        // the I/O count, the abnormal flag, and the number of int status words that follow.
        int importantInt = CoderUtil.getByte(in);
        int important = ConverUtil.binaryIntegerWithOne(importantInt, 7);
        ioSignal.setImportant(important);
        int ioCount = CoderUtil.getByte(in);
        ioSignal.setIoCount(ioCount);
        int abnormal = CoderUtil.getByte(in);
        ioSignal.setAbnormal(abnormal);
        int ioBitCount = CoderUtil.getByte(in);
        ioSignal.setIoBitCount(ioBitCount);
        CirIoCheckSensorStatus ioStatus = null;
        List<CirIoCheckSensorStatus> statusList = new ArrayList<>();
        for (int i = 0; i < ioBitCount; i++) {
            ioStatus = new CirIoCheckSensorStatus();
            ioStatus.setIoStatus(CoderUtil.getInt(in));
            statusList.add(ioStatus);
        }
        ioSignal.setStatusList(statusList);
        // An abnormal flag of exactly 1 adds a second run of ints, the same length as the status
        // run. Example: with 2 words and abnormal 1, the 4 header bytes are followed by two runs
        // of two ints.
        if (abnormal == 1) {
            List<CirIoCheckSensorAbnormal> abnormalList = new ArrayList<>();
            CirIoCheckSensorAbnormal ioAbnormal = null;
            for (int i = 0; i < ioBitCount; i++) {
                ioAbnormal = new CirIoCheckSensorAbnormal();
                ioAbnormal.setIoAbnormal(CoderUtil.getInt(in));
                abnormalList.add(ioAbnormal);
            }
            ioSignal.setAbnormalList(abnormalList);
        }
        gpsInfo.getCirIoCheckData().add(ioSignal);
        return len + 2;
    }

    /**
     * io信号
     *
     * @param id
     * @param in
     * @param len
     * @return
     */
    private Integer setIOSignalData(int id, ByteBuf in, int len) {
        if (gpsInfo.getIoSignalData() == null) {
            gpsInfo.setIoSignalData(new ArrayList<>());
        }
        IoSignalData ioSignalData = new IoSignalData();
        ioSignalData.setId(id);
        ioSignalData.setLen(len);
        if (len == 1) {
            ioSignalData.setUnusual(1);
            ioSignalData.setContent(CoderUtil.getByte(in));
            gpsInfo.getIoSignalData().add(ioSignalData);
            return len + 2;
        }
        ioSignalData.setUnusual(0);
        // Four signal bytes follow directly, with no flag header.
        ioSignalData.setSignal0(CoderUtil.getByte(in));
        ioSignalData.setSignal1(CoderUtil.getByte(in));
        ioSignalData.setSignal2(CoderUtil.getByte(in));
        ioSignalData.setSignal3(CoderUtil.getByte(in));
        gpsInfo.getIoSignalData().add(ioSignalData);
        return len + 2;
    }

    /**
     * 驾驶员行为警告
     *
     * @param in
     * @param len
     * @return
     */
    private Integer setDriveWarningData(ByteBuf in, int len) {
        // Sensor id 64 is fixed here for record id 100, which the caller does not pass in.
        WarningInfo info = new WarningInfo();
        info.setSensorId(64);
        Long warnId = CoderUtil.getInt(in);
        info.setWarnId(warnId);
        info.setStatus(CoderUtil.getByte(in));
        info.setType(CoderUtil.getByte(in));
        info.setLevel(CoderUtil.getByte(in));
        info.setFrontVehicleSpeed(CoderUtil.getByte(in)/1.0);
        info.setFrontVehicleDistance(CoderUtil.getByte(in)/1.0);
        info.setDeviationType(CoderUtil.getByte(in));
        info.setRoadMarkings(CoderUtil.getByte(in));
        info.setRoadMarkingsData(CoderUtil.getByte(in));
        // setWarningInfo reads the shared block: speed, altitude, coordinates, time, the optional
        // vehicle status and the 16-byte alarm sign.
        setWarningInfo(info, in);
        // A media count byte follows; each media entry is a type byte and an int id, gathered into
        // a JSON string. With zero media, mediaInfo stays unset.
        int multi = CoderUtil.getByte(in);
        info.setMediaTotal(multi);
        if(multi > 0){
            JSONArray jsons = new JSONArray();
            JSONObject json = null;
            for (int i = 0; i < multi; i++) {
                json = new JSONObject();
                json.put("multiType", CoderUtil.getByte(in));
                json.put("multiiId", CoderUtil.getInt(in));
                jsons.add(json);
            }
            info.setMediaInfo(jsons.toJSONString());
        }
        // Replaces any earlier warning, so only the last id 100 record in a report is kept.
        gpsInfo.setDriveWarning(info);
        return len + 2;
    }

    /**
     * 异常驾驶行为警告
     *
     * @param in
     * @param len
     * @return
     */
    private Integer setUnusualDriveWarningData(ByteBuf in, int len) {
        WarningInfo info = new WarningInfo();
        // Sensor id 65 is fixed here for record id 101.
        info.setSensorId(65);
        Long warnId = CoderUtil.getInt(in);
        info.setWarnId(warnId);
        info.setStatus(CoderUtil.getByte(in));
        info.setType(CoderUtil.getByte(in));
        info.setLevel(CoderUtil.getByte(in));
        info.setFatigueLevel(CoderUtil.getByte(in));
        // Four bytes after the fatigue level are read and discarded to reach the shared block.
        CoderUtil.getInt(in);
        setWarningInfo(info, in);
        int multi = CoderUtil.getByte(in);
        info.setMediaTotal(multi);
        if(multi > 0){
            JSONArray jsons = new JSONArray();
            JSONObject json = null;
            for (int i = 0; i < multi; i++) {
                json = new JSONObject();
                json.put("multiType", CoderUtil.getByte(in));
                json.put("multiiId", CoderUtil.getInt(in));
                jsons.add(json);
            }
            info.setMediaInfo(jsons.toJSONString());
        }
        gpsInfo.setUnusualDriveWarning(info);
        return len + 2;
    }

    /**
     * 温湿度
     *
     * @param id
     * @param in
     * @param len
     * @return
     */
    private Integer setTemphumiditySensorData(int id, ByteBuf in, int len) {
        if (gpsInfo.getTemphumiditySensor() == null) {
            gpsInfo.setTemphumiditySensor(new ArrayList<TemphumiditySensor>());
        }
        List<TemphumiditySensor> list = new ArrayList<TemphumiditySensor>();
        TemphumiditySensor temphumiditySensor = new TemphumiditySensor();
        temphumiditySensor.setId(id);
        temphumiditySensor.setLen(len);
        if (len == 1) {
            temphumiditySensor.setUnusual(1);
            temphumiditySensor.setContent(CoderUtil.getByte(in));
            gpsInfo.getTemphumiditySensor().add(temphumiditySensor);
            return len + 2;
        }
        temphumiditySensor.setUnusual(0);
        // The important flag is bit 7 of the first byte; the second byte is skipped.
        temphumiditySensor.setImportent((CoderUtil.getByte(in) >> 7) & 1);
        CoderUtil.getByte(in);
        // Temperature is in tenths with no offset: raw 255 gives 25.5.
        temphumiditySensor.setTemperature(MathExtend.divide(CoderUtil.getShort(in).doubleValue(), 10d, 1));
        temphumiditySensor.setOutTime(CoderUtil.getInt(in));
        int highLow = 0;
        String flagValue = "0001";
        String high = CoderUtil.getBCDDate(in, 2);
        // Two 2-byte BCD fields follow. "0001" in the first sets highLow to 1; otherwise "0001" in
        // the second sets it to 2; in any other case it stays 0. The first field wins when both
        // are set.
        if (flagValue.equals(high)) {
            highLow = 1;
        }
        String low = CoderUtil.getBCDDate(in, 2);
        if (flagValue.equals(low) && highLow == 0) {
            highLow = 2;
        }
        temphumiditySensor.setHighLow(highLow);
        list.add(temphumiditySensor);
        gpsInfo.getTemphumiditySensor().add(temphumiditySensor);
        return len + 2;
    }

    /**
     * 处理温度传感器返回信息
     *
     * @param id
     * @param in
     * @param len
     * @return
     */
    private Integer setTemperatureSensorData(int id, ByteBuf in, int len) {
        if (gpsInfo.getTemperatureSensor() == null) {
            gpsInfo.setTemperatureSensor(new ArrayList<TemperaureSensor>());
        }
        TemperaureSensor temperaureSensor = new TemperaureSensor();
        temperaureSensor.setId(id);
        temperaureSensor.setLen(len);
        if (len == 1) {
            temperaureSensor.setUnusual(1);
            temperaureSensor.setContent(CoderUtil.getByte(in));
            gpsInfo.getTemperatureSensor().add(temperaureSensor);
            return len + 2;
        }
        temperaureSensor.setUnusual(0);
        temperaureSensor.setImportent((CoderUtil.getByte(in)) >> 7);
        CoderUtil.getByte(in);
        // Temperature keeps tenths with 2731 removed but is not divided: raw 2981 gives 250.
        temperaureSensor.setTemperature(CoderUtil.getShort(in) - 2731);
        temperaureSensor.setOutTime(CoderUtil.getInt(in));
        int highLow = 0;
        String flagValue = "0001";
        // Same high/low rule as setTemphumiditySensorData.
        String high = CoderUtil.getBCDDate(in, 2);
        if (flagValue.equals(high)) {
            highLow = 1;
        }
        String low = CoderUtil.getBCDDate(in, 2);
        if (flagValue.equals(low) && highLow == 0) {
            highLow = 2;
        }
        temperaureSensor.setHighLow(highLow);
        gpsInfo.getTemperatureSensor().add(temperaureSensor);
        return len + 2;
    }

    /**
     * 载重信息
     *
     * @param id
     * @param in
     * @param len
     * @return
     */
    private Integer setLoadInfo(int id, ByteBuf in, int len) {
        if (gpsInfo.getLoadInfos() == null) {
            gpsInfo.setLoadInfos(new ArrayList<LoadInfo>());
        }
        LoadInfo loadInfo = new LoadInfo();
        loadInfo.setId(id);
        loadInfo.setLen(len);
        if (len == 1) {
            loadInfo.setUnusual(1);
            loadInfo.setContent(CoderUtil.getByte(in));
            gpsInfo.getLoadInfos().add(loadInfo);
            return len + 2;
        }
        loadInfo.setUnusual(0);
        // The important flag is bit 15 of a short.
        Integer importent = CoderUtil.getShort(in);
        loadInfo.setImportant(ConverUtil.binaryIntegerWithOne(importent, 15));
        loadInfo.setUnit(CoderUtil.getByte(in));
        loadInfo.setStatus(CoderUtil.getByte(in));
        loadInfo.setReservedItem1(CoderUtil.getShort(in));
        loadInfo.setCountNum(CoderUtil.getShort(in));
        loadInfo.setReservedItem2(CoderUtil.getShort(in));
        // Weights and AD values are read into locals first because their scale depends on the unit
        // byte, which is applied only after all reads.
        Integer loadWeight = CoderUtil.getShort(in);
        Integer weight = CoderUtil.getShort(in);
        Integer weightAd = CoderUtil.getShort(in);
        loadInfo.setReservedItem3(CoderUtil.getShort(in));
        Integer originalAd = CoderUtil.getShort(in);
        loadInfo.setReservedItem4(CoderUtil.getShort(in));
        Integer floatAd = CoderUtil.getShort(in);
        // Unit 0 divides by 10, unit 2 multiplies by 10 and unit 3 by 100; any other unit,
        // including 1, keeps the raw value. Example: unit 2 and raw 35 give 350.0.
        switch (loadInfo.getUnit()) {
            case 0:
                loadInfo.setLoadWeight(MathExtend.divide(loadWeight, 10d, 1));
                loadInfo.setWeight(MathExtend.divide(weight, 10d, 1));
                break;
            case 2:
                loadInfo.setLoadWeight(loadWeight * 10d);
                loadInfo.setWeight(weight * 10d);
                break;
            case 3:
                loadInfo.setLoadWeight(loadWeight * 100d);
                loadInfo.setWeight(weight * 100d);
                break;
            default:
                loadInfo.setLoadWeight(loadWeight * 1.0);
                loadInfo.setWeight(weight * 1.0);
                break;
        }
        // The AD values are never scaled by unit.
        loadInfo.setWeightAd(weightAd * 1.0);
        loadInfo.setOriginalAd(originalAd * 1.0);
        loadInfo.setFloatAd(floatAd * 1.0);
        gpsInfo.getLoadInfos().add(loadInfo);
        return len + 2;
    }

    /**
     * 能耗
     *
     * @param id
     * @param in
     * @param len
     * @return
     */
    private Integer setOilExpend(int id, ByteBuf in, int len) {
        if (gpsInfo.getOilExpend() == null) {
            gpsInfo.setOilExpend(new ArrayList<OilExpend>());
        }
        OilExpend oilExpend = new OilExpend();
        oilExpend.setId(id);
        // Preset to 0.0 so the one-byte status case still carries a total.
        oilExpend.setAllExpend(0.0);
        oilExpend.setLen(len);
        if (len == 1) {
            oilExpend.setUnusual(1);
            oilExpend.setContent(CoderUtil.getByte(in));
            gpsInfo.getOilExpend().add(oilExpend);
            return len + 2;
        }
        oilExpend.setUnusual(0);
        // Total and instant values are in hundredths, the oil temperature is (raw - 2731) / 10
        // (2981 gives 25.0), and the time field is in tenths.
        oilExpend.setAllExpend(MathExtend.divide(CoderUtil.getInt(in), 100d, 2));
        oilExpend.setOilTem(MathExtend.divide(CoderUtil.getInt(in) - 2731L, 10d, 2));
        oilExpend.setMomentExpend(MathExtend.divide(CoderUtil.getInt(in), 100d, 2));
        oilExpend.setDeltaTime(MathExtend.divide(CoderUtil.getInt(in), 10d, 2));
        gpsInfo.getOilExpend().add(oilExpend);
        return len + 2;
    }

    /**
     * 供电信息
     *
     * @param id
     * @param in
     * @param len
     * @return
     */
    private Integer setElectricityCheck(int id, ByteBuf in, int len) {
        // There is no one-byte status case here; a short record fails on its copy and is caught by
        // setSensorInfo.
        ElectricityCheck electricityCheck = new ElectricityCheck();
        electricityCheck.setId(id);
        electricityCheck.setLen(len);
        // Bits 1, 2 and 7 of the flag byte give type, refrigeration and importance.
        int dataIdentifying = CoderUtil.getByte(in);
        int type = ConverUtil.binaryIntegerWithOne(dataIdentifying, 1);
        int refrigeration = ConverUtil.binaryIntegerWithOne(dataIdentifying, 2);
        int important = ConverUtil.binaryIntegerWithOne(dataIdentifying, 7);
        electricityCheck.setType(type);
        electricityCheck.setRefrigeration(refrigeration);
        electricityCheck.setImportant(important);
        electricityCheck.setAlarmSign(CoderUtil.getByte(in));
        // The three shorts are in tenths: 125 gives 12.5.
        Integer deviceElectricity = CoderUtil.getShort(in);
        Integer drivingElectricity = CoderUtil.getShort(in);
        Integer coldStorageElectricity = CoderUtil.getShort(in);
        electricityCheck.setDeviceElectricity(MathExtend.divide(deviceElectricity, 10d, 1));
        electricityCheck.setDrivingElectricity(MathExtend.divide(drivingElectricity, 10d, 1));
        electricityCheck.setColdStorageElectricity(MathExtend.divide(coldStorageElectricity, 10d, 1));
        electricityCheck.setCommunicationType(CoderUtil.getByte(in));
        electricityCheck.setOperator(CoderUtil.getByte(in));
        electricityCheck.setKeep(CoderUtil.getShort(in));
        gpsInfo.setElectricityCheck(electricityCheck);
        // This replaces the GPS signal type set in decodeGpsInfo.
        Integer signalType = SignalStrengthUtil.getSignalType(electricityCheck.getCommunicationType());
        gpsInfo.setSignalType(signalType);
        return len + 2;
    }

    /**
     * 终端检测数据
     *
     * @param id
     * @param in
     * @param len
     * @return
     */
    private Integer setTerminalcheck(int id, ByteBuf in, int len) {
        Terminalcheck terminalcheck = new Terminalcheck();
        terminalcheck.setId(id);
        terminalcheck.setLen(len);
        if (len == 1) {
            terminalcheck.setUnusual(1);
            terminalcheck.setContent(CoderUtil.getByte(in));
            gpsInfo.setTerminalcheck(terminalcheck);
            return len + 2;
        }
        terminalcheck.setAlarmSign(CoderUtil.getShort(in));
        terminalcheck.setAirPressure(CoderUtil.getInt(in));
        terminalcheck.setVoltageValid(CoderUtil.getByte(in));
        terminalcheck.setAccValid(CoderUtil.getByte(in));
        terminalcheck.setState(CoderUtil.getShort(in));
        Integer locationPrecision = CoderUtil.getShort(in);
        // Location precision is in thousandths, rounded to 1 decimal (2500 gives 2.5). The next
        // four shorts are in tenths.
        terminalcheck.setLocationPrecision(MathExtend.divide(locationPrecision, 1000d, 1));
        terminalcheck.setVh(MathExtend.divide(CoderUtil.getShort(in), 10d, 1));
        terminalcheck.setVl(MathExtend.divide(CoderUtil.getShort(in), 10d, 1));
        terminalcheck.setStartValue(MathExtend.divide(CoderUtil.getShort(in), 10d, 1));
        terminalcheck.setStopValue(MathExtend.divide(CoderUtil.getShort(in), 10d, 1));
        // Six reserved bytes end the record.
        terminalcheck.setKeep(CoderUtil.getBytes(in, 6));
        gpsInfo.setTerminalcheck(terminalcheck);
        return len + 2;
    }

    /**
     * 液位 0x47-0x4E
     *
     * @param id
     * @param in
     * @param len
     * @return
     */
    private Integer setLiquidMass(int id, ByteBuf in, int len) {
        if (gpsInfo.getLiquidMass() == null) {
            gpsInfo.setLiquidMass(new ArrayList<LiquidMass>());
        }
        LiquidMass oilInfo = new LiquidMass();
        oilInfo.setId(id);
        oilInfo.setLen(len);
        if (len == 1) {
            oilInfo.setUnusual(1);
            oilInfo.setContent(CoderUtil.getByte(in));
            gpsInfo.getLiquidMass().add(oilInfo);
            return len + 2;
        }
        oilInfo.setUnusual(0);
        Integer important = CoderUtil.getByte(in);
        oilInfo.setImportant(ConverUtil.binaryIntegerWithOne(important, 7));
        // AD height is a 3-byte value. The oil and environment temperatures keep tenths with 2731
        // removed, so 2981 gives 250.
        oilInfo.setAdHeight(CoderUtil.get3Bytes(in));
        oilInfo.setOilTem(CoderUtil.getInt(in) - 2731L);
        oilInfo.setEnvTem(CoderUtil.getInt(in) - 2731L);
        oilInfo.setAdd(MathExtend.divide(CoderUtil.getInt(in).doubleValue(), 10d, 1));
        oilInfo.setDel(MathExtend.divide(CoderUtil.getInt(in).doubleValue(), 10d, 1));
        Double capacity = MathExtend.divide(CoderUtil.getInt(in).doubleValue(), 10d, 1);
        // Capacities above 10000 are stored as 0.0.
        oilInfo.setCapacity(capacity > 10000 ? 0.0 : capacity);
        Long percentage = CoderUtil.getInt(in);
        // Bit 31 of the percentage int is a sign: it is masked off, the rest is taken in tenths,
        // and the result is negated if the bit was set. Example: 0x800001F4 gives -50.0.
        int bit31 = ConverUtil.binaryLongWithOne(percentage, 31);
        percentage = percentage & 0x7FFFFFFFL;
        oilInfo.setPercentage(MathExtend.divide(percentage.longValue(), 10d, 1));
        if (bit31 > 0) {
            oilInfo.setPercentage(-oilInfo.getPercentage());
        }
        oilInfo.setHeight(MathExtend.divide(CoderUtil.getInt(in).doubleValue(), 10d, 1));
        gpsInfo.getLiquidMass().add(oilInfo);
        return len + 2;
    }

    /**
     * 游标尺解析
     *
     * @param id
     * @param in
     * @param len
     * @return
     */
    private Integer setOilMass(int id, ByteBuf in, int len) {
        if (gpsInfo.getOilMass() == null) {
            gpsInfo.setOilMass(new ArrayList<OilMass>());
        }
        OilMass oilMass = new OilMass();
        oilMass.setId(id);
        oilMass.setLen(len);
        if (len == 1) {
            oilMass.setUnusual(1);
            oilMass.setContent(CoderUtil.getByte(in));
            gpsInfo.getOilMass().add(oilMass);
            return len + 2;
        }
        oilMass.setUnusual(0);
        Integer important = CoderUtil.getByte(in);
        oilMass.setImportant(ConverUtil.binaryIntegerWithOne(important, 7));
        oilMass.setADHeight(CoderUtil.get3Bytes(in));
        // Unlike setLiquidMass, both temperatures are also divided by 10 here (2981 gives 25.0),
        // and no cap is applied to the mass value.
        Long oilTem = CoderUtil.getInt(in) - 2731L;
        oilMass.setOilTem(MathExtend.divide(oilTem.doubleValue(), 10d, 1));
        Long envTem = CoderUtil.getInt(in) - 2731L;
        oilMass.setEnvTem(MathExtend.divide(envTem.doubleValue(), 10d, 1));
        oilMass.setAdd(MathExtend.divide(CoderUtil.getInt(in).doubleValue(), 10d, 1));
        oilMass.setDel(MathExtend.divide(CoderUtil.getInt(in).doubleValue(), 10d, 1));
        oilMass.setOilMass(MathExtend.divide(CoderUtil.getInt(in).doubleValue(), 10d, 1));
        Long percentage = CoderUtil.getInt(in);
        int bit31 = ConverUtil.binaryLongWithOne(percentage, 31);
        percentage = percentage & 0x7FFFFFFFL;
        oilMass.setPercentage(MathExtend.divide(percentage.doubleValue(), 10d, 1));
        if (bit31 > 0) {
            oilMass.setPercentage(-oilMass.getPercentage());
        }
        oilMass.setOilHeight(MathExtend.divide(CoderUtil.getInt(in).doubleValue(), 10d, 1));
        gpsInfo.getOilMass().add(oilMass);
        return len + 2;
    }

    /**
     * 正反转装置
     *
     * @param id
     * @param in
     * @param len
     * @return
     */
    private Integer setPositiveNegative(int id, ByteBuf in, int len) {
        if (gpsInfo.getPositiveNegative() == null) {
            gpsInfo.setPositiveNegative(new ArrayList<PositiveNegative>());
        }
        PositiveNegative positiveNegative = new PositiveNegative();
        positiveNegative.setId(id);
        positiveNegative.setLen(len);
        if (len == 1) {
            positiveNegative.setUnusual(1);
            positiveNegative.setContent(CoderUtil.getByte(in));
            gpsInfo.getPositiveNegative().add(positiveNegative);
            return len + 2;
        }
        positiveNegative.setUnusual(0);
        // The flag byte shifted right by 7 is stored as the important mark; the byte after it is
        // skipped.
        positiveNegative.setImportent((CoderUtil.getByte(in)) >> 7);
        CoderUtil.getByte(in);
        positiveNegative.setSpinState(CoderUtil.getShort(in));
        positiveNegative.setSpinDirection(CoderUtil.getInt(in));
        positiveNegative.setSpinSpeed(CoderUtil.getInt(in));
        // Winch time is in tenths; the other values are raw.
        positiveNegative.setWinchTime(MathExtend.divide(CoderUtil.getInt(in).doubleValue(), 10d, 1));
        positiveNegative.setWinchCounter(CoderUtil.getInt(in));
        positiveNegative.setWinchRotateTime(CoderUtil.getInt(in));
        gpsInfo.getPositiveNegative().add(positiveNegative);
        return len + 2;
    }

    /**
     * SIM卡信息 1A
     *
     * @param id
     * @param in
     * @param len
     * @return
     */
    private Integer setSimCradInfo(int id, ByteBuf in, int len) {
        if (gpsInfo.getSimCrad() == null) {
            gpsInfo.setSimCrad(new ArrayList<SimCrad>());
        }
        List<SimCrad> list = new ArrayList<>();
        SimCrad simCrad = new SimCrad();
        simCrad.setId(id);
        simCrad.setLen(len);
        // There is no one-byte status case; the record is read field by field from the start.
        simCrad.setDayRealValue(MathExtend.divide(CoderUtil.getInt(in).doubleValue(), 10d, 1));
        simCrad.setMonthRealValue(MathExtend.divide(CoderUtil.getInt(in).doubleValue(), 10d, 1));
        simCrad.setTrafficState(CoderUtil.getInt(in));
        // ICCID, IMSI and IMEI are fixed-width ASCII of 20, 15 and 15 bytes.
        simCrad.setIccid(CoderUtil.getASCIIString(in, 20));
        simCrad.setImsi(CoderUtil.getASCIIString(in, 15));
        simCrad.setImei(CoderUtil.getASCIIString(in, 15));
        // Coefficients are in hundredths (150 gives 1.5) and thresholds are in tenths.
        simCrad.setCorrectionCoefficient(MathExtend.divide(CoderUtil.getShort(in).doubleValue(), 100d, 2));
        simCrad.setForewarningCoefficient(MathExtend.divide(CoderUtil.getShort(in).doubleValue(), 100d, 2));
        simCrad.setMonthThresholdValue(MathExtend.divide(CoderUtil.getInt(in).doubleValue(), 10d, 1));
        simCrad.setDayThresholdValue(MathExtend.divide(CoderUtil.getInt(in).doubleValue(), 10d, 1));
        simCrad.setHourThresholdValue(MathExtend.divide(CoderUtil.getShort(in).doubleValue(), 10d, 1));
        list.add(simCrad);
        // The list is replaced with a one-element list each time, so only the latest id 26 record
        // is kept.
        gpsInfo.setSimCrad(list);
        return len + 2;
    }

    /**
     * 四川2011、2013版附加信息
     *
     * @param json
     * @param id
     * @param in
     * @return
     */
    private boolean getSiChuan2013GpsAttachInfoValue(JSONObject json, int id, ByteBuf in, String protocolType) {
        // For 2019 variants, the shared ids 5 and 6 are tried first; any other id falls through to
        // the switch.
        if (ProtocolTypeUtil.check2019Protocol(protocolType)) {
            if(getCommon2019GpsAttachInfoValue(json, id, in)){
                return true;
            }
        }
        // Each warning case sets gpsInfo's safety flag to 1 and stores its WarningInfo under
        // "warningInfo"; ids 50 and 51 are plain values. Returning false lets the caller fall back
        // to the generic decoder.
        switch (id) {
            case 50:
                json.put("limitSpeed", CoderUtil.getInt(in));
                return true;
            case 51:
                json.put("roadType", CoderUtil.getByte(in));
                json.put("roadLimitSpeed", CoderUtil.getByte(in));
                return true;
            case 100:
                WarningInfo info = new WarningInfo();
                info.setWarnId(CoderUtil.getInt(in));
                info.setStatus(CoderUtil.getByte(in));
                info.setType(CoderUtil.getByte(in));
                info.setLevel(CoderUtil.getByte(in));
                info.setFrontVehicleSpeed(CoderUtil.getByte(in)/1.0);
                info.setFrontVehicleDistance(CoderUtil.getByte(in)/1.0);
                info.setDeviationType(CoderUtil.getByte(in));
                info.setRoadMarkings(CoderUtil.getByte(in));
                info.setRoadMarkingsData(CoderUtil.getByte(in));
                setWarningInfo(info, in);
                gpsInfo.setSafety(1);
                json.put("warningInfo",info);
                return true;
            case 101:
                info = new WarningInfo();
                info.setWarnId(CoderUtil.getInt(in));
                info.setStatus(CoderUtil.getByte(in));
                info.setType(CoderUtil.getByte(in));
                info.setLevel(CoderUtil.getByte(in));
                info.setFatigueLevel(CoderUtil.getByte(in));
                info.setKeep(CoderUtil.getInt(in).intValue());
                setWarningInfo(info, in);
                gpsInfo.setSafety(1);
                json.put("warningInfo",info);
                return true;
            case 102:
                info = new WarningInfo();
                info.setWarnId(CoderUtil.getInt(in));
                info.setStatus(CoderUtil.getByte(in));
                setWarningInfo(info, in);
                // The count byte is stored in mediaTotal but drives the tyre loop. Each tyre here
                // is a number byte, an alarm short, pressure in tenths, and raw short temperature
                // and electric values, a different layout from setTyreInfo.
                info.setMediaTotal(CoderUtil.getByte(in));
                List<TyreInfo> list = new ArrayList<>();
                for (int i = 0; i < info.getMediaTotal(); i++) {
                    TyreInfo tyreInfo = new TyreInfo();
                    tyreInfo.setNumber(CoderUtil.getByte(in));
                    tyreInfo.setAlarm(CoderUtil.getShort(in));
                    tyreInfo.setPressure(MathExtend.divide(CoderUtil.getShort(in), 10d, 1));
                    tyreInfo.setTemperature(CoderUtil.getShort(in)*1.0);
                    tyreInfo.setElectric(CoderUtil.getShort(in));
                    list.add(tyreInfo);
                }
                info.setTyreInfo(list);
                gpsInfo.setSafety(1);
                json.put("warningInfo",info);
                return true;
            case 103:
                info = new WarningInfo();
                info.setWarnId(CoderUtil.getInt(in));
                info.setStatus(CoderUtil.getByte(in));
                info.setType(CoderUtil.getByte(in));
                setWarningInfo(info, in);
                gpsInfo.setSafety(1);
                json.put("warningInfo",info);
                return true;
            case 104:
                info = new WarningInfo();
                info.setWarnId(CoderUtil.getInt(in));
                info.setStatus(CoderUtil.getByte(in));
                info.setType(CoderUtil.getByte(in));
                info.setLevel(CoderUtil.getByte(in));
                // For id 104, five reserved bytes come before the shared block.
                info.setKeep2(CoderUtil.getBytes(in, 5));
                setWarningInfo(info, in);
                gpsInfo.setSafety(1);
                json.put("warningInfo",info);
                return true;
            case 112:
                info = new WarningInfo();
                info.setWarnId(CoderUtil.getInt(in));
                info.setStatus(CoderUtil.getByte(in));
                info.setType(CoderUtil.getByte(in));
                info.setAlarmTime(CoderUtil.getShort(in));
                info.setAlarmValue1(CoderUtil.getShort(in));
                info.setAlarmValue2(CoderUtil.getShort(in));
                setWarningInfo(info, in);
                gpsInfo.setSafety(1);
                json.put("warningInfo",info);
                return true;
            case 113:
                info = new WarningInfo();
                info.setWarnId(CoderUtil.getInt(in));
                info.setStatus(CoderUtil.getByte(in));
                info.setType(CoderUtil.getByte(in));
                info.setOverSpeedType(CoderUtil.getByte(in));
                info.setOverSpeedValue(CoderUtil.getByte(in));
                info.setReserveValue(CoderUtil.getByte(in));
                setWarningInfo(info, in);
                gpsInfo.setSafety(1);
                json.put("warningInfo",info);
                return true;
        }
        return false;
    }

    /**
     * 黑龙江2019版本扩展附加信息
     *
     * @param json
     * @param id
     * @param in
     * @return
     */
    private boolean getHeiLongJiang2019GpsAttachInfoValue(JSONObject json, int id, ByteBuf in) {
        // When ProtocolTypeUtil accepts type 25 as a 2019 variant, shared ids 5 and 6 are tried
        // first; then ids 0x38 to 0x43 are handled.
        if(ProtocolTypeUtil.check2019Protocol("25")){
            if(getCommon2019GpsAttachInfoValue(json, id, in)) {
                return true;
            }
        }
        // alarmType and warnType decide which optional parts follow in ids 0x39 to 0x41.
        int alarmType = 0, warnType = 0;
        switch (id) {
            case 0x38:
                JSONObject warn38 = new JSONObject();
                warn38.put("alarmType", CoderUtil.getByte(in));
                warn38.put("isRemindDriver", CoderUtil.getByte(in));
                // The media block is 38 bytes (see getMediaByHeiLongJiang), followed by a 20-byte
                // certificate id.
                warn38.put("alarmSign", getMediaByHeiLongJiang(in));
                warn38.put("certificationId", CoderUtil.getGbkOrAsciiStringBy(in, 20));
                json.put("warningInfo", warn38);
                gpsInfo.setSafety(1);
                return true;
            case 0x39: //监控平台主动安全预警信息
                JSONObject warn39 = new JSONObject();
                alarmType = CoderUtil.getByte(in);
                warnType = CoderUtil.getByte(in);
                warn39.put("alarmType", alarmType);
                warn39.put("warnType", warnType);
                warn39.put("isRemindDriver", CoderUtil.getByte(in));
                // The 38-byte media block is present only for a positive alarm type.
                if (alarmType > 0) {
                    warn39.put("alarmSign", getMediaByHeiLongJiang(in));
                }
                JSONObject attach = new JSONObject();
                // The attach bytes come after the media block. A type byte is read when warnType
                // is 2. Then, by alarm type: 2 reads a type byte; 3 reads state and a 6-byte BCD
                // start time; 4 adds an int line number; 5 reads state, time, type and line.
                // attach is stored only if something was read.
                if (warnType == 2) {
                    attach.put("type", CoderUtil.getByte(in));
                }
                switch (alarmType){
                    case 2:
                        attach.put("type", CoderUtil.getByte(in));
                        break;
                    case 3: //电子运单
                        attach.put("state", CoderUtil.getByte(in));
                        attach.put("startTime", CoderUtil.getBCDDate(in,6));
                        break;
                    case 4: //越界报警
                        attach.put("state", CoderUtil.getByte(in));
                        attach.put("startTime", CoderUtil.getBCDDate(in,6));
                        attach.put("lineNo", CoderUtil.getInt(in));
                        break;
                    case 5: //超时预警
                        attach.put("state", CoderUtil.getByte(in));
                        attach.put("startTime", CoderUtil.getBCDDate(in,6));
                        attach.put("type", CoderUtil.getByte(in));
                        attach.put("lineNo", CoderUtil.getInt(in));
                        break;
                }
                if(!attach.isEmpty()) {
                    warn39.put("attach", attach);
                }
                gpsInfo.setSafety(1);
                json.put("warningInfo", warn39);
                return true;
            case 0x40:
                JSONObject warn40 = new JSONObject();
                alarmType = CoderUtil.getByte(in);
                warnType = CoderUtil.getByte(in);
                warn40.put("alarmType", alarmType);
                warn40.put("warnType", warnType);
                warn40.put("isRemindDriver", CoderUtil.getByte(in));
                if (alarmType > 0) {
                    warn40.put("alarmSign", getMediaByHeiLongJiang(in));
                }
                gpsInfo.setSafety(1);
                json.put("warningInfo", warn40);
                return true;
            case 0x41: {
                JSONObject warn41 = new JSONObject();
                alarmType = CoderUtil.getByte(in);
                warnType = CoderUtil.getByte(in);
                warn41.put("alarmType", alarmType);
                warn41.put("warnType", warnType);
                warn41.put("isRemindDriver", CoderUtil.getByte(in));
                if (alarmType > 0) {
                    warn41.put("alarmSign", getMediaByHeiLongJiang(in));
                }
                JSONObject attach41 = new JSONObject();
                if (warnType == 2) {
                    attach41.put("type", CoderUtil.getByte(in));
                }
                if (!attach41.isEmpty()) {
                    warn41.put("attach", attach41);
                }
                gpsInfo.setSafety(1);
                json.put("warningInfo", warn41);
                return true;
            }
            case 0x42: //车辆状态
                // The vehicle-status layout is read by DeDeviceVehicleStatus from the same item
                // copy.
                json.put("info", DeDeviceVehicleStatus.getVehicleStatus(in));
                return true;
            case 0x43: //设备状态
                JSONObject warn43 = new JSONObject();
                // Five status bytes, stored under "info" without setting the safety flag.
                warn43.put("powerStatus", CoderUtil.getByte(in));
                warn43.put("spareBatteryStatus", CoderUtil.getByte(in));
                warn43.put("gpsStatus", CoderUtil.getByte(in));
                warn43.put("ttsStatus", CoderUtil.getByte(in));
                warn43.put("spareMemoryStatus", CoderUtil.getByte(in));
                json.put("info", warn43);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * 北京att
     *
     * @param attachInfo
     * @param id
     * @param in
     * @return
     */
    private boolean getBeiJingAttachValue(JSONObject attachInfo, int id, ByteBuf in, int len) {
        // For this type the shared ids 5 and 6 are tried first, with no version check.
        boolean isDecode = getCommon2019GpsAttachInfoValue(attachInfo, id, in);
        if (isDecode) {
            return isDecode;
        }
        switch (id) {
            //视频报警信息
            case 0X51:
                JSONObject info = new JSONObject();
                info.put("alarmId", CoderUtil.getShort(in));
                info.put("level", CoderUtil.getByte(in));
                info.put("startTime", CoderUtil.getBCDDate(in, 6));
                info.put("endTime", CoderUtil.getBCDDate(in, 6));
                // Each file entry is a 7-byte ASCII id, a media type byte and an int file length.
                // alarmSigns is added only when the count is positive.
                int fileCount = CoderUtil.getByte(in);
                info.put("fileCount", fileCount);
                List<AlarmSign> mediaInfos = new ArrayList<>();
                if (fileCount > 0) {
                    for (int i = 0; i < fileCount; i++) {
                        AlarmSign alarmSign = new AlarmSign();
                        alarmSign.setId(CoderUtil.getASCIIString(in, 7));
                        alarmSign.setMediaType(CoderUtil.getByte(in));
                        alarmSign.setFileDataLen(CoderUtil.getInt(in).intValue());
                        mediaInfos.add(alarmSign);
                    }
                    info.put("alarmSigns", mediaInfos);
                }
                attachInfo.put("monitoringAlarm", info);
                return true;
            //故障信息
            case 0X52:
                info = new JSONObject();
                info.put("alarmId", CoderUtil.getShort(in));
                info.put("alarmTime", CoderUtil.getBCDDate(in, 6));
                attachInfo.put("deviceFailure", info);
                return true;
            //行驶状态信息
            case 0X53:
                info = new JSONObject();
                // OBD speed is in tenths. Engine speed is divided by 8 to 3 decimals: 12000 gives
                // 1500.0.
                info.put("obdSpeed", MathExtend.divide(CoderUtil.getShort(in), 10d, 2));
                info.put("engineSpeed", MathExtend.divide(CoderUtil.getShort(in), 8d, 3));
                info.put("accumulatedMileage", CoderUtil.getInt(in));
                info.put("gearStatus", CoderUtil.getByte(in));
                info.put("acceleratorPedalTravel", CoderUtil.getByte(in));
                info.put("brakePedalTravel", CoderUtil.getByte(in));
                info.put("brakingState", CoderUtil.getByte(in));
                info.put("transmitterSpeed", CoderUtil.getShort(in));
                info.put("steeringWheelAngle", CoderUtil.getShort(in));
                info.put("turnSignalStatus", CoderUtil.getByte(in));
                attachInfo.put("drivingStatusInfo", info);
                return true;
            //燃料状态信息
            case 0X54:
                info = new JSONObject();
                // Fixed scales: fuel flow, downstream output and reactant are divided by 20;
                // upstream output is divided by 20 and then reduced by 200; temperatures are
                // divided by 32 and reduced by 273 (9600 gives 27.0); pressure is divided by 10.
                // Coolant is a byte minus 40 (100 gives 60), and the oil percentage is a byte
                // divided by 2.5 (200 gives 80.0).
                info.put("engineFuelFlow", MathExtend.divide(CoderUtil.getShort(in), 20d, 2));
                info.put("scrUpNoxOutput", MathExtend.divide(CoderUtil.getShort(in), 20d, 2) - 200.0);
                info.put("scrDownNoxOutput", MathExtend.divide(CoderUtil.getShort(in), 20d, 2));
                info.put("reactantMargin", MathExtend.divide(CoderUtil.getShort(in), 20d, 2));
                info.put("scrInletTemperature", MathExtend.divide(CoderUtil.getShort(in), 32d, 5) - 273.0);
                info.put("scrOutletTemperature", MathExtend.divide(CoderUtil.getShort(in), 32d, 5) - 273.0);
                info.put("dpfDifferentialPressure", MathExtend.divide(CoderUtil.getShort(in), 10d, 2));
                info.put("engineCoolantTemperature", CoderUtil.getByte(in) - 40);
                info.put("oilPercentage", MathExtend.divide(CoderUtil.getByte(in), 2.5, 2));
                attachInfo.put("fuelStatusInfo", info);
                return true;
            default:
                return false;
        }
    }

    /**
     * 中位
     *
     * @param attachInfo
     * @param id
     * @param in
     * @return
     */
    private boolean getZhongWeiAttachValue(JSONObject attachInfo, int id, ByteBuf in, int len) {
        // Shared ids 5 and 6 are tried first, then ids 0xE1 to 0xE7. The layouts match
        // getHeiLongJiangAttachValue, except that media lists are read by getZhongWeiMediaInfos
        // into alarmSigns.
        boolean isDecode = getCommon2019GpsAttachInfoValue(attachInfo, id, in);
        if (isDecode) {
            return isDecode;
        }
        switch (id) {
            case 0xe1:
                DriveAssistInfo assistInfo = new DriveAssistInfo();
                assistInfo.setWarnId(CoderUtil.getInt(in));
                assistInfo.setAlarmEvent(CoderUtil.getInt(in));
                assistInfo.setLevel(CoderUtil.getByte(in));
                assistInfo.setFrontVehicleSpeed(CoderUtil.getByte(in)/1.0);
                assistInfo.setFrontVehicleDistance(CoderUtil.getByte(in)/1.0);
                assistInfo.setRoadMarkings(CoderUtil.getByte(in));
                assistInfo.setRoadMarkingsData(CoderUtil.getByte(in));
                assistInfo.setMediaCount(CoderUtil.getByte(in));
                // Media records follow only when the count byte is positive.
                if (assistInfo.getMediaCount() > 0) {
                    assistInfo.setAlarmSigns(getZhongWeiMediaInfos(in, assistInfo.getMediaCount()));
                }
                gpsInfo.setSafety(1);
                attachInfo.put("driveAssistInfo",assistInfo);
                return true;
            case 0xe2:
                DriverSurveyInfo surveyInfo = new DriverSurveyInfo();
                surveyInfo.setWarnId(CoderUtil.getInt(in));
                surveyInfo.setAlarmEvent(CoderUtil.getInt(in));
                surveyInfo.setLevel(CoderUtil.getByte(in));
                surveyInfo.setFatigueLevel(CoderUtil.getByte(in));
                surveyInfo.setMediaCount(CoderUtil.getByte(in));
                if (surveyInfo.getMediaCount() > 0) {
                    surveyInfo.setAlarmSigns(getZhongWeiMediaInfos(in, surveyInfo.getMediaCount()));
                }
                gpsInfo.setSafety(1);
                attachInfo.put("driverSurveyInfo",surveyInfo);
                return true;
            case 0xe3:
                gpsInfo.setSafety(1);
                // The tyre block is stored in attachInfo under "tyreInfos"; len is the item's
                // declared length.
                setTyreInfo(id, in, len,attachInfo);
                return true;
            case 0xe4:
                DeadZone deadZone = new DeadZone();
                deadZone.setAlarmType(CoderUtil.getShort(in));
                deadZone.setMediaCount(CoderUtil.getByte(in));
                if (deadZone.getMediaCount() > 0) {
                    deadZone.setAlarmSigns(getZhongWeiMediaInfos(in, deadZone.getMediaCount()));
                }
                attachInfo.put("deadZone",deadZone);
                gpsInfo.setSafety(1);
                return true;
            case 0xe5:
                ObdData obdData = new ObdData();
                obdData.setId(id);
                obdData.setLen(len);
                // The stream count is a short. Each stream is read by getStreamObd, whose value
                // width depends on the stream id, so a misread width shifts the remaining streams.
                obdData.setStreamSum(CoderUtil.getShort(in));
                List<StreamObd> obds = new ArrayList<>();
                for (int i = 0; i < obdData.getStreamSum(); i++) {
                    StreamObd streamObd = getStreamObd(in, false);
                    obds.add(streamObd);
                }
                gpsInfo.setSafety(1);
                obdData.setStreamList(obds);
                attachInfo.put("obdDataE5", obdData);
                return true;
            case 0xe6:
                ObdData obdDataE6 = new ObdData();
                obdDataE6.setLen(len);
                int streamSum = CoderUtil.getShort(in);
                obdDataE6.setStreamSum(streamSum);
                // E6 appends to the list that ObdData already holds, and it sets no id, unlike E5.
                List<StreamObd> obdsE6 = obdDataE6.getStreamList();
                for (int i = 0; i < streamSum; i++) {
                    StreamObd streamObdE6 = getStreamObd(in, false);
                    obdsE6.add(streamObdE6);
                }
                gpsInfo.setSafety(1);
                obdDataE6.setStreamList(obdsE6);
                attachInfo.put("obdDataE6", obdDataE6);
                return true;
            case 0xe7:
                SpeedAnalyze speedAnalyze = new SpeedAnalyze();
                // Four value bytes are followed by four reserved bytes.
                speedAnalyze.setAlarmSign(CoderUtil.getByte(in));
                speedAnalyze.setSpeed(CoderUtil.getByte(in));
                speedAnalyze.setRoadSpeed(CoderUtil.getByte(in));
                speedAnalyze.setSendSpeed(CoderUtil.getByte(in));
                speedAnalyze.setKeep(CoderUtil.getBytes(in, 4));
                attachInfo.put("speedAnalyze", speedAnalyze);
                gpsInfo.setSafety(1);
                return true;
        }
        return false;
    }

    /**
     * 解析本省协议
     *
     * @param attachInfo
     * @param id
     * @param in
     * @return
     */
    private boolean getHeiLongJiangAttachValue(JSONObject attachInfo, int id, ByteBuf in, int len) {
        // No shared-id step here: only ids 0xE1 to 0xE7, with media records read by getMediaInfos
        // into mediaInfo lists.
        switch (id) {
            case 0xe1:
                DriveAssistInfo assistInfo = new DriveAssistInfo();
                assistInfo.setWarnId(CoderUtil.getInt(in));
                assistInfo.setAlarmEvent(CoderUtil.getInt(in));
                assistInfo.setLevel(CoderUtil.getByte(in));
                assistInfo.setFrontVehicleSpeed(CoderUtil.getByte(in)/1.0);
                assistInfo.setFrontVehicleDistance(CoderUtil.getByte(in)/1.0);
                assistInfo.setRoadMarkings(CoderUtil.getByte(in));
                assistInfo.setRoadMarkingsData(CoderUtil.getByte(in));
                assistInfo.setMediaCount(CoderUtil.getByte(in));
                if (assistInfo.getMediaCount() > 0) {
                    assistInfo.setMediaInfo(getMediaInfos(in, assistInfo.getMediaCount()));
                }
                gpsInfo.setSafety(1);
                attachInfo.put("driveAssistInfo",assistInfo);
                return true;
            case 0xe2:
                DriverSurveyInfo surveyInfo = new DriverSurveyInfo();
                surveyInfo.setWarnId(CoderUtil.getInt(in));
                surveyInfo.setAlarmEvent(CoderUtil.getInt(in));
                surveyInfo.setLevel(CoderUtil.getByte(in));
                surveyInfo.setFatigueLevel(CoderUtil.getByte(in));
                surveyInfo.setMediaCount(CoderUtil.getByte(in));
                if (surveyInfo.getMediaCount() > 0) {
                    surveyInfo.setMediaInfo(getMediaInfos(in, surveyInfo.getMediaCount()));
                }
                gpsInfo.setSafety(1);
                attachInfo.put("driverSurveyInfo",surveyInfo);
                return true;
            case 0xe3:
                gpsInfo.setSafety(1);
                setTyreInfo(id, in, len,attachInfo);
                return true;
            case 0xe4:
                DeadZone deadZone = new DeadZone();
                deadZone.setAlarmType(CoderUtil.getShort(in));
                deadZone.setMediaCount(CoderUtil.getByte(in));
                if (deadZone.getMediaCount() > 0) {
                    deadZone.setMediaInfo(getMediaInfos(in, deadZone.getMediaCount()));
                }
                attachInfo.put("deadZone",deadZone);
                gpsInfo.setSafety(1);
                return true;
            case 0xe5:
                ObdData obdData = new ObdData();
                obdData.setId(id);
                obdData.setLen(len);
                obdData.setStreamSum(CoderUtil.getShort(in));
                List<StreamObd> obds = new ArrayList<>();
                for (int i = 0; i < obdData.getStreamSum(); i++) {
                    StreamObd streamObd = getStreamObd(in, false);
                    obds.add(streamObd);
                }
                gpsInfo.setSafety(1);
                obdData.setStreamList(obds);
                attachInfo.put("obdDataE5", obdData);
                return true;
            case 0xe6:
                ObdData obdDataE6 = new ObdData();
                obdDataE6.setLen(len);
                int streamSum = CoderUtil.getShort(in);
                obdDataE6.setStreamSum(streamSum);
                List<StreamObd> obdsE6 = obdDataE6.getStreamList();
                for (int i = 0; i < streamSum; i++) {
                    StreamObd streamObdE6 = getStreamObd(in, false);
                    obdsE6.add(streamObdE6);
                }
                gpsInfo.setSafety(1);
                obdDataE6.setStreamList(obdsE6);
                attachInfo.put("obdDataE6", obdDataE6);
                return true;
            case 0xe7:
                SpeedAnalyze speedAnalyze = new SpeedAnalyze();
                speedAnalyze.setAlarmSign(CoderUtil.getByte(in));
                speedAnalyze.setSpeed(CoderUtil.getByte(in));
                speedAnalyze.setRoadSpeed(CoderUtil.getByte(in));
                speedAnalyze.setSendSpeed(CoderUtil.getByte(in));
                speedAnalyze.setKeep(CoderUtil.getBytes(in, 4));
                attachInfo.put("speedAnalyze", speedAnalyze);
                gpsInfo.setSafety(1);
                return true;
        }
        return false;
    }

    /**
     * 1078 公用附加信息
     *
     * @param json
     * @param id
     * @param in
     * @return
     */
    private boolean getCommon1078GpsAttachInfoValue(JSONObject json, int id, ByteBuf in, int len) {
        // For type 23, ids 21 to 24 (0x15 to 0x18) are claimed here before the generic switch. Id
        // 21 becomes a type and level pair, and ids 22 to 24 are stored raw, so the generic video
        // and disk decoding for these ids does not apply.
        switch (id) {
            case 21:
                JSONObject unusualDrive = new JSONObject();
                unusualDrive.put("type", CoderUtil.getByte(in));
                unusualDrive.put("level", CoderUtil.getByte(in));
                json.put("unusualDrive", unusualDrive);
                return  true;
            case 22:
            case 23:
            case 24:
                getUnresolved(len, json, in);
                return  true;
        }
        return false;
    }

    /**
     * 公用附加信息
     *
     * @param json
     * @param id
     * @param in
     * @return
     */
    private boolean getCommon2019GpsAttachInfoValue(JSONObject json, int id, ByteBuf in) {
        switch (id) {
            case 5:
                // Id 5 holds 30 tyre bytes, kept in order.
                Integer[] tireList = new Integer[30];
                for (int i = 0; i < 0x1e; i++) {
                    tireList[i] = CoderUtil.getByte(in);
                }
                json.put("tireList", tireList);
                return  true;
            case 6:
                // Two bytes read as a signed big-endian BigInteger: 0xFF 0x38 gives -200.
                json.put("temperature", new BigInteger(CoderUtil.getBytes(in, 2)));
                return  true;
        }
        return false;
    }

    /**
     * 设置位置附加信息对应的值
     *
     * @param gpsInfo        为了计算速度
     * @param attachInfo
     * @param id
     * @param in
     * @param len
     */
    private void setGpsAttachInfoValue(T808GpsInfo gpsInfo, JSONObject attachInfo, int id, ByteBuf in, int len) {
        // A zero-length item keeps only its id, its length and unusual 0.
        if (len == 0) {
            return;
        }
        boolean isDecode = false;
        // Dispatches on gpsInfo's protocol type, which must not be null, because a switch on a
        // null String throws NullPointerException. Types with no case here go straight to the
        // supplement check.
        switch (gpsInfo.getProtocolType()) {
            case "11":
                isDecode = getCommon2019GpsAttachInfoValue(attachInfo, id, in);
                break;
            case "21"://中位
                isDecode = getZhongWeiAttachValue(attachInfo, id, in, len);
                break;
            case "25"://黑龙江主动安全扩展
                isDecode = getHeiLongJiang2019GpsAttachInfoValue(attachInfo, id, in);
                break;
            case "1"://本省
                isDecode = getHeiLongJiangAttachValue(attachInfo, id, in, len);
                break;
            case "23"://1078
                isDecode = getCommon1078GpsAttachInfoValue(attachInfo, id, in, len);
                break;
            case "24"://北京
                isDecode = getBeiJingAttachValue(attachInfo, id, in, len);
                break;

        }
        if (isDecode) {
            return;
        }
        // Supplement 2013 types get a second chance through getSiChuan2013GpsAttachInfoValue;
        // anything still undecoded falls to the generic ids below.
        if (ProtocolTypeUtil.checkSupplement2013Protocol(gpsInfo.getProtocolType())) { //补充协议
            isDecode = getSiChuan2013GpsAttachInfoValue(attachInfo, id, in, gpsInfo.getProtocolType());
        }
        if (isDecode) {
            return;
        }
        switch (id) {
            case 0x01://里程 0.1km
                // Mileage in tenths: 12345 gives 1234.5.
                attachInfo.put("mileage", MathUtil.formatDouble((CoderUtil.getInt(in) / 10.0d), 3));
                break;
            case 0x02://油量 0.1L
                attachInfo.put("oil", MathUtil.formatDouble((CoderUtil.getShort(in) / 10.0d), 3));
                break;
            case 0x03://记录仪速度 0.1km/h
                double grapherSpeed = MathUtil.formatDouble((CoderUtil.getShort(in) / 10.0d), 3);
                attachInfo.put("speed", grapherSpeed);
                // The recorder speed is also copied onto gpsInfo.
                gpsInfo.setGrapherSpeed(grapherSpeed);
                break;
            case 0x04://需要人工确认报警事件的ID
                attachInfo.put("alarmAffirm", CoderUtil.getShort(in));
                break;
            case 0x11://超速预警
                JSONObject speedAlarm = new JSONObject();
                speedAlarm.put("type", CoderUtil.getByte(in));
                // A 5-byte item carries a line id after the type; shorter items have only the
                // type.
                if (len == 5) {
                    speedAlarm.put("lineID", CoderUtil.getInt(in));
                }
                attachInfo.put("speedAlarm", speedAlarm);
                break;
            case 0x12://路线偏离预警
                JSONObject lineOutAlarm = new JSONObject();
                lineOutAlarm.put("type", CoderUtil.getByte(in));
                lineOutAlarm.put("lineID", CoderUtil.getInt(in));
                lineOutAlarm.put("direction", CoderUtil.getByte(in));
                attachInfo.put("lineOutAlarm", lineOutAlarm);
                break;
            case 0x13://路段行使时间预警
                JSONObject timeOutAlarm = new JSONObject();
                timeOutAlarm.put("lineID", CoderUtil.getInt(in));
                timeOutAlarm.put("travelTime", CoderUtil.getShort(in));
                timeOutAlarm.put("result", CoderUtil.getByte(in));
                attachInfo.put("timeOutAlarm", timeOutAlarm);
                break;
            case 0x14://视频相关报警
                Long videoAlarm = CoderUtil.getInt(in);
                // Bit 6 of the video alarm word sets gpsInfo's special-alarm flag, which
                // decodeGpsInfo initialised to false.
                gpsInfo.setSpecialAlarm(ConverUtil.binaryLongWithOne(videoAlarm, 6) != 0);
                attachInfo.put("videoAlarm", videoAlarm);
                break;
            case 0x15://视频信号丢失状态
                attachInfo.put("videoDropoutAlarm", CoderUtil.getInt(in));
                break;
            case 0x16://视频信号被遮状态
                attachInfo.put("videoShelterAlarm", CoderUtil.getInt(in));
                break;
            case 0x17://硬盘故障报警
                attachInfo.put("memoryFaultAlarm", CoderUtil.getShort(in));
                break;
            case 0x18://异常驾驶行为报警
                JSONObject unusualDrive = new JSONObject();
                unusualDrive.put("type", CoderUtil.getShort(in));
                unusualDrive.put("level", 0);
                // A 3-byte item adds a level byte; otherwise the level stays 0.
                if (len == 3) {
                    unusualDrive.put("level", CoderUtil.getByte(in));
                }
                attachInfo.put("unusualDrive", unusualDrive);
                break;
            case 0x25://扩展车辆信号状态
                Long signalResult = CoderUtil.getInt(in);
                attachInfo.put("signalState", signalResult);
                // Bit 23 of the extended signal word becomes airCompStatus on gpsInfo.
                Integer airCompStatus = ConverUtil.binaryLongWithOne(signalResult, 23);
                gpsInfo.setAirCompStatus(airCompStatus);
                break;
            case 0x2A://IO状态
                long ioResult = CoderUtil.getShort(in);
                attachInfo.put("IOState", ioResult);
                break;
            case 0x2B://模拟量
                attachInfo.put("analogQuantity", CoderUtil.getInt(in));
                break;
            case 0x30://无线通信网络信号强度
                int signalStrength = CoderUtil.getByte(in);
                attachInfo.put("signalIntensity", signalStrength);
                // The signal strength is also copied onto gpsInfo.
                gpsInfo.setSignalStrength(signalStrength);
                break;
            case 0x31: //定位卫星数
                attachInfo.put("GNSSNumber", CoderUtil.getByte(in));
                break;
            case 0xB0: //耗油信息
                JSONObject oilMsg = new JSONObject();
                oilMsg.put("oilType", CoderUtil.getByte(in));
                oilMsg.put("oilValue", CoderUtil.getInt(in));
                attachInfo.put("oilMsg", oilMsg);
                break;
            default:
                // Unknown ids keep their raw bytes through getUnresolved and are marked unusual.
                getUnresolved(len, attachInfo, in);
                break;
        }
    }

    /**
     * 未识别
     *
     * @param len
     * @param attachInfo
     * @param in
     */
    private void getUnresolved(int len, JSONObject attachInfo, ByteBuf in){
        // Reads exactly len bytes. Called on a fresh item copy, this takes the whole value, since
        // len is the declared item length.
        byte[] bts = new byte[len];
        in.readBytes(bts);
        attachInfo.put("unusual", 1);
        attachInfo.put("value", bts);
        ReferenceCountUtil.release(bts);
    }

    /**
     * 获取黑龙江多媒体信息
     *
     * @param in
     */
    public AlarmSign getMediaByHeiLongJiang(ByteBuf in) {
        // Fixed 38-byte block: a 30-byte BCD id, a 6-byte BCD time, then serial and count bytes.
        AlarmSign alarmSign = new AlarmSign();
        alarmSign.setId(CoderUtil.getBcdString(in, 30));
        alarmSign.setTime(CoderUtil.getBCDDate(in, 6));
        alarmSign.setSerialNumber(CoderUtil.getByte(in));
        alarmSign.setCount(CoderUtil.getByte(in));
        return alarmSign;
    }

    /**
     * 基础告警信息
     *
     * @param info
     */
    public void setWarningInfo(WarningInfo info, ByteBuf in) {
        // Speed here is a single byte in tenths: 65 gives 6.5.
        info.setSpeed(MathExtend.divide(CoderUtil.getByte(in), 10d, 1));
        info.setAltitude(CoderUtil.getShort(in));
        long latitude = CoderUtil.getInt(in);
        long longitude =CoderUtil.getInt(in);
        info.setOriginalLatitude(MathExtend.divide(latitude,1000000d,6));
        info.setOriginalLongitude(MathExtend.divide(longitude,1000000d,6));
        Double[] array = GpsDataTranslate.transform(latitude, longitude);
        info.setLatitude(array[0]);
        info.setLongitude(array[1]);
        info.setWarmTime(CoderUtil.getBCDDate(in,6));
        // The vehicle status short is absent for protocol type 19; with any other type every later
        // field sits two bytes further on. This reads the protocolType field, so decodeGpsInfo
        // must have set it already.
        if (!protocolType.equals("19")) {
            info.setVehicleStatus(CoderUtil.getShort(in));
        }
        AlarmSign alarmSign = new AlarmSign();
        // The alarm sign is a 7-byte ASCII id, a 6-byte BCD time, and serial, count and reserve
        // bytes, 16 bytes in all.
        alarmSign.setId(CoderUtil.getASCIIString(in, 7));
        alarmSign.setTime(CoderUtil.getBCDDate(in,6));
        alarmSign.setSerialNumber(CoderUtil.getByte(in));
        alarmSign.setCount(CoderUtil.getByte(in));
        alarmSign.setReserve(CoderUtil.getByte(in));
        // The 16 bytes are re-encoded into a temporary buffer and read back as a BCD string to
        // form alarmId. For type 20 the warning id replaces it. The buffer is released once the
        // string is built.
        ByteBuf temp = Unpooled.buffer();
        temp.writeBytes(CoderUtil.asciioPreBytesByLen(alarmSign.getId(), 7));
        temp.writeBytes(CoderUtil.stringToBcd(alarmSign.getTime()));
        temp.writeByte(alarmSign.getSerialNumber());
        temp.writeByte(alarmSign.getCount());
        temp.writeByte(alarmSign.getReserve());
        String alarmid = CoderUtil.getBcdString(temp, 16);
        alarmSign.setAlarmId(alarmid);
        if (protocolType.equals("20")) {
            alarmSign.setAlarmId(info.getWarnId().toString());
        }
        ReferenceCountUtil.release(temp);
        info.setAlarmSign(alarmSign);
    }

    @Override
    public T808MsgBody getBody() {
        // Returns the object filled in by the constructor, including partial results after a
        // caught failure.
        return gpsInfo;
    }


}
