package jalnenix.rugby.zda.api.attributes.get;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import jalnenix.rugby.zda.api.basic.ZdaBaseRequest;

/**
 * Asks for the attributes the server keeps for this device.
 */
@XStreamAlias("request")
public class ZdaGetAttributesRequest extends ZdaBaseRequest {

	@Override
	public String getAction() {
		return "getAttributes";
	}
}
