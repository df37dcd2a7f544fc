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

public class PubsubTest {

	@Test
	public void publishedMessageReachesTheSubscribedChannel() throws Exception {
		Services.initialize();
		final HeartbeatMessage message = new HeartbeatMessage("c1");
		EmbeddedChannel channel = channel(40001);
		EmbeddedChannel other = channel(40002);
		PubsubManager.getSubscriber().subscribe(channel, "pubsub-test-topic");
		PubsubManager.getSubscriber().subscribe(other, "pubsub-test-topic");

		// the subscription starts on its own thread: publish until it is in place
		ByteBuf received = null;
		for (int i = 0; i < 50 && received == null; i++) {
			PubsubManager.publish(new PubsubHandler() {
				public void handle(Publisher publisher) throws Exception {
					publisher.publish("pubsub-test-topic", message);
				}
			});
			Thread.sleep(100);
			received = (ByteBuf) channel.readOutbound();
		}
		PubsubManager.getSubscriber().unsubscribe(channel);
		PubsubManager.getSubscriber().unsubscribe(other);

		assertNotNull(received);
		assertEquals(ByteBufUtil.hexDump(message.encode(null)), ByteBufUtil.hexDump(received));
		// a socket write consumes what it sends; the other channel still gets the whole message
		received.skipBytes(received.readableBytes());
		assertEquals(ByteBufUtil.hexDump(message.encode(null)), ByteBufUtil.hexDump((ByteBuf) other.readOutbound()));
	}

	/**
	 * Subscribers are kept by remote address, so each channel has its own.
	 */
	private static EmbeddedChannel channel(final int port) {
		return new EmbeddedChannel() {
			@Override
			public SocketAddress remoteAddress() {
				return new InetSocketAddress("127.0.0.1", port);
			}
		};
	}
}
