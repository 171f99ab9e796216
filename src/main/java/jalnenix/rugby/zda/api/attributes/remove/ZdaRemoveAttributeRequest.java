package jalnenix.rugby.zda.api.attributes.remove;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import jalnenix.rugby.zda.api.basic.ZdaBaseRequest;

/**
 * Removes attributes from this device: one comma-separated value.
 */
@XStreamAlias("request")
public class ZdaRemoveAttributeRequest extends ZdaBaseRequest {

	private String attributes;

	@Override
	public String getAction() {
		return "removeAttributes";
	}

	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}
}
