/*
 * Decodes each datagram with BsjDecoder, drops those it rejects, and hands the rest to BsjHandler
 * with proxy views of the shared channel and context. The proxies report the datagram sender as
 * remoteAddress and complete close calls without touching the socket. Every other call goes to the
 * real object, so replies go out through the one shared channel while handler close calls leave it
 * open for other devices.
 */
package com.zw.protocol.bsj.handler;

import com.zw.common.domain.bsj.BsjMessage;
import com.zw.common.utils.ConstantUtil;
import com.zw.handle.bsj.BsjHandler;
import com.zw.protocol.bsj.coder.factory.BsjDecoder;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundInvoker;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;

/**
 * 博实结UDP数据报处理: 每个数据报解析为一条BsjMessage交给BsjHandler。
 * 所有终端共用一个UDP通道, 它没有对端地址; 交给BsjHandler的是按发送方包装的通道视图:
 * remoteAddress()为发送方, close()不关闭共用端口, 其余调用(写出等)转给共用通道。
 */
public class BsjUdpHandler extends SimpleChannelInboundHandler<DatagramPacket> {

    private final BsjHandler handler;

    public BsjUdpHandler(BsjHandler handler) {
        this.handler = handler;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket packet) throws Exception {
        BsjMessage message = BsjDecoder.decode(packet.content());
        if (message == null) {
            return;
        }
        // The channel view is built first so the context view's channel() returns it rather than
        // the real channel.
        Channel peer = view(Channel.class, ctx.channel(), null, packet.sender());
        // SimpleChannelInboundHandler releases the packet after this method returns, so the
        // handler must not keep its buffer.
        handler.handle(view(ChannelHandlerContext.class, ctx, peer, packet.sender()), message, packet);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        // 共用端口不因单个数据报出错而关闭
        ConstantUtil.linkErrorColse("博实结", ctx.channel().toString(), cause);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ChannelOutboundInvoker> T view(Class<T> type, T target, Channel peer, InetSocketAddress sender) {
        // A new JDK dynamic proxy is created for each datagram and implements only the given
        // interface.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "channel":
                    return peer;
                case "remoteAddress":
                    return sender;
                case "close":
                    // close(promise) completes the caller's promise; close() returns an already
                    // succeeded future from the target.
                    if (args != null && args.length == 1) {
                        return ((ChannelPromise) args[0]).setSuccess();
                    }
                    return target.newSucceededFuture();
                // Identity-based hashCode and equals keep each view distinct from the real object
                // and from other views.
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return target + " <- " + sender;
                default:
                    // Everything else, including writes, runs on the real object; unwrapping
                    // InvocationTargetException rethrows the target's own exception.
                    try {
                        return method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
            }
        });
    }
}
