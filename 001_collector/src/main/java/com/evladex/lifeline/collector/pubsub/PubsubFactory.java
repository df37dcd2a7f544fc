/*
 * Backend: initialized once with configuration, then supplies publishers and subscribers.
 */
package com.evladex.lifeline.collector.pubsub;

import com.evladex.lifeline.collector.conf.Configuration;

public interface PubsubFactory {
	void initialize(Configuration config);
	Publisher getPublisher();
	Subscriber getSubscriber();
}
