/*
 * Static guard helpers that each wrap one if-and-throw, so a caller can check a condition or value
 * in a single line. Each overload without a message supplies a fixed default text and delegates to
 * the one with a message. Null or empty strings and maps, and null objects, raise
 * NullOrEmptyException; invalid states and a failed assertTrue raise InvalidStateException;
 * duplicates raise DuplicateException; illegalArgument raises IllegalArgumentException.
 */
package com.evladex.lifeline.converge.utils;

import com.evladex.lifeline.converge.DuplicateException;
import com.evladex.lifeline.converge.InvalidStateException;
import com.evladex.lifeline.converge.NullOrEmptyException;

import io.netty.util.internal.StringUtil;

import java.util.Map;

public final class Verifier {

    private Verifier() {
    }

    /**
     * Throws when the flag is true, using argument as the exception message.
     */
    public static void illegalArgument(boolean illegal, String argument) {
        if (illegal) {
            throw new IllegalArgumentException(argument);
        }
    }

    public static void notNullOrEmpty(String target, String message) {
        // Netty's isNullOrEmpty fails only on null or a zero-length string, so a whitespace-only
        // string passes.
        if (StringUtil.isNullOrEmpty(target)) {
            throw new NullOrEmptyException(message);
        }
    }

    public static void notNullOrEmpty(String target) {
        notNullOrEmpty(target, "指定的字符串不存在或是个空字符串。");
    }

    public static void notNullOrEmpty(Map target, String message) {
        if (null == target || target.isEmpty()) {
            throw new NullOrEmptyException(message);
        }
    }

    public static void notNullOrEmpty(Map target) {
        notNullOrEmpty(target, "指定的哈希表未初始化或其内容为空。");
    }

    public static void notNull(Object target, String message) {
        // A null reports NullOrEmptyException here, not NullPointerException.
        if (null == target) {
            throw new NullOrEmptyException(message);
        }
    }

    public static void notNull(Object target) {
        notNull(target, "指定的对象不存在。");
    }

    /**
     * invalidState and duplicate throw when their flag is true.
     */
    public static void invalidState(boolean invalid) {
        if (invalid) {
            throw new InvalidStateException("当前资源状态已无效！");
        }
    }

    public static void invalidState(boolean invalid, String message) {
        if (invalid) {
            throw new InvalidStateException(message);
        }
    }

    public static void duplicate(boolean duplicate, String message) {
        if (duplicate) {
            throw new DuplicateException(message);
        }
    }

    public static void duplicate(boolean duplicate) {
        duplicate(duplicate, "content is exist.");
    }

    /**
     * Opposite polarity to invalidState: this throws when the condition is false.
     */
    public static void assertTrue(boolean condition, String message) {
        if (!condition) {
            throw new InvalidStateException(message);
        }
    }

}
