/*
 * Entry point of the collector process. main reads the ini file named by the first argument,
 * initialises CacheManager and PubsubManager from it, and registers the RuntimeAnalyzer singleton
 * with the platform MBean server. It then hands the configuration and an event callback to
 * ClientBootstrap.start. The callback only logs channel lifecycle events under the configured
 * server name. However start ends, by returning or by throwing, the process exits with status 2.
 */
package com.evladex.lifeline.collector;

import com.evladex.lifeline.collector.cache.CacheManager;
import com.evladex.lifeline.collector.client.ChannelEvent;
import com.evladex.lifeline.collector.client.ClientBootstrap;
import com.evladex.lifeline.collector.conf.Configuration;
import com.evladex.lifeline.collector.conf.ConfigurationFactory;
import com.evladex.lifeline.collector.jmx.RuntimeAnalyzer;
import com.evladex.lifeline.collector.pubsub.PubsubManager;

import io.netty.channel.ChannelHandlerContext;

import java.io.File;
import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the collector: reads the ini file, sets up the cache and pub/sub, registers the runtime
 * analyzer MBean and logs in to the server. It ends, with a non-zero status, when the connection
 * closes or cannot be made.
 */
public final class Collector {

	private static final Logger logger = LoggerFactory.getLogger(Collector.class);

	public static void main(String[] args) throws Exception {
		// A missing argument also leaves config null, so both cases share the usage message and
		// exit with status 1 before anything is set up.
		Configuration config = args.length > 0 ? ConfigurationFactory.getConfiguration(new File(args[0])) : null;
		if (config == null) {
			System.err.println("usage: Collector <config-file.ini>");
			System.exit(1);
		}

		CacheManager.initialize(config);
		PubsubManager.initialize(config);
		// registerMBean throws if this object name is already registered, so this setup can run
		// only once per JVM.
		ManagementFactory.getPlatformMBeanServer().registerMBean(RuntimeAnalyzer.Instance(),
				new ObjectName("com.evladex.lifeline.collector.jmx:type=RuntimeAnalyzer"));

		// Used only in log lines; it falls back to "server-default" when [main] has no server_name
		// key.
		final String server_name = config.getValue("main", "server_name", "server-default");
		try {
			new ClientBootstrap().start(config, new ChannelEvent() {
				@Override
				public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
					logger.info("Connection to server '{}' registered.", server_name);
				}

				@Override
				public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
					logger.info("Connection to server '{}' unregistered.", server_name);
				}

				@Override
				public void channelActive(ChannelHandlerContext ctx) throws Exception {
					logger.info("Login to server '{}' accepted.", server_name);
				}

				@Override
				public void channelInactive(ChannelHandlerContext ctx) throws Exception {
					logger.info("Connection to server '{}' inactive.", server_name);
				}
			});
			// Reached only when start returns normally; nothing here reconnects, so the process
			// exits right after.
			logger.error("Connection to server '{}' closed.", server_name);
		} catch (Exception e) {
			logger.error("Cannot connect to server '{}': {}", server_name, e.toString());
		}
		// Status 2 covers both a closed connection and a failed connect, which keeps them apart
		// from the usage error's status 1.
		System.exit(2);
	}
}
