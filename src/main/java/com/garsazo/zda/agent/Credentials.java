package com.garsazo.zda.agent;

import com.garsazo.common.util.CryptoUtils;
import com.garsazo.common.util.StringUtils2;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.device.DeviceInfo;
import com.garsazo.platform.util.CodecUtils;

/**
 * Handles login credentials.
 */
public class Credentials {
	private String apiKey = null;
	private String password = null;
	private String clientId = null;
	private int clientSecurity = 0;	// Disabled by default
	private String projectName = null;
	private String clientToken;
	
	/**
	 * Save credentials to persistent storage.
	 * Called on save.
	 */
	private synchronized void saveCredentials() {
		try {
			SettingsStore settings = ZdaAgent.getInstance().getSettingsStore();
			// The key and password are stored encrypted with the device key, and only when both
			// are non-empty. Otherwise the earlier stored values are left as they are. The
			// remaining fields are written even when null.
			if (!StringUtils2.isEmpty(apiKey) && !StringUtils2.isEmpty(password)) {
				byte[] key = CryptoUtils.deviceKey();
				settings.setSetting("apiKey", StringUtils2.encode(
					CodecUtils.encrypt(apiKey.getBytes("UTF-8"), key)));
				settings.setSetting("password", StringUtils2.encode(
					CodecUtils.encrypt(password.getBytes("UTF-8"), key)));
			}
			settings.setSetting("client_id", clientId);
			settings.setSetting("project_name", projectName);
			settings.setSetting("client_token", clientToken);
			settings.setSetting("client_security", Integer.toString(clientSecurity));
		} catch (Exception e) {
			DebugLog.error("Exception saving credentials - " + e.getMessage());
		}
	}
	
	/**
	 * Generate a security token for the client to pass in its
	 * push requests. Token is derived from the API key, password,
	 * current time in milliseconds and the device salt. 
	 */
	private synchronized void generateToken() {
		// The timestamp makes each generated token differ, even for the same key and password.
		clientToken = CryptoUtils.encryptString(apiKey + password + 
			System.currentTimeMillis() + DeviceInfo.getDeviceSalt());
	}
	
	/**
	 * Get the API key.
	 * @return The API key
	 */
	public synchronized String getApiKey() {
		return apiKey;
	}
	
	/**
	 * Set the API key, password, client ID, client security level and project name.
	 * @param apiKey The API key
	 * @param password The password
	 * @param clientId The client ID
	 * @param clientSecurity The client security level
	 * @param projectName The project name
	 */
	public synchronized void updateCredentials(String apiKey, String password, String clientId,
			int clientSecurity, String projectName) {
		if (apiKey == null || password == null) {
			DebugLog.error("Can't update credentials - null values not allowed");
		}
		
		/* If there is no token, or the API key or password have changed,
		   generate a new token. */
		if (StringUtils2.isEmpty(clientToken) || !StringUtils2.isEqual(this.apiKey, apiKey) ||
			!StringUtils2.isEqual(this.password, password)) {
			generateToken();
		}

		this.apiKey = apiKey;
		this.password = password;
		this.clientId = clientId;
		this.clientSecurity = clientSecurity;
		this.projectName = projectName;
		
		saveCredentials();
		
		// Saved only after all fields are assigned and persisted.
		ZdaAgent.getInstance().saveState();
	}
	
	/**
	 * Determine if this is the security token we have.
	 * @param token A client token
	 * @return True if this is the security token we have, false if not.
	 */
	public synchronized boolean matchesToken(String token) {
		boolean result = false;
		
		// A missing token on either side never matches.
		if (clientToken != null && token != null) {
			result = clientToken.equals(token);
		}
		
		return result;
	}
	
	/**
	 * Determine if the specified credentials match the
	 * credentials that we have.
	 * @param apiKey The API key to check.
	 * @param password The password to check.
	 * @return True if this matches the credentials that we
	 * have, false if not.
	 */
	public synchronized boolean matchesCredentials(String apiKey, String password) {
		boolean result = false;
		
		// hasCredentials guarantees the held fields are non-null before equals is called.
		if (this.hasCredentials() && apiKey != null && password != null) {
			result = this.apiKey.equals(apiKey) && this.password.equals(password);
		}
		
		return result;
	}
	
