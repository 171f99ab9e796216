/*
 * Turns new-message and custom-message events into Android broadcasts that only this app's own
 * package receives. Each method builds an Intent with a fixed action string and adds the data as
 * extras. It then sets the package from the application context and sends the Intent. Any
 * exception during building or sending is logged and not passed to the caller.
 */
package com.garsazo.zda.agent;

import android.content.Context;
import android.content.Intent;

import com.garsazo.platform.debug.DebugLog;
import com.garsazo.platform.util.AppContext;

public class BroadcastNotifier implements NotificationSink {

	/* (non-Javadoc)
	 * @see com.garsazo.zda.agent.NotificationSink#sendNewMessagesAvailable(java.lang.String, int, int, int, int, java.lang.String[], java.lang.String, java.lang.String)
	 */
	@Override
	public void sendNewMessagesAvailable(String clientId, int totalCount, int unreadCount, int unacknowledgedCount, int newCount, String[] guids, String messageId, String messageSubject) {
		try {
			Intent intent = new Intent("com.garsazo.zda.NEW_MESSAGES_AVAILABLE");
			intent.putExtra("client_id", clientId);
			// The new-message count goes out under two keys, "message_count" and "newCount", so
			// receivers reading either key get the same number.
			intent.putExtra("message_count", newCount);
			intent.putExtra("totalCount", totalCount);
			intent.putExtra("unreadCount", unreadCount);
			intent.putExtra("newCount", newCount);
			intent.putExtra("unacknowledgedCount", unacknowledgedCount);

			// The guids are joined into one comma-separated extra, so {"a","b","c"} becomes
			// "a,b,c". A null or empty array adds no "guids" extra at all.
			if (guids != null && guids.length > 0) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < guids.length; i++) {
					if (sb.length() > 0) {
						sb.append(',');
					}
					sb.append(guids[i]);
				}
				
				intent.putExtra("guids", sb.toString());
			}
			
			if (messageId != null) {
				intent.putExtra("guid", messageId);
			}
			
			if (messageSubject != null) {
				intent.putExtra("subject", messageSubject);
			}
			
			Context ctx = AppContext.getContext();
			// Setting the package limits delivery to receivers inside this app.
			intent.setPackage(ctx.getPackageName());
			ctx.sendBroadcast(intent);
		} catch (Exception e) {
			DebugLog.error("Exception sending new message notification - " + e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see com.garsazo.zda.agent.NotificationSink#sendCustomMessage(java.lang.String)
	 */
	@Override
	public void sendCustomMessage(String payload) {
		// A null payload is logged as a warning and no broadcast is sent.
		if (payload == null) {
			DebugLog.warn("Can't send custom notification because msg is null");
		} else {
			try {
				Intent intent = new Intent("com.garsazo.zda.CUSTOM_MESSAGE");
	
				if (payload != null) {
					intent.putExtra("message", payload);
				}
				
				Context ctx = AppContext.getContext();
				intent.setPackage(ctx.getPackageName());
				ctx.sendBroadcast(intent);
			} catch (Exception e) {
				DebugLog.error("Exception sending custom message notification - " + e.getMessage());
			}
		}		
	}

}
