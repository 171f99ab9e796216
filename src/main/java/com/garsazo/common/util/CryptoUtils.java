package com.garsazo.common.util;

import com.garsazo.platform.device.DeviceInfo;
import com.garsazo.platform.util.CodecUtils;
import com.garsazo.zda.agent.ZdaAgent;

import java.io.UnsupportedEncodingException;

/**
 * Implements utility methods for cryptography constructs.
 */
public class CryptoUtils {
  /**
   * Encrypts the given string, and returns the encrypted contents in hex string format. 
   * 
   * @param data the data to be encrypted
   * 
   * @return the encrypted text in hex string format, or null if any failure occurred
   * @see com.garsazo.platform.util.CodecUtils#encrypt(byte[])
   */
  public static String encryptString(String data)
      {
      byte[] encryptKey;
      try { 
          // The string's own bytes are what gets encrypted. UTF-8 is a charset Java always
          // supports, so the fallback never runs.
          encryptKey = data.getBytes("UTF-8"); 
          } 
      catch (UnsupportedEncodingException e) 
          { 
          // fall back to the platform default encoding
          encryptKey = data.getBytes(); 
          } 
      
      byte[] encryptedData = CodecUtils.encrypt(encryptKey);
      // A null result from encrypt is passed through as null.
      return ((encryptedData != null) ? StringUtils2.toHexString(encryptedData) : null);
      }

  /**
   * Any exception, including one from the settings lookup, yields null; CacheManager then drops
   * its store instead of opening it unencrypted.
   */
  public static byte[] deviceKey() 
    {
    byte[] value;
    try {
      // Use the account id plus the device identifier as the key
      String accountId = ZdaAgent.getInstance().getSettingsStore().getAccountId();
      // The two values are joined with no separator.
      String encryptKey = accountId + DeviceInfo.getIdentifier();
      try {
        value = encryptKey.getBytes("UTF-8"); 
        } 
      catch (UnsupportedEncodingException e) 
        { 
        // fall back to the platform default encoding
        value  = encryptKey.getBytes(); 
        } 

      value = CodecUtils.encrypt(value);
      } 
    catch (Exception e) 
        {
        value = null;
        }
    return value;
  }

}
