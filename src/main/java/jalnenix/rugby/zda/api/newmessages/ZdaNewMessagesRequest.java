/*
 * Request element that differs from ZdaBaseRequest only by returning the action name "receive".
 */
package jalnenix.rugby.zda.api.newmessages;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import jalnenix.rugby.zda.api.basic.ZdaBaseRequest;

@XStreamAlias("request")
public class ZdaNewMessagesRequest extends ZdaBaseRequest {

	@Override
	public String getAction() {
		return "receive";
	}
}
