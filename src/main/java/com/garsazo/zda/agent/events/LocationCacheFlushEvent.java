package com.garsazo.zda.agent.events;

import com.garsazo.common.util.CacheManager;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.zda.agent.ZdaAgent;
import com.garsazo.zda.agent.broker.TransactionBroker;
import com.garsazo.zda.ml.MlCodec;
import com.garsazo.zda.ml.data.ConfigResponse;
import com.garsazo.zda.ml.data.request.LocationUpdateRequest;
import com.garsazo.zda.ml.data.request.MessageRequest;
import com.garsazo.zda.ml.data.request.TriggerStatusRequest;
import com.garsazo.zda.ml.data.response.ConfigList;

import java.io.ByteArrayInputStream;

/**
 * Sends the cached location updates to the server in one location transaction; they leave the
 * cache once the server has accepted them.
 */
public class LocationCacheFlushEvent
{
  public static void fire()
  {
    ZdaAgent.getInstance().getClient().submit(new TransactionBroker(1)
    {
      @Override
      public void execute()
      {
        CacheManager cache = ZdaAgent.getInstance().getLocationCache();
        int[] ids = new int[ZdaAgent.getInstance().getConfigurationManager().getIntSetting(1005)];
        byte[][] items = new byte[ids.length][];
        int count = cache.getItems2(ids, items, false);
        boolean success = false;
        try {
          loadSettings();
          if (enabled && count > 0) {
            ConfigResponse msg = createRequest();
            TriggerStatusRequest request = msg.request.create();
            LocationUpdateRequest updates = request.locationUpdate.create();
            for (int i = 0; i < count; i++) {
              ByteArrayInputStream in = new ByteArrayInputStream(items[i]);
              MessageRequest update = updates.newItem();
              in.read();
              update.readFrom(in);
              updates.add(update);
            }
            byte[] reply = transmitBytes(MlCodec.encode(msg));
            ConfigList config = reply == null ? null : MlCodec.decode(reply).response.getValue();
            if (config != null && parseGenericResponse(config, type, null)) {
              cache.removeItems2(ids, count);
              success = true;
            }
          }
        } catch (Exception e) {
          DebugLog.error("Exception flushing the location cache - " + e.getMessage());
        }
        notifyCallback(success, null);
      }
    }, null);
  }
}
