/*
 * Decodes an identity-recognition body that may also carry a location record and a photo. The
 * constructor reads the fixed header fields first. If more than 28 bytes remain, it copies the
 * next 28 into a temporary buffer and hands that to DeT808GpsInfo. It then reads a format byte
 * and, for result 0 or 1, may keep the remaining bytes as photo data. The temporary buffer is
 * released in a finally block.
 */
package com.zw.protocol.t808.coder.decode.body.versionsafety;

import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.T808GpsInfo;
import com.zw.common.domain.t808.body.vesionsafety.IdentityDiscern;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;
import com.zw.common.utils.MathExtend;
import com.zw.protocol.t808.coder.decode.body.DeT808GpsInfo;

import io.netty.buffer.ByteBuf;
import io.netty.util.ReferenceCountUtil;

import java.util.Objects;

/**
 * @Description: 定位数据与身份识别
 * T808 V2019 F221
 */
public class DeIdentityDiscern extends AbstractDeCodeBody {
    private IdentityDiscern discern = new IdentityDiscern();

    public DeIdentityDiscern(ByteBuf buf, String protocolType, Boolean isOldF3) {
        discern.setResult(CoderUtil.getByte(buf));  //强制身份识别结果	 1
        discern.setSimilarityValue(CoderUtil.getByte(buf)); //闽政通返回值	 1
        // The 2-byte similarity is in hundredths, so a raw value of 9550 divided by 100.0 becomes
        // 95.5.
        discern.setSimilarity(MathExtend.divide(CoderUtil.getShort(buf).intValue(), 100.0, 2));  //相似度 2

        discern.setType(CoderUtil.getByte(buf));    //图片格式	1
        int faceIdLen = CoderUtil.getByte(buf);
        discern.setFaceId(CoderUtil.getGBKString(buf, faceIdLen));  //人员ID

        byte[] gpsByte = null;
        byte[] pictureBytes = null;
        ByteBuf gpsBuf = null;
        try {
            // With 28 or fewer bytes left, no location block is assumed and the next byte is read
            // as the format.
            if (buf.readableBytes() > 28) {
                gpsByte = new byte[28];
                buf.readBytes(gpsByte);
                // The buffer comes from the source buffer's allocator with 2 spare bytes and is
                // reference counted, which is why it is released in finally even if decoding
                // throws.
                gpsBuf = buf.alloc().buffer(gpsByte.length + 2);
                gpsBuf.writeBytes(gpsByte);
                discern.setGpsInfo((T808GpsInfo) new DeT808GpsInfo(gpsBuf, 28, protocolType, gpsByte, isOldF3).getBody());
            }
            discern.setFormat(CoderUtil.getByte(buf));
            if (buf.readableBytes() > 3 && (discern.getResult() == 0 || discern.getResult() == 1)) {
                // The last two bytes are left unread, so with 10 readable bytes the photo gets 8.
                pictureBytes = new byte[buf.readableBytes() - 2];
                buf.readBytes(pictureBytes);
                discern.setPhotoData(pictureBytes);
            }
        } finally {
            // The refCnt check skips release when the count is already zero, so a buffer freed
            // elsewhere is not released twice.
            if (Objects.nonNull(gpsBuf) && gpsBuf.refCnt() > 0) {
                ReferenceCountUtil.release(gpsBuf);
            }
            gpsByte = null;
            pictureBytes = null;
        }
    }

    @Override
    public T808MsgBody getBody() {
        return discern;
    }
}
