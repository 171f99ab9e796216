package com.calbeto.adk.playback.normalizer.impl.core;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.adk.playback.normalizer.api.SeekSuccessEvent;
import com.calbeto.adk.playback.normalizer.api.Seekable;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runs a SeekableDefaultCore on one worker thread: every call is handed to that thread, and the
 * getters wait for its answer. Failures go to the exception listener.
 */
public class SeekableServiceImpl implements Seekable {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final HasPlayerExceptionListener hasPlayerExceptionListener;
    private final HasValueChangeHandlers<SeekSuccessEvent> seekSuccessHandler = new HasValueChangeHandlersTrait<SeekSuccessEvent>();
    private final SeekableDefaultCore core;
    private volatile CanSeek canSeek;
    private final Lifecycle lifecycle = new Lifecycle() {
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
    };

    public SeekableServiceImpl(HasCurrentTime hasCurrentTime, int seekPrecision, int failedSeekResetThreshold, int shortSeekResetThreshold,
                               HasPlayerExceptionListener hasPlayerExceptionListener) {
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        this.core = new SeekableDefaultCore(new SeekableDefaultCore.HasCanSeek() {
            @Override
            public CanSeek getCanSeek() {
                return canSeek;
            }
        }, hasCurrentTime, seekPrecision, failedSeekResetThreshold, shortSeekResetThreshold, seekSuccessHandler);
    }

    public void setCanSeek(CanSeek canSeek) {
        this.canSeek = canSeek;
    }

    private <T> T call(Callable<T> callable, T failed) {
        if (executor.isShutdown()) {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException("seek service is shut down", 0, 0)));
            return failed;
        }
        try {
            return executor.submit(callable).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(e, 0, 0)));
        } catch (ExecutionException e) {
            hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException(e.getCause(), 0, 0)));
        }
        return failed;
    }

    private void run(final Runnable runnable) {
        call(new Callable<Object>() {
            @Override
            public Object call() {
                runnable.run();
                return null;
            }
        }, null);
    }

    @Override
    public void blockingEventStart(final String eventName) {
        run(new Runnable() {
            @Override
            public void run() {
                core.blockingEventStart(eventName);
            }
        });
    }

    @Override
    public void blockingEventEnd(final String eventName) {
        run(new Runnable() {
            @Override
            public void run() {
                core.blockingEventEnd(eventName);
            }
        });
    }

    @Override
    public int getCurrentPosition() {
        return call(new Callable<Integer>() {
            @Override
            public Integer call() {
                return core.getCurrentPosition();
            }
        }, -1);
    }

    @Override
    public void seekTo(final int position) {
        run(new Runnable() {
            @Override
            public void run() {
                core.seekTo(position);
            }
        });
    }

    @Override
    public void seekToFinished(final int position) {
        run(new Runnable() {
            @Override
            public void run() {
                core.seekToFinished(position);
            }
        });
    }

    @Override
    public void playbackStarted() {
        run(new Runnable() {
            @Override
            public void run() {
                core.playbackStarted();
            }
        });
    }

    @Override
    public void playbackStopped() {
        run(new Runnable() {
            @Override
            public void run() {
                core.playbackStopped();
            }
        });
    }

    @Override
    public void reset() {
        run(new Runnable() {
            @Override
            public void run() {
                core.reset();
            }
        });
    }

    @Override
    public HasValueChangeHandlers<SeekSuccessEvent> getSeekSuccessHandler() {
        return seekSuccessHandler;
    }

    @Override
    public boolean isResetting() {
        return call(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return core.isResetting();
            }
        }, false);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
