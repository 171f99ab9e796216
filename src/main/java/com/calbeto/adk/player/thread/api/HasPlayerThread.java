package com.calbeto.adk.player.thread.api;

import com.calbeto.adk.lifecycle.HasLifecycle;

import java.util.concurrent.ExecutorService;

/**
 * The player thread: the one thread on which the player's state is changed.
 */
public interface HasPlayerThread {
    PlayerThread getPlayerThread();

    interface PlayerThread extends HasLifecycle {
        ExecutorService asExecutorService();
    }
}
