/*
 * Writes parsed sensor data to dated text files through one background thread. upsert snapshots
 * the data into an UpsertData and puts it on a bounded queue. The worker started in the static
 * block takes each entry, builds a folder from the base directory, the current date and the
 * relative path, and appends every SensorData to its own file. A new file first gets a header
 * through create; an existing file is opened for appending.
 */
package com.evladex.lifeline.collector.persistence;

import com.evladex.lifeline.collector.terminal.SensorTerminal;
import com.evladex.lifeline.collector.terminal.Terminal;
import com.evladex.lifeline.collector.terminal.Terminals;
import com.evladex.lifeline.collector.terminal.sensor.Sensor;
import com.evladex.lifeline.collector.util.DateUtil;
import com.evladex.lifeline.collector.util.StringUtil;

import io.netty.channel.Channel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessagePersistManager
{
	private static final Logger logger = LoggerFactory
			.getLogger(MessagePersistManager.class);
	
	private static ExecutorService persist_executor = null;
	
	private static ThreadGroup threads = new ThreadGroup("persist");
	
	/**
	 * 待持久化保存数据的缓存队列;
	 * 
	 * 缓存队列在满时可以容纳50000条数据保存请求<br>
	 * 入队方法不会主动抛出异常或者返回标识，结果皆由系统日志说明<br>
	 */
	private static final BlockingQueue<UpsertData> queue = new LinkedBlockingQueue<UpsertData>(50000);
	
	/**
	 * 持久化任务执行器管理
	 */
	static
	{
		// A single daemon thread named persist-task. With only one consumer, writes to the same
		// file happen in queue order, and as a daemon it does not keep the JVM running.
		persist_executor = Executors.newFixedThreadPool(1, new ThreadFactory() {
			
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new 
						Thread(threads, r, "persist-task");
				thread.setDaemon(true);
				return thread;
			}
		});
		
		persist_executor.execute(new Runnable() {
			
			@Override
			public void run() {
				// The try sits inside the endless loop, so an exception is logged and the worker
				// moves on to the next entry; the remaining SensorData of the failed entry are not
				// written.
				while(true)
				try
				{
					// 构造数据保存路径
					UpsertData upsert_data = queue.take();
					// The date folder comes from the clock at write time, not at upsert time, so
					// an entry queued just before midnight lands in the next day's folder.
					File base_path = new File(UpsertData.base_dir,
							DateUtil.format(new Date(System.currentTimeMillis()), "yyyyMMdd")
							+ File.separator
							+ upsert_data.path);
					
					if (!base_path.exists())
					{
						base_path.mkdirs();
					}
					
					// 遍历传感器数据进行持久化操作（一般情况下同一个终端上的传感器数据对象被缓存在同一个参数根集内）
					for (SensorData data : upsert_data.datas)
					{
						File file = null;
						// The file name is built from terminal, sensor and type: terminal T1,
						// sensor S2 and type 3 give T1_S2_(3).dat, or T1_S2_(3)_enc.dat with
						// surfix enc.
						if (StringUtil.isNullOrEmpty(upsert_data.surfix))
						{
							file = new File(
									base_path, 
									String.format("%s_%s_(%d).dat", data.getTerminal(), data.getSensor(), data.getType())
								);
						}
						else
						{
							file = new File(
									base_path, 
									String.format("%s_%s_(%d)_%s.dat", data.getTerminal(), data.getSensor(), data.getType(), upsert_data.surfix)
								);
						}
						
						FileWriter writer = null;
						try
						{
							if (!file.exists())
							{
								writer = create(file, upsert_data.category, data);
							}
							else
							{
								writer = new FileWriter(file, true);
							}
							
							data.write(writer);
						}
						finally
						{
							// Closing after each SensorData flushes and releases that file before
							// the next one is opened.
							if (writer != null)
							{
								writer.close();
							}	
						}
						
						logger.debug("Save sensor data [{}] to {}.", data, file.getAbsolutePath());
					}
				}
				catch(Exception e)
				{
					logger.error("Save sensor data unsuccessfully!", e);
				}
			}
		});
	}
	
	/**
	 * 将传感器数据集添加到指定路径下指定的文件中
	 * 
	 * <p>使用当前日期的目录</p>
	 * 
	 * @param channel	消息数据来源的通道
	 * @param category	路径行业类别 
	 * @param path		在当前日期路径下的相对路径
	 * @param surfix	文件后缀，可以用于将传感器数据集进行分类保存，比如：作为加密明文被保存
	 * @param datas		完成解析和转换的传感器数据
	 */
	public static void upsert(final Channel channel, 
			final String category,
			final String path, 
			final String surfix,	
			final SensorData... datas)
	{
		upsert(channel, category, path, surfix, Arrays.asList(datas));		
	}
	
	/**
	 * 将传感器数据集添加到指定路径下指定的文件中
	 * 
	 * <p>使用当前日期的目录</p>
	 * 
	 * @param channel	消息数据来源的通道
	 * @param category	路径行业类别 
	 * @param path		在当前日期路径下的相对路径
	 * @param surfix	文件后缀，可以用于将传感器数据集进行分类保存，比如：作为加密明文被保存
	 * @param datas		完成解析和转换的传感器数据
	 */
	public static void upsert(final Channel channel, 
			final String category,
			final String path,
			final String surfix,
			final Collection<SensorData> datas)
	{	
		try {
			logger.info("create persist data into queue [{}].", queue.size());
			// put blocks the caller while the queue holds 50000 entries. A failure while building
			// the UpsertData, such as from cloning, is only logged.
			queue.put(new UpsertData(category, path, surfix, datas));
		} catch (Exception e) {
			logger.error("Create persist task error!", e);
		} 
	}
	
	/**
	 * Creates the file, writes data_header filled with sensor, terminal, current time and sensor
	 * description, and returns an appending writer that the caller fills and closes.
	 */
	private static FileWriter create(File file, String category, SensorData data) 
			throws IOException
	{
		file.createNewFile();
		FileWriter writer = new FileWriter(file, true);
		
		String sensor_info = "";
		Terminal terminal = Terminals.terminal(category, data.getTerminal());
		// The sensor description stays empty unless the terminal found for this category is a
		// SensorTerminal that knows the sensor.
		if (terminal instanceof SensorTerminal)
		{
			Sensor sensor = ((SensorTerminal) terminal).fetch(data.getSensor());
			if (sensor != null)
			{
				sensor_info = sensor.toString();
			}
		}
		
		writer.write(String.format(UpsertData.data_header, 
				data.getSensor(), 
				data.getTerminal(), 
				new Date(System.currentTimeMillis()), 
				sensor_info));
		
		return writer;
	}
}
