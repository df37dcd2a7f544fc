/*
 * Heartbeat that carries only a serial number. The serial is sent as the whole body in UTF-8 with
 * no length prefix of its own, and the frame's length field bounds it.
 */
package com.evladex.lifeline.collector.codec.interior.message;

import com.evladex.lifeline.collector.DecodeException;
import com.evladex.lifeline.collector.codec.MessageDecoder;
import com.evladex.lifeline.collector.codec.MessageReader;
import com.evladex.lifeline.collector.codec.annotation.Decoder;
import com.evladex.lifeline.collector.codec.interior.NetMessage;
import com.evladex.lifeline.collector.codec.interior.NetMessageDecoder;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.internal.StringUtil;

import java.io.UnsupportedEncodingException;

/**
 * 内部报文之心跳报文
 *
 */
@Decoder(NetMessageDecoder.class)
public class HeartbeatMessage extends NetMessage {

	private static final long serialVersionUID = -4879538409617616113L;
	
	private String serial_number;
	
	public HeartbeatMessage() { }
	
	public HeartbeatMessage(String serial_number) {
		this.serial_number = serial_number;
	}
	
	@Override
	public ByteBuf encode(byte[] content) throws Exception {
		// The body is filled from the serial only when the caller gave no content and a serial
		// exists; otherwise the given content, or a zero-length body, is sent.
		if (content == null && !StringUtil.isNullOrEmpty(this.serial_number))
			return super.encode(this.serial_number.getBytes("UTF-8"));
		return super.encode(content);
	}
	
	@Override
	public void decode(
			ChannelHandlerContext ctx, 
			MessageDecoder decoder, 
			ByteBuf buffer) throws DecodeException {
		super.decode(ctx, decoder, buffer);
		
		MessageReader reader = new MessageReader(buffer);
		
		try {
			// An empty body leaves serial_number unchanged.
			if (!reader.readable())
				return;
			
			// All remaining bytes are taken, because the body has no inner field structure.
			this.serial_number = new String(reader.readBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return;
		} finally {
			reader.close();
		}
	}
	
	public String getSerialNumber() {
		return this.serial_number;
	}
	
}
