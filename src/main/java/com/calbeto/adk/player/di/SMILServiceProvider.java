/*
 * Wraps the server-side SMIL service so that request results are delivered on the player thread.
 * get() passes the request to the wrapped service unchanged but hands it an inner callback. Each
 * outcome the wrapped service reports (success, failure or cancellation) is re-submitted to the
 * player thread's executor, where the caller's callback then runs. If that executor is shut down,
 * the outcome is dropped and a PlayerException event goes to the listener instead. getLifecycle is
 * passed straight through.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.smil.service.api.shared.SMILService;
import com.calbeto.pdk.smil.service.api.shared.SMILServiceValue;
import com.calbeto.pdk.smil.service.impl.server.SmilServiceServerImpl;

import java.net.URI;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * A new wrapper is built on each get(), but the module binds SMILService as a singleton, so
 * normally one exists per injector.
 */
public class SMILServiceProvider implements Provider<SMILService> {

    private final SmilServiceServerImpl smilService;
    private final HasPlayerThread hasPlayerThread;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    @Inject
    public SMILServiceProvider(SmilServiceServerImpl smilService,
                               HasPlayerThread hasPlayerThread,
                               HasPlayerExceptionListener hasPlayerExceptionListener) {
        this.smilService = smilService;
        this.hasPlayerThread = hasPlayerThread;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
    }

    @Override
    public SMILService get() {
        return new SMILServiceOnPlayerThread(smilService, hasPlayerThread, hasPlayerExceptionListener);
    }

    private static class SMILServiceOnPlayerThread implements SMILService {
        private final SMILService smilService;
        private final HasPlayerThread hasPlayerThread;
        private final HasPlayerExceptionListener hasPlayerExceptionListener;

        private SMILServiceOnPlayerThread(SMILService smilService, HasPlayerThread hasPlayerThread, HasPlayerExceptionListener hasPlayerExceptionListener) {
            this.smilService = smilService;
            this.hasPlayerThread = hasPlayerThread;
            this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        }

        @Override
        public CallbackRegistration get(URI uri, final Callback callback) {
            //wrap the callback so that it executes on the player thread

            Callback innerCallback = new Callback() {
                @Override
                public void onSuccess(final SMILServiceValue smilServiceValue) {
                    // Only queues the caller's callback; the thread that delivered the result is
                    // not blocked, and the callback runs later on the player thread.
                    submitAsynchronous(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            callback.onSuccess(smilServiceValue);
                            return null;
                        }
                    });
                }

                @Override
                public void onFailure(final Throwable throwable) {
                    // Failures take the same route, so callback.onFailure also runs on the player
                    // thread.
                    submitAsynchronous(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            callback.onFailure(throwable);
                            return null;
                        }
                    });
                }

                @Override
                public void onCancelled(final SMILServiceValue smilServiceValue) {
                    submitAsynchronous(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            callback.onCancelled(smilServiceValue);
                            return null;
                        }
                    });
                }
            };
            // The registration comes straight from the wrapped service and refers to
            // innerCallback, not to the caller's callback.
            return smilService.get(uri, innerCallback);
        }

        /**
         * When the executor is shut down, every outcome, a success included, shows up only as a
         * PlayerException and the caller's callback is never called. Exceptions thrown by a
         * callback stay in the discarded Future.
         */
        private void submitAsynchronous(Callable<Object> callable) {
            if (hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() || hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
                this.hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException("failed to download smil because player thread is shutdown", 0, 0)));
            } else {
                this.hasPlayerThread.getPlayerThread().asExecutorService().submit(callable);
            }
        }

        @Override
        public Lifecycle getLifecycle() {
            // Not routed through the player thread; the wrapper has no lifecycle of its own.
            return smilService.getLifecycle();
        }
    }
}
