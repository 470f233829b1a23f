/*
 * Decodes 2019-version 809 frames by running the parent constructor with the 2019 flag set.
 */
package com.zw.controller.decoder.T809;

/**
 * 809(2019版)报文解析：与2011版相同，消息头在数据加密密钥之后多8字节时间戳(UTC秒)，报警信息交互消息体不带车辆字段
 */
public class T809HtmlDecoder19 extends T809HtmlDecoder {

    public T809HtmlDecoder19(String hex) {
        super(hex, true);
    }
}
