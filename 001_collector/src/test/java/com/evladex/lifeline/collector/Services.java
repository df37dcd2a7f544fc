/*
 * Shared test fixture. initialize builds an in-memory ini with [cache] and [pubsub] sections,
 * passes it to both managers, and sets a flag under the class lock, so calls from every test class
 * after the first do nothing. GasTerminal is a concrete Terminal subclass that tests store,
 * serialise and register.
 */
package com.evladex.lifeline.collector;

import com.evladex.lifeline.collector.cache.CacheManager;
import com.evladex.lifeline.collector.conf.IniConfiguration;
import com.evladex.lifeline.collector.pubsub.PubsubManager;
import com.evladex.lifeline.collector.terminal.Terminal;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Sets up CacheManager and PubsubManager, which initialise once per JVM, against the Redis on
 * 127.0.0.1:6379.
 */
public final class Services {

	/**
	 * Read and written only inside the synchronized initialize.
	 */
	private static boolean initialized = false;

	public static synchronized void initialize() throws Exception {
		if (!initialized) {
			String ini = "[cache]\nhost = 127.0.0.1\nport = 6379\n[pubsub]\nhost = 127.0.0.1\nport = 6379\n";
			IniConfiguration config = new IniConfiguration(new ByteArrayInputStream(ini.getBytes(StandardCharsets.UTF_8)));
			CacheManager.initialize(config);
			PubsubManager.initialize(config);
			initialized = true;
		}
	}

	public static class GasTerminal extends Terminal {
		private static final long serialVersionUID = 1L;

		public GasTerminal(String id, String host) {
			super(id, host);
		}
	}
}
