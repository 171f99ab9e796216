/*
 * Response element that adds a messages child to ZdaBaseResponse; getMessages unwraps it into the
 * list of parsed messages.
 */
package jalnenix.rugby.zda.api.newmessages;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

import jalnenix.rugby.zda.api.basic.ZdaBaseResponse;

@XStreamAlias("response")
public class ZdaNewMessagesResponse extends ZdaBaseResponse {

	@XStreamAlias("messages")
	ZdaNewMessagesList messages = new ZdaNewMessagesList();

	public List<ZdaNewMessage> getMessages() {
		return messages.getMessages();
	}
}
