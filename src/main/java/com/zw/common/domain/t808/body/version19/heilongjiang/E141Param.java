/*
 * Parses this alarm parameter from a ByteBuf: the four shared head bytes, then two getShort reads
 * for occlusionTime and infraRedBlockTime, then twenty-seven getByte reads, then the reserve. The
 * byte reads are nine groups of three, each in the order video time, camera count, camera time.
 * The groups are occlusion, infraRedBlock, mainMemErr, spareMemErr, gpsSignal, signal,
 * batteryVoltage, batteryInvalid and icCardErr, so 9 × 3 = 27.
 */
package com.zw.common.domain.t808.body.version19.heilongjiang;

import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 机械性能监测参数(0xE141)
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class E141Param extends AlarmCommonParam {

    private Integer batteryInvalidCameraNum;

    private Integer batteryInvalidCameraTime;

    private Integer batteryInvalidVideoTime;

    private Integer batteryVoltageCameraNum;

    private Integer batteryVoltageCameraTime;

    private Integer batteryVoltageVideoTime;

    private Integer gpsSignalCameraNum;

    private Integer gpsSignalCameraTime;

    private Integer gpsSignalVideoTime;

    private Integer icCardErrCameraNum;

    private Integer icCardErrCameraTime;

    private Integer icCardErrVideoTime;

    private Integer infraRedBlockCameraNum;

    private Integer infraRedBlockCameraTime;

    private Integer infraRedBlockTime;

    private Integer infraRedBlockVideoTime;

    private Integer mainMemErrCameraNum;

    private Integer mainMemErrCameraTime;

    private Integer mainMemErrVideoTime;

    private Integer occlusionCameraNum;

    private Integer occlusionCameraTime;

    private Integer occlusionTime;

    private Integer occlusionVideoTime;

    private Integer signalCameraNum;

    private Integer signalCameraTime;

    private Integer signalVideoTime;

    private Integer spareMemErrCameraNum;

    private Integer spareMemErrCameraTime;

    private Integer spareMemErrVideoTime;

    /**
     * 按 0x0104 应答中的参数值布局解析(与 EnSetParam13 的写出顺序一致), 剩余字节为预留
     */
    public E141Param(ByteBuf in) {
        readHead(in);
        // Both getShort values sit ahead of every byte group, so occlusionTime and
        // infraRedBlockTime are read apart from the occlusion and infraRedBlock groups that
        // follow.
        this.occlusionTime = CoderUtil.getShort(in);
        this.infraRedBlockTime = CoderUtil.getShort(in);
        // From here on, each three-line block is one group. The fields are declared in
        // alphabetical order, which does not match the wire. Add or move lines only in wire order,
        // because every read advances the reader index and a misplaced read shifts all later
        // fields.
        this.occlusionVideoTime = CoderUtil.getByte(in);
        this.occlusionCameraNum = CoderUtil.getByte(in);
        this.occlusionCameraTime = CoderUtil.getByte(in);
        this.infraRedBlockVideoTime = CoderUtil.getByte(in);
        this.infraRedBlockCameraNum = CoderUtil.getByte(in);
        this.infraRedBlockCameraTime = CoderUtil.getByte(in);
        this.mainMemErrVideoTime = CoderUtil.getByte(in);
        this.mainMemErrCameraNum = CoderUtil.getByte(in);
        this.mainMemErrCameraTime = CoderUtil.getByte(in);
        this.spareMemErrVideoTime = CoderUtil.getByte(in);
        this.spareMemErrCameraNum = CoderUtil.getByte(in);
        this.spareMemErrCameraTime = CoderUtil.getByte(in);
        this.gpsSignalVideoTime = CoderUtil.getByte(in);
        this.gpsSignalCameraNum = CoderUtil.getByte(in);
        this.gpsSignalCameraTime = CoderUtil.getByte(in);
        this.signalVideoTime = CoderUtil.getByte(in);
        this.signalCameraNum = CoderUtil.getByte(in);
        this.signalCameraTime = CoderUtil.getByte(in);
        this.batteryVoltageVideoTime = CoderUtil.getByte(in);
        this.batteryVoltageCameraNum = CoderUtil.getByte(in);
        this.batteryVoltageCameraTime = CoderUtil.getByte(in);
        this.batteryInvalidVideoTime = CoderUtil.getByte(in);
        this.batteryInvalidCameraNum = CoderUtil.getByte(in);
        this.batteryInvalidCameraTime = CoderUtil.getByte(in);
        this.icCardErrVideoTime = CoderUtil.getByte(in);
        this.icCardErrCameraNum = CoderUtil.getByte(in);
        this.icCardErrCameraTime = CoderUtil.getByte(in);
        // Anything past the icCardErr group, however long, is kept as raw bytes in keep1.
        readKeep(in);
    }
}
