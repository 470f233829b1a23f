/*
 * Base class for body encoders; Lombok @Data adds the protocolVersion accessors that subclasses
 * read in getBuf.
 */
package com.zw.protocol.t808.coder.encode;

import io.netty.buffer.ByteBuf;
import lombok.Data;

@Data
public abstract class T808EnCodeBody {
    public String protocolVersion;

    public abstract ByteBuf getBuf();
}
