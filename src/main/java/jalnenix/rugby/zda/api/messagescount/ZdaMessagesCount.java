/*
 * Serializable holder of message counts and of the GUID strings of new messages; the constructor
 * sets every field, and afterwards they can only be read.
 */
package jalnenix.rugby.zda.api.messagescount;

import java.io.Serializable;

public class ZdaMessagesCount implements Serializable {
	private int totalCount;
	private int unreadCount;
	private int unacknowledgedCount;
	private int newCount;
	private String[] newGuids;

	public ZdaMessagesCount(int totalCount, int unreadCount, int unAcknowledgedCount, int newCount, String[] newGuids) {
		this.totalCount = totalCount;
		this.unreadCount = unreadCount;
		this.unacknowledgedCount = unAcknowledgedCount;
		this.newCount = newCount;
		this.newGuids = newGuids;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public int getUnacknowledgedCount() {
		return unacknowledgedCount;
	}

	public int getNewCount() {
		return newCount;
	}

	/**
	 * Returns the array passed to the constructor, so a caller's edits change this object; it is
	 * null if null was passed.
	 */
	public String[] getNewGuids() {
		return newGuids;
	}

}
