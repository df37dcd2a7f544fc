package com.evladex.lifeline.collector.conf;

import io.netty.channel.Channel;
import io.netty.util.AttributeKey;
import io.netty.util.internal.StringUtil;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Base class for section-grouped key/value settings; subclasses fill props. The first instance
 * created also becomes the process-wide current configuration.
 */
public abstract class Configuration {

	/**
	 * Netty attribute key that attaches a configuration to one channel; see bind and
	 * getConfiguration.
	 */
	private static final AttributeKey<Configuration> att_config = AttributeKey.valueOf("_$_channel_config_$_");

	/**
	 * Used in place of a null or empty section name by getValue and list only; exist and getProps
	 * use the name as given.
	 */
	protected static final String DEFAULT_SECTION = "_$_default_section_$_";

	/** key/value items grouped by section name. */
	protected Map<String, List<KeyValue>> props = new HashMap<>();

	public final static String SEC_MAIN = "main";

	public final static String SEC_CHANNEL = "channel";

	public final static String SEC_CACHE = "cache";

	public final static String SEC_CLIENT = "client";

	public final static String SEC_PUBSUB = "pubsub";

	public final static String SEC_PROCESS = "process";

	public static final String SEC_KAFKA_PRODUCER = "kafka_producer";

	/**
	 * get Configuration form channel's context
	 * 
	 * @param channel
	 * @return
	 */
	public static Configuration getConfiguration(Channel channel) {
		// Returns null if bind was never called on this channel.
		return channel.attr(att_config).get();
	}

	private static Configuration _current = null;

	public static Configuration getCurrent() {
		return _current;
	}

	public Configuration() {
		// Only the first constructed instance is kept; later instances never replace it.
		if (_current == null) {
			_current = this;
		}
	}

	/**
	 * bind configuration to channel context
	 * 
	 * @param channel
	 */
	public void bind(Channel channel) {
		channel.attr(att_config).set(this);
	}

	/**
	 * get key's value from section
	 * 
	 * @param section
	 * @param name
	 * @return
	 */
	public String getValue(String section, String name) {
		return getValue(section, name, null);
	}

	/**
	 * get key's value from section
	 * 
	 * @param section
	 * @param name
	 * @return
	 */
	public String getValue(String section, String name, String def) {
		if (StringUtil.isNullOrEmpty(section)) {
			section = DEFAULT_SECTION;
		}

		if (props.containsKey(section)) {
			// Linear scan where the first matching key wins, so a duplicate key later in the
			// section is never returned.
			for (KeyValue kv : props.get(section)) {
				if (kv.getKey().equals(name))
					return kv.getValue();
			}
		}

		// The default is returned when either the section or the key is absent.
		return def;
	}

	/**
	 * return int value for section key
	 * 
	 * @param section
	 * @param name
	 * @return
	 */
	public int getIntValue(String section, String name) {
		return getIntValue(section, name, 0);
	}

	/**
	 * return int value for section key
	 * 
	 * @param section
	 * @param name
	 * @return
	 */
	public int getIntValue(String section, String name, int def) {
		String value = getValue(section, name);
		if (StringUtil.isNullOrEmpty(value))
			return def;
		// An empty value gives the default, but a non-numeric one such as " 5" (parseInt does not
		// trim) throws NumberFormatException.
		return Integer.parseInt(value);
	}

	/**
	 * return boolean value for section
	 * 
	 * @param section
	 * @param name
	 * @return
	 */
	public boolean getBooleanValue(String section, String name) {
		return getBooleanValue(section, name, false);
	}

	/**
	 * return boolean value for section
	 * 
	 * @param section
	 * @param name
	 * @return
	 */
	public boolean getBooleanValue(String section, String name, boolean def) {
		String value = getValue(section, name);
		if (StringUtil.isNullOrEmpty(value))
			return def;
		// Any value other than "true" (any case) is false, so "yes" gives false even when def is
		// true.
		return "true".equalsIgnoreCase(value);
	}

	/**
	 * combile Properties by section and System Properties
	 * 
	 * @param section
	 * @return
	 */
	public Properties getProps(String section) {
		return getProps(section, System.getProperties());
	}

	/**
	 * combile Properties by section and default Properties
	 * 
	 * @param section
	 * @param defaults
	 * @return
	 */
	public Properties getProps(String section, Properties defaults) {
		// The defaults stay behind as a fallback chain and are not copied. Section entries
		// override them, and for a duplicate key the last entry wins.
		Properties props = new Properties(defaults);
		if (this.props.containsKey(section)) {
			for (KeyValue kv : this.props.get(section)) {
				props.put(kv.getKey(), kv.getValue());
			}
		}

		return props;
	}

	/**
	 * list key,value items for section
	 * 
	 * @param section
	 * @return
	 */
	public List<KeyValue> list(String section) {
		// Returns a new list, so changing it leaves the configuration untouched; the KeyValue
		// items themselves are shared.
		List<KeyValue> lst = new ArrayList<KeyValue>();
		if (StringUtil.isNullOrEmpty(section)) {
			section = DEFAULT_SECTION;
		}

		if (props.containsKey(section)) {
			lst.addAll(props.get(section));
		}

		return lst;
	}

	/**
	 * check the section exists
	 * 
	 * @param section
	 * @return
	 */
	public boolean exist(String section) {
		return props.containsKey(section);
	}

	/**
	 * print configuration formatted string
	 * 
	 * @param out
	 */
	public void list(PrintStream out) {
		for (Map.Entry<String, List<KeyValue>> item : props.entrySet()) {
			for (KeyValue kv : item.getValue()) {
				// Sections print in HashMap order, which is unspecified.
				out.printf("%s : %s=%s\r\n", item.getKey(), kv.getKey(), kv.getValue());
			}
		}
	}

}
