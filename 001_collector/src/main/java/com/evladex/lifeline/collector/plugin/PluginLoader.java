/*
 * The plugin list is built once, in the constructor that the first getInstance call runs. The two
 * load methods then ask every plugin for its contributions for a given channel. Decoders are
 * shared by decoder class, and processors are concatenated in plugin order.
 */
package com.evladex.lifeline.collector.plugin;

import com.evladex.lifeline.collector.codec.MessageDecoder;
import com.evladex.lifeline.collector.codec.MessageProcessor;
import com.evladex.lifeline.collector.codec.annotation.Decoder;

import io.netty.channel.Channel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton that collects Plugin implementations named in
 * "META-INF/com.evladex.lifeline.collector.plugin.Plugin" resources found on the classpath.
 */
public final class PluginLoader {

	private static PluginLoader instance = null;
	
	/**
	 * Synchronized lazy creation, so concurrent first callers still get a single instance and the
	 * classpath scan happens once.
	 */
	public synchronized static PluginLoader getInstance() {
		if (instance == null) {
			instance = new PluginLoader();
		}
		return instance;
	}
	
	List<Plugin> plugins = new ArrayList<Plugin>();
	
	private PluginLoader() {
		try {
			Enumeration<URL> resources = PluginLoader.class.getClassLoader().getResources("META-INF/com.evladex.lifeline.collector.plugin.Plugin");
			while (resources.hasMoreElements()) {
				URL url = resources.nextElement();
				BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
				try {
					// Only the first line of each resource is read as a class name. A class that
					// fails to load or instantiate is skipped with its exception swallowed, and
					// the scan goes on to the next resource.
					Class<?> plugin_clazz = Class.forName(reader.readLine());
					// A named class that does not implement Plugin is skipped.
					if (Plugin.class.isAssignableFrom(plugin_clazz)) {
						plugins.add((Plugin) plugin_clazz.newInstance());
					}
				} catch (Exception e) {
				} finally {
					reader.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public MessageDecoder[] loadMessageDecoders(Channel channel) throws Exception {
		Map<String, MessageDecoder> result = new HashMap<String, MessageDecoder>();
		for (Plugin plugin : plugins) {
			Class<?>[] messages = plugin.loadMessages(channel);
			if (messages != null && messages.length > 0) {
				for (Class<?> message : messages) {
					Decoder decoder = message.getAnnotation(Decoder.class);
					if (decoder != null) {
						// Keyed by the decoder class name, so messages from any plugin that name
						// the same decoder share one instance. For example, messages A and B both
						// annotated with decoder D give one D, on which register(A) and
						// register(B) are called. Classes without the annotation are ignored.
						MessageDecoder msg_decoder = result.get(decoder.value().getName());
						if (msg_decoder == null) {	// create the decoder on first use
							msg_decoder = (MessageDecoder) decoder.value().newInstance();
							result.put(decoder.value().getName(), msg_decoder);
						}
						msg_decoder.register(message);
					}
				}
			}
		}
		// The order follows the HashMap, not plugin or message order.
		return result.values().toArray(new MessageDecoder[0]);
	}
	
	public MessageProcessor[] loadProcessors(Channel channel) throws Exception {
		List<MessageProcessor> result = new ArrayList<MessageProcessor>();
		for (Plugin plugin : plugins) {
			MessageProcessor[] processores = plugin.loadProcessors(channel);
			if (processores != null && processores.length > 0) {
				result.addAll(Arrays.asList(processores));
			}
		}
		return result.toArray(new MessageProcessor[0]);
	}
	
	public void register(Plugin plugin) {    
		// Adds to the singleton's list, so the plugin takes part only in load calls made after
		// this one.
		instance.plugins.add(plugin);
	}
}
