/*
 * Validates and decodes one datagram: it checks header, declared length and XOR checksum. It then
 * records the command, the pseudo IP, the number derived from it, and the data bytes between IP
 * and checksum. For the three position commands the data is parsed again into GpsInfo: BCD time,
 * coordinates, speed and heading, then a loop over id-length items. Items with unknown ids are
 * skipped by their length.
 */
package com.zw.protocol.bsj.coder.factory;

import com.zw.common.domain.bsj.BsjMessage;
import com.zw.common.domain.bsj.GpsInfo;
import com.zw.common.domain.t808.body.LbsMsg;
import com.zw.common.domain.t808.body.WiFiMsg;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.ConverUtil;
import com.zw.common.utils.GpsDataTranslate;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 博实结报文解析(一个UDP数据报一条): 0x29 0x29, 主信令(1), 长度(2, 伪IP至0x0D), 伪IP(4), 数据, 校验码(1), 0x0D。
 * 位置数据(0x80/0x8E/0xD6): 时间BCD(6), 纬度BCD(4, dddmm.mmm), 经度BCD(4), 速度BCD(2), 方向BCD(2),
 * 定位及天线状态(1), 车辆状态(4); 其后为附加项 ID(1)+长度(1)+内容: 0x01服务基站, 0x02邻近基站
 * (每个基站 MCC 2, MNC 1, LAC 2, CI 4, 信号 1), 0x03 WiFi(每个 MAC 6, 信号 1)。
 */
public class BsjDecoder {

    private static final Logger LOG = LoggerFactory.getLogger(BsjDecoder.class);

    private BsjDecoder() {
    }

    /**
     * @return 消息, 报文头、长度或校验码不符时为null
     */
    public static BsjMessage decode(ByteBuf in) {
        String hex = ConverUtil.getHexBuf(in);
        LOG.info("BSJ-Decode: {}", hex);
        int start = in.readerIndex();
        // At least 11 bytes are needed: header 2, command 1, length 2, IP 4, checksum 1, trailer
        // 1. The declared length counts from IP through trailer, i.e. total minus 5, so a 40-byte
        // datagram must declare 35.
        if (in.readableBytes() < 11 || in.getUnsignedShort(start) != 0x2929
                || in.getUnsignedShort(start + 3) != in.readableBytes() - 5) {
            LOG.debug("BSJ-Decode: {} 报文格式有误", hex);
            return null;
        }
        int check = 0;
        // The XOR runs from the first header byte up to, but not including, the checksum; the
        // trailing 0x0D is not checked.
        for (int i = start; i < in.writerIndex() - 2; i++) {
            check ^= in.getByte(i);
        }
        int msgCheck = in.getUnsignedByte(in.writerIndex() - 2);
        // getByte is signed, so the XOR is masked to 8 bits before comparing.
        if ((check & 0xFF) != msgCheck) {
            LOG.debug("BSJ-Decode: {} 校验码有误", hex);
            return null;
        }
        BsjMessage msg = new BsjMessage();
        msg.setMsgID(in.getUnsignedByte(start + 2));
        msg.setMsgCheck(msgCheck);
        // Skips header, command and length to reach the IP.
        in.skipBytes(5);
        byte[] ip = CoderUtil.getBytes(in, 4);
        msg.setSimIp((ip[0] & 0xFF) + "." + (ip[1] & 0xFF) + "." + (ip[2] & 0xFF) + "." + (ip[3] & 0xFF));
        msg.setTempSimNum(toSimNum(ip));
        // Data is everything between IP and checksum, so checksum and trailer stay unread.
        msg.setData(CoderUtil.getBytes(in, in.readableBytes() - 2));
        if (msg.getMsgID() == 0x80 || msg.getMsgID() == 0x8E || msg.getMsgID() == 0xD6) {
            // Other commands keep only the raw data and get no parsed body.
            msg.setMsgBody(toGpsInfo(Unpooled.wrappedBuffer(msg.getData())));
        }
        return msg;
    }

