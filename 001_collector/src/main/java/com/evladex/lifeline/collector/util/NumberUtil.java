/*
 * Converts between ints and byte sequences, mostly little-endian, reading from Netty ByteBufs or
 * plain arrays. The get methods read at absolute offsets without moving the reader index, while
 * the read methods consume bytes.
 */
package com.evladex.lifeline.collector.util;

import io.netty.buffer.ByteBuf;

/**
 * 数值转化工具类
 */
public class NumberUtil {

	/**
	 * Little-endian: bytes 0x34 then 0x12 give 0x1234, i.e. 4660; the result always lies in 0 to
	 * 65535.
	 */
	public static int getUnsignedShort(ByteBuf buffer, int offset) {
		byte low = buffer.getByte(offset);
		byte high = buffer.getByte(offset+1);
		return ((high&0xff)<<8)&0xff00 | (low&0xff);
	}
	
	/**
	 * 把无符号整形转为2字节（supposed least 2 bytes）
	 * 
	 * @param value
	 * @return
	 */
	public static byte[] unsignedShortToByte2(int value) {
		byte[] rtn = new byte[2];
		rtn[0] = (byte)(value & 0xff);
		rtn[1] = (byte)((value >> 8) & 0xff);
		return rtn;
	}
	
	/**
	 * Reads len bytes little-endian, and len above 3 overruns the mask array. Each mask strips the
	 * sign extension of the shifted byte; e.g. byte 0x80 at i=1 gives 0x8000, not a negative
	 * value.
	 */
	public static int getUnsignedShort(ByteBuf buffer, int offset, int len) {
		int rtn = 0;
		int[] marks = new int[]{0xff, 0xffff, 0xffffff};
		for (int i = 0; i < len; i++) {
			byte bt = buffer.getByte(offset + i);
			rtn |= (bt<<i*8) & marks[i];
		}
		return rtn;
	}
	
	/**
	 * Writes the low len bytes of value, least significant first; any higher bytes are dropped.
	 */
	public static byte[] unsignedShortToBytes(int value, int len) {
		byte[] rtn = new byte[len];
		for (int i = 0; i < len; i++) {
			rtn[i] = (byte)((value >> i * 8) & 0xff);
		}
		return rtn;
	}
	
	/**
	 * 读取无符号整形数据（小尾方式）
	 * @param buffer
	 * @return
	 */
	public static int readUnsignedShort(ByteBuf buffer) {
		byte low = buffer.readByte();
		byte high = buffer.readByte();
		return ((high&0xff)<<8)&0xff00 | (low&0xff);
	}
	
	/**
	 * Consumes four bytes little-endian; e.g. 01 00 00 80 gives 0x80000001, a negative int.
	 */
	public static int readInt(ByteBuf buffer) {
		byte bytes[] = new byte[4];
		buffer.readBytes(bytes);
		return (bytes[3] & 0xFF) << 24
				| (bytes[2] & 0xFF) << 16
				| (bytes[1] & 0xFF) << 8
				| (bytes[0] & 0xFF);
	}
	
	/**
	 * 把int值转换为字节序列，默认方式为小尾排位
	 * @param value
	 * @param len 处理的字节长度
	 * @return
	 */
	public static byte[] int2Bytes(int value, boolean bin_format, int len) {
		// With bin_format true the bytes come out least significant first, otherwise most
		// significant first; e.g. 0x1234 with len 2 gives 34 12 or 12 34, and bytes above len are
		// dropped.
		if (len <= 0 || len > 4 ) throw new IllegalArgumentException("Invalid param 'len'.");
		byte[] rtn = new byte[len];
		if (bin_format) { //默认先处理低字节
			for (int i = 0; i < len; i++) {
				rtn[i] = (byte)((value >> i * 8) & 0xff);
			}
		} else {	//先处理高字节
			for (int i = 0; i < len; i++) {
				rtn[i] = (byte)((value >> (len - 1 - i) * 8) & 0xff);
			}
		}
		return rtn;
	}
	
	public static int bytes2Int(byte[] buffer, boolean bin_format) {
		if (buffer == null || buffer.length == 0) throw new IllegalArgumentException("Invalid param 'buffer'.");
		int rtn = 0;
		if (bin_format) {	//从低字节开始处理
			for (int i = 0; i < buffer.length && i < 4; i++) { 
	            rtn +=( (buffer[i] & 0xff)<<(8*i)) ;
	        }
		} else {
			// Uses at most the first four bytes, with the last of them least significant; e.g. 12
			// 34 gives 0x1234, while the little-endian branch reads them as 0x3412.
			int max_idx = Math.min(4, buffer.length) - 1;
	        for (int i = max_idx; i >= 0; i--) {
	        	 rtn +=( (buffer[i] & 0xff)<<(8*(max_idx - i)));
	        }
		}
        return rtn;
	}

}
