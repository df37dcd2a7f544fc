/*
 * Runtime annotation on a message type, naming the decoder class that parses it, such as
 * NetMessageDecoder.
 */
package com.evladex.lifeline.collector.codec.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Message解码器
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Decoder {
	Class<?> value();
}
