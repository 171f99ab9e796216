package com.garsazo.zda.client.api;

/**
 * The results of the agent's service calls, delivered to the app.
 */
public interface ZDAEventListener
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
