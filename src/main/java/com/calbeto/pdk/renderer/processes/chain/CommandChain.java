package com.calbeto.pdk.renderer.processes.chain;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a container for chaining commands together. Each command should be of
 * the same data object type.
 **/
public class CommandChain<E> {

    /** the id of the command chain. */
    private String id = Double.toString(Math.random() * 10000);

    /** collection of commands. */
    private List<Command<E>> list = new ArrayList<Command<E>>();

    /**
     * Inserts command into the chain.
     *
     * @param command The command to add to the chain
     */
    public void insertCommand(Command<E> command) {
        list.add(command);
    }

    /**
     * Inserts command into the chain. The command is always appended to the end.
     *
     * @param command The command to add to the chain
     * @param pos ignored
     */
    public void insertCommand(Command<E> command, int pos) {
        list.add(command);
    }

    /**
     * Returns the commandChain id.
     *
     * @return Returns the id.
     */
    public String getId() {
        return id;
    }

    /**
     * Copies the command chain. The commands themselves are shared, not cloned.
     *
     * @return CommandChain A copy of the command chain
     */
    public CommandChain copy() {
        // The copy gets its own random id from the field initializer.
        CommandChain<E> chain = new CommandChain<E>();
        // A new list, so commands inserted into the copy do not appear in this chain. The Command
        // objects themselves are shared.
        chain.list = new ArrayList<Command<E>>(list);

        return chain;
    }

    /**
     * Executes the commands synchronously.
     *
     * @param object the object passed through the chain
     */
    public E executeSynchronous(E object) {
        return doExecute(object);
    }

    /**
     * Utility routine for chained command execution.
     */
    private E doExecute(E object) {
        // Commands run in insertion order, and each receives the previous command's return value.
        // An empty chain returns the input unchanged.
        for (Command<E> command : list) {
            object = command.execute(object);
        }

        return object;
    }
}
