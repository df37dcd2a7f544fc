/*
 * Reads a ByteBuf through a private cursor, so decoders can try reads and abandon them without
 * moving the buffer's own reader index. Each read is an absolute get at reader_index plus
 * reader_count. update commits by skipping the buffer past the counted bytes, reset rewinds the
 * count, and mark records a start point for hexDump. The constructor retains the buffer and close
 * releases it, so each reader is paired with one close.
 */
package com.evladex.lifeline.collector.codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.io.Closeable;

/**
 * 消息需要的二级制数据读取器
 * <p>
 * 
 */
public final class MessageReader implements Closeable {

	/** 阅读缓冲区 */
	private ByteBuf buffer;

	/** 标记下标 */
	private int mark_index = -1;

	/** 阅读起始下标 */
	private int reader_index = 0;

	/** 阅读长度 */
	private int reader_count = 0;

	public MessageReader(ByteBuf buffer) {
		this.buffer = buffer;
		this.reader_index = buffer.readerIndex();
		this.buffer.retain();
	}

	/**
	 * 判断是否还有是否还有需要阅读的二级制数据
	 * <p>
	 * 
	 * @param size 需要阅读的大小
	 * @return true 还有需要解析的数据/false 无可继续解析的数据
	 */
	public boolean readable(int size) {
		if (this.buffer.isReadable()) {
			// Counts the bytes past the cursor up to writerIndex. For example, with writerIndex
			// 30, reader_index 10 and reader_count 15, 5 bytes remain, so readable(6) is false.
			int count = this.buffer.writerIndex() - (this.reader_index + this.reader_count);
			return count >= size;
		} else {
			return false;
		}
	}

	public boolean readable() {
		return this.readable(1);
	}

	/**
	 * 查询字节数组在 {@link #buffer buffer} 中的最开始位置
	 * 
	 * @param content 需要查询的字节数组
	 * @return 字节数组开始下标
	 */
	public int search(byte[] content) {
		// The result is an offset from the cursor, not an absolute index. An empty content array
		// throws as soon as any bytes remain, because content[0] is read.
		int start_index = this.reader_index + this.reader_count;
		int end_index = this.buffer.writerIndex();
		int cnt_length = content.length;
		for (int i = start_index; i < end_index; i++) {
			// bytesBefore returns the distance from i to the next copy of the first byte, so i
			// jumps straight there. On a mismatch, the loop's i++ resumes one byte later.
			int index = this.buffer.bytesBefore(i, end_index - i, content[0]);
			if (index > -1) {
				i += index;
				// 检测数据长度
				if (i + cnt_length > end_index) {
					// A candidate that would run past writerIndex ends the search with -1, the
					// same result as no match at all.
					break;
				}
				// 检测数据是否相同
				boolean fetched = true;
				for (int j = 1; j < cnt_length; j++) {
					if (this.buffer.getByte(i + j) != content[j]) {
						fetched = false;
						break;
					}
				}
				// 记录开始下标
				if (fetched) {
					return i - start_index;
				}
			} else {
				break;
			}
		}
		return -1;
	}

	public int readUnsignedShort(boolean bin_format) {
		int rtn = 0;
		if (bin_format) {
			byte low = this.buffer.getByte(this.reader_index + reader_count);
			byte high = this.buffer.getByte(this.reader_index + reader_count + 1);
			// With bin_format the value is read little-endian: bytes 0x34, 0x12 give 0x1234. The
			// masks drop the sign extension of negative bytes. Otherwise getUnsignedShort reads
			// big-endian.
			rtn = (high << 8) & 0xFF00 | (0x00FF & low);
		} else {
			rtn = this.buffer.getUnsignedShort(this.reader_index + reader_count);
		}
		this.reader_count += 2;
		return rtn;
	}

	public byte readByte() {
		byte rtn = this.buffer.getByte(reader_index + reader_count);
		this.reader_count++;
		return rtn;
	}

	public byte[] readBytes(int length) {
		byte[] rtn = new byte[length];
		this.buffer.getBytes(this.reader_index + reader_count, rtn);
		this.reader_count += length;
		return rtn;
	}

	public byte[] readBytes() {
		return this.readBytes(this.buffer.readableBytes() - this.reader_count);
	}

	public ByteBuf read(int length) {
		// Returns a copy in a new unpooled buffer, so it does not depend on the source buffer
		// being released.
		return Unpooled.buffer(length).writeBytes(readBytes(length));
	}

	public void skip(int length) {
		this.reader_count += length;
	}

	public void mark() {
		this.mark_index = this.reader_index + this.reader_count;
	}

	public String hexDump() {
		StringBuilder hex_builder = new StringBuilder();
		// Without a mark in this attempt, dumps from its start; else from the mark.
		int dump_count = (this.mark_index < this.reader_index ? reader_count : (this.reader_index + this.reader_count - mark_index));
		int ridx = (this.mark_index < this.reader_index ? this.reader_index : this.mark_index);
		if (dump_count > 0) {
			// Output is split into rows of 20 bytes joined by '-'. For example, 45 bytes give two
			// full rows and a 5-byte tail.
			int row_count = dump_count / 20;
			int last_count = dump_count % 20;
			for (int li = 0; li < row_count; li++) {
				hex_builder.append("-").append(ByteBufUtil.hexDump(this.buffer, ridx + li * 20, 20).toUpperCase());
			}
			if (last_count > 0) {
				hex_builder.append("-").append(ByteBufUtil.hexDump(this.buffer, ridx + row_count * 20, last_count).toUpperCase());
			}
		}
		return hex_builder.length() > 0 ? hex_builder.deleteCharAt(0).toString() : hex_builder.toString();
	}

	/**
	 * 查看数据
	 * 
	 * @param length 需要查看数据的长度
	 * @return 二级制的16进行制显示
	 */
	public String hexDump(int length) {
		return ByteBufUtil.hexDump(this.buffer, this.reader_index + this.reader_count, Math.min(length, this.buffer.readableBytes() - this.reader_count));
	}

	/**
	 * 更新消息读取下标到最新位置
	 */
	public void update() {
		if (this.reader_count > 0) {
			// Moving the buffer's reader index marks the counted bytes as consumed for whoever
			// owns the buffer.
			this.buffer.skipBytes(this.reader_count);
		}
		this.reader_index = this.buffer.readerIndex();
		this.mark_index = -1;
		this.reader_count = 0;
	}

	public void reset() {
		this.mark_index = -1;
		this.reader_count = 0;
	}

	@Override
	public String toString() {
		return String.format("{ridx:%s,rcnt:%s,midx:%s,hex:%s...}", reader_index, reader_count, mark_index, hexDump(1024));
	}

	@Override
	public void close() {
		buffer.release();
		// Nulling the field makes any later use fail at once instead of reading a released buffer.
		buffer = null;
	}
}
