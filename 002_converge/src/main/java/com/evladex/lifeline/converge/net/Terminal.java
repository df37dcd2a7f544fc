package com.evladex.lifeline.converge.net;

import java.util.Iterator;

/**
 * IOT terminal.
 * @param <T>
 */
public interface Terminal<T extends Command> {
    /**
     * Get the terminal id.
     *
     * @return
     */
    String getId();

    /**
     * Get the terminal name.
     *
     * @return
     */
    String getName();

    T getCommand(String code);

    /**
     * Add a command to the terminal.
     *
     * @param command
     */
    T addCommand(T command);

    /**
     * Remove a command from this terminal.
     *
     * @param code
     * @return
     */
    T removeCommand(String code);

    /**
     * Returns an iterator over the commands.
     *
     * @return
     */
    Iterator<T> commands();
}
