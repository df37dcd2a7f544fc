/*
 * Parses frames written by NetMessage.encode. match looks for the two-byte prefix once enough
 * bytes are buffered. decode then reads the header, creates the message type named by its hash
 * field and lets that message parse its own body.
 */
package com.evladex.lifeline.collector.codec.interior;

import com.evladex.lifeline.collector.DecodeException;
import com.evladex.lifeline.collector.codec.DecodeResult;
import com.evladex.lifeline.collector.codec.MatchResult;
import com.evladex.lifeline.collector.codec.MessageDecoder;
import com.evladex.lifeline.collector.codec.MessageReader;
import com.evladex.lifeline.collector.util.NumberUtil;
import com.evladex.lifeline.collector.util.StringUtil;

import io.netty.channel.ChannelHandlerContext;

/**
 * 内部报文解析器
 *
 */
public class NetMessageDecoder extends MessageDecoder {

	@Override
	public MatchResult match(
			ChannelHandlerContext ctx, 
			MessageReader reader) {
		// 22 is the header size read in decode: 2 prefix bytes, 1 version byte, 8 each for the two
		// ids and 3 for the length.
		if (!reader.readable(NetMessage.FRAME_MIN_LENGTH))
			return MatchResult.Short;
		
		return new MatchResult(reader.search(NetMessage.PROXY_PREFIX));
	}

	@Override
	public DecodeResult decode(
			ChannelHandlerContext ctx, 
			MessageReader reader, Object match_tag) throws DecodeException {
		
		reader.skip(NetMessage.PROXY_PREFIX.length);
		
		byte byte_ver = reader.readByte();
		
		String msg_idx = StringUtil.bcd2Str(reader.readBytes(8));
		
		String callback_idx = StringUtil.bcd2Str(reader.readBytes(8));
		
		int content_length = NumberUtil.bytes2Int(reader.readBytes(3), true);
		
		// The body has not fully arrived, so no message is built yet.
		if (!reader.readable(content_length))
			return new DecodeResult(2);
		
		try {
			NetMessage message = this.create(msg_idx);
			
			message.minor_version = byte_ver & 0x0F;
			// The mask is needed because the byte is signed: 0xF1 shifts to -1, and masking gives
			// major version 15.
			message.major_version = (byte_ver >> 4) & 0x0F;
			
			message.callback_key = callback_idx;
			
			message.decode(
					ctx, this, 
					reader.read(content_length));
			
			return new DecodeResult(
					message, 
					8);
		} catch (Exception e) {
			throw new DecodeException(e.getMessage(), e);
		}
	}
	
	@Override
	protected String getMessageName(Class<?> clazz) {
		// This is the same class-name hash that NetMessage.encode writes, so the header field can
		// name the type to create.
		return StringUtil.md5str16(clazz.getName());
	}
	
}
