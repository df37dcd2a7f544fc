/*
 * Round-trip tests for the interior message codec. Each message is encoded with encode(null) and
 * written inbound, and readInbound yields the decoded message, or null when nothing was produced.
 * The cases check that fields survive, that a response keeps its nested message and error, and
 * that serialised objects of other classes are refused. They also check a frame split across two
 * writes and unmatched bytes that must be consumed without blocking the next message.
 */
package com.evladex.lifeline.collector.codec.interior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evladex.lifeline.collector.Services.GasTerminal;
import com.evladex.lifeline.collector.codec.MessageDecodeHandler;
import com.evladex.lifeline.collector.codec.MessageDecoder;
import com.evladex.lifeline.collector.codec.interior.message.AuthenticationMessage;
import com.evladex.lifeline.collector.codec.interior.message.HeartbeatMessage;
import com.evladex.lifeline.collector.codec.interior.message.ResponseMessage;
import com.evladex.lifeline.collector.codec.interior.message.SensorDataMessage;
import com.evladex.lifeline.collector.codec.interior.message.SubscribeMessage;
import com.evladex.lifeline.collector.codec.interior.message.TerminalRegisterMessage;
import com.evladex.lifeline.collector.persistence.SensorData;
import com.evladex.lifeline.collector.persistence.SensorDataItem;
import com.evladex.lifeline.collector.plugin.PluginLoader;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Interior messages encoded and fed through MessageDecodeHandler with the decoders PluginLoader
 * finds through CorePlugin, as the client's pipeline does.
 */
public class InteriorCodecTest {

	private EmbeddedChannel channel;

	@Before
	public void setUp() throws Exception {
		channel = new EmbeddedChannel();
		MessageDecodeHandler handler = new MessageDecodeHandler();
		// The decoders are loaded for this channel and registered one by one in the order the
		// loader returns them.
		for (MessageDecoder decoder : PluginLoader.getInstance().loadMessageDecoders(channel)) {
			handler.register(decoder);
		}
		channel.pipeline().addLast(handler);
	}

	/**
	 * The unchecked cast lets each test assign the result straight to the type it expects; a wrong
	 * type fails with a ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	private <T> T roundTrip(NetMessage message) throws Exception {
		channel.writeInbound(message.encode(null));
		return (T) channel.readInbound();
	}

	@Test
	public void authenticationAndHeartbeatComeBackWithTheirFields() throws Exception {
		AuthenticationMessage auth = new AuthenticationMessage("c1", "secret");
		AuthenticationMessage auth_back = roundTrip(auth);
		// The id "c1" comes back as "client-user-c1", while the heartbeat below keeps "c1"
		// unchanged.
		assertEquals("client-user-c1", auth_back.getSerialNumber());
		assertEquals("secret", auth_back.getAuthorizeToken());
		// The callback key survives decoding; the response test below also expects a reply to
		// carry the key of the message it wraps.
		assertEquals(auth.getCallbackKey(), auth_back.getCallbackKey());

		HeartbeatMessage heartbeat_back = roundTrip(new HeartbeatMessage("c1"));
		assertEquals("c1", heartbeat_back.getSerialNumber());
		// For a subscribe message, only the class is checked.
		assertEquals(SubscribeMessage.class, roundTrip(new SubscribeMessage("a", "b")).getClass());
	}

	@Test
	public void sensorDataComesBackWithItsItems() throws Exception {
		SensorData data = new SensorData("T1", "S1", 3);
		// One item with a time of 1000 ms, a second argument of 2 and a single value of 1.5.
		data.addItem(new SensorDataItem(1000L, 2, new float[] { 1.5f }));
		SensorDataMessage back = roundTrip(new SensorDataMessage(data));
		assertEquals("T1", back.getDatas().get(0).getTerminal());
		// A delta of 0 means the float must come back exactly equal.
		assertEquals(1.5f, back.getDatas().get(0).getValues().get(0).getValues()[0], 0f);
	}

	@Test
	public void responseCarriesInnerMessageAndError() throws Exception {
		AuthenticationMessage auth = new AuthenticationMessage("c1", "wrong");
		// The response wraps the original message and an exception; both come back, and the
		// response reports the inner message's callback key.
		ResponseMessage back = roundTrip(new ResponseMessage(auth, new SecurityException("refused")));
		assertEquals("client-user-c1", ((AuthenticationMessage) back.getMessage()).getSerialNumber());
		assertEquals("refused", back.getError().getMessage());
		assertEquals(auth.getCallbackKey(), back.getCallbackKey());

		// A null error decodes as null, and a response with no inner message decodes too.
		ResponseMessage accepted = roundTrip(new ResponseMessage(auth, null));
		assertNull(accepted.getError());

		ResponseMessage error_only = roundTrip(new ResponseMessage(null, new SecurityException("refused")));
		assertNull(error_only.getMessage());
		assertEquals("refused", error_only.getError().getMessage());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Test
	public void serializedObjectsOfOtherClassesAreRefused() throws Exception {
		// The raw cast puts a File into the list meant for SensorData; the decoder refuses it, so
		// nothing reaches the pipeline.
		channel.writeInbound(new SensorDataMessage((List) Arrays.asList(new File("data.dat"))).encode(null));
		assertNull(channel.readInbound());
	}

	@Test
	public void terminalRegisterParsesWhenDecodedAgainWithoutBuffer() throws Exception {
		TerminalRegisterMessage back = roundTrip(new TerminalRegisterMessage(TerminalRegisterMessage.ACTION_UPDATE, "gas", new GasTerminal("T1", "h1")));
		// action, category and terminal are read only after this second decode with all-null
		// arguments.
		back.decode(null, null, null);
		assertEquals(TerminalRegisterMessage.ACTION_UPDATE, back.getAction());
		assertEquals("gas", back.getCategory());
		assertEquals("T1", back.getTerminal().getId());
	}

	@Test
	public void splitFrameWaitsForTheRest() throws Exception {
		// the inner frame of a half-received reply must not be taken for a message of its own
		ByteBuf frame = new ResponseMessage(new AuthenticationMessage("c1", "pw"), new SecurityException("refused")).encode(null);
		// readBytes copies out the first half; the second write hands over everything left, so the
		// two writes together make up the whole frame.
		int half = frame.readableBytes() / 2;
		channel.writeInbound(frame.readBytes(half));
		assertNull(channel.readInbound());
		channel.writeInbound(frame.readBytes(frame.readableBytes()));
		ResponseMessage back = (ResponseMessage) channel.readInbound();
		assertEquals("refused", back.getError().getMessage());
	}

	@Test
	public void bytesNoDecoderMatchesAreDropped() throws Exception {
		// Thirty zero bytes match no decoder. Nothing is produced, every byte is consumed, and a
		// heartbeat written next still decodes.
		ByteBuf noise = Unpooled.wrappedBuffer(new byte[30]);
		channel.writeInbound(noise);
		assertNull(channel.readInbound());
		assertEquals(0, noise.readableBytes());
		assertTrue(roundTrip(new HeartbeatMessage("c1")) instanceof HeartbeatMessage);
	}
}
