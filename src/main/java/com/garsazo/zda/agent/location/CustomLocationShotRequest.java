package com.garsazo.zda.agent.location;

import com.garsazo.zda.client.api.CustomDataItem;

import java.util.Arrays;
import java.util.Set;

/**
 * A location shot that carries custom data items to the server.
 */
public class CustomLocationShotRequest extends LocationShotRequest
{
  public CustomLocationShotRequest(int accuracy, int timeout, Set fields)
  {
    super(accuracy, timeout, fields);
  }

  public synchronized void setCustomData(CustomDataItem[] data)
  {
    customData = Arrays.asList(data);
  }
}
