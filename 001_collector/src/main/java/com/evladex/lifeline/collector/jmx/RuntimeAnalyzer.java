/*
 * Keeps connected Netty channels and the bytes read from them in one shared instance, and writes a
 * summary of the JVM and of each channel to a report file. RuntimeMonitorHandler feeds it by
 * calling register on initialization, active and bytesReceived on each read, and unregister on
 * destroy. All four calls key a channel by a hash string of its remote address. release closes
 * channels whose last read is older than a given number of seconds.
 */
package com.evladex.lifeline.collector.jmx;

import com.evladex.lifeline.collector.codec.MessageDecoder;
import com.evladex.lifeline.collector.terminal.Terminal;
import com.evladex.lifeline.collector.terminal.Terminals;
import com.evladex.lifeline.collector.util.DateUtil;
import com.evladex.lifeline.collector.util.StringUtil;

import io.netty.channel.Channel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RuntimeAnalyzer implements RuntimeAnalyzerMBean {

	/**
	 * The single shared instance; every package method called from channel handlers updates this
	 * object.
	 */
	private static final RuntimeAnalyzer _instance = new RuntimeAnalyzer();

	public static RuntimeAnalyzer Instance() {
		return _instance;
	}

	private final long start_time = System.currentTimeMillis();

	private volatile long total_bytes_received;

	/**
	 * Maps the remote-address key to the channel's record; two channels whose remote addresses
	 * print the same share one entry, and the later register replaces the earlier.
	 */
	private Map<String, ChannelWrapper> active_channels = new ConcurrentHashMap<String, ChannelWrapper>(10);

	private RuntimeAnalyzer() {
	}

	@Override
	public int getConnectedCount() {
		return active_channels.size();
	}

	@Override
	public void release(int timeout) throws InterruptedException {
		if (!active_channels.isEmpty()) {
			long curTime = System.currentTimeMillis();
			// Walks an array copy of the records; timeout is in seconds against millisecond times,
			// so 60 closes channels idle over 60000 ms. Closing does not remove an entry; it
			// leaves only when unregister runs.
			for (ChannelWrapper channel : active_channels.values().toArray(new ChannelWrapper[0])) {
				if (curTime - channel.lastActiveTime > timeout * 1000) {
					channel.channel.close();
				}
			}
		}
	}

	@Override
	public void report() {
		StringBuilder builder = new StringBuilder();

		builder.append("\r\n\r\n====[Summary]====================");

		builder.append(String.format("\r\n          CPU : %s", Runtime.getRuntime().availableProcessors()));
		builder.append(String.format("\r\n MEMORY  FREE : %s", convert(Runtime.getRuntime().freeMemory())));
		builder.append(String.format("\r\n MEMORY   MAX : %s", convert(Runtime.getRuntime().maxMemory())));
		builder.append(String.format("\r\n MEMORY TOTAL : %s", convert(Runtime.getRuntime().totalMemory())));
		builder.append(String.format("\r\nNETWORK TOTAL : %s", convert(total_bytes_received)));
		// Elapsed time is in milliseconds, hence the factor of 1000, and at least 1 ms. For example,
		// 2048000 bytes over 2000 ms gives 1024000 B/s, printed as "1000.00KB/S".
		builder.append(String.format("\r\nNETWORK   AVG : %s/S", convert(total_bytes_received * 1000 / Math.max(1, System.currentTimeMillis() - start_time))));

		if (!active_channels.isEmpty()) {
			builder.append("\r\n\r\n====[Channels]====================");

			for (ChannelWrapper channel : active_channels.values().toArray(new ChannelWrapper[0])) {
				builder.append(String.format("\r\n=>|        Channel : %s", channel.channel.toString()));

				builder.append(String.format("\r\n        Start Time : %s", DateUtil.format(new Date(channel.startTime), "yyyy/MM/dd HH:mm:ss.SSS")));
				builder.append(String.format("\r\n  Last Active Time : %s", DateUtil.format(new Date(channel.lastActiveTime), "yyyy/MM/dd HH:mm:ss.SSS")));

				builder.append(String.format("\r\n     Network Total : %s", convert(channel.total_bytes_received)));
				builder.append(String.format("\r\n     Network   AVG : %s/S", convert(channel.total_bytes_received * 1000 / Math.max(1, System.currentTimeMillis() - channel.startTime))));

				// The decoder and terminal lines appear only when the channel has one attached.
				MessageDecoder matched_decoder = MessageDecoder.fetch(channel.channel);
				if (matched_decoder != null) {
					builder.append("\r\n   Message Decoder : ").append(matched_decoder.getClass().getName());
				}
				Terminal terminal = Terminals.terminal(channel.channel);
				if (terminal != null) {
					builder.append("\r\n          Terminal : ").append(terminal.getId()).append("[").append(terminal.getClass().getName()).append("]");
				}

				builder.append("\r\n-----------------");
			}
		}

		FileWriter writer = null;
		try {
			// Creates a file named from the current time in the working directory; append mode
			// matters only if two reports fall in the same second.
			writer = new FileWriter(new File(String.format("report-%s.rpt", DateUtil.format(new Date(System.currentTimeMillis()), "yyyyMMdd-HHmmss"))), true);
			// header_info is a format string whose single Date argument fills the date, time and
			// millisecond fields.
			writer.write(String.format(header_info.toString(), new Date(System.currentTimeMillis())));
			writer.write(builder.toString());
		} catch (Exception e) {
			// Open or write failures are rethrown unchecked, while errors from close are ignored.
			throw new RuntimeException("Failed to write the runtime report.", e);
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
			}
			writer = null;
		}
	}

	void register(Channel channel) {
		String key = StringUtil.md5str16(channel.remoteAddress().toString());
		active_channels.put(key, new ChannelWrapper(channel));
	}

	/**
	 * Updates only existing records, so a read on an unregistered channel changes nothing here.
	 */
	void active(Channel channel) {
		String key = StringUtil.md5str16(channel.remoteAddress().toString());
		if (active_channels.containsKey(key)) {
			active_channels.get(key).lastActiveTime = System.currentTimeMillis();
		}
	}

	void unregister(Channel channel) {
		String key = StringUtil.md5str16(channel.remoteAddress().toString());
		active_channels.remove(key);
	}

	/**
	 * Synchronized because += on the volatile total and on the record's counter is not atomic; the
	 * global total grows even when the channel has no record.
	 */
	synchronized void bytesReceived(Channel channel, long bytes_received) {
		total_bytes_received += bytes_received;

		String key = StringUtil.md5str16(channel.remoteAddress().toString());
		if (active_channels.containsKey(key)) {
			active_channels.get(key).total_bytes_received += bytes_received;
		}
	}

	/**
	 * lastActiveTime stays 0 until the first active call, so release treats such a channel as idle
	 * and report prints the epoch for it.
	 */
	class ChannelWrapper {

		Channel channel;
		long startTime;
		long lastActiveTime;
		long total_bytes_received;

		public ChannelWrapper(Channel channel) {
			this.channel = channel;
			this.startTime = System.currentTimeMillis();
		}

	}

	private static final StringBuilder header_info;

	static {
		header_info = new StringBuilder();

		header_info.append("/**************************************************\r\n");
		header_info.append(" *\r\n");
		header_info.append(" * runtime report\r\n");
		header_info.append(" *\r\n");
		header_info.append(" * Generate by Collector %1$tF %1$tT.%1$tL\r\n");
		header_info.append(" *\r\n");

		header_info.append(" * www.vendor.example all rights reserved\r\n");

		header_info.append(" *\r\n");
		header_info.append("/**************************************************\r\n");
	}

	private String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };

	/**
	 * Divides by 1024 while above 1024, stopping at TB; 1536 gives "1.50KB", but exactly 1024
	 * stays "1024.00B". Long totals passed as float lose precision.
	 */
	private String convert(float capacity) {
		int unit_idx = 0;

		while (unit_idx < 4 && capacity > 1024) {
			capacity = capacity / 1024;
			unit_idx++;
		}

		return String.format("%.2f%s", capacity, units[unit_idx]);
	}

	/**
	 * Uses a separate instance with no channels, so the report holds only the summary.
	 */
	public static void main(String[] args) {
		RuntimeAnalyzer analyzer = new RuntimeAnalyzer();
		analyzer.report();
	}

}
