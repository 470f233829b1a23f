/*
 * Lombok holder of key material as a T808MsgBody; Lombok's equals compares the byte array by
 * content.
 */
package com.zw.common.domain.t808.body;

import com.zw.common.domain.t808.T808MsgBody;
import lombok.Data;

/**
 * 平台RSA公钥(0x8A00)
 */
@Data
public class PlatformRsaKey implements T808MsgBody {

    private Long e;

    private byte[] n;
}
