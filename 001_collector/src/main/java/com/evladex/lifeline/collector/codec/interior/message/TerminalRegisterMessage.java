/*
 * Registers, updates or removes a terminal under a category. encode lays out a 2-byte category
 * length, one action byte, the category bytes and then the serialized Terminal. The null-buffer
 * branch of decode reads the same layout back from getContent().
 */
package com.evladex.lifeline.collector.codec.interior.message;

import com.evladex.lifeline.collector.DecodeException;
import com.evladex.lifeline.collector.codec.MessageDecoder;
import com.evladex.lifeline.collector.codec.MessageReader;
import com.evladex.lifeline.collector.codec.annotation.Decoder;
import com.evladex.lifeline.collector.codec.interior.NetMessage;
import com.evladex.lifeline.collector.codec.interior.NetMessageDecoder;
import com.evladex.lifeline.collector.terminal.Terminal;
import com.evladex.lifeline.collector.util.NumberUtil;
import com.evladex.lifeline.collector.util.SerializeUtil;
import com.evladex.lifeline.collector.util.StringUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

/**
 * 终端注册报文
 *
 */
@Decoder(NetMessageDecoder.class)
public class TerminalRegisterMessage extends NetMessage {

	private static final long serialVersionUID = 1547189508528106780L;
	
	/**
	 * Action codes stored in the single action byte; a new instance defaults to insert.
	 */
	public static final int ACTION_REMOVE = 0;
	public static final int ACTION_INSERT = 1;
	public static final int ACTION_UPDATE = 2;
	
	private int action = ACTION_INSERT;
	
	private String category = null;
	
	private Terminal terminal;
	
	public TerminalRegisterMessage() { }
	
	public TerminalRegisterMessage(int action, String category, Terminal terminal) {
		this.action = action;
		this.category = category;
		this.terminal = terminal;
	}
	
	@Override
	public ByteBuf encode(byte[] content) throws Exception {
		// Without a terminal, and with no content given, the frame goes out with a zero-length
		// body.
		if (content == null && this.terminal != null) {
			byte[] bytes_terminal = SerializeUtil.serialize(this.terminal);
			byte[] bytes_category = StringUtil.convertToBytes(this.category);
			
			// The size is three fixed bytes plus both variable parts: a 4-byte category and a
			// 100-byte terminal give 107 bytes, with the terminal starting at offset 7.
			content = new byte[bytes_terminal.length + bytes_category.length + 3];
			System.arraycopy(
					NumberUtil.int2Bytes(bytes_category.length, true, 2), 
					0, content, 
					0, 2);
			content[2] = (byte) this.action;
			System.arraycopy(bytes_category, 0, content, 3, bytes_category.length);
			System.arraycopy(
					bytes_terminal, 
					0, 
					content, 
					bytes_category.length + 3, 
					bytes_terminal.length);
		}
		return super.encode(content);
	}
	
	@Override
	public void decode(
			ChannelHandlerContext ctx,
			MessageDecoder decoder, 
			ByteBuf buffer) throws DecodeException {
		// A non-null buffer goes to the base decode only; the fields are parsed only when buffer
		// is null.
		if (buffer != null)
			super.decode(ctx, decoder, buffer);
		else {
			MessageReader reader = new MessageReader(super.getContent());
			
			try {
				int category_len = NumberUtil.bytes2Int(reader.readBytes(2), true);
				// The fields are read in the order encode wrote them: length, action, category,
				// then all remaining bytes as the Terminal.
				this.action = reader.readByte();
				this.category = StringUtil.convertFromBytes(reader.readBytes(category_len));
				this.terminal = SerializeUtil.deserialize(reader.readBytes(), Terminal.class);
			} catch (Exception e) {
				throw new DecodeException(e.getMessage(), e);
			} finally {
				reader.close();
			}
		}
	}
	
	/**
	 * 获取操作
	 * @return
	 */
	public int getAction() {
		return this.action;
	}
	
	/**
	 * 获取终端
	 * @return
	 */
	public Terminal getTerminal() {
		return this.terminal;
	}
	
	/**
	 * 获取分类
	 * @return
	 */
	public String getCategory() {
		return this.category;
	}
	
}
