package com.evladex.lifeline.collector.pubsub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.evladex.lifeline.collector.Services;
import com.evladex.lifeline.collector.codec.interior.message.HeartbeatMessage;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.Test;

public class PubsubTest {

	@Test
	public void publishedMessageReachesTheSubscribedChannel() throws Exception {
		Services.initialize();
		final HeartbeatMessage message = new HeartbeatMessage("c1");
		EmbeddedChannel channel = new EmbeddedChannel();
		PubsubManager.getSubscriber().subscribe(channel, "pubsub-test-topic");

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

		assertNotNull(received);
		assertEquals(ByteBufUtil.hexDump(message.encode(null)), ByteBufUtil.hexDump(received));
	}
}
