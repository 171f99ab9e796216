package com.garsazo.zda.agent;

import com.garsazo.common.util.StringUtils2;
import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.util.CodecUtils;
import com.garsazo.platform.util.ResourceUtils;
import com.garsazo.zda.agent.broker.BrokerCallback;
import com.garsazo.zda.agent.events.LocationCacheFlushEvent;
import com.garsazo.zda.agent.events.LocationShotEvent;
import com.garsazo.zda.agent.events.PushRegistrationEvent;
import com.garsazo.zda.agent.triggers.ScanCallback;
import com.garsazo.zda.agent.triggers.TriggerSink;
import com.garsazo.zda.client.api.ZDAEventListener;

import java.io.InputStream;

/**
 * Provides a means for getting and setting various internal
 * ZDA settings.
 */
public class PropertyHandler {
	
	/**
	 * Set config settings.
	 * @param values Comma-separated string value
	 */
	private boolean setConfigSettings(String propertyName, String values) 
		throws Exception {		
		boolean result = false;
		
		int ids[] = parseSettingIds(propertyName);
		String parts[] = StringUtils2.split(values, ',');
		// Nothing is applied unless both lists parse and have the same count, e.g.
		// "configSetting(1013,2005)" with "3,a&#44;b". A count mismatch returns false.
		if (ids != null && parts != null && ids.length == parts.length) {
			ConfigurationManager cm = ZdaAgent.getInstance().getConfigurationManager();
			for (int i = 0; i < ids.length; i++) {
				// The ID range picks the type: 1-1000 boolean, 1001-2000 int, 2001-3000 string,
				// 3001-4000 long. A boolean is true only for "true" in any case. A bad number or
				// out-of-range ID throws midway, and settings earlier in the list stay applied.
				if (ids[i] >= 1001 && 
					ids[i] <= 2000) {
					// Integer type
					cm.setSetting(ids[i], Integer.parseInt(parts[i]));
				} else if (ids[i] >= 1 &&
						   ids[i] <= 1000) {
					// Boolean type
					cm.setSetting(ids[i], parts[i].equalsIgnoreCase("true"));
				} else if (ids[i] >= 3001 && 
						   ids[i] <= 4000) {
					// Long type
					cm.setSetting(ids[i], Long.parseLong(parts[i]));
				} else if (ids[i] >= 2001 && 
						   ids[i] <= 3000) {
					// String type
					String value = CodecUtils.replace(parts[i], "&#44;", ",");
					// A comma inside a string value arrives as &#44; and is restored above. The
					// literal text "null" stores a null, matching what getConfigSettings emits for
					// a null value.
					if (value.equals("null")) {
						cm.setSetting(ids[i], null);
					} else {
						cm.setSetting(ids[i], value);
					}
				} else {
					throw new Exception("Config setting ID " + ids[i] + " is invalid");
				}
			}
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Extracts the integers between the first '(' and the next ')', e.g. "configSetting(1013,
	 * 2005)" gives {1013, 2005}. Returns null when a bracket is missing, the list is empty or an
	 * entry isn't an integer. The parse error is logged, not thrown.
	 */
	private int[] parseSettingIds(String propertyName) {
		int[] result = null;
		
		if (propertyName != null) {
			try {
				int idx1 = propertyName.indexOf('(');
				if (idx1 != -1) {
					int idx2 = propertyName.indexOf(')', idx1 + 1);
					if (idx2 != -1) {
						String idstring = propertyName.substring(idx1 + 1, idx2);
						String idparts[] = StringUtils2.split(idstring, ',');
						if (idparts != null && idparts.length != 0) {
							int ids[] = new int[idparts.length];
							
							for (int i = 0; i < ids.length; i++) {
								ids[i] = Integer.parseInt(idparts[i].trim());
							}
							
							result = ids;
						}
					}
				} 
			} catch (Exception e) {
				DebugLog.error("Exception extracting int list - " + e.getMessage());
			}
		}
		
		return result;
	}
	
	/**
	 * Get values for the specified config settings.
	 * @param propertyName Parameter list to look up in the form: configSetting(parm1,parm2)
	 * @return A comma-separated string of values
	 */
	private String getConfigSettings(String propertyName) 
	throws Exception {		
		StringBuffer result = new StringBuffer();
		
		int[] ids = parseSettingIds(propertyName);
		
		if (ids != null) {
			ConfigurationManager cm = ZdaAgent.getInstance().getConfigurationManager();
			for (int i = 0; i < ids.length; i++) {
				// A comma goes before every value after the first, and the output follows the
				// order of the requested IDs.
				if (result.length() > 0) {
					result.append(',');
				}
				
				if (ids[i] >= 1001 && 
					ids[i] <= 2000) {
					result.append(cm.getIntSetting(ids[i]));
				} else if (ids[i] >= 1 &&
						   ids[i] <= 1000) {
					result.append(cm.getBooleanSetting(ids[i]));
				} else if (ids[i] >= 3001 && 
						   ids[i] <= 4000) {
					result.append(cm.getLongSetting(ids[i]));
				} else if (ids[i] >= 2001 && 
						   ids[i] <= 3000) {
					String value = cm.getStringSetting(ids[i]);
					// A null string is appended as the text "null", which setConfigSettings reads
					// back as null. Commas are escaped so the list still splits correctly.
					if (value != null) {
						value = CodecUtils.replace(value, ",", "&#44;");
					}
					result.append(value);
				} else {
					// getProperty catches this, so the whole request is reported as an error.
					throw new Exception("Config setting ID " + ids[i] + " is invalid");
				}
			}
		}
		
		return result.toString();
	}
	
	/**
	 * Returns whether the reset started. Only on true does the callback later notify the listener
	 * and clear the debug log. On false the caller has to notify.
	 */
	private boolean resetZdaState(final ZDAEventListener listener, 
		final String name, final String value) {
		boolean result = false;
		
		try {
			/* If we successfully reset the ZDA state, notify the caller when the
			   reinitialization has completed. */
			result = ZdaAgent.getInstance().resetState(new BrokerCallback() {
				@Override
				public void onResult(boolean success, int messageCount, 
						Object msgId) {
					// Notify caller with result of the set
					notifySetResult(listener, name, value, success);
					DebugLog.clear();	// clear log after reset
				}
			});
		} catch (Exception e) {
			DebugLog.error("Exception resetting ZDA state - " + e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Get the specified property and return the result to the client.
	 * @param listener    Listener to notify
	 * @param name        Property name to get.
	 * Result passed to listener.
	 */
	public void getProperty(ZDAEventListener listener, String name) {
		getProperty(listener, name, false);
	}
	
	/**
	 * Set the specified property and return the result to the client.
	 * @param listener    Listener to notify
	 * @param name        Property name to get.
	 * @param value       Property value to set.
	 */
	public void setProperty(ZDAEventListener listener, String name, String value) {
		setProperty(listener, name, value, false);
	}
	
	/**
	 * Set the specified property and return the result to the client.
	 * @param listener    Listener to notify
	 * @param name        Property name to set.
	 * @param value       Property value to set.
	 * @param force       Force set regardless of authentication state.
	 */
	public void setProperty(final ZDAEventListener listener, 
			final String name, final String value, boolean force) {
		boolean validName = false;
		// Cleared when a callback will report the result later, so the listener is notified
		// exactly once.
		boolean notify = true;
		
		if (name == null) {
			ErrorNotifier.notifyError(listener, 9, "name");
			return;	// can't go anywhere without name, so return immediately
		} 
		
		try {
			// The names in this block need authentication unless forced. locationEnabled,
			// showNotification and the read-only names below are handled either way.
			if (force || ZdaAgent.getInstance().getCredentialsManager().isAuthenticated()) {
				if (name.equals("logLevel")) {
					// The value must parse as an integer.
					if (value != null) {
						ConfigurationManager cm = ZdaAgent.getInstance().getConfigurationManager();
						// The level is stored first and then applied to the live log together with
						// setting 1014. A non-integer value throws, and the set is reported as
						// failed.
						cm.setSetting(1013, Integer.parseInt(value));
						DebugLog.getInstance().setLevel(Integer.parseInt(value), cm.getIntSetting(
								1014));
						validName = true;
					}
				} else if (name.equals("logSend")) {
					ZdaAgent.getInstance().getClient().sendLog();
					validName = true;
				} else if (name.equals("logGet")) {
					// The log can only be read, so setting it fails
				} else if (name.equals("logWrite")) {
					if (value != null) {
						DebugLog.write(value);
						validName = true;
					}
				} else if (name.equals("logClear")) {
					DebugLog.clear();
					validName = true;
				} else if (name.equals("serverUrl")) {
					// Retrieving this is OK but it's get-only, so setting it fails
				} else if (name.equals("configuration")) {
					if (value != null) {
						// Load configuration settings from the supplied value
						InputStream cfgStream = ResourceUtils.openResource(value);
						ZdaAgent.getInstance().getClientManager().loadConfiguration(cfgStream, new BrokerCallback() {
							@Override
							public void onResult(boolean success, int messageCount, 
									Object msgId) {
								// Notify caller with result of the set
								notifySetResult(listener, name, value, success);
							}
						});
						validName = true;
						notify = false;
					}
				} else if (name.equals("fireEvent")) {
					// Fire the internal event named by the value
					if (value != null) {
						if (value.equals("get_configuration")) {
							// Check for configuration updates
							ZdaAgent.getInstance().getClientManager().requestConfiguration(true, new BrokerCallback() {
								// Notify caller with result of the set
								@Override
								public void onResult(boolean success, int messageCount, 
										Object msgId) {
									notifySetResult(listener, name, value, success);
								}
							});
							validName = true;
							notify = false;
						} else if (value.equals("location_shot")) {
							LocationShotEvent.fire();
							validName = true;
						} else if (value.equals("scan_triggers")) {
							ZdaAgent.getInstance().getTriggerManager().startSensorScan(new ScanCallback() {
								@Override
								public void onComplete(boolean succeeded, 
										TriggerSink sink) {
									// Notify caller of scan completion
									notifySetResult(listener, name, value, true);
								}
							});
							validName = true;
							notify = false;
						} else if (value.equals("flush_location_cache")) {
							LocationCacheFlushEvent.fire();
							validName = true;
						} else if (value.equals("register_for_push")) {
							PushRegistrationEvent.fire();
							validName = true;
						} else if (value.equals("unregister_for_push")) {
							ZdaAgent.getInstance().getClientManager().unregisterForPush(false);
							validName = true;
						} else if (value.equals("reset_state")) {
							// On success the caller is notified when the reset completes
							validName = resetZdaState(listener, name, value);
							// If the reset did not start, validName is false and the failure is
							// reported right away.
							notify = !validName;
						}
					} 
				} else if (name.startsWith("configSetting")) {
					validName = setConfigSettings(name, value);
				}
			}
			
			// The value is stored before comparing, so it is kept even when unchanged. Location is
			// switched only on a real change. Any non-null value other than "false" enables it,
			// and a null is stored without switching.
			if (name.equals("locationEnabled")) {
				String origValue = ZdaAgent.getInstance().getSettingsStore().getSetting(name);
				// Write the setting no matter what, so we get the final say
				ZdaAgent.getInstance().getSettingsStore().setSetting(name, value);
				
				if (value != null && !value.equals(origValue)) {
					// Turn location manager on or off according to the client's desire
					if (value.equals("false")) {
						ZdaAgent.getInstance().setLocationEnabled(false);
					} else {
						// Any other value turns it on
						ZdaAgent.getInstance().setLocationEnabled(true);
					}
				}
				
				validName = true;
			} else if (name.equals("guid")) {
				// It's OK to get but the guid is constant, so it's not settable
			} else if (name.equals("serverInboxUrl")) {
				// It's OK to get this value but it isn't settable.
			} else if (name.equals("projectName")) {
				// It's OK to get but it isn't settable
			} else if (name.equals("showNotification")) {
				// Write the setting as given.
				ZdaAgent.getInstance().getSettingsStore().setSetting(name, value);
				validName = true;
			}
		} catch (Exception e) {
			DebugLog.error("Exception setting property " + name + " - " + e.getMessage());
		}
		
		if (notify) {
			// Notify caller with result of the set
			notifySetResult(listener, name, value, validName);
		}
	}
	
	/**
	 * Get the specified property and return the result to the client.
	 * @param listener    Listener to notify
	 * @param name        Property name to get.
	 * @param noAuth      Skip the authentication check.
	 * Result passed to listener.
	 */
	public void getProperty(ZDAEventListener listener, String name, boolean noAuth) {
		// With no listener there is nobody to return a result or an error to.
		if (listener == null) {
			return;
		}
		
		if (name == null) {
			ErrorNotifier.notifyError(listener, 9, "name");
			return; 
		}
		
		String value = null;
		
		try {
			if (noAuth || ZdaAgent.getInstance().getCredentialsManager().isAuthenticated()) {
				if (name.equals("logLevel")) {
					value = String.valueOf(ZdaAgent.getInstance().
						getConfigurationManager().getIntSetting(1013));
				} else if (name.equals("logSend")) {
					// This value is not readable
					value = null;
				} else if (name.equals("logGet")) {
					// Return the current contents of the debug log
					value = DebugLog.getInstance().getLog();
				} else if (name.equals("logWrite")) {
					// This value is not readable
					value = null;
				} else if (name.equals("logClear")) {
					// This value is not readable
					value = null;
				} else if (name.equals("serverUrl")) {
					// It's OK to get this from the settings store
					value = ZdaAgent.getInstance().getSettingsStore().getSetting("serverUrl");
				} else if (name.equals("configuration")) {
					// This value is not readable
					value = null;
				} else if (name.equals("fireEvent")) {
					// This value is not readable
					value = null;
				} else if (name.startsWith("configSetting")) {
					value = getConfigSettings(name);
				}
			}
			
			if (name.equals("locationEnabled")) {
				value = Boolean.toString(ZdaAgent.getInstance().isLocationEnabled());
			} else if (name.equals("guid")) {
				value = ZdaAgent.getInstance().getGuidProvider().getGuid();
			} else if (name.equals("serverInboxUrl")) {
				value = ZdaAgent.getInstance().getSettingsStore().getSetting("inboxUrl");
			} else if (name.equals("projectName")) {
				value = ZdaAgent.getInstance().getCredentialsManager().
					getProjectName();
				// An unset project name is returned as empty text, so it reads as success rather
				// than as an error.
				if (value == null) {
					value = "";
				}
			} else if (name.equals("showNotification")) {
				value = Boolean.toString(ZdaAgent.getInstance().getSettingsStore().
					getBooleanSetting(name, true));
			}
		} catch (Exception e) {
			DebugLog.error("Exception getting property " + name + " - " + e.getMessage());
		}
		
		try {
			// A null value covers unknown names, write-only names, failed authentication and
			// caught exceptions. All of these report error 13.
			if (value != null) {
				listener.onComplete(2,
					name + '=' + value);
			} else {
				ErrorNotifier.notifyError(listener, 13, 
					new Object[] { "getting", name });
			}
		} catch (Exception e) {
			DebugLog.error("Exception returning get property result to client - " + e.getMessage());
		}
	}
	
	/**
	 * Success is reported with code 3 (gets use 2) as name=value. Exceptions from the listener are
	 * logged, never propagated.
	 */
	protected void notifySetResult(ZDAEventListener listener, String name, String value, 
		boolean success) {
		try {
			if (listener != null) {
				if (success) {
					listener.onComplete(3,
					name + '=' + value);
				} else {
					ErrorNotifier.notifyError(listener, 13, 
						new Object[] { "setting", name });
				}
			}
		} catch (Exception e) {
			DebugLog.error("Exception returning set property result to client - " + e.getMessage());
		}
	}
}
