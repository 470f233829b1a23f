/*
 * Encodes a question command body: a flag byte, the question with a one-byte length, then each
 * answer from the JSON array as an id byte, a 2-byte length and its GBK text.
 */
package com.zw.protocol.t808.coder.encode.body;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.domain.t808.body.SendQuiz;
import com.zw.common.utils.CoderUtil;
import com.zw.protocol.t808.coder.encode.T808EnCodeBody;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * @Description: 问题下发
 */
public class EnSendQuiz extends T808EnCodeBody {

    private SendQuiz sendQuiz;

    public EnSendQuiz(SendQuiz sendQuiz) {
        this.sendQuiz = sendQuiz;
    }

    @Override
    public ByteBuf getBuf() {
        ByteBuf body = Unpooled.buffer();
        body.writeByte(sendQuiz.getSign());
        byte[] questionBytes = CoderUtil.GBKStringToBytes(sendQuiz.getQuestion(), protocolVersion);
        // The question length takes one byte while answer lengths take two, so the question must
        // fit in 255 bytes.
        body.writeByte(questionBytes.length);
        body.writeBytes(questionBytes);
        JSONArray answers = sendQuiz.getAnswers();
        int n = answers.size();
        JSONObject answer = null;
        byte[] answerBytes = null;
        // Answers are written in array order and no answer count is written, so the end of the
        // body marks the last answer.
        for (int i = 0; i < n; i++) {
            answer = answers.getJSONObject(i);
            body.writeByte(answer.getInteger("id"));
            answerBytes = CoderUtil.GBKStringToBytes(answer.getString("value"), protocolVersion);
            body.writeShort(answerBytes.length);
            body.writeBytes(answerBytes);
        }
        return body;
    }
}
