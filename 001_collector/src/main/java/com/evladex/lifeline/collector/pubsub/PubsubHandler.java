/*
 * Callback that publishes through a publisher which PubsubManager opens and closes.
 */
package com.evladex.lifeline.collector.pubsub;

public interface PubsubHandler {
	void handle(Publisher publisher) throws Exception;
}
