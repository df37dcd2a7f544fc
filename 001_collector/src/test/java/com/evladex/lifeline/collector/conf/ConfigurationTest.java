/*
 * Tests reading ini files through ConfigurationFactory, from a File and from a URL, with the files
 * written into a JUnit temporary folder.
 */
package com.evladex.lifeline.collector.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File write(String name, String text) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void readsSectionsValuesAndDefaults() throws Exception {
		// The text has a key before any section (read back with a null section), a commented key,
		// a padded key and value, a repeated key and an empty section.
		File file = write("collector.ini", "top = 1\n# note = x\n[main]\n name = collector \nport = 30001\nflag = TRUE\ndup = first\n; c\ndup = second\n[empty]\n");
		Configuration config = ConfigurationFactory.getConfiguration(file);

		assertEquals("collector", config.getValue("main", "name"));
		assertEquals("1", config.getValue(null, "top"));
		assertNull(config.getValue("main", "note"));
		assertEquals("def", config.getValue("none", "name", "def"));
		assertEquals(30001, config.getIntValue("main", "port", 1));
		assertEquals(7, config.getIntValue("main", "missing", 7));
		assertTrue(config.getBooleanValue("main", "flag"));
		assertTrue(config.getBooleanValue("main", "missing", true));
		// getValue returns the first of the two "dup" entries, but getProps below ends up with the
		// second.
		assertEquals("first", config.getValue("main", "dup"));

		Properties defaults = new Properties();
		defaults.setProperty("fallback", "yes");
		Properties props = config.getProps("main", defaults);
		assertEquals("second", props.getProperty("dup"));
		// Keys missing from the section fall through to the supplied defaults.
		assertEquals("yes", props.getProperty("fallback"));

		assertEquals("name", config.list("main").get(0).getKey());
		// list keeps file order and both duplicates: name, port, flag, dup, dup.
		assertEquals(5, config.list("main").size());
		// A header with no keys under it still counts as an existing section.
		assertTrue(config.exist("empty"));
		assertFalse(config.exist("none"));

		assertEquals("collector", ConfigurationFactory.getConfiguration(file.toURI().toURL()).getValue("main", "name"));
	}

	@Test
	public void onlyIniFilesAreRead() throws Exception {
		// Only .ini files are read: a .conf file and a missing .ini both give null rather than an
		// exception.
		assertNull(ConfigurationFactory.getConfiguration(write("collector.conf", "[main]\n")));
		assertNull(ConfigurationFactory.getConfiguration(new File(folder.getRoot(), "missing.ini")));
	}
}
