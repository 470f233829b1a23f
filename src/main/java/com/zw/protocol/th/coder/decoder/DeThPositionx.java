package com.zw.protocol.th.coder.decoder;

/**
 * X盲区数据：与位置数据同格式，标识为'X'
 */
public class DeThPositionx extends DeThPosition {
}
