package jalnenix.rugby.zda.api.attributes.get;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("data")
public class ZdaGetAttributesResponseData {

	private ZdaAttributesInfoList attributesInfo = new ZdaAttributesInfoList();

	public ZdaAttributesInfoList getAttributesInfo() {
		return attributesInfo;
	}
}
