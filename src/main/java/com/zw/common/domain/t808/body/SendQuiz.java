/*
 * Lombok holder of a question, an untyped answers array and a boxed sign.
 */
package com.zw.common.domain.t808.body;

import com.alibaba.fastjson.JSONArray;
import lombok.Data;

/**
 * 提问下发(0x8302)
 */
@Data
public class SendQuiz {

    private JSONArray answers;

    private String question;

    private Integer sign;
}
