/*
 * Redis publish/subscribe through Jedis. initialize builds two pools from the "pubsub" settings:
 * one lends a connection to each publisher, and the other belongs to the single shared
 * RedisSubscriber. Each subscribed topic gets one InnerSubscriber, whose background task blocks in
 * jedis.subscribe. Each received message is written to every registered Netty channel for that
 * topic. Channels are keyed by remote address, and inactive ones are dropped when the next message
 * arrives.
 */
package com.evladex.lifeline.collector.pubsub.support;

import com.evladex.lifeline.collector.codec.MessageReader;
import com.evladex.lifeline.collector.codec.interior.NetMessage;
import com.evladex.lifeline.collector.conf.Configuration;
import com.evladex.lifeline.collector.pubsub.Publisher;
import com.evladex.lifeline.collector.pubsub.PubsubFactory;
import com.evladex.lifeline.collector.pubsub.Subscriber;
import com.evladex.lifeline.collector.util.ExecutorUtil;
import com.evladex.lifeline.collector.util.StringUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.util.ReferenceCountUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.BinaryJedisPubSub;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class RedisPubsubFactory implements PubsubFactory {

	private static final Logger logger = LoggerFactory.getLogger(RedisPubsubFactory.class);
	
	private JedisPool jedis_pool;
	private Subscriber subscriber = null;
	
	@Override
	public void initialize(Configuration config) {
		JedisPoolConfig pool_config = new JedisPoolConfig();
		
		// The defaults are 8 total and 8 idle connections. A max wait of -1 makes borrowers wait
		// with no time limit, and test-on-borrow checks each connection before lending it.
		pool_config.setMaxTotal(config.getIntValue("pubsub", "redis_max_total", 8));
		pool_config.setMaxIdle(config.getIntValue("pubsub", "redis_max_idle", 8));
		pool_config.setMaxWaitMillis(config.getIntValue("pubsub", "redis_max_wait", -1));
		pool_config.setTestOnBorrow(config.getBooleanValue("pubsub", "redis_test_on_borrow", true));
		
		String host = config.getValue("pubsub", "host", "127.0.0.1");
		int port = config.getIntValue("pubsub", "port", 6379);
		
		this.jedis_pool = new JedisPool(pool_config, host, port);
		// Subscription tasks take from this separate pool, so the connections they hold while
		// blocked do not count against the publishers' pool.
		subscriber = new RedisSubscriber(new JedisPool(pool_config, host, port));
	}

	@Override
	public Publisher getPublisher() {
		// Each call borrows a pooled connection, and the publisher's close returns it, so callers
		// must close every publisher they get.
		return new RedisPublisher(jedis_pool.getResource());
	}

	@Override
	public Subscriber getSubscriber() {
		return subscriber;
	}

	class RedisPublisher implements Publisher {

		private Jedis jedis;
		
		public RedisPublisher(Jedis jedis) {
			this.jedis = jedis;
		}
		
		@Override
		public void close() throws IOException {
			this.jedis.close();
		}

		@Override
		public void publish(String channel, NetMessage message) throws Exception {
			if (logger.isDebugEnabled()) {
				logger.debug("publisth message [{}] to [{}].", message.getClass().getSimpleName(), channel);
			}
			
			// The buffer is released and the reader closed in finally, whether or not the publish
			// succeeds.
			ByteBuf buffer = message.encode(null);
			MessageReader reader = new MessageReader(buffer);
			
			try {
				// Both the channel name, as UTF-8, and the payload are sent as raw bytes.
				this.jedis.publish(channel.getBytes("UTF-8"), reader.readBytes());
			} finally {
				ReferenceCountUtil.safeRelease(buffer);
				try {
					reader.close();
				} catch (Exception e) {
					logger.warn("Failed to close message reader.");
				}
			}
		}
		
	}

	class RedisSubscriber implements Subscriber {
		
		private JedisPool jedis_pool;
		/**
		 * Maps "jedis-subscribe-" plus the topic to its InnerSubscriber. The same key names the
		 * background task.
		 */
		private Map<String, InnerSubscriber> pubsubs = new HashMap<String, InnerSubscriber>();
		
		public RedisSubscriber(JedisPool jedis_pool) {
			this.jedis_pool = jedis_pool;
		}
		
		@Override
		public void close() throws IOException {
			// Each inner subscriber's unsubscribe makes its blocked subscribe call return, which
			// ends that task.
			jedis_pool.close();
			jedis_pool = null;
			
			synchronized (this.pubsubs) {
				for (InnerSubscriber pubsub : pubsubs.values()) {
					pubsub.unsubscribe();
				}
				pubsubs.clear();
			}
		}
		
		@Override
		public synchronized void subscribe(Channel channel, String... topics) throws Exception {
			synchronized (this.pubsubs) {
				for (final String topic : topics) {
					final String pubsub_key = "jedis-subscribe-" + topic;
					if (!pubsubs.containsKey(pubsub_key)) {
						final InnerSubscriber pubsub = new InnerSubscriber(topic);
						this.pubsubs.put(pubsub_key, pubsub);
						// The channel is registered before the task starts, so it is already
						// listed when the first message arrives.
						pubsub.register(channel);
						ExecutorUtil.cached(pubsub_key, new Runnable() {
							@Override
							public void run() {
								// jedis.subscribe blocks this thread until the subscription ends,
								// normally or by an error. The connection is then returned and the
								// entry removed, so a later subscribe for that topic starts a new one.
								byte[] byte_topic = StringUtil.convertToBytes(pubsub.getTopic());
								Jedis jedis = jedis_pool.getResource();
								try {
									jedis.subscribe(pubsub, byte_topic);
								} finally {
									jedis.close();
									
									synchronized (pubsubs) {
										pubsubs.remove(pubsub_key);
									}
								}
							}
						});
					} else {
						this.pubsubs.get(pubsub_key).register(channel);
					}
				}
			}
		}
		
		@Override
		public void unsubscribe(Channel channel) {
			synchronized (this.pubsubs) {
				// Removes the channel from every topic. A topic's InnerSubscriber and its task
				// keep running even after they have no channels left.
				for (String pubsub_key : this.pubsubs.keySet().toArray(new String[0])) {
					InnerSubscriber subscriber = this.pubsubs.get(pubsub_key);
					subscriber.unregister(channel);
				}
			}
		}
	}
	
	class InnerSubscriber extends BinaryJedisPubSub {

		private String topic;
		/**
		 * Keyed by remote address string, so registering the same channel twice leaves a single
		 * entry.
		 */
		private Map<String, Channel> channels = new HashMap<String, Channel>();
		
		public InnerSubscriber(String topic) {
			this.topic = topic;
		}
		
		public String getTopic() {
			return this.topic;
		}
		
		public void register(Channel channel) {
			synchronized (this.channels) {
				this.channels.put(channel.remoteAddress().toString(), channel);
			}
		}
		
		public void unregister(Channel channel) {
			synchronized (this.channels) {
				this.channels.remove(channel.remoteAddress().toString());
			}
		}
		
		@Override
		public void onMessage(byte[] channel, byte[] message) {
			logger.debug("Receive published message as [{}]", StringUtil.convertFromBytes(channel));
			
			// The payload is copied once. Each receiving channel gets its own retained duplicate,
			// with its own reader index, and the final release drops the initial reference.
			ByteBuf buf = Unpooled.buffer(message.length).writeBytes(message);
			
			synchronized (this.channels) {
				// Iterates over a copy of the keys so that removing dead channels inside the loop
				// does not break the iteration.
				for (String chkey : this.channels.keySet().toArray(new String[0])) {
					Channel ch = this.channels.get(chkey);
					
					if (ch.isActive()) {
						// A channel that is active but not writable skips this message; nothing is
						// queued for it.
						if (ch.isWritable()) {
							logger.debug("Send published message to [{}]", ch.remoteAddress());
							ch.writeAndFlush(buf.duplicate().retain());
						}
					} else {
						this.channels.remove(chkey);	// unregister closed channels.
					}
				}
			}
			// Drops the reference from creation. If no channel took a duplicate, the buffer is
			// freed here.
			buf.release();
		}
		
		@Override
		public void onSubscribe(byte[] channel, int subscribedChannels) {
			logger.debug("Subscribe [{}] / [{}]", StringUtil.convertFromBytes(channel), subscribedChannels);
		}
		
		@Override
		public void onUnsubscribe(byte[] channel, int subscribedChannels) {
			logger.debug("Unsubscribe [{}] / [{}]", StringUtil.convertFromBytes(channel), subscribedChannels);
		}
	}

}
