/*
 * Signals when a FreeWheel ad request has finished and turns a failed request into an error for
 * the ad handler. run releases a one-shot latch on both success and failure, so a thread in
 * waitForCompletion does not stay blocked on a finished request. isComplete reports whether the
 * latch has been released, and setupLatch rearms it before the next request.
 */
package com.calbeto.adk.plugins.ads.freewheel.adplayer.request.handlers;

import com.calbeto.adk.plugins.ads.freewheel.adplayer.FreewheelAdPlayer;
import com.calbeto.util.log.debug.Debug;

import java.util.concurrent.CountDownLatch;

import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;

public class OnRequestCompleteListener implements IEventListener {

    private IConstants fwConstants;
    private volatile CountDownLatch latch;
    private  FreewheelAdPlayer.FWAdHandler handler;

    public OnRequestCompleteListener(IConstants fwConstants, FreewheelAdPlayer.FWAdHandler handler){
        this.fwConstants = fwConstants;
        this.latch = new CountDownLatch(1);
        this.handler = handler;
    }

    @Override
    public void run(IEvent e) {
        String eType = e.getType();
        // The success flag is read as text and parsed with Boolean.valueOf, so only a
        // case-insensitive "true" counts as success.
        String eSuccess = e.getData().get(fwConstants.INFO_KEY_SUCCESS()).toString();

        if( fwConstants != null) {
            if( fwConstants.EVENT_REQUEST_COMPLETE().equals( eType ) && Boolean.valueOf(eSuccess)) {
                Debug.get().info("Request completed successfully, releasing Freewheel request complete latch", this.getClass().getSimpleName());
                latch.countDown();
            }
            else {
                Debug.get().error("Request failed. Throwing error.", this.getClass().getSimpleName());
                // The message lists every event data entry, for example "Freewheel request failed.
                // Type: X. Error data: a=1, b=2, ".
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("Freewheel request failed. Type: " + eType);
                stringBuilder.append(". ");

                stringBuilder.append("Error data: ");
                for(String key : e.getData().keySet()) {
                    stringBuilder.append(key);
                    stringBuilder.append("=");
                    stringBuilder.append(e.getData().get(key));
                    stringBuilder.append(", ");
                }

                // The latch is released before onError runs, so the waiting thread resumes even if
                // the handler call is slow or throws.
                latch.countDown();
                handler.onError( new Exception(stringBuilder.toString()) );
            }
        }
    }

    public void waitForCompletion() throws InterruptedException {
        latch.await();
    }

    /**
     * Old waiters are freed by draining the current latch, and new callers then block on a fresh
     * one.
     */
    public void setupLatch(){
        while (latch.getCount() > 0) {
            latch.countDown();
        }
        latch = new CountDownLatch(1);
    }

    public boolean isComplete(){
        return latch.getCount() < 1;
    }
}
