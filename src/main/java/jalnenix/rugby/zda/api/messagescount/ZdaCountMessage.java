/*
 * XStream maps a Message element onto this class. The API, Count and GUIDS elements bind to
 * renamed fields, while totalCount and unreadCount have no alias and match by field name.
 */
package jalnenix.rugby.zda.api.messagescount;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;
import java.util.UUID;

@XStreamAlias("Message")
public class ZdaCountMessage {
	@XStreamAlias("API")
	private String api = "";
	private int totalCount = 0;
	private int unreadCount = 0;
	@XStreamAlias("Count")
	private int count = 0;
	@XStreamAlias("GUIDS")
	private ZdaMessagesGuids guids = new ZdaMessagesGuids();

	public String getApi() {
		return api;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Returns the nested object's own list field, so changes made by a caller show up here.
	 */
	public List<UUID> getGuids() {
		return this.guids.getGuids();
	}
}
