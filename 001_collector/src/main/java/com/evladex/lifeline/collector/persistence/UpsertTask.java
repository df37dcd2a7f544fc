/*
 * Writes batches of sensor readings to per-day text files under a base directory set by the
 * "base-dir" system property, with a fixed path as the default. The constructor keeps clone()
 * copies of the caller's readings, and run() appends each one to a file named from its terminal,
 * sensor, type and optional suffix. A file that does not exist yet is created with a header,
 * filled in from the reading and from the sensor found through Terminals under the task's
 * category.
 */
package com.evladex.lifeline.collector.persistence;

import com.evladex.lifeline.collector.terminal.SensorTerminal;
import com.evladex.lifeline.collector.terminal.Terminal;
import com.evladex.lifeline.collector.terminal.Terminals;
import com.evladex.lifeline.collector.terminal.sensor.Sensor;
import com.evladex.lifeline.collector.util.DateUtil;
import com.evladex.lifeline.collector.util.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class UpsertTask implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(MessagePersistManager.class);
	private static final String DIR_OTHERS = "others";
	
	/**
	 * Resolved once when the class loads, so a "base-dir" property set later has no effect.
	 */
	private static File base_dir = null;
	static {
		base_dir = new File(System.getProperty("base-dir", "F:\\SensorData\\"));
	}

	private String category;
	private String path;
	private String surfix;
	private Collection<SensorData> datas = new ArrayList<SensorData>();
	
	/**
	 * Format string with four arguments: sensor, terminal, a date printed as yyyy-MM-dd
	 * HH:mm:ss.SSS, and the sensor description. Lines end in CRLF, and the tab-separated column
	 * line has no line break after it.
	 */
	static String data_header = null;
	static {
		StringBuilder header_bld = new StringBuilder();
		header_bld.append("/**************************************************\r\n");  
		header_bld.append(" *\r\n");  
		header_bld.append(" * Data file for sensor %1$s/%2$s\r\n");  
		header_bld.append(" *\r\n");  
		header_bld.append(" * Generate by Collector %3$tF %3$tT.%3$tL\r\n");  
		header_bld.append(" *\r\n");  
		header_bld.append(" * Sensor :%4$s\r\n");
		header_bld.append(" *\r\n");  
		header_bld.append(" * www.sensor-maker.example all rights reserved\r\n");  
		header_bld.append(" *\r\n");  
		header_bld.append(" * Version:1.0\r\n");  
		header_bld.append("/**************************************************\r\n"); 
		header_bld.append("SYSTEM_TIME	DATA_TIME	LEVEL	VALUES");
		data_header = header_bld.toString();
	}
	
	public UpsertTask(String category, String path, String surfix, Collection<SensorData> datas) throws Exception {
		// A null or empty category becomes "others", and create() uses that value to look up the
		// terminal.
		this.category = StringUtil.isNullOrEmpty(category) ? DIR_OTHERS : category;
		this.path = path;
		this.surfix = surfix;
		
		// Clone datas to send to task.
		for (SensorData data : datas) {
			this.datas.add((SensorData) data.clone());
		}
	}
	
	@Override
	public void run() {
		try {
			// The date folder comes from the time run() executes, not from when the task was
			// built, giving base/yyyyMMdd/path.
			File base_path = new File(base_dir, DateUtil.format(new Date(System.currentTimeMillis()), "yyyyMMdd") + File.separator + path);
			
			if (!base_path.exists()) {
				base_path.mkdirs();
			}
			
			for (SensorData data : datas) {
				File file = null;
				// For example, terminal "T1", sensor "S2", type 3 and suffix "raw" give
				// "T1_S2_(3)_raw.dat". With no suffix the name is "T1_S2_(3).dat".
				if (StringUtil.isNullOrEmpty(surfix)) {
					file = new File(base_path, String.format("%s_%s_(%d).dat", 
							data.getTerminal(),
							data.getSensor(),
							data.getType()
					));
				} else {
					file = new File(base_path, String.format("%s_%s_(%d)_%s.dat", 
							data.getTerminal(),
							data.getSensor(),
							data.getType(),
							surfix
					));
				}
				
				FileWriter writer = null; 
				try {
					if (!file.exists()) {
						writer = create(file, data);
					} else {
						writer = new FileWriter(file, true);
					}
					
					// The writer is open in append mode on both paths, so earlier content is kept.
					data.write(writer);
				}
				finally {
					if (writer != null) {
						writer.close();
					}
				}
				logger.debug("Save sensor data [{}] to {}.", data, file.getAbsolutePath());
			}
		}
		catch (IOException e) {
			logger.error("Save sensor data!", e);
		}
	}
	
	/**
	 * Returns an open append-mode writer that already holds the header. The caller writes the data
	 * and closes it.
	 */
	private FileWriter create(File file, SensorData data) throws IOException {
		file.createNewFile();
		FileWriter writer = new FileWriter(file, true);
		String sensor_info = "";
		
		Terminal terminal = Terminals.terminal(category, data.getTerminal());
		
		// The sensor description stays empty unless the terminal is a SensorTerminal whose fetch
		// finds the sensor.
		if (terminal instanceof SensorTerminal) {
			Sensor sensor = ((SensorTerminal) terminal).fetch(data.getSensor());
			
			if (sensor != null) {
				sensor_info = sensor.toString();
			}
		}
		
		writer.write(String.format(data_header, data.getSensor(), data.getTerminal(), 
				new Date(System.currentTimeMillis()), sensor_info));
		return writer;
	}
	
}
