package com.evladex.lifeline.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evladex.lifeline.collector.Collector;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The collector program started as its users start it, in a JVM of its own.
 */
public class CollectorStartTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static Process collector(String config_path) throws Exception {
		return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				Collector.class.getName(), config_path).redirectErrorStream(true).start();
	}

	@Test(timeout = 60000)
	public void missingConfigPrintsUsageAndExitsWithOne() throws Exception {
		Process process = collector(new File(folder.getRoot(), "missing.ini").getPath());
		String output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
		assertEquals(1, process.waitFor());
		assertTrue(output, output.startsWith("usage:"));
	}

	@Test(timeout = 60000)
	public void logsInAndEndsWhenTheServerGoes() throws Exception {
		int port = CollectorLoginTest.freePort();
		CentralServerStub server = new CentralServerStub("collector-01", "pass-01");
		server.start(port);
		File config = folder.newFile("collector.ini");
		Files.write(config.toPath(), CollectorLoginTest.ini(port, "server-default", "pass-01").getBytes(StandardCharsets.UTF_8));
		Process process = collector(config.getPath());
		try {
			BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = output.readLine()) != null && !line.contains("Login to server 'server-default' accepted.")) {
			}
			assertTrue("the collector ended before its login was accepted", line != null);
		} finally {
			server.stop();
		}
		assertTrue(process.waitFor(20, TimeUnit.SECONDS));
		assertNotEquals(0, process.exitValue());
	}
}
