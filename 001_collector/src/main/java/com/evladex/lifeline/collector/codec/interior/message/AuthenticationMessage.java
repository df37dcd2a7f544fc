/*
 * Login message whose body holds a serial number and an authorization token, each in UTF-8 and
 * preceded by its own 2-byte length. encode builds that body when no content is given, and decode
 * reads it back after the base class has handled the buffer. The class is marked with
 * ProcessSynchronize. The two-string constructor stores user_name with a "client-user-" prefix as
 * the serial number.
 */
package com.evladex.lifeline.collector.codec.interior.message;

import com.evladex.lifeline.collector.DecodeException;
import com.evladex.lifeline.collector.codec.MessageDecoder;
import com.evladex.lifeline.collector.codec.MessageReader;
import com.evladex.lifeline.collector.codec.annotation.Decoder;
import com.evladex.lifeline.collector.codec.annotation.ProcessSynchronize;
import com.evladex.lifeline.collector.codec.interior.NetMessage;
import com.evladex.lifeline.collector.codec.interior.NetMessageDecoder;
import com.evladex.lifeline.collector.util.NumberUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.internal.StringUtil;

import java.io.UnsupportedEncodingException;

/**
 * 内部报文之登录认证报文
 *
 */
@Decoder(NetMessageDecoder.class)
@ProcessSynchronize
public class AuthenticationMessage extends NetMessage {

	private static final long serialVersionUID = -9011061719143751408L;
	
	private String serial_number;
	private String authorize_token;
	
	public AuthenticationMessage() { }
	
	public AuthenticationMessage(String serial_number) {
		this.serial_number = serial_number;
	}
	
	public AuthenticationMessage(String user_name, String user_pwd) {
		this.serial_number = "client-user-" + user_name;
		this.authorize_token = user_pwd;
	}
	
	@Override
	public ByteBuf encode(byte[] content) throws Exception {
		if (content == null) {
			// Null or empty strings become zero-length fields. For example, serial "ab" with no
			// token gives a 6-byte body: the two length fields, then the two serial bytes.
			byte[] bsn = StringUtil.isNullOrEmpty(this.serial_number) ? new byte[0] : this.serial_number.getBytes("UTF-8");
			byte[] bat = StringUtil.isNullOrEmpty(this.authorize_token) ? new byte[0] : this.authorize_token.getBytes("UTF-8");
			
			content = new byte[bsn.length + bat.length + 4];
			int pos = 0;
			System.arraycopy(NumberUtil.int2Bytes(bsn.length, true, 2), 0, content, pos, 2);
			pos += 2;
			System.arraycopy(NumberUtil.int2Bytes(bat.length, true, 2), 0, content, pos, 2);
			pos += 2;
			if (bsn.length > 0) {
				// Offset 4 is where pos stands after the two length fields; pos then moves past
				// the serial so the token follows it.
				System.arraycopy(bsn, 0, content, 4, bsn.length);
				pos += bsn.length;
			}
			if (bat.length > 0) {
				System.arraycopy(bat, 0, content, pos, bat.length);
			}
		}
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
			// An empty body leaves both fields as they were.
			if (!reader.readable())
				return;
			
			int bsn_len = NumberUtil.bytes2Int(reader.readBytes(2), true);
			int bat_len = NumberUtil.bytes2Int(reader.readBytes(2), true);
			
			// A zero length skips the read, which leaves that field null on a fresh instance.
			if (bsn_len > 0)
				this.serial_number 		= new String(reader.readBytes(bsn_len), "UTF-8");
			if (bat_len > 0)
				this.authorize_token 	= new String(reader.readBytes(bat_len), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return;
		} finally {
			reader.close();
		}
	}
	
	public String getSerialNumber() {
		return this.serial_number;
	}
	public String getAuthorizeToken() {
		return this.authorize_token;
	}
	
}
