package com.garsazo.zda.agent;

import com.garsazo.common.util.CryptoUtils;
import com.garsazo.common.util.StringUtils2;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.device.DeviceInfo;

import java.util.UUID;

public class GuidProvider {
	/** Our globally unique identifier */
	private String guid = null;

	/**
	 * Generate a UUID.
	 * @return A newly-generated UUID to act as a device GUID.
	 */
	private String generateGuid() {
		// First try to construct a UUID from the device and app ID's
		String id = null;
		String deviceId = DeviceInfo.getDeviceId();
		String appId = DeviceInfo.getAppId();
		if (!StringUtils2.isEmpty(deviceId) && !StringUtils2.isEmpty(appId)) {
			String str = CryptoUtils.encryptString(deviceId + appId);
			// Needs at least 20 characters so the fourth group is complete. A 32-character result
			// gives the 8-4-4-4-12 UUID layout.
			if (str.length() > 19) {
				id = str.substring(0, 8) + '-' +
					 str.substring(8, 12) + '-' +
					 str.substring(12, 16) + '-' +
					 str.substring(16, 20) + '-' +
					 str.substring(20); 
			}
		}
		
		if (id == null) {
			// Generate a random UUID instead.
			DebugLog.warn("Unable to get device ID or app ID, generating a random GUID.");
			// Only a random ID is stored. A derived one is rebuilt from the device and app IDs
			// whenever nothing is stored.
			id = UUID.randomUUID().toString();
			if (id != null) {
				ZdaAgent.getInstance().getSettingsStore().setSetting("guid", id);
			}
		}
		
		return id;
	}
	
	/**
	 * Return our software and hardware-dependent globally unique identifier. 
	 * @return Our software and hardware-dependent globally unique identifier.
	 * @throws Exception If a GUID could not be generated.
	 */
	public synchronized String getGuid() 
		throws Exception {
		// First try to load the stored GUID
		if (guid == null) {
			// A stored GUID takes precedence over deriving one, and the result is cached for later
			// calls.
			guid = ZdaAgent.getInstance().getSettingsStore().getSetting("guid");
			if (guid != null) {
				DebugLog.write("Loaded GUID: " + guid);
			} else {
				// Create a new GUID
				guid = generateGuid();
				if (guid == null) {
					throw new Exception("Failed to generate a GUID");
				} else {
					DebugLog.write("Generated GUID: " + guid);
				}
			}
		}
		
		return guid;
	}
}
