package com.garsazo.platform.ipc;

import com.garsazo.zda.client.api.GeoLocation;
import com.garsazo.zda.client.api.Identity;

/**
 * The results of a call to the agent service, as its binder delivers them to the caller.
 */
public interface IpcCallback
{
  void onError(int error, String reason);

  void onVersionResponse(String clientVersion);

  void onAuthenticationComplete(String clientToken);

  void onXmlResponse(int fid, String response);

  void onLocationUpdate(GeoLocation location);

  void onLocationShotResponse(GeoLocation geoLocation);

  void onMessageNotify(int newMessages, int unreadMessages, int newEvents, int unreadEvents, String[] actions);

  void onComplete(int status, String data);

  void onGetIdentitiesResponse(Identity[] identity);

  void onUpdateIdentityResponse(Identity[] identityResults);
}
