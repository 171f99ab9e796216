/*
 * Gathers the repeated GUID children of a GUIDS element into one list of UUIDs, with no extra
 * wrapping element.
 */
package jalnenix.rugby.zda.api.messagescount;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@XStreamAlias("GUIDS")
public class ZdaMessagesGuids {
	@XStreamImplicit(itemFieldName = "GUID")
	List<UUID> guids = new ArrayList<UUID>();

	public List<UUID> getGuids() {
		return guids;
	}

}