    /**
     * 伪IP还原SIM卡号: 4字节最高位依次组成一个数加30得到第2、3位, 各字节低7位为其后4组两位数
     */
    private static String toSimNum(byte[] ip) {
        // Example: bytes 0x8B 0x12 0x85 0x43 have top bits 1,0,1,0, so high is 10 and 40 is added;
        // the low 7 bits give 11, 18, 05, 67, and the result is "14011180567". A low part above 99
        // prints three digits.
        int high = 0;
        StringBuilder sim = new StringBuilder();
        for (byte b : ip) {
            // b >> 7 sign-extends a negative byte, so & 1 is needed to keep only the top bit.
            high = (high << 1) | ((b >> 7) & 1);
            sim.append(String.format("%02d", b & 0x7F));
        }
        return "1" + (high + 30) + sim;
    }

    private static GpsInfo toGpsInfo(ByteBuf in) {
        GpsInfo info = new GpsInfo();
        info.setTime(CoderUtil.getBCDDate(in, 6));
        // Raw degrees are stored as received; the converted pair comes from transform, which takes
        // longitude first and returns latitude at index 0.
        double latitude = toDegree(CoderUtil.getBcdString(in, 4));
        double longitude = toDegree(CoderUtil.getBcdString(in, 4));
        info.setOriginalLatitude(latitude);
        info.setOriginalLongitude(longitude);
        double[] location = GpsDataTranslate.transform(longitude, latitude);
        info.setLatitude(location[0]);
        info.setLongitude(location[1]);
        // Speed and direction are parsed from their BCD text as decimal values.
        info.setSpeed(Double.valueOf(CoderUtil.getBcdString(in, 2)));
        info.setDirection(Integer.valueOf(CoderUtil.getBcdString(in, 2)));
        info.setAntenna(CoderUtil.getByte(in));
        info.setStatus(CoderUtil.getInt(in).intValue());
        // Each item needs at least an id and a length byte. A declared length past the end is
        // clipped to what remains, so a truncated last item is read short instead of throwing.
        while (in.readableBytes() >= 2) {
            int id = CoderUtil.getByte(in);
            ByteBuf item = in.readSlice(Math.min(CoderUtil.getByte(in), in.readableBytes()));
            if (id == 0x01) {
                info.setSingleLBS(toLbs(item));
            } else if (id == 0x02) {
                info.setManyLBS(toLbs(item));
            } else if (id == 0x03) {
                List<WiFiMsg> wifis = new ArrayList<>();
                // Each WiFi entry is 7 bytes, the MAC as hex text then the signal; fewer than 7
                // leftover bytes are ignored.
                while (item.readableBytes() >= 7) {
                    WiFiMsg wifi = new WiFiMsg();
                    wifi.setMac(CoderUtil.getHexString(item, 6));
                    wifi.setRssi(CoderUtil.getByte(item));
                    wifis.add(wifi);
                }
                info.setWifis(wifis);
            }
        }
        return info;
    }

    private static List<LbsMsg> toLbs(ByteBuf in) {
        List<LbsMsg> list = new ArrayList<>();
        // Each cell is 10 bytes (2+1+2+4+1); a trailing partial cell is dropped.
        while (in.readableBytes() >= 10) {
            LbsMsg lbs = new LbsMsg();
            lbs.setMCC(CoderUtil.getShort(in));
            lbs.setMNC(CoderUtil.getByte(in));
            lbs.setLAC(CoderUtil.getShort(in));
            lbs.setCI(CoderUtil.getInt(in).intValue());
            lbs.setRSSI(CoderUtil.getByte(in));
            list.add(lbs);
        }
        return list;
    }

    /**
     * dddmmmmm(度3位, 分5位含3位小数) 转度
     */
    private static double toDegree(String bcd) {
        // Example: "11622500" gives 116 + 22500/1000/60 = 116.375 degrees.
        return Integer.parseInt(bcd.substring(0, 3)) + Integer.parseInt(bcd.substring(3)) / 1000d / 60d;
    }
}
