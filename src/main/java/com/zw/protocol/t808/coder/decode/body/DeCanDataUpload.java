/*
 * Decodes a CAN upload: an item count and a five-byte BCD receive time, then one JSON item per
 * entry holding the CAN ID and eight data bytes as hex text.
 */
package com.zw.protocol.t808.coder.decode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.T808MsgBody;
import com.zw.common.domain.t808.body.CanDataUpload;
import com.zw.common.protocol.t808.decode.AbstractDeCodeBody;
import com.zw.common.utils.CoderUtil;

import io.netty.buffer.ByteBuf;

/**
 * CAN总线数据上传 0x0705：项数、接收时间 BCD[5]，每项 CAN ID 4 字节 + 数据 8 字节
 */
public class DeCanDataUpload extends AbstractDeCodeBody {
    private final CanDataUpload b = new CanDataUpload();

    public DeCanDataUpload(ByteBuf buf) {
        b.setSum(CoderUtil.getShort(buf));
        b.setTime(CoderUtil.getBCDDate(buf, 5));
        JSONArray items = new JSONArray();
        // The loop runs exactly the declared count, so count 3 consumes 2 + 5 + 3 × 12 = 43 bytes.
        for (int i = 0; i < b.getSum(); i++) {
            JSONObject item = new JSONObject();
            item.put("canId", CoderUtil.getInt(buf));
            item.put("data", CoderUtil.getHexString(buf, 8));
            items.add(item);
        }
        b.setCanDatas(items);
    }

    @Override
    public T808MsgBody getBody() {
        return b;
    }
}
