package com.evladex.lifeline.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evladex.lifeline.collector.client.ChannelEvent;
import com.evladex.lifeline.collector.client.ClientBootstrap;
import com.evladex.lifeline.collector.client.ProxyCallback;
import com.evladex.lifeline.collector.client.ProxyManager;
import com.evladex.lifeline.collector.codec.interior.NetMessage;
import com.evladex.lifeline.collector.codec.interior.message.AuthenticationMessage;
import com.evladex.lifeline.collector.conf.Configuration;
import com.evladex.lifeline.collector.conf.IniConfiguration;

import io.netty.channel.ChannelHandlerContext;

import java.io.ByteArrayInputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The collector's own ClientBootstrap logging in to the server stand-in on loopback.
 */
public class CollectorLoginTest {

	static CentralServerStub server;
	static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		port = freePort();
		server = new CentralServerStub("collector-01", "pass-01");
		server.start(port);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	static String ini(int port, String server_name, String client_pass) {
		return "[main]\nserver_host = 127.0.0.1\nserver_port = " + port + "\nserver_name = " + server_name
				+ "\nclient_name = collector-01\nclient_pass = " + client_pass + "\n";
	}

	private static Configuration config(String server_name, String client_pass) throws Exception {
		return new IniConfiguration(new ByteArrayInputStream(ini(port, server_name, client_pass).getBytes(StandardCharsets.UTF_8)));
	}

	static class Events implements ChannelEvent {
		final CountDownLatch active = new CountDownLatch(1);
		final CountDownLatch unregistered = new CountDownLatch(1);
		volatile ChannelHandlerContext ctx;

		public void channelRegistered(ChannelHandlerContext ctx) {
		}

		public void channelUnregistered(ChannelHandlerContext ctx) {
			unregistered.countDown();
		}

		public void channelActive(ChannelHandlerContext ctx) {
			this.ctx = ctx;
			active.countDown();
		}

		public void channelInactive(ChannelHandlerContext ctx) {
		}
	}

	@Test(timeout = 30000)
	public void acceptedLoginFiresChannelActiveAndProxyRepliesReachTheCallback() throws Exception {
		// a connection that failed leaves the server name free for the next start
		Events failed = new Events();
		try {
			new ClientBootstrap().start(new IniConfiguration(new ByteArrayInputStream(ini(freePort(), "server-accepted", "pass-01").getBytes(StandardCharsets.UTF_8))), failed);
			fail("connected to a closed port");
		} catch (ConnectException e) {
		}
		assertTrue(failed.unregistered.await(10, TimeUnit.SECONDS));

		final Events events = new Events();
		final Configuration config = config("server-accepted", "pass-01");
		Thread client = new Thread(new Runnable() {
			public void run() {
				try {
					new ClientBootstrap().start(config, events);
				} catch (Exception e) {
				}
			}
		});
		client.start();
		assertTrue(events.active.await(10, TimeUnit.SECONDS));

		final NetMessage[] reply = new NetMessage[1];
		final Throwable[] error = new Throwable[1];
		final CountDownLatch answered = new CountDownLatch(1);
		ProxyManager.prepared("server-accepted").send(new AuthenticationMessage("collector-01", "pass-01"), new ProxyCallback() {
			public void callback(NetMessage message, Throwable cause) {
				reply[0] = message;
				error[0] = cause;
				answered.countDown();
			}
		});
		assertTrue(answered.await(10, TimeUnit.SECONDS));
		assertEquals("client-user-collector-01", ((AuthenticationMessage) reply[0]).getSerialNumber());
		assertNull(error[0]);

		events.ctx.close();
		client.join(10000);
		assertFalse(client.isAlive());
	}

	@Test(timeout = 30000)
	public void refusedLoginClosesTheConnectionWithoutChannelActive() throws Exception {
		Events events = new Events();
		new ClientBootstrap().start(config("server-refused", "wrong"), events);
		assertEquals(1, events.active.getCount());
	}
}
