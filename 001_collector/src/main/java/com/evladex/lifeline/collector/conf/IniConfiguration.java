package com.evladex.lifeline.collector.conf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an ini file: "[section]" headers and "key = value" lines, with key and value trimmed.
 * Lines starting with '#' or ';' are comments, keys before any header go to the default section,
 * and entries keep their file order.
 */
public class IniConfiguration extends Configuration {

	public IniConfiguration(File file) throws IOException {
		this(new FileInputStream(file));
	}

	public IniConfiguration(InputStream stream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
		try {
			String section = DEFAULT_SECTION;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("#") || line.startsWith(";")) {
					continue;
				}
				int eq_index = line.indexOf('=');
				if (line.startsWith("[") && line.endsWith("]")) {
					section = line.substring(1, line.length() - 1).trim();
					entries(section);
				} else if (eq_index > 0) {
					entries(section).add(new KeyValue(line.substring(0, eq_index).trim(), line.substring(eq_index + 1).trim()));
				}
			}
		} finally {
			reader.close();
		}
	}

	private List<KeyValue> entries(String section) {
		if (!props.containsKey(section)) {
			props.put(section, new ArrayList<KeyValue>());
		}
		return props.get(section);
	}
}
