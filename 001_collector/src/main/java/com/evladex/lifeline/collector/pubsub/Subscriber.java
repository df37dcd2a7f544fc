/*
 * Binds a Netty channel to topics; unsubscribe detaches it from all topics.
 */
package com.evladex.lifeline.collector.pubsub;

import io.netty.channel.Channel;

import java.io.Closeable;

public interface Subscriber extends Closeable {
	void subscribe(Channel channel, String...topics) throws Exception;
	void unsubscribe(Channel channel);
}
