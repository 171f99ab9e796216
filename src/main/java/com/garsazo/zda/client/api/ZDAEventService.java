package com.garsazo.zda.client.api;

/**
 * This interface describes the supported methods of the ZDAEventService.
 *
 */

   public interface ZDAEventService  {

	  public void authenticateUser(String endpoint, String uid, ZDAEventListener listener); 
	  
	  public int sendXml(String endpoint, String xmlData, ZDAEventListener listener);
	  
	  /*
	   * This method is used to turn on, or turn off location detection for the device.
	   */
	  public void toggleLocation(String endpoint, boolean enabled, ZDAEventListener listener);  
	  
	  public void registerForPush(); 
	  
	  public void setDeveloperMode(boolean enabled);
	  
	  public void requestMessageCountUpdate(String endpoint, ZDAEventListener listener); 
	  
	  public void requestLocationShot(String endpoint, int level, int timeout, ZDAEventListener listener);

	  public void getIdentities(String endpoint, ZDAEventListener listener);

	  public void setIdentityValue(String endpoint, String identityTag, String identityValue, ZDAEventListener listener);

	  public void removeIdentityValue(String endpoint, String identityTag, ZDAEventListener listener);

      /**
       * final on an interface method parameter does not bind implementations; they may declare it
       * either way.
       */
      public void getProperty(String propertyName, final String endpoint,ZDAEventListener listener);

   }
