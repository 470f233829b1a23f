/*
 * Splits an incoming Netty byte stream into frames bounded by a head tag and a tail tag, unescapes
 * each frame through T808Decoder, and passes it with a copy of its bytes to the abstract decode
 * hook. Each non-null result is added to the output list. Unread bytes stay in the cumulated
 * buffer for the next call, and leftover bytes after a head with no tail are dropped once they
 * exceed 8000.
 */
package com.zw.protocol.t808.coder.factory;

import com.zw.common.protocol.t808.decode.T808Decoder;
import com.zw.handle.DeviceManager;
import com.zw.handle.RegisterManager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.EmptyByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.util.ReferenceCountUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 行标交互基类
 *
 */
public abstract class T808CheckDecoder extends ByteToMessageDecoder{
    //T808协议自定义参数
    /**协议头标记*/
    private int headTagIndex=0;
    private int tailTagIndex = 0;
    protected DeviceManager deviceManager;
    protected RegisterManager registerManager;

    public T808CheckDecoder(DeviceManager deviceManager, RegisterManager registerManager) {
        this.deviceManager = deviceManager;
        this.registerManager = registerManager;
    }
    //公共参数
    private Logger log = LoggerFactory.getLogger(T808CheckDecoder.class);

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf buffer, List<Object> out) {
        byte[] original = null;
      try{
          if (buffer instanceof EmptyByteBuf || buffer.readableBytes()<0){
              return;
          }
          // Loops while a frame can still fit. When a head is found but no tail, the reader index
          // is left on the head so the partial frame waits for more bytes.
          while (buffer.readableBytes() >= 15) {//协议头不定长，最小为15字节
              headTagIndex = T808Decoder.findHeadTag(buffer);
              tailTagIndex = T808Decoder.findTailTag(buffer);
              if (headTagIndex == -1) {
                  return;
              }
              // Skips any bytes before the head tag. For example, a head at 3 and a tail at 40
              // leave the reader at 3, read 37 bytes, and end the reader at 40.
              buffer.readerIndex(headTagIndex);
              if (tailTagIndex == -1) {//半包，之后处理
                  break;
              }
              original = getOriginal(buffer, tailTagIndex - headTagIndex);
              ByteBuf deCodeBuf = checkValidity(original);
              Object obj= null;
              // A null result from the escape step drops the frame, and its bytes are already
              // consumed.
              if (deCodeBuf != null) {   //合法
                  byte[] originals = new byte[deCodeBuf.writerIndex()];
                  deCodeBuf.readBytes(originals);
                  // Rewinds after the copy so the subclass reads the unescaped frame from its
                  // start.
                  deCodeBuf.readerIndex(0);
                  obj = decode(deCodeBuf, originals, ctx);
              }
              if (obj != null) {
                  out.add(obj);
              }
          }
          //未处理的数据超过8000字节时整体丢弃
          if (buffer.readableBytes() > 8000) {
              buffer.skipBytes(buffer.readableBytes());
              log.debug("T808接收单条数据超过最大值，疑为垃圾数据，抛弃此部分数据！");
          }
      }catch (Exception e){
          log.error("解析消息：异常:{}",e.getMessage(),e);
      }finally {
          if (original != null){
              ReferenceCountUtil.release(original);
          }
      }
    }

    /**
     * 拆包，获取原始数据
     */
    public byte[] getOriginal(ByteBuf in, int length) {
        byte[] bytes = new byte[length];
        in.readBytes(bytes);
        return bytes;
    }

    /***
     * 校验并转义原始数据
     * @param original
     * @return
     */
    private ByteBuf checkValidity(byte[] original) {
        return T808Decoder.getEscapeBytes(original);
    }
    //需要子类实现解析具体的通信协议
    protected abstract Object decode(ByteBuf in, byte[] original, ChannelHandlerContext ctx);
}
