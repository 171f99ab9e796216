package jalnenix.rugby.zda.api.attributes.get;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;

import jalnenix.rugby.zda.api.basic.ZdaBaseResponse;

/**
 * Answer to ZdaGetAttributesRequest:
 * response / data / attributesInfo / info* / attributes / attribute* / name.
 */
@XStreamAlias("response")
public class ZdaGetAttributeResponse extends ZdaBaseResponse {

	private ZdaGetAttributesResponseData data = new ZdaGetAttributesResponseData();

	/**
	 * The names of all attributes in the answer, in document order.
	 */
	public List<String> getAttributeNames() {
		List<String> names = new ArrayList<>();
		for (ZdaAttributesInfo info : data.getAttributesInfo().getInfos()) {
			for (ZdaAttribute attribute : info.getAttributes().getAttributes()) {
				names.add(attribute.getName());
			}
		}
		return names;
	}
}