	/**
	 * Get the password.
	 * @return The password
	 */
	public synchronized String getPassword() {
		return password;
	}
	
	/**
	 * Get the client ID.
	 * @return The client ID
	 */
	public synchronized String getClientId() {
		return clientId;
	}
	
	/**
	 * Get the client security token.
	 * @return The client security token
	 */
	public synchronized String getClientToken() {
		return clientToken;
	}
	
	/**
	 * Get the project name.
	 */
	public synchronized String getProjectName() {
		return projectName;
	}

	/**
	 * Load login credentials from persistent storage.
	 * Called on startup.
	 */
	public synchronized void loadCredentials() {
		try {
			SettingsStore settings = ZdaAgent.getInstance().getSettingsStore();
			String apiStr = settings.getSetting("apiKey");
			String passStr = settings.getSetting("password");
			
			// Both stored values must be present. Otherwise any key and password already in memory
			// are kept.
			if (!StringUtils2.isEmpty(apiStr) && !StringUtils2.isEmpty(passStr)) {
				byte[] key = CryptoUtils.deviceKey();
				byte[] data = CodecUtils.decrypt(StringUtils2.decode(apiStr), key);
				apiKey = new String(data, "UTF-8");
				data = CodecUtils.decrypt(StringUtils2.decode(passStr), key);
				password = new String(data, "UTF-8");
			}
			clientId = settings.getSetting("client_id");
			projectName = settings.getSetting("project_name");
			clientToken = settings.getSetting("client_token");

			// Reset before parsing, so a missing or non-numeric stored level leaves security at 0.
			clientSecurity = 0;
			String value = settings.getSetting("client_security");
			if (value != null) {
				try {
					clientSecurity = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					// Invalid security level, so client security will remain
					// disabled.
				}
			}
		} catch (Exception e) {
			// An exception partway through leaves the fields read so far in place. State is still
			// saved below.
			DebugLog.error("Exception loading credentials - " + e.getMessage());
		}
		
		ZdaAgent.getInstance().saveState();
	}
	
	/**
	 * Return whether we have credentials or not.
	 * @return True we have credentials, false if not.
	 */
	public synchronized boolean hasCredentials() {
		return apiKey != null && password != null;
	}
	
	/**
	 * Clear all credentials and encrypted credentials from 
	 * the device.
	 */
	public synchronized void clearCredentials() {
		// Memory is cleared first, so it stays empty even if updating the store fails.
		apiKey = null;
		password = null;
		clientId = null;
		clientSecurity = 0;
		projectName = null;
		clientToken = null;
		try {
			SettingsStore settings = ZdaAgent.getInstance().getSettingsStore();
			settings.setSetting("apiKey", null);
			settings.setSetting("password", null);
			settings.setSetting("client_id", null);
			settings.setSetting("project_name", null);
			settings.setSetting("client_token", null);
			settings.setSetting("client_security", null);
		} catch (Exception e) {
			DebugLog.error("Exception clearing credentials - " + e.getMessage());
		}
		ZdaAgent.getInstance().saveState();
	}
	
	/**
	 * Return whether we are authenticated or not.
	 * @return True if we have credentials, a token and client
	 * security level 1, false if not.
	 */
	public synchronized boolean isAuthenticated() {
		// Only security level 1 counts. The default 0, or any other level, means not
		// authenticated.
		return (apiKey != null && password != null && clientToken != null &&
			clientSecurity == 1);
	}
	
	/**
	 * Clear (null out) the client token.
	 */
	public synchronized void clearToken() {
		clientToken = null;
		try {
			SettingsStore settings = ZdaAgent.getInstance().getSettingsStore();
			settings.setSetting("client_token", null);
		} catch (Exception e) {
			DebugLog.error("Exception clearing token - " + e.getMessage());
		}
	}
}
