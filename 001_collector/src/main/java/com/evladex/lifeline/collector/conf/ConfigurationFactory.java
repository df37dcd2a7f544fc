package com.evladex.lifeline.collector.conf;

import java.io.File;
import java.net.URL;

/**
 * Chooses the Configuration implementation by file-name suffix and returns null for any
 * unsupported format.
 */
public final class ConfigurationFactory {

	/**
	 * create Configuration by configure's file
	 * 
	 * @param config_file
	 * @return
	 * @throws Exception
	 */
	public static Configuration getConfiguration(File config_file) throws Exception {
		// Returns null for a missing path or a directory. The suffix test is a plain "ini" ending,
		// so a name like "mini" also matches.
		if (config_file.exists() && config_file.isFile() && config_file.getName().endsWith("ini")) {
			return new IniConfiguration(config_file);
		}

		// if other config format

		return null;
	}

	/**
	 * create Configuration by configure's file's URL
	 * 
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	public static Configuration getConfiguration(URL resource) throws Exception {
		// getFile keeps any query string, so "app.ini?x=1" does not match and null is returned.
		if (resource.getFile().endsWith("ini")) {
			return new IniConfiguration(resource.openStream());
		}

		// if other config format

		return null;
	}

}
