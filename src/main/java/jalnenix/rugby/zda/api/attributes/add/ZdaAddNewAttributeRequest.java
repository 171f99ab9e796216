package jalnenix.rugby.zda.api.attributes.add;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import jalnenix.rugby.zda.api.basic.ZdaBaseRequest;

/**
 * Adds attributes to this device: one comma-separated value.
 */
@XStreamAlias("request")
public class ZdaAddNewAttributeRequest extends ZdaBaseRequest {

	private String attribute;

	@Override
	public String getAction() {
		return "addAttribute";
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
}
