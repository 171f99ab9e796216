package jalnenix.rugby.zda.api.attributes.get;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The attributes of one device.
 */
@XStreamAlias("info")
public class ZdaAttributesInfo {

	private String device = "";
	private ZdaAttributesList attributes = new ZdaAttributesList();

	public ZdaAttributesList getAttributes() {
		return attributes;
	}
}
