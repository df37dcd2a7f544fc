package com.evladex.lifeline.converge.net;

import com.evladex.lifeline.converge.InvalidStateException;

public interface TerminalRegister {
    /**
     * Register a terminal.
     *
     * @param terminal
     */
    void register(Terminal terminal) throws InvalidStateException;

    /**
     * Unregister a terminal.
     *
     * @param terminal_id
     */
    void unregister(String terminal_id) throws InvalidStateException;
}
