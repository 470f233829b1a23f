package com.zw.protocol.th.coder.decoder;

/**
 * Y、Z盲区数据：与位置数据同格式，标识为'Y'或'Z'
 */
public class DeThPositiony extends DeThPosition {
}
