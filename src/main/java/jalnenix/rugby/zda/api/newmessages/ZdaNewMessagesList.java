/*
 * Collects the repeated message children of a messages element into one list, with no wrapper
 * element around each item.
 */
package jalnenix.rugby.zda.api.newmessages;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("messages")
public class ZdaNewMessagesList {
	@XStreamImplicit(itemFieldName = "message")
	List<ZdaNewMessage>	messages = new ArrayList<ZdaNewMessage>();

	public List<ZdaNewMessage> getMessages() {
		return messages;
	}
}
