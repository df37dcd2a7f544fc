/*
 * Builds the outgoing frame for every NetMessage subtype and holds the version and callback key
 * that NetMessageDecoder reads back into these fields. Subclasses turn their own fields into a
 * content array and pass it to encode, which puts the header in front.
 */
package com.evladex.lifeline.collector.codec.interior;

import com.evladex.lifeline.collector.codec.Message;
import com.evladex.lifeline.collector.util.NumberUtil;
import com.evladex.lifeline.collector.util.StringUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.Serializable;
import java.util.UUID;

/**
 * Message编解码接口
 *
 */
public abstract class NetMessage extends Message implements Serializable {

	private static final long serialVersionUID = 1506693519203793340L;
	
	/** 报文前缀 **/
	static final byte[] PROXY_PREFIX = new byte[] { (byte) 0xCD, (byte) 0xEF };
	static final int FRAME_MIN_LENGTH = 22;
	
	@Override
	public ByteBuf encode(byte[] content) throws Exception {
		
		ByteBuf buffer = Unpooled.buffer();
		
		buffer.writeBytes(PROXY_PREFIX);
		
		// The major version goes in the high nibble and the minor in the low one, so the defaults
		// 0 and 1 give the byte 0x01.
		buffer.writeByte((this.major_version & 0x0F) << 4 | this.minor_version & 0x0F);
		
		buffer.writeBytes(StringUtil.str2bcd(StringUtil.md5str16(this.getClass().getName())));
		
		buffer.writeBytes(StringUtil.str2bcd(this.getCallbackKey()));
		
		// Null and empty content both produce a zero length field and no body.
		if (content == null || content.length <= 0)
			buffer.writeBytes(NumberUtil.int2Bytes(0, true, 3));
		else {
			buffer.writeBytes(NumberUtil.int2Bytes(content.length, true, 3));
			buffer.writeBytes(content);
		}
		
		return buffer;
	}
	
	protected int major_version = 0x00;
	protected int minor_version = 0x01;
	
	protected String callback_key = null;
	
	public int getMajorVersion() {
		return this.major_version;
	}
	public int getMinorVersion() {
		return this.minor_version;
	}
	public String getCallbackKey() {
		// The key is made from a random UUID on the first call and then reused, so repeated
		// encodes of one message carry the same key.
		if (callback_key == null)
			callback_key = StringUtil.md5str16(UUID.randomUUID().toString());
		return callback_key;
	}
	
}
