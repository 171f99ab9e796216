/*
 * Blocks a caller until FreeWheel reports that a preroll, midroll or postroll slot has finished
 * playing. run receives the slot-end event, looks the slot up by its custom id and counts down a
 * one-shot latch, which a waiting thread observes through waitForCompletion; setupLatch rearms it
 * for the next slot.
 */
package com.calbeto.adk.plugins.ads.freewheel.adplayer.request.handlers;

import com.calbeto.util.log.debug.Debug;

import java.util.concurrent.CountDownLatch;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class OnAdEndListener implements IEventListener {

    private IConstants fwConstants;
    private IAdContext fwContext;
    private volatile CountDownLatch latch;

    public OnAdEndListener(IConstants fwConstants, IAdContext fwContext) {
        this.fwConstants = fwConstants;
        this.fwContext = fwContext;
        this.latch = new CountDownLatch(1);
    }

    @Override
    public void run(IEvent e) {
        // Event data carries the finished slot's custom id, which maps back to the slot object
        // held by the ad context.
        String completedSlotID = (String) e.getData().get(fwConstants.INFO_KEY_CUSTOM_ID());
        ISlot completedSlot = fwContext.getSlotByCustomId(completedSlotID);
        Debug.get().info("Completed playing slot: ", this.getClass().getSimpleName());

        // Any other time position class leaves the latch held, so the waiting thread keeps
        // blocking.
        if(checkTimePositionClass(completedSlot)){
            Debug.get().info("Releasing Ad Finished Latch: " + completedSlotID, this.getClass().getSimpleName());
            latch.countDown();
        }else {
            Debug.get().warn("Expected Ad completion of type class PREROLL, MIDROLL, or POSTROLL but got " + completedSlot.getTimePositionClass() + ", ignoring.", this.getClass().getSimpleName());
        }
    }

    private boolean checkTimePositionClass(ISlot completedSlot) {

        return completedSlot.getTimePositionClass() == fwConstants.TIME_POSITION_CLASS_PREROLL() ||
                completedSlot.getTimePositionClass() == fwConstants.TIME_POSITION_CLASS_MIDROLL() ||
                completedSlot.getTimePositionClass() == fwConstants.TIME_POSITION_CLASS_POSTROLL();

    }

    public void waitForCompletion() throws InterruptedException {
        latch.await();
    }

    /**
     * Drains the current latch first so any thread still waiting on it is released, then swaps in
     * a fresh one; the field is volatile so callers of waitForCompletion afterwards block on the
     * new latch.
     */
    public void setupLatch(){
        while (latch.getCount() > 0) {
            latch.countDown();
        }
        latch = new CountDownLatch(1);
    }

}
