/*
 * Checks the collector's number, string, date and serialization helpers by round trips and known
 * outputs.
 */
package com.evladex.lifeline.collector.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class UtilTest {

	@Test
	public void numbersConvertBothByteOrders() {
		// Passing true puts the lowest byte first, so 0x123456 in three bytes is 56 34 12; false,
		// on the next line, puts it last.
		assertArrayEquals(new byte[] { 0x56, 0x34, 0x12 }, NumberUtil.int2Bytes(0x123456, true, 3));
		assertArrayEquals(new byte[] { 0x12, 0x34 }, NumberUtil.int2Bytes(0x1234, false, 2));
		assertEquals(0x123456, NumberUtil.bytes2Int(new byte[] { 0x56, 0x34, 0x12 }, true));
		// 0xEFEFEFEF has its top bit set, so the round trip through four bytes must come back as
		// the same negative int.
		assertEquals(0xEFEFEFEF, NumberUtil.bytes2Int(NumberUtil.int2Bytes(0xEFEFEFEF, false, 4), false));
	}

	@Test(expected = IllegalArgumentException.class)
	public void int2BytesRefusesMoreThanFourBytes() {
		// An int has only four bytes, so asking for five is refused.
		NumberUtil.int2Bytes(1, true, 5);
	}

	@Test
	public void stringsHashPackAndConvert() {
		// MD5("abc") = 900150983cd24fb0d6963f7d28e17f72
		assertEquals("3cd24fb0d6963f7d", StringUtil.md5str16("abc"));
		String name = StringUtil.md5str16("com.example.Message");
		// The sixteen hex digits pack two to a byte, giving eight bytes, which bcd2Str turns back
		// into the same text.
		assertEquals(8, StringUtil.str2bcd(name).length);
		assertEquals(name, StringUtil.bcd2Str(StringUtil.str2bcd(name)));
		// A null string converts to an empty array rather than failing.
		assertEquals(0, StringUtil.convertToBytes(null).length);
		assertEquals("gaz-é", StringUtil.convertFromBytes(StringUtil.convertToBytes("gaz-é")));
	}

	@Test
	public void datesFormatAndObjectsSerialize() throws Exception {
		Calendar time = new GregorianCalendar(2026, Calendar.DECEMBER, 17, 8, 5, 3);
		assertEquals("20261217", DateUtil.format(time.getTime(), "yyyyMMdd"));
		assertEquals("2026/12/17 08:05:03.000", DateUtil.format(time.getTime(), "yyyy/MM/dd HH:mm:ss.SSS"));
		// The result type is taken from the assignment, here Exception.
		Exception back = SerializeUtil.deserialize(SerializeUtil.serialize(new SecurityException("refused")));
		assertEquals("refused", back.getMessage());
	}
}
