package com.evladex.lifeline.collector.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 序列化工具类
 */
public class SerializeUtil {

	public static byte[] serialize(Serializable object) throws IOException {
		ObjectOutputStream oos = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			// Flush so buffered object data reaches baos before it is copied.
			oos.flush();
			return baos.toByteArray();
		} finally {
			// Closing oos also closes baos.
			if (oos != null) {
				oos.close();
				oos = null;
				baos = null;
			}
		}
	}
	
	public static <T> T deserialize(byte[] buffer) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new ByteArrayInputStream(buffer));
			// The cast is unchecked, so a wrong T fails only where the caller uses the result.
			return (T)ois.readObject();
		} finally {
			if (ois != null) {
				ois.close();
				ois = null;
			}
		}
	}
	
}
