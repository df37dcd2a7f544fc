/*
 * Tests MessageProcessHandler on an EmbeddedChannel. Each inbound message is offered to the
 * registered processors in order, and processing stops at the first doProcess that returns true.
 * An exception thrown by doProcess is offered to onException in reverse order of registration.
 * Step records every call in a shared list, notes the thread it ran on, and counts down a latch so
 * a test can wait for work done on another thread.
 */
package com.evladex.lifeline.collector.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evladex.lifeline.collector.codec.interior.NetMessage;
import com.evladex.lifeline.collector.codec.interior.message.AuthenticationMessage;
import com.evladex.lifeline.collector.codec.interior.message.HeartbeatMessage;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.embedded.EmbeddedChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class MessageProcessHandlerTest {

	/**
	 * Synchronized because doProcess may run on a pool thread while the test thread reads the
	 * list.
	 */
	private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Volatile so the test thread sees the thread recorded by a pool thread.
	 */
	private volatile Thread process_thread;
	private final CountDownLatch processed = new CountDownLatch(1);

	/**
	 * The handler keeps one processor per class, so each step is an anonymous subclass.
	 */
	abstract class Step implements MessageProcessor {
		private final String name;
		private final boolean done;
		private final boolean handles;

		Step(String name, boolean done, boolean handles) {
			this.name = name;
			this.done = done;
			this.handles = handles;
		}

		public boolean canProcess(Message message) {
			return true;
		}

		public boolean doProcess(ChannelHandlerContext ctx, Message message) throws Exception {
			calls.add(name);
			process_thread = Thread.currentThread();
			processed.countDown();
			// The step named "throws" fails only after recording its call and releasing the latch,
			// so onException is reached.
			if ("throws".equals(name)) {
				throw new IllegalStateException(name);
			}
			return done;
		}

		public boolean onException(ChannelHandlerContext ctx, Throwable cause) {
			calls.add("error:" + name);
			return handles;
		}
	}

	private EmbeddedChannel channel(MessageProcessor... processors) {
		MessageProcessHandler handler = new MessageProcessHandler(NetMessage.class);
		for (MessageProcessor processor : processors) {
			handler.register(processor);
		}
		return new EmbeddedChannel(handler);
	}

	@Test
	public void processorsRunInOrderUntilOneReturnsTrue() throws Exception {
		// a returns false, so b runs; b returns true, so c is never called.
		channel(new Step("a", false, false) {}, new Step("b", true, false) {}, new Step("c", true, false) {}).writeInbound(new AuthenticationMessage("c1"));
		assertEquals(Arrays.asList("a", "b"), calls);
		// @ProcessSynchronize: run on the calling thread
		assertSame(Thread.currentThread(), process_thread);
	}

	@Test
	public void otherMessagesRunOnThePool() throws Exception {
		// A heartbeat is handled on another thread, so the test waits on the latch before reading
		// process_thread.
		channel(new Step("a", true, false) {}).writeInbound(new HeartbeatMessage("c1"));
		assertTrue(processed.await(5, TimeUnit.SECONDS));
		assertNotSame(Thread.currentThread(), process_thread);
	}

	@Test
	public void exceptionGoesToOnExceptionNewestFirst() throws Exception {
		// Every doProcess returns false, so all three steps run. After "throws" fails, onException
		// goes to throws, then b, then a; the false returned by throws and by b passes the
		// exception on to the next step.
		channel(new Step("a", false, true) {}, new Step("b", false, false) {}, new Step("throws", false, false) {}).writeInbound(new AuthenticationMessage("c1"));
		assertEquals(Arrays.asList("a", "b", "throws", "error:throws", "error:b", "error:a"), calls);
	}
}
