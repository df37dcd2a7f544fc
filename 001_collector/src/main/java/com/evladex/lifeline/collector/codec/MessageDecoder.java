package com.evladex.lifeline.collector.codec;

import com.evladex.lifeline.collector.DecodeException;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.AttributeKey;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息解码器
 * <p>
 * 
 */
public abstract class MessageDecoder {

	private static final Logger logger = LoggerFactory.getLogger(MessageDecoder.class);

	/** 绑定属性 */
	private static final AttributeKey<MessageDecoder> attr_msgdecoder = AttributeKey.valueOf("_channel_binded_message_decoder_");

	/**
	 * 绑定解码器到连接对象
	 * <p>
	 * 
	 * @param channel 网络连接
	 * @param decoder 绑定到该连接对象上的解码器
	 */
	static void bind(Channel channel, MessageDecoder decoder) {
		// Replaces any decoder already bound to this channel.
		channel.attr(attr_msgdecoder).set(decoder);
	}

	/**
	 * 获取连接上已经绑定的消息解码器
	 * 
	 * @param channel 待检索的网络连接
	 * @return 绑定到连接上的消息解码器
	 */
	public static MessageDecoder fetch(Channel channel) {
		// Null until a decoder has matched on this channel.
		return channel.attr(attr_msgdecoder).get();
	}

	/** 信息存储 */
	private final Map<String, Class<?>> registered_messages = new HashMap<String, Class<?>>();

	/**
	 * 注册编码器所支持的消息
	 * 
	 * @param clazz 需要注册的消息
	 */
	public void register(Class<?> clazz) {
		// The first class registered under a name wins; a later class with the same name is
		// ignored without notice.
		String msg_name = this.getMessageName(clazz);
		if (!this.registered_messages.containsKey(msg_name)) {
			this.registered_messages.put(msg_name, clazz);
			logger.debug("register message '{}' for '{}'", msg_name, clazz.getName());
		}
	}

	/**
	 * 获取指定名称的消息类型对象
	 * 
	 * @param msg_name 消息名称
	 * @return 消息对象
	 * @throws Exception 没有被支持的消息
	 */
	@SuppressWarnings("unchecked")
	protected <T> T create(String msg_name) throws Exception {
		if (this.registered_messages.containsKey(msg_name)) {
			// Builds a new instance on every call, so the class needs an accessible no-argument
			// constructor.
			return (T) this.registered_messages.get(msg_name).newInstance();
		} else {
			// A name with no registered class fails here instead of returning null.
			throw new Exception("message '" + msg_name + "' has not been registered.");
		}
	}

	/**
	 * 获取消息名称
	 * 
	 * @param clazz 消息
	 * @return 消息名称
	 */
	protected abstract String getMessageName(Class<?> clazz);

	/**
	 * 匹配读取到的二级制数据
	 * <p>
	 * 
	 * @param ctx 处理控制对象
	 * @param reader 消息读取器
	 * @return 匹配结果,如果未匹配到结果则设置开始下标为 {@link MatchResult#Short} 表示需要等待更多的二级制数据接入后再做判断。
	 *         {@link MatchResult#Default} 表示该消息无法匹配,请继续
	 */
	public abstract MatchResult match(ChannelHandlerContext ctx, MessageReader reader);

	/**
	 * 解码为相应的消息对象 <li>注意:返回消息的所有权将会移交到调用者管理,请妥善使用 <b>release</b> 方法(使用 {@link Message#retain()}方法保留,请注意使用完毕后调用
	 * {@link Message#release()} 方法减少内存拷贝) 释放内存占用</li>
	 * <p>
	 * 
	 * @param ctx 处理控制对象
	 * @param reader 消息读取器
	 * @param tag {@link #match(ChannelHandlerContext, MessageReader)}方法匹配到的标签
	 * @return 解码出的消息结果
	 * @throws DecodeException 需要解码时读取数据报错
	 */
	public abstract DecodeResult decode(ChannelHandlerContext ctx, MessageReader reader, Object tag) throws DecodeException;
}
