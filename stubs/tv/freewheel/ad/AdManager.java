// Stand-in for FreeWheel's ad manager (the tv.freewheel.ad implementation of IAdManager), which no
// package registry serves. An ad service: each context it makes records its configuration and
// answers a request with no ads, so every slot ends as soon as it is played.
package tv.freewheel.ad;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

public class AdManager implements IAdManager
{
  private static final IConstants CONSTANTS = new IConstants()
  {
    public String INFO_KEY_CUSTOM_ID() { return "customId"; }
    public String INFO_KEY_SUCCESS() { return "success"; }
    public String EVENT_REQUEST_COMPLETE() { return "requestComplete"; }
    public String EVENT_SLOT_ENDED() { return "slotEnded"; }
    public int TIME_POSITION_CLASS_PREROLL() { return 1; }
    public int TIME_POSITION_CLASS_MIDROLL() { return 2; }
    public int TIME_POSITION_CLASS_POSTROLL() { return 3; }
    public int ID_TYPE_CUSTOM() { return 1; }
    public int ID_TYPE_FW() { return 2; }
    public int VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED() { return 1; }
    public int VIDEO_ASSET_DURATION_TYPE_EXACT() { return 1; }
  };

  public IAdContext newContext()
  {
    return new AdContext();
  }

  private static class AdContext implements IAdContext
  {
    private final Map<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();
    private final List<ISlot> slots = new CopyOnWriteArrayList<ISlot>();
    private final Map<String, String> keyValues = new HashMap<String, String>();
    private Activity activity;
    private ViewGroup videoDisplayBase;

    public void setActivity(Activity activity) { this.activity = activity; }

    public void registerVideoDisplayBase(ViewGroup videoDisplayBase) { this.videoDisplayBase = videoDisplayBase; }

    public void setProfile(String profile, String v, String capability, String _default) {}

    public IConstants getConstants() { return CONSTANTS; }

    public void setSiteSection(String siteSectionId, int pageViewRandom, int networkId, int idType, int fallbackId) {}

    public void setVideoAsset(String videoAssetId, double duration, String location, boolean autoPlay, int videoPlayRandom,
                              int networkId, int idType, int fallbackId) {}

    public void setVideoAsset(String videoAssetId, double duration, String location, int autoPlayType, int videoPlayRandom,
                              int networkId, int idType, int fallbackId, int durationType) {}

    public void addKeyValue(String name, String value) { keyValues.put(name, value); }

    public void addTemporalSlot(String customId, String adUnit, double timePosition, String slotProfile, int cuePointSequence,
                                double maxDuration, String acceptPrimaryContentType, String acceptContentType, double minDuration)
    {
      int timePositionClass = "PREROLL".equals(adUnit) ? CONSTANTS.TIME_POSITION_CLASS_PREROLL()
          : "POSTROLL".equals(adUnit) ? CONSTANTS.TIME_POSITION_CLASS_POSTROLL() : CONSTANTS.TIME_POSITION_CLASS_MIDROLL();
      slots.add(new Slot(customId, timePositionClass));
    }

    public ISlot getSlotByCustomId(String customId)
    {
      for (ISlot slot : slots)
      {
        if (slot.getCustomId().equals(customId))
        {
          return slot;
        }
      }
      return null;
    }

    public synchronized void addEventListener(String eventType, IEventListener listener)
    {
      if (!listeners.containsKey(eventType))
      {
        listeners.put(eventType, new CopyOnWriteArrayList<IEventListener>());
      }
      listeners.get(eventType).add(listener);
    }

    /**
     * Answers at once, on its own thread: the request succeeds and brings no ads.
     */
    public void submitRequest(double timeoutSeconds)
    {
      HashMap<String, Object> data = new HashMap<String, Object>();
      data.put(CONSTANTS.INFO_KEY_SUCCESS(), "true");
      dispatchLater(CONSTANTS.EVENT_REQUEST_COMPLETE(), data);
    }

    public ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass)
    {
      ArrayList<ISlot> found = new ArrayList<ISlot>();
      for (ISlot slot : slots)
      {
        if (slot.getTimePositionClass() == timePositionClass)
        {
          found.add(slot);
        }
      }
      return found;
    }

    private void dispatchLater(final String type, final HashMap<String, Object> data)
    {
      final List<IEventListener> targets;
      synchronized (this)
      {
        targets = listeners.containsKey(type) ? new ArrayList<IEventListener>(listeners.get(type)) : new ArrayList<IEventListener>();
      }
      new Thread(new Runnable()
      {
        public void run()
        {
          IEvent event = new IEvent()
          {
            public String getType() { return type; }

            public HashMap<String, Object> getData() { return data; }
          };
          for (IEventListener listener : targets)
          {
            listener.run(event);
          }
        }
      }).start();
    }

    private class Slot implements ISlot
    {
      private final String customId;
      private final int timePositionClass;

      Slot(String customId, int timePositionClass)
      {
        this.customId = customId;
        this.timePositionClass = timePositionClass;
      }

      public int getTimePositionClass() { return timePositionClass; }

      public String getCustomId() { return customId; }

      /**
       * The slot holds no ads, so it ends at once.
       */
      public void play()
      {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(CONSTANTS.INFO_KEY_CUSTOM_ID(), customId);
        dispatchLater(CONSTANTS.EVENT_SLOT_ENDED(), data);
      }
    }
  }
}
