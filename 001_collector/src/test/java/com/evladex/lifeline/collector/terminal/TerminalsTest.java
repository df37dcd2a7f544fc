/*
 * Tests Terminals against the cache. register adds a terminal, update changes only terminals that
 * are already registered, bind ties a channel to a registered terminal and refuses any other, and
 * unregister closes and forgets the bound channel.
 */
package com.evladex.lifeline.collector.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.evladex.lifeline.collector.Services;
import com.evladex.lifeline.collector.Services.GasTerminal;

import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import org.junit.Test;

public class TerminalsTest {

	private static final String CATEGORY = "terminals-test";

	@Test
	public void registerBindAndUnregisterThroughTheCache() throws Exception {
		Services.initialize();
		Terminals.register(CATEGORY, new GasTerminal("T1", "host-1"));
		Terminals.update(CATEGORY, new GasTerminal("T1", "host-2"));
		// T2 was never registered, so this update has no effect and T2 stays unknown.
		Terminals.update(CATEGORY, new GasTerminal("T2", "host-2"));
		Terminal terminal = Terminals.terminal(CATEGORY, "T1");
		assertEquals("host-2", terminal.getHost());
		assertNull(Terminals.terminal(CATEGORY, "T2"));
		// terminals takes a key pattern; only T1 matches, because T2 was never stored.
		assertEquals(1, Terminals.terminals(CATEGORY, "T*").size());

		EmbeddedChannel channel = new EmbeddedChannel();
		try {
			// Binding an unregistered terminal must throw SecurityException.
			Terminals.bind(CATEGORY, "T2", channel);
			fail("an unregistered terminal was bound");
		} catch (SecurityException e) {
		}
		Terminals.bind(CATEGORY, "T1", channel);
		assertSame(channel, Terminals.channel(CATEGORY, "T1"));
		assertEquals("T1", Terminals.terminal(channel).getId());

		Terminals.unregister(CATEGORY, "T1");
		assertFalse(channel.isOpen());
		assertNull(Terminals.channel(CATEGORY, "T1"));
		assertNull(Terminals.terminal(CATEGORY, "T1"));

		// a channel bound while the old one is still closing keeps its binding
		Terminals.register(CATEGORY, new GasTerminal("T1", "host-1"));
		final EmbeddedChannel fresh = new EmbeddedChannel();
		EmbeddedChannel old = new EmbeddedChannel();
		// The listener binds fresh from inside old's close, so the assertion checks that old's
		// closing does not clear the newer binding.
		old.closeFuture().addListener(new GenericFutureListener<Future<? super Void>>() {
			public void operationComplete(Future<? super Void> future) throws Exception {
				Terminals.bind(CATEGORY, "T1", fresh);
			}
		});
		Terminals.bind(CATEGORY, "T1", old);
		old.close();
		assertSame(fresh, Terminals.channel(CATEGORY, "T1"));
		// T1 is unregistered at the end so no terminal is left in the shared Redis for later runs.
		Terminals.unregister(CATEGORY, "T1");
	}
}
