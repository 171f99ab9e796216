package com.garsazo.platform.ipc;

import com.garsazo.platform.debug.DebugLog;
import com.garsazo.zda.client.api.GeoLocation;
import com.garsazo.zda.client.api.Identity;
import com.garsazo.zda.client.api.ZDAEventListener;

/**
 * A ZDAEventListener passing each result to the IpcCallback of a service call; a failing callback
 * is logged, not thrown into the agent.
 */
public class IpcCallbackWrapper implements ZDAEventListener
{
  final IpcCallback callback;

  public IpcCallbackWrapper(IpcCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public void onError(int error, String reason)
  {
    try {
      callback.onError(error, reason);
    } catch (RuntimeException e) {
      DebugLog.error("Exception in IPC callback onError - " + e.getMessage());
    }
  }

  @Override
  public void onVersionResponse(String clientVersion)
  {
    try {
      callback.onVersionResponse(clientVersion);
    } catch (RuntimeException e) {
      DebugLog.error("Exception in IPC callback onVersionResponse - " + e.getMessage());
    }
  }

  @Override
  public void onAuthenticationComplete(String clientToken)
  {
    try {
      callback.onAuthenticationComplete(clientToken);
    } catch (RuntimeException e) {
      DebugLog.error("Exception in IPC callback onAuthenticationComplete - " + e.getMessage());
    }
  }

  @Override
  public void onXmlResponse(int fid, String response)
  {
    try {
      callback.onXmlResponse(fid, response);
    } catch (RuntimeException e) {
      DebugLog.error("Exception in IPC callback onXmlResponse - " + e.getMessage());
    }
  }

  @Override
  public void onLocationUpdate(GeoLocation location)
  {
    try {
      callback.onLocationUpdate(location);
    } catch (RuntimeException e) {
      DebugLog.error("Exception in IPC callback onLocationUpdate - " + e.getMessage());
    }
  }

  @Override
  public void onLocationShotResponse(GeoLocation geoLocation)
  {
    try {
      callback.onLocationShotResponse(geoLocation);
    } catch (RuntimeException e) {
      DebugLog.error("Exception in IPC callback onLocationShotResponse - " + e.getMessage());
    }
  }

  @Override
  public void onMessageNotify(int newMessages, int unreadMessages, int newEvents, int unreadEvents, String[] actions)
  {
    try {
      callback.onMessageNotify(newMessages, unreadMessages, newEvents, unreadEvents, actions);
    } catch (RuntimeException e) {
      DebugLog.error("Exception in IPC callback onMessageNotify - " + e.getMessage());
    }
  }

  @Override
  public void onComplete(int status, String data)
  {
    try {
      callback.onComplete(status, data);
    } catch (RuntimeException e) {
      DebugLog.error("Exception in IPC callback onComplete - " + e.getMessage());
    }
  }

  @Override
  public void onGetIdentitiesResponse(Identity[] identity)
  {
    try {
      callback.onGetIdentitiesResponse(identity);
    } catch (RuntimeException e) {
      DebugLog.error("Exception in IPC callback onGetIdentitiesResponse - " + e.getMessage());
    }
  }

  @Override
  public void onUpdateIdentityResponse(Identity[] identityResults)
  {
    try {
      callback.onUpdateIdentityResponse(identityResults);
    } catch (RuntimeException e) {
      DebugLog.error("Exception in IPC callback onUpdateIdentityResponse - " + e.getMessage());
    }
  }
}
