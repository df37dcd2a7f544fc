/*
 * Keeps a static table from server name to Netty channel, with one channel marked as default, and
 * hands out Proxy objects that write NetMessages to a named or default channel. A send with a
 * callback first stores it in a per-channel map under the message's callback key.
 * ProxyCallbackProcessor later removes and calls it when a reply with that key arrives, while a
 * failed write removes it and calls it with the cause. register must precede prepared for a name,
 * and unregister frees the name for reuse.
 */
package com.evladex.lifeline.collector.client;

import com.evladex.lifeline.collector.DuplicateException;
import com.evladex.lifeline.collector.codec.interior.NetMessage;

import io.netty.channel.Channel;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;
import io.netty.util.internal.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProxyManager {
	/**
	 * 回调接口附加属性键
	 */
	static final AttributeKey<Map<String, ProxyCallback>> attr_key_callbacks = AttributeKey.valueOf("attr_key_callbacks");

	/**
	 * 默认服务通道
	 */
	static Channel def_channel;

	/**
	 * 客户端注册的服务信道
	 */
	static final Map<String, Channel> channels = new HashMap<String, Channel>(1);

	/**
	 * 
	 * 注册服务器信道
	 */
	static void register(String server, Channel channel, boolean asDefault) {
		if (channels.containsKey(server)) {
			throw new DuplicateException("server '" + server + "' has been registered.");
		}
		
		channels.put(server, channel);
		if (asDefault) {
			def_channel = channel;
		}

		// Each registered channel gets a fresh concurrent callback map; send reads this map, so it
		// exists only for channels that went through register.
		channel.attr(attr_key_callbacks).set(new ConcurrentHashMap<String, ProxyCallback>(2));
	}

	/**
	 * 
	 * 注销服务器信道
	 */
	static void unregister(String server) {
		if (channels.containsKey(server)) {
			Channel channel = channels.remove(server);
			// When the default is removed, whichever remaining channel the HashMap iterates first
			// becomes default; e.g. with a and b registered and a default, unregistering a makes b
			// default, and then unregistering b leaves it null.
			if (channel == def_channel) {
				def_channel = null;

				if (channels.isEmpty() == false) {
					for (Iterator<Channel> iterator = channels.values().iterator(); iterator.hasNext();) {
						Channel chl = iterator.next();
						def_channel = chl;
						break;
					}
				}
			}
		}
	}

	/**
	 * 
	 * 获取client实例
	 */
	public static Proxy prepared(String server) throws Exception {
		// A null or empty name selects the default channel; any other name is looked up exactly.
		Channel server_channel = StringUtil.isNullOrEmpty(server) ? def_channel : channels.get(server);
		if (server_channel != null) {
			if (server_channel.isActive()) {
				return new Proxy() {
					// The proxy captures the channel at creation, so later changes of the default
					// do not redirect it.
					Channel channel = server_channel;
					
					@Override
					public void send(NetMessage message) throws Exception {
						send(message, null);
					}

					@Override
					public void send(NetMessage message, ProxyCallback callback) throws Exception {
						// Activity and writability are checked again on every send; if either
						// fails the send throws instead of queueing the message.
						if (channel != null && channel.isActive() && channel.isWritable()) {
							if (callback != null) {
								// The callback is stored before the write so a fast reply can
								// still find it; a second send with the same callback key replaces
								// the earlier entry.
								channel.attr(attr_key_callbacks).get().put(message.getCallbackKey(), callback);
								channel.writeAndFlush(message.encode(null)).addListener(new GenericFutureListener<Future<? super Void>>() {
									@Override
									public void operationComplete(Future<? super Void> future) throws Exception {
										// Only a failed write removes the entry and reports its
										// cause; after a successful write the entry waits for the
										// reply.
										if (future.isSuccess() == false && future.cause() != null) {
											channel.attr(attr_key_callbacks).get().remove(message.getCallbackKey());
											callback.callback(message, future.cause());
										}
									}
								});
							} else {
								channel.writeAndFlush(message.encode(null));
							}

							return;
						}

						throw new Exception("Invalid channel.");
					}
				};
			}
			// A registered channel that is not active yields null, whereas an unknown name throws
			// below.
			return null;
		}

		if (StringUtil.isNullOrEmpty(server)) {
			throw new Exception("default server has not found!");
		} else {
			throw new Exception("server '" + server + "' has not found!");
		}
	}


	/**
	 * 
	 * 远程调用代理
	 */
	public interface Proxy {
		void send(NetMessage message) throws Exception;
		void send(NetMessage message, ProxyCallback callback) throws Exception;
	}
}
