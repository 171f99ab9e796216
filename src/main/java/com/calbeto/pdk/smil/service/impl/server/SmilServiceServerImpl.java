/*
 * Downloads release XML on one background thread, hands it to the selector parser, and passes the
 * parse result to the caller's Callback, wrapped with the release URI. Every get call shares one
 * executor and one downloader, but each gets its own cancel flag, which the returned registration
 * sets. destroy shuts the executor down; after that, get reports failure at once instead of
 * queueing work.
 */
package com.calbeto.pdk.smil.service.impl.server;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.pdk.renderer.ISelectorParser;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.service.api.shared.SMILService;
import com.calbeto.pdk.smil.service.api.shared.SMILServiceValue;

import java.net.URI;
import java.text.ParseException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

public class SmilServiceServerImpl implements Lifecycle, SMILService
{
    /**
     * One worker thread, so downloads run one at a time in the order get was called.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(1);
    private final Downloader downloader = new Downloader();
    ISelectorParser selectorParser;

    @Inject
    public SmilServiceServerImpl(ISelectorParser selectorParser)
    {
        this.selectorParser = selectorParser;
    }

    @Override
    public CallbackRegistration get(final URI releaseURI, final Callback callback)
    {
        // Per-request flag shared between the worker thread, through the downloader, and the
        // registration's cancel method.
        final Downloader.CanCancel canCancel = new CanCancelDefaultImpl();
        CallbackRegistration callbackRegistration;

        if (!executor.isShutdown() && !executor.isTerminated()) {
            executor.submit(new Callable<Object>()
            {
                @Override
                public Object call() throws Exception
                {
                    try
                    {
                        final String xml = downloader.get(releaseURI, canCancel);

                        selectorParser.parseAsync(xml, releaseURI.toString(), new ISelectorParser.ICallback()
                        {
                            @Override
                            public void onComplete(Playlist playlist)
                            {
                                callback.onSuccess(new SMILServiceValue(playlist, releaseURI));
                            }

                            @Override
                            public void onFail(Playlist playlist)
                            {
                                // The parser's playlist is dropped; the failure carries the whole
                                // XML text in its message, with error offset 0.
                                callback.onFailure(new ParseException(String.format("Failed to parse Smil XML: %s", xml), 0));
                            }
                        });

                    }
                    catch (CancellationException e)
                    {
                        // ignore
                    }
                    catch (Exception e)
                    {
                        // Reporting before the rethrow matters: the Future returned by submit is
                        // not kept, so the rethrow only ends the task exceptionally and no caller
                        // sees it.
                        callback.onFailure(e);
                        throw e;
                    }

                    return null;
                }
            });

            callbackRegistration = new CallbackRegistration()
            {
                @Override
                public void cancel()
                {
                    // The flag is set before onCancelled is reported, and onCancelled gets a null
                    // playlist because none was produced.
                    canCancel.cancel();
                    callback.onCancelled(new SMILServiceValue(null, releaseURI));
                }
            };
        } else {
            // Reported synchronously, before get returns, so this callback fires before the caller
            // holds the registration.
            callback.onFailure(new Throwable("cannot parse smil because service thread is shutdown"));

            callbackRegistration = new CallbackRegistration()
            {
                @Override
                public void cancel() {
                    // do nothing -- there is nothing to cancel
                    // since cannot execute.
                }
            };
        }

        return callbackRegistration;
    }

    @Override
    public Lifecycle getLifecycle()
    {
        // The service is its own lifecycle, so getLifecycle().destroy() stops the executor.
        return this;
    }

    @Override
    public void destroy()
    {
        executor.shutdown();

        try {
            // Waits up to 60 seconds for queued downloads to finish, then interrupts whatever is
            // still running.
            if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException ie) {
            executor.shutdownNow();
            // Catching InterruptedException cleared the thread's interrupt flag, so this restores
            // it for the caller of destroy.
            Thread.currentThread().interrupt();
        }
    }

    private static class CanCancelDefaultImpl implements Downloader.CanCancel
    {
        /**
         * AtomicBoolean makes a cancel on the caller's thread visible to the worker thread that
         * reads isCanceled.
         */
        private AtomicBoolean isCanceled = new AtomicBoolean(false);

        @Override
        public void cancel()
        {
            isCanceled.set(true);
        }

        @Override
        public boolean isCanceled()
        {
            return isCanceled.get();
        }
    }
}
