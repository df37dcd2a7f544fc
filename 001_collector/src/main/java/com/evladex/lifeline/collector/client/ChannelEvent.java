/*
 * Callback contract for the connection lifecycle; ClientBootstrap forwards channelActive only from
 * the callback of the authentication send, after a reply or a failed write.
 */
package com.evladex.lifeline.collector.client;

import io.netty.channel.ChannelHandlerContext;

public interface ChannelEvent {

	/**
	 * 
	 * 连接已登记, 此时无法通信
	 */
	void channelRegistered(ChannelHandlerContext ctx) throws Exception;

	/**
	 * 
	 * 连接失效, 此时无法通信
	 */
	void channelUnregistered(ChannelHandlerContext ctx) throws Exception;

	/**
	 * 
	 * 连接有效, 此时可通信
	 */
	void channelActive(ChannelHandlerContext ctx) throws Exception;

	/**
	 * 
	 * 连接无效, 此时无法通信
	 */
	void channelInactive(ChannelHandlerContext ctx) throws Exception;
}
