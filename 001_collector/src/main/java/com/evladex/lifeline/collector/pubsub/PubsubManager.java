/*
 * Holds the one process-wide PubsubFactory. initialize must run once before publish, getPublisher
 * or getSubscriber, which throw while no factory is set, and a second initialize call throws.
 * publish borrows a new publisher for each call, runs the handler on it, and closes it whether or
 * not the handler throws.
 */
package com.evladex.lifeline.collector.pubsub;

import com.evladex.lifeline.collector.conf.Configuration;

import io.netty.util.internal.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PubsubManager {

	private static final Logger logger = LoggerFactory.getLogger(PubsubManager.class);
	
	private static PubsubFactory factory = null;
	
	private PubsubManager() {
		
	}
	
	public static void initialize(Configuration config) throws Exception {
		if (factory != null) {
			throw new Exception("PubsubManager has been initialized!");
		}

		// Reads key "pubsub" from section "pubsub", with "redis" as the default.
		String pubsub = config.getValue("pubsub", "pubsub", "redis");
		
		Map<String, String> pubsubs = new HashMap<String, String>();
		pubsubs.put("redis", "com.evladex.lifeline.collector.pubsub.support.RedisPubsubFactory");
		pubsubs.put("kafka", "com.evladex.lifeline.collector.server.pubsub.support.KafkaPubsubFactory");

		if (StringUtil.isNullOrEmpty(pubsub)) {
			throw new IllegalArgumentException("pubsub has not defined in config files!");
		}
		
		// Short names map to known factory classes. Any other value is used as a fully qualified
		// class name, so a custom factory can be named directly; for example, "redis" resolves to
		// RedisPubsubFactory.
		if (pubsubs.containsKey(pubsub)) {
			pubsub = pubsubs.get(pubsub);
		}

		Class<?> pubsub_clazz = Class.forName(pubsub);
		// Rejects classes that do not implement PubsubFactory before instantiating them.
		if (!(PubsubFactory.class.isAssignableFrom(pubsub_clazz))) {
			throw new RuntimeException("'" + pubsub + " ' is not a class witch implements PubsubFactory.");
		}

		factory = (PubsubFactory) pubsub_clazz.newInstance();
		factory.initialize(config);
	}
	
	/**
	 * Synchronized on the class, so publishes from all threads run one at a time.
	 */
	public synchronized static void publish(PubsubHandler handler) throws Exception {
		logger.debug("start publish message");
		Publisher publisher = getPublisher();
		try {
			logger.debug("do publish message");
			handler.handle(publisher);
		} finally {
			// This line runs in finally, so it is logged even when the handler threw.
			logger.debug("publish message successfully");
			publisher.close();
		}
	}
	
	public static Publisher getPublisher() throws Exception {
		if (factory == null) throw new Exception("PubsubManager has not been initialized!");
		return factory.getPublisher();
	}
	
	public static Subscriber getSubscriber() throws Exception {
		if (factory == null) throw new Exception("PubsubManager has not been initialized!");
		return factory.getSubscriber();
	}

}
