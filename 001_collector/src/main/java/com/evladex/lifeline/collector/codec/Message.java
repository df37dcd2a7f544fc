package com.evladex.lifeline.collector.codec;

import com.evladex.lifeline.collector.DecodeException;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.ReferenceCounted;

/**
 * 接收消息基类
 * <p>
 * 
 */
public abstract class Message implements ReferenceCounted {

	/** 消息内容 */
	private ByteBuf content;

	/**
	 * 消息解码
	 * <li>需调用父类的<b>decode(ByteBuf)</b></li>
	 * <p>
	 * 
	 * @param ctx 处理控制对象
	 * @param decoder 消息解码器
	 * @param content 消息内容
	 * @throws DecodeException {@link DecodeException}
	 */
	public void decode(ChannelHandlerContext ctx, MessageDecoder decoder, ByteBuf content) throws DecodeException {
		// The message keeps its own reference so the content outlives the decoder's buffer;
		// release() gives it back.
		this.content = content.retain();
	}

	@Override
	public int refCnt() {
		return content != null ? content.refCnt() : 0;
	}

	@Override
	public ReferenceCounted retain() {
		// Returns the content buffer, not this message, or null before decode.
		return content != null ? content.retain() : null;
	}

	@Override
	public ReferenceCounted retain(int increment) {
		return content != null ? content.retain(increment) : null;
	}

	@Override
	public boolean release() {
		// Skips the release once the count has reached zero, returning false instead of releasing
		// a freed buffer.
		return content != null && content.refCnt() > 0 ? content.release() : false;
	}

	@Override
	public boolean release(int decrement) {
		// A decrement larger than the current count releases nothing and returns false.
		return content != null && content.refCnt() >= decrement ? content.release(decrement) : false;
	}

	/**
	 * 消息内容
	 * 
	 * @return 消息内容
	 */
	public ByteBuf getContent() {
		return this.content;
	}

	/**
	 * 消息内容编码
	 * <p>
	 * 
	 * @param args 附加参数
	 * @return 编码结果,null 为无返回结果
	 * @throws Exception
	 */
	public abstract ByteBuf encode(byte[] args) throws Exception;
}
