/*
 * Tests PubsubManager against the local Redis. A message published on a topic reaches each
 * subscribed EmbeddedChannel as its encoded bytes, and a subscription whose Redis connection is
 * killed starts receiving again.
 */
package com.evladex.lifeline.collector.pubsub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evladex.lifeline.collector.Services;
import com.evladex.lifeline.collector.codec.interior.message.HeartbeatMessage;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.embedded.EmbeddedChannel;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

import org.junit.Test;

import redis.clients.jedis.Jedis;

public class PubsubTest {

	private final HeartbeatMessage message = new HeartbeatMessage("c1");

	@Test
	public void publishedMessageReachesTheSubscribedChannel() throws Exception {
		Services.initialize();
		EmbeddedChannel channel = channel(40001);
		EmbeddedChannel other = channel(40002);
		PubsubManager.getSubscriber().subscribe(other, "pubsub-test-topic");
		ByteBuf received = receive(channel, "pubsub-test-topic");
		PubsubManager.getSubscriber().unsubscribe(channel);
		PubsubManager.getSubscriber().unsubscribe(other);

		assertNotNull(received);
		// The received bytes must equal a fresh encoding of the same heartbeat.
		assertEquals(ByteBufUtil.hexDump(message.encode(null)), ByteBufUtil.hexDump(received));
		// a socket write consumes what it sends; the other channel still gets the whole message
		received.skipBytes(received.readableBytes());
		assertEquals(ByteBufUtil.hexDump(message.encode(null)), ByteBufUtil.hexDump((ByteBuf) other.readOutbound()));
	}

	@Test
	public void aSubscriptionWhoseConnectionDropsStartsAgain() throws Exception {
		Services.initialize();
		EmbeddedChannel channel = channel(40003);
		assertNotNull(receive(channel, "pubsub-drop-topic"));

		Jedis jedis = new Jedis("127.0.0.1", 6379);
		// CLIENT LIST gives one line per connection; every subscribed connection is found by its
		// command and killed by the addr field the regex extracts.
		for (String client : jedis.clientList().split("\n")) {
			if (client.contains("cmd=subscribe")) {
				jedis.clientKill(client.replaceAll("^.*?\\baddr=(\\S+).*$", "$1"));
			}
		}
		jedis.close();
		// Anything received before the kill is drained, so the next receive proves delivery after
		// the subscription starts again.
		while (channel.readOutbound() != null) {
		}
		assertNotNull(receive(channel, "pubsub-drop-topic"));
		PubsubManager.getSubscriber().unsubscribe(channel);
	}

	/**
	 * A subscription starts on its own thread: subscribes and publishes until the channel gets the
	 * message, or five seconds have passed.
	 */
	private ByteBuf receive(EmbeddedChannel channel, final String topic) throws Exception {
		ByteBuf received = null;
		// Subscribing and publishing are repeated on each try, up to 50 tries 100 ms apart, until
		// something arrives.
		for (int i = 0; i < 50 && received == null; i++) {
			PubsubManager.getSubscriber().subscribe(channel, topic);
			PubsubManager.publish(new PubsubHandler() {
				public void handle(Publisher publisher) throws Exception {
					publisher.publish(topic, message);
				}
			});
			Thread.sleep(100);
			// readOutbound returns null until something has been written to the channel.
			received = (ByteBuf) channel.readOutbound();
		}
		return received;
	}

	/**
	 * Subscribers are kept by remote address, so each channel has its own.
	 */
	private static EmbeddedChannel channel(final int port) {
		// Only remoteAddress is overridden, so each channel reports the port it was given.
		return new EmbeddedChannel() {
			@Override
			public SocketAddress remoteAddress() {
				return new InetSocketAddress("127.0.0.1", port);
			}
		};
	}
}
