/*
 * Tests RuntimeMonitorHandler together with the RuntimeAnalyzer singleton. Adding the handler
 * raises the connected count, inbound bytes appear in a report file written to the working
 * directory, and both a read timeout and release close idle channels.
 */
package com.evladex.lifeline.collector.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RuntimeMonitorTest {

	private static File[] reports() {
		return new File(".").listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.startsWith("report-") && name.endsWith(".rpt");
			}
		});
	}

	@Test
	public void countsBytesReportsAndClosesIdleChannels() throws Exception {
		// Old reports are deleted first, so reports()[0] is the one this test writes.
		for (File report : reports()) {
			report.delete();
		}
		RuntimeAnalyzer analyzer = RuntimeAnalyzer.Instance();
		// The analyzer is shared across the JVM, so counts are compared with the value taken at
		// the start.
		int connected = analyzer.getConnectedCount();
		EmbeddedChannel channel = new EmbeddedChannel(new RuntimeMonitorHandler(200, TimeUnit.MILLISECONDS));
		assertEquals(connected + 1, analyzer.getConnectedCount());

		channel.writeInbound(Unpooled.wrappedBuffer(new byte[3]));
		analyzer.report();
		String report = new String(Files.readAllBytes(reports()[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(report.contains("runtime report"));
		assertTrue(report.contains("Network Total : 3.00B"));

		// Sleeping past the 200 ms timeout and then running the scheduled tasks fires the read
		// timeout on the embedded channel.
		Thread.sleep(300);
		channel.runScheduledPendingTasks();
		assertFalse(channel.isOpen());
		assertEquals(connected, analyzer.getConnectedCount());

		// without a read timeout, release closes a channel idle past the given seconds
		EmbeddedChannel idle = new EmbeddedChannel(new RuntimeMonitorHandler(0));
		// Called with 60, release is expected to close this channel, which was just created.
		analyzer.release(60);
		assertFalse(idle.isOpen());
	}
}
