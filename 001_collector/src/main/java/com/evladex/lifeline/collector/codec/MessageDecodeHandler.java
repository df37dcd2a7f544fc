/*
 * Splits inbound bytes into Message objects. The first registered MessageDecoder whose match
 * succeeds on a channel is bound to that channel, and later calls on it use only that decoder.
 * Each call loops through match, skip to the match index, mark, decode and commit. It stops when
 * the bytes run out, more bytes are needed, or decoding stops. Bytes leave the buffer only through
 * MessageReader.update or, when nothing matches, by clearing the buffer.
 */
package com.evladex.lifeline.collector.codec;

import com.evladex.lifeline.collector.DecodeException;
import com.evladex.lifeline.collector.util.StringUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 接收消息解码器
 * <p>
 * 
 */
public class MessageDecodeHandler extends ByteToMessageDecoder {

	private static final Logger logger = LoggerFactory.getLogger(MessageDecodeHandler.class);
	private static final Logger msgrev_logger = LoggerFactory.getLogger("com.evladex.lifeline.collector.codec.MsgRecv");
	private static final Logger msgdecode_logger = LoggerFactory.getLogger("com.evladex.lifeline.collector.codec.MsgDecode");

	/** 已经注册过的消息解码器 */
	private final Map<String, MessageDecoder> registered_decoders = new HashMap<>();

	/**
	 * 注册消息解码器
	 * <p>
	 * 
	 * @param decoder 需要注册的消息解码器
	 * @return 被注册的消息解码器
	 * @throws Exception
	 */
	public MessageDecoder register(MessageDecoder decoder) throws Exception {
		// The key depends only on the class name, so a second instance of one class replaces the
		// first. decode tries decoders in HashMap order, not in registration order.
		this.registered_decoders.put(StringUtil.md5str16(decoder.getClass().getName()), decoder);
		return decoder;
	}

	@Override
	protected void decode(ChannelHandlerContext ctx, ByteBuf buffer, List<Object> output) throws Exception {
		// 0.生成批次
		String tick = StringUtil.md5str16(UUID.randomUUID().toString());

		// 1.打印接收到的数据
		if (msgrev_logger.isInfoEnabled()) {
			msgrev_logger.info("[{}] Receive data from [{}] as [({}/{}/{}) : {}]", tick, ctx.channel().remoteAddress(), buffer.readerIndex(),
					buffer.readableBytes(), buffer.capacity(), ByteBufUtil.hexDump(buffer, buffer.readerIndex(), buffer.readableBytes()));
		}
		long time_tick = System.currentTimeMillis();

		// The reader retains the buffer, and the close in finally releases it again on every exit
		// path.
		MessageReader reader = new MessageReader(buffer);
		try {
			// 2.获取已经选中的消息编码器
			MessageDecoder matched_decoder = MessageDecoder.fetch(ctx.channel());
			while (reader.readable()) {
				MatchResult match_result = MatchResult.Default;
				if (matched_decoder == null) {
					for (MessageDecoder decoder : this.registered_decoders.values()) {
						reader.reset();
						if (logger.isDebugEnabled()) {
							logger.debug("Try decode message by {}", decoder.getClass().getName());
						}
						// Each call overwrites match_result, so when no candidate matches, the
						// checks below see only the last candidate's answer.
						match_result = decoder.match(ctx, reader);
						if (match_result.isMatched()) {
							matched_decoder = decoder;
							// Once a decoder is bound, data it rejects is cleared instead of being
							// offered to the other decoders.
							MessageDecoder.bind(ctx.channel(), matched_decoder);
							break;
						}
					}
				} else {
					match_result = matched_decoder.match(ctx, reader);
				}

				// 3.判断是否匹配成功
				if (match_result.isShort()) {
					if (logger.isWarnEnabled()) {
						logger.warn("Data received is shorter for decode,wait for more!");
					}
					// Returning without update leaves the bytes cumulated, and
					// ByteToMessageDecoder calls decode again once more data arrives.
					return;
				}

				if (matched_decoder == null || !match_result.isMatched()) {
					if (msgdecode_logger.isWarnEnabled()) {
						msgdecode_logger.warn("[{}] Data received can't decode by any decoder, do clean!", tick);
					}
					// clear sets both indices to zero, dropping every byte cumulated so far, not
					// just the unmatched part.
					buffer.clear();
					return;
				}

				// 4.解码该消息
				if (logger.isDebugEnabled()) {
					logger.debug("Prepare decoded [{}] by [{}]  start with {}!", reader.toString(), matched_decoder.getClass().getName(),
							match_result.getMatchIndex());
				}
				// Decoding starts match-index bytes past wherever match left the reader. mark
				// records that start so that hexDump shows only this message.
				reader.skip(match_result.getMatchIndex());
				reader.mark();
				DecodeResult result = matched_decoder.decode(ctx, reader, match_result.getTag());
				if (result.getMessage() != null) {
					// 6.解析成功结果数据
					if (msgdecode_logger.isInfoEnabled()) {
						msgdecode_logger.info("[{}] Message decoded as  [{}] successfully from buffer:[{}] !", tick,
								result.getMessage().getClass().getName(), reader.hexDump());
					}
					output.add(result.getMessage());
					reader.update();
				} else if (result.getStatus() == 4) {
					// Status 4 commits the bytes read without emitting a message, and the loop
					// goes on with the rest.
					reader.update();
					// 5-1.数据经检测后不合法
					if (msgdecode_logger.isWarnEnabled()) {
						msgdecode_logger.warn("[{}] Data received is invalid for {}, skip!", tick, matched_decoder.getClass().getName());
					}
				} else {
					if (msgdecode_logger.isWarnEnabled()) {
						msgdecode_logger.warn("[{}] Decode data by {} unsuccessfully with {}.!", tick, matched_decoder.getClass().getName(),
								result.getStatus());
					}
					// Any other status leaves the bytes uncommitted, so the next decode call sees
					// them again.
					break;
				}
			}
		} catch (DecodeException e) {
			// Bytes read before the failure are committed and the exception is swallowed, so
			// messages already in output are still passed on.
			reader.update();
			logger.error(e.getMessage(), e);
		} catch (Exception e) {
			// N.未列出的解码异常
			logger.error(e.getMessage(), e);
			throw new DecodeException("decode byte buffer error", e);
		} finally {
			reader.close();
			if (logger.isInfoEnabled()) {
				logger.info("Decode {} message in {}ms.", output.size(), System.currentTimeMillis() - time_tick);
			}
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		// A DecodeException, including the one rethrown by decode above, is only logged here.
		// Other causes go on to the next handler.
		if (cause instanceof DecodeException) {
			logger.error(cause.getMessage(), cause);
		} else {
			super.exceptionCaught(ctx, cause);
		}
	}
}
