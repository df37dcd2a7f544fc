/*
 * Contract for a plugin that supplies, for each Netty channel, message classes and their
 * processors.
 */
package com.evladex.lifeline.collector.plugin;

import com.evladex.lifeline.collector.codec.MessageProcessor;

import io.netty.channel.Channel;

public interface Plugin {
	Class<?>[] loadMessages(Channel channel) throws Exception;
	MessageProcessor[] loadProcessors(Channel channel) throws Exception;
}
