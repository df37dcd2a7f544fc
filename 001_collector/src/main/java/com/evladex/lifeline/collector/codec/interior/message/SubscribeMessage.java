/*
 * Subscription request whose body is the channel names joined with commas, in UTF-8.
 */
package com.evladex.lifeline.collector.codec.interior.message;

import com.evladex.lifeline.collector.codec.annotation.Decoder;
import com.evladex.lifeline.collector.codec.interior.NetMessage;
import com.evladex.lifeline.collector.codec.interior.NetMessageDecoder;

import io.netty.buffer.ByteBuf;

/**
 * 内部报文之订阅消息
 *
 */
@Decoder(NetMessageDecoder.class)
public class SubscribeMessage extends NetMessage {

	private static final long serialVersionUID = -8620748787764565858L;
	
	private String[] channels;
	
	public SubscribeMessage() { }

	public SubscribeMessage(String... channels) {
		// The varargs array itself is kept, so later changes to an array passed in show up when
		// encoding.
		this.channels = channels;
	}	
	
	@Override
	public ByteBuf encode(byte[] content) throws Exception {
		if (content == null) {
			StringBuilder channs_bdl = new StringBuilder();
			for (String channel : this.channels)
				channs_bdl.append(",").append(channel);
			// deleteCharAt(0) drops the leading comma, so channels "a" and "b" give the body
			// "a,b".
			content = channs_bdl.deleteCharAt(0).toString().getBytes("UTF-8");
		}
		return super.encode(content);
	}
	
}
