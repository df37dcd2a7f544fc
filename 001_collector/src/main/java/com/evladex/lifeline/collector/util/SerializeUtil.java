package com.evladex.lifeline.collector.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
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
	
	/**
	 * With types given, as for bytes from the network, a class is read only when it is assignable
	 * to one of them, is the project's own, or is a value or collection of java.lang, java.util or
	 * java.math; any other throws InvalidClassException. Without types every class is read.
	 */
	public static <T> T deserialize(byte[] buffer, final Class<?> ... types) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new ByteArrayInputStream(buffer)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					Class<?> clazz = super.resolveClass(desc);
					Class<?> component = clazz;
					while (component.isArray())
						component = component.getComponentType();
					String package_name = component.getName().substring(0, Math.max(0, component.getName().lastIndexOf('.')));
					boolean allowed = types.length == 0 || component.isPrimitive() || package_name.equals("java.lang") || package_name.equals("java.math")
							|| package_name.startsWith("java.util") || package_name.startsWith("com.evladex.lifeline");
					for (int i = 0; !allowed && i < types.length; i++)
						allowed = types[i].isAssignableFrom(component);
					if (!allowed)
						throw new InvalidClassException(component.getName(), "class is not allowed here");
					return clazz;
				}
			};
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
