package jalnenix.rugby.zda.api.basic;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Base of the XML responses: the action they answer.
 */
public abstract class ZdaBaseResponse {

	@XStreamAlias("action")
	private String action = "";

	public String getAction() {
		return action;
	}
}
