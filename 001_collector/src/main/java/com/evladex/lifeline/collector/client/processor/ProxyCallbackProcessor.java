/*
 * Completes pending ProxyManager sends: for each incoming NetMessage it looks up the channel's
 * callback map by the message's callback key, then removes the matching callback and invokes it. A
 * ResponseMessage is unwrapped into its inner message and error; any other NetMessage is passed on
 * as the reply with no error. doProcess returns true only when a callback was found.
 */
package com.evladex.lifeline.collector.client.processor;

import com.evladex.lifeline.collector.client.ProxyCallback;
import com.evladex.lifeline.collector.codec.Message;
import com.evladex.lifeline.collector.codec.MessageProcessor;
import com.evladex.lifeline.collector.codec.interior.NetMessage;
import com.evladex.lifeline.collector.codec.interior.message.ResponseMessage;

import io.netty.channel.ChannelHandlerContext;
import io.netty.util.AttributeKey;

import java.util.Map;

public class ProxyCallbackProcessor implements MessageProcessor {
	/**
	 * Same name as ProxyManager's key, so both refer to one per-channel map.
	 */
	static AttributeKey<Map<String, ProxyCallback>> attr_key_callbacks = AttributeKey.valueOf("attr_key_callbacks");
	
	@Override
	public boolean canProcess(Message message) {
		return message instanceof NetMessage;
	}

	@Override
	public boolean doProcess(ChannelHandlerContext ctx, Message message) throws Exception {
		NetMessage msg = (NetMessage) message;
		Map<String, ProxyCallback> callbacks = ctx.channel().attr(attr_key_callbacks).get();
		if (callbacks != null && callbacks.containsKey(msg.getCallbackKey())) {
			// Removing before invoking means each callback runs at most once per key, even if a
			// duplicate reply arrives.
			ProxyCallback callback = callbacks.remove(msg.getCallbackKey());
			if (message instanceof ResponseMessage) {
				ResponseMessage resp_msg = (ResponseMessage) message;
				callback.callback(resp_msg.getMessage(), resp_msg.getError());
			} else {
				callback.callback(msg, null);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onException(ChannelHandlerContext ctx, Throwable cause) {
		return false;
	}

}
