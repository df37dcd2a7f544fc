/*
 * Tests MessagePersistManager.upsert, which writes sensor data to per-day files under the base-dir
 * system property. awaitLines polls every 100 ms, for at most 50 polls, until a file has the
 * expected number of lines.
 */
package com.evladex.lifeline.collector.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evladex.lifeline.collector.Services;
import com.evladex.lifeline.collector.util.DateUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class MessagePersistManagerTest {

	private static SensorData data(float value) {
		SensorData data = new SensorData("T1", "S1", 3);
		data.addItem(new SensorDataItem(System.currentTimeMillis(), 1, new float[] { value, 2f }));
		return data;
	}

	private static List<String> awaitLines(File file, int count) throws Exception {
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < 50 && lines.size() < count; i++) {
			Thread.sleep(100);
			if (file.exists()) {
				lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			}
		}
		return lines;
	}

	@Test
	public void upsertWritesHeaderOnceAndOneLinePerItem() throws Exception {
		Services.initialize();
		// The path is base-dir/<today as yyyyMMdd>/persist-test, and the file names are built from
		// T1, S1 and 3 as passed to SensorData.
		File dir = new File(System.getProperty("base-dir"), DateUtil.format(new Date(), "yyyyMMdd") + File.separator + "persist-test");
		File file = new File(dir, "T1_S1_(3).dat");
		File enc_file = new File(dir, "T1_S1_(3)_enc.dat");
		file.delete();
		enc_file.delete();

		MessagePersistManager.upsert(null, "gas", "persist-test", null, data(1.5f));
		// A null and an empty fifth argument both write to the plain file, while "enc" writes to
		// the file with the _enc suffix.
		MessagePersistManager.upsert(null, "gas", "persist-test", "", data(3.5f));
		MessagePersistManager.upsert(null, "gas", "persist-test", "enc", data(4.5f));

		// 15 lines: 12 lines before the tab-separated header, the header itself, then one line for
		// each of the two upserts. The enc file has 14 lines because it received one upsert.
		List<String> lines = awaitLines(file, 15);
		assertEquals(15, lines.size());
		assertEquals("SYSTEM_TIME\tDATA_TIME\tLEVEL\tVALUES", lines.get(12));
		assertTrue(lines.get(13).endsWith("\t1\t1.5,2.0"));
		assertTrue(lines.get(14).endsWith("\t1\t3.5,2.0"));
		assertTrue(awaitLines(enc_file, 14).get(13).endsWith("\t1\t4.5,2.0"));
	}
}
