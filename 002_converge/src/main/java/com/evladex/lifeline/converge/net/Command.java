package com.evladex.lifeline.converge.net;

/**
 * Control data send to the terminal.
 * 命令
 */
public interface Command {

    /**
     * Get the command code.
     *
     * @return
     */
    String getCode();
}
