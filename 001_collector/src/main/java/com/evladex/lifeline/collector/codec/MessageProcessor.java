package com.evladex.lifeline.collector.codec;

import io.netty.channel.ChannelHandlerContext;

/**
 * 消息处理器
 * <p>
 * 
 */
public interface MessageProcessor {

	/**
	 * 是否处理该消息
	 * 
	 * @param message 待处理消息
	 * @return true 可以处理/false 不处理
	 */
	public boolean canProcess(final Message message);

	/**
	 * 进行消息处理
	 * 
	 * @param ctx 网络连接处理对象
	 * @param message 待处理消息
	 * @return true 消息处理结束/false 交给下一个处理器处理当前消息
	 * @throws Exception {@link Exception}
	 */
	public boolean doProcess(final ChannelHandlerContext ctx, final Message message) throws Exception;

	/**
	 * 处理消息时产生的异常
	 * 
	 * @param ctx 异常所在的网络连接对象
	 * @param cause 异常对象
	 * @return true 异常被处理/false 继续检测其他处理器的处理
	 */
	public boolean onException(final ChannelHandlerContext ctx, final Throwable cause);
}
