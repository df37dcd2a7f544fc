/*
 * Holds either a category and terminal id, or a Terminal object, depending on the constructor
 * used. The class adds no encode or decode of its own, so it does not write these fields itself.
 */
package com.evladex.lifeline.collector.codec.interior.message;

import com.evladex.lifeline.collector.codec.interior.NetMessage;
import com.evladex.lifeline.collector.terminal.Terminal;

/**
 * 抓取控制端报文
 *
 */
public class TerminalRetreiveMessage extends NetMessage {

	private static final long serialVersionUID = -5877661850900569076L;
	
	private String category = null;
	/**
	 * Null unless the two-string constructor set it.
	 */
	private String terminal_id = null;
	
	private Terminal terminal;
	
	public TerminalRetreiveMessage() { }
	public TerminalRetreiveMessage(String category, String terminal_id) {
		this.category = category;
		this.terminal_id = terminal_id;
	}
	public TerminalRetreiveMessage(Terminal terminal) {
		this.terminal = terminal;
	}
	
	/**
	 * 获取控制器类型
	 * @return
	 */
	public String getCategory() {
		return this.category;
	}
	/**
	 * 获取终端
	 * @return
	 */
	public Terminal getTerminal() {
		return this.terminal;
	}
	/**
	 * 获取终端ID
	 * @return
	 */
	public String getTerminalId() {
		return this.terminal_id;
	}
	
}
