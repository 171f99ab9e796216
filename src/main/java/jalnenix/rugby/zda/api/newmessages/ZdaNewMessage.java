package jalnenix.rugby.zda.api.newmessages;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.UUID;

/**
 * XStream binds a message element here, using field names as element names except for GUID and
 * screenname. Date and time stay as separate, unparsed strings, and coordinates is a nested
 * ZdaCoordinates element.
 */
@XStreamAlias("message")
public class ZdaNewMessage implements Serializable {
	
	/**
	 * The GUID element's text is converted to a UUID.
	 */
	@XStreamAlias("GUID")
	private UUID uuid = null;
	private String type = "";
	private String typeDesc = "";
	private String from = "";
	private String to = "";
	private String date = "";
	private String time = "";
	private String title = "";
	private String note = "";
	private ZdaCoordinates coordinates = null;
	private String address = "";
	/**
	 * The lowercase element name screenname differs from the field name, so this alias is needed
	 * for the value to bind.
	 */
	@XStreamAlias("screenname")
	private String screenName = "";
	private String priority = "";

	public UUID getUuid() {
		return uuid;
	}

	public String getType() {
		return type;
	}

	public String getTypeDesc() {
		return typeDesc;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public String getNote() {
		return note;
	}

	public ZdaCoordinates getCoordinates() {
		return coordinates;
	}

	public String getAddress() {
		return address;
	}

	public String getScreenName() {
		return screenName;
	}
	
	public String getPriority() {
		return priority;
	}
}
