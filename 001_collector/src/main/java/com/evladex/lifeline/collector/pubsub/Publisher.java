/*
 * Publishes a message to a named channel; PubsubManager.publish closes it after use.
 */
package com.evladex.lifeline.collector.pubsub;

import com.evladex.lifeline.collector.codec.interior.NetMessage;

import java.io.Closeable;

public interface Publisher extends Closeable {
	void publish(String channel, NetMessage message) throws Exception;
}
