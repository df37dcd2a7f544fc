/*
 * Core plugin that gives every channel the same six message classes, and a proxy callback
 * processor only to socket channels.
 */
package com.evladex.lifeline.collector;

import com.evladex.lifeline.collector.client.processor.ProxyCallbackProcessor;
import com.evladex.lifeline.collector.codec.MessageProcessor;
import com.evladex.lifeline.collector.codec.interior.message.AuthenticationMessage;
import com.evladex.lifeline.collector.codec.interior.message.HeartbeatMessage;
import com.evladex.lifeline.collector.codec.interior.message.ResponseMessage;
import com.evladex.lifeline.collector.codec.interior.message.SensorDataMessage;
import com.evladex.lifeline.collector.codec.interior.message.SubscribeMessage;
import com.evladex.lifeline.collector.codec.interior.message.TerminalRegisterMessage;
import com.evladex.lifeline.collector.plugin.Plugin;

import io.netty.channel.Channel;
import io.netty.channel.socket.SocketChannel;

public class CorePlugin implements Plugin
{	
	@Override
	public Class<?>[] loadMessages(Channel channel) throws Exception
	{
		// A new array is built on each call, so no two channels share one.
		return new Class<?>[] { AuthenticationMessage.class, HeartbeatMessage.class, ResponseMessage.class, SensorDataMessage.class, SubscribeMessage.class, TerminalRegisterMessage.class };
	}

	@Override
	public MessageProcessor[] loadProcessors(Channel channel) throws Exception
	{
		// Any channel that is not a SocketChannel gets null rather than an empty array, so callers
		// must check for null before iterating.
		if (channel instanceof SocketChannel)
			return new MessageProcessor[] { new ProxyCallbackProcessor() };
		else
			return null;
	}
}
