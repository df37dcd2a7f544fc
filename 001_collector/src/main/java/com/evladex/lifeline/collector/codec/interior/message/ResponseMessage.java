/*
 * Reply that wraps another NetMessage, an error, or both. encode nests the wrapped message's
 * complete frame in its body; when there is an error it adds a 4-byte 0xEFEFEFEF marker and the
 * serialized Throwable after it. decode undoes this by running the decoder it was given over the
 * nested frame. The response reports the wrapped message's callback key, so it answers under the
 * request's key.
 */
package com.evladex.lifeline.collector.codec.interior.message;

import com.evladex.lifeline.collector.DecodeException;
import com.evladex.lifeline.collector.codec.DecodeResult;
import com.evladex.lifeline.collector.codec.MessageDecoder;
import com.evladex.lifeline.collector.codec.MessageReader;
import com.evladex.lifeline.collector.codec.annotation.Decoder;
import com.evladex.lifeline.collector.codec.interior.NetMessage;
import com.evladex.lifeline.collector.codec.interior.NetMessageDecoder;
import com.evladex.lifeline.collector.util.NumberUtil;
import com.evladex.lifeline.collector.util.SerializeUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.ReferenceCountUtil;

/**
 * 内部报文之请求回应报文
 *
 */
@Decoder(NetMessageDecoder.class)
public class ResponseMessage extends NetMessage {
	
	private static final long serialVersionUID = 8419118432361207129L;
	
	private NetMessage message;
	private Throwable error;
	
	public ResponseMessage() { }
	
	public ResponseMessage(NetMessage message, Throwable error) {
		this.message = message;
		this.error = error;
	}
	
	@Override
	public ByteBuf encode(byte[] content) throws Exception {
		if (content == null) {
			ByteBuf buffer = null;
			try {
				if (this.message != null)
					buffer = this.message.encode(null);
				
				// If there is no wrapped message, or it encoded to null, an empty buffer is used
				// so the error part can still be written.
				if (buffer == null)
					buffer = Unpooled.buffer();
				
				if (this.error != null) {
					buffer.writeBytes(NumberUtil.int2Bytes(0xEFEFEFEF, false, 4));
					buffer.writeBytes(SerializeUtil.serialize(this.error));
				}
				
				// When there is nothing to send, content stays null, and the base encode turns
				// that into a zero-length body.
				if (buffer.readableBytes() > 0) {
					content = new byte[buffer.readableBytes()];
					buffer.getBytes(
							buffer.readerIndex(), 
							content, 
							0, 
							content.length);
				}
			} finally {
				// The temporary buffer is released even if encoding or serializing fails; its
				// bytes were already copied out.
				ReferenceCountUtil.safeRelease(buffer);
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
		
		if (buffer.readableBytes() > 0) {
			MessageReader reader = new MessageReader(buffer);
			
			try {
				// Without a message the content starts with the error marker.
				if (buffer.getByte(buffer.readerIndex()) != (byte) 0xEF) {
					DecodeResult result = decoder.decode(ctx, reader, null);
					
					this.message = (NetMessage) result.getMessage();
				}
				
				// After a nested message the reader sits past it, so this check looks at what
				// follows. The rest of the body is the serialized Throwable.
				if (reader.readable(4) && NumberUtil.bytes2Int(reader.readBytes(4), false) == 0xEFEFEFEF)
					this.error = SerializeUtil.deserialize(
								reader.readBytes(), Throwable.class);
			} catch (Exception e) {
				throw new DecodeException(e.getMessage(), e);
			} finally {
				reader.close();
			}
		}
	}
	
	@Override
	public String getCallbackKey() {
		if (this.message != null)
			return this.message.getCallbackKey();
		return super.getCallbackKey();
	}
	
	/**
	 * 获取请求回应的message
	 * @return
	 */
	public NetMessage getMessage() {
		return this.message;
	}
	
	/**
	 * 获取回应错误
	 * @return
	 */
	public Throwable getError() {
		return this.error;
	}
	
}
