package com.calbeto.adk.player.di;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.thread.api.HasPlayerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

/**
 * Provides the player thread, a single-thread executor; its lifecycle lets queued work finish for
 * up to 60 seconds, like the other executors of the player.
 */
public class HasPlayerThreadProvider implements Provider<HasPlayerThread> {

    @Override
    public HasPlayerThread get() {
        final HasPlayerThread.PlayerThread playerThread = new PlayerThreadDefaultImpl();
        return new HasPlayerThread() {
            @Override
            public PlayerThread getPlayerThread() {
                return playerThread;
            }
        };
    }

    private static class PlayerThreadDefaultImpl implements HasPlayerThread.PlayerThread, Lifecycle {
        private final ExecutorService executor = Executors.newSingleThreadExecutor();

        @Override
        public ExecutorService asExecutorService() {
            return executor;
        }

        @Override
        public Lifecycle getLifecycle() {
            return this;
        }

        @Override
        public void destroy() {
            executor.shutdown();
            try {
                if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }
}
